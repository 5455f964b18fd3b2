/*
 * EJB home whose create() returns a remote UserGroupDTOFactory, throwing CreateException or
 * RemoteException.
 */
package com.calderex.rcms.domain.ejb.remote;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

public interface UserGroupDTOFactoryHome extends EJBHome
{
    public UserGroupDTOFactory create() throws CreateException, RemoteException;
}
