/*
 * This home's create() supplies OpenTerminalService references and throws CreateException or
 * RemoteException on failure.
 */
package com.calderex.rcms.cash.ejb.remote;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

public interface OpenTerminalServiceHome extends EJBHome {
	public OpenTerminalService create() throws CreateException, RemoteException;

}
