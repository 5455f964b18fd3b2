/*
 * EJB home whose create() returns a remote OrganisationUnitDTOFactory, throwing CreateException or
 * RemoteException.
 */
package com.calderex.rcms.domain.ejb.remote;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

public interface OrganisationUnitDTOFactoryHome extends EJBHome
{
    public OrganisationUnitDTOFactory create() throws CreateException, RemoteException;
}
