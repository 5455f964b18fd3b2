/*
 * EJB home whose create() returns a remote VatDTOFactory, throwing CreateException or
 * RemoteException.
 */
package com.calderex.rcms.domain.ejb.remote;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

public interface VatDTOFactoryHome extends EJBHome
{
    public VatDTOFactory create() throws CreateException, RemoteException;
}
