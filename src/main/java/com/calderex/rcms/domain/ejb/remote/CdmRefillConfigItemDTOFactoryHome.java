/*
 * EJB home interface whose create method returns a remote CdmRefillConfigItemDTOFactory or throws
 * CreateException or RemoteException.
 */
package com.calderex.rcms.domain.ejb.remote;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

public interface CdmRefillConfigItemDTOFactoryHome extends EJBHome {

    // Methods common for all DTO factories:

    public CdmRefillConfigItemDTOFactory create() throws CreateException, RemoteException;

}
