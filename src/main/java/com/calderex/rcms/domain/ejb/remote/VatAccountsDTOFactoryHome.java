/*
 * EJB home whose create() returns a remote VatAccountsDTOFactory, throwing CreateException or
 * RemoteException.
 */
package com.calderex.rcms.domain.ejb.remote;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

public interface VatAccountsDTOFactoryHome extends EJBHome
{
    public VatAccountsDTOFactory create() throws CreateException, RemoteException;
}
