/*
 * EJB home whose create() returns a remote SkontroDTOFactory, throwing CreateException or
 * RemoteException.
 */
package com.calderex.rcms.domain.ejb.remote;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

public interface SkontroDTOFactoryHome extends EJBHome
{
    public SkontroDTOFactory create() throws CreateException, RemoteException;
}
