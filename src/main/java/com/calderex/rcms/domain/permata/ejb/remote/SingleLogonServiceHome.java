/*
 * EJB home whose create returns a SingleLogonService, or throws CreateException or
 * RemoteException.
 */
package com.calderex.rcms.domain.permata.ejb.remote;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

public interface SingleLogonServiceHome extends EJBHome {

	public SingleLogonService create() throws CreateException, RemoteException;
}
