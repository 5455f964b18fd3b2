/*
 * Home used to get an ExchangeOrderProcessingService. create() returns the remote reference or
 * throws RemoteException or CreateException.
 */
package com.calderex.rcms.cash.ejb.remote;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

public interface ExchangeOrderProcessingServiceHome extends EJBHome {
	
	public ExchangeOrderProcessingService create() throws RemoteException, CreateException; 

}
