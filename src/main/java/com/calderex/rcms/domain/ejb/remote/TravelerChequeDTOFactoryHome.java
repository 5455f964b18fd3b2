/*
 * EJB home whose create() returns a remote TravelerChequeDTOFactory, throwing CreateException or
 * RemoteException.
 */
package com.calderex.rcms.domain.ejb.remote;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

public interface TravelerChequeDTOFactoryHome extends EJBHome
{
    public TravelerChequeDTOFactory create() throws CreateException, RemoteException;
}
