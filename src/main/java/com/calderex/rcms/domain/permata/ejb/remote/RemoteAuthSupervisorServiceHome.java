/*
 * EJB home whose create returns a RemoteAuthSupervisorService, or throws CreateException or
 * RemoteException.
 */
package com.calderex.rcms.domain.permata.ejb.remote;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

public interface RemoteAuthSupervisorServiceHome extends EJBHome {

	public RemoteAuthSupervisorService create() throws CreateException, RemoteException;
}
