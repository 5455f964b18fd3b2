/*
 * EJB home whose create() returns a remote UserDTOFactory, throwing CreateException or
 * RemoteException.
 */
package com.calderex.rcms.domain.ejb.remote;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

public interface UserDTOFactoryHome extends EJBHome
{
    public UserDTOFactory create() throws CreateException, RemoteException;
}
