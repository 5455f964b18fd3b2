/*
 * Home whose create() returns a CloseCdmService stub; callers must handle CreateException and
 * RemoteException.
 */
package com.calderex.rcms.cash.ejb.remote;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

public interface CloseCdmServiceHome extends EJBHome {
	
	public CloseCdmService create() throws RemoteException, CreateException; 

}
