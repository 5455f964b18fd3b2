/*
 * EJB home whose create() returns a remote ServiceTemplateDTOFactory, throwing CreateException or
 * RemoteException.
 */
package com.calderex.rcms.domain.ejb.remote;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

public interface ServiceTemplateDTOFactoryHome extends EJBHome
{
    public ServiceTemplateDTOFactory create() throws CreateException, RemoteException;
}
