/*
 * create() on this home returns an ExchangeQueryService stub, and both declared exceptions are
 * checked and must be handled.
 */
package com.calderex.rcms.cash.ejb.remote;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

public interface ExchangeQueryServiceHome extends EJBHome {
	
	public ExchangeQueryService create() throws RemoteException, CreateException;

}
