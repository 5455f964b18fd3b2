/*
 * EJB home whose create() returns a remote RoleDTOFactory, throwing CreateException or
 * RemoteException.
 */
package com.calderex.rcms.domain.ejb.remote;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

public interface RoleDTOFactoryHome extends EJBHome
{
    public RoleDTOFactory create() throws CreateException, RemoteException;
}
