/*
 * Home whose create() returns an OpenCashService remote reference and declares RemoteException and
 * CreateException.
 */
package com.calderex.rcms.cash.ejb.remote;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

public interface OpenCashServiceHome extends EJBHome {
	public OpenCashService create() throws RemoteException, CreateException;

}
