/*
 * Home for SignatureService. create() takes no arguments and returns the remote stub, throwing a
 * checked exception if creation or transport fails.
 */
package com.calderex.rcms.cash.ejb.remote;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

public interface SignatureServiceHome extends EJBHome {
    /**
     * Method create.
     * @return SignatureService
     */
    public SignatureService create() throws RemoteException, CreateException;

}
