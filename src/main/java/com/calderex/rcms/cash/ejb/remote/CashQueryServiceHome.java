/*
 * Home interface whose create() returns a CashQueryService stub and throws RemoteException or
 * CreateException on failure.
 */
package com.calderex.rcms.cash.ejb.remote;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

public interface CashQueryServiceHome extends EJBHome {
	public CashQueryService create() throws RemoteException, CreateException;
}
