/*
 * EJB home interface whose create method returns a remote LoginService reference for clients.
 */
package com.calderex.rcms.ejb.remote;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

public interface LoginServiceHome extends EJBHome
{
    public LoginService create() throws CreateException, RemoteException;
}
