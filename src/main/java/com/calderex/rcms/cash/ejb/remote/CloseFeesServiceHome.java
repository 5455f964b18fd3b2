/*
 * EJBHome for CloseFeesService, where create() is the one factory method and throws checked
 * exceptions.
 */
package com.calderex.rcms.cash.ejb.remote;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

public interface CloseFeesServiceHome extends EJBHome {

	public CloseFeesService create() throws RemoteException, CreateException;
}
