/*
 * Factory home: create() returns a CloseCashService remote reference or throws a checked
 * exception.
 */
package com.calderex.rcms.cash.ejb.remote;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

public interface CloseCashServiceHome extends EJBHome {
	
	public CloseCashService create() throws RemoteException, CreateException; 

}
