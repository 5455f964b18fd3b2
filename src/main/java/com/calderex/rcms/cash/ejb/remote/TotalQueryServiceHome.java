package com.calderex.rcms.cash.ejb.remote;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

/**
 * Home interface for Enterprise Bean: TotalQuery
 */
public interface TotalQueryServiceHome extends EJBHome {
	/**
	 * Method create.
	 * @return TotalQueryService
	 */
	public TotalQueryService create() throws RemoteException, CreateException;

}
