/*
 * Home interface whose create() gives clients an ExchangeListService stub. It fails with
 * CreateException when the bean cannot be created.
 */
package com.calderex.rcms.cash.ejb.remote;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

public interface ExchangeListServiceHome extends EJBHome {
    /**
     * Method create.
     * @return ExchangeListService
     */
    public ExchangeListService create() throws RemoteException, CreateException;

}
