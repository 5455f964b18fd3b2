/*
 * Home for ExchangeService, whose no-argument create() is the only factory method declared here.
 */
package com.calderex.rcms.cash.ejb.remote;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

public interface ExchangeServiceHome extends EJBHome {
	
	public ExchangeService create() throws RemoteException, CreateException; 

}
