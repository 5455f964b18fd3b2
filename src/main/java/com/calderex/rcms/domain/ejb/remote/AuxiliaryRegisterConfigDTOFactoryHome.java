/*
 * EJB home interface whose create method returns a remote AuxiliaryRegisterConfigDTOFactory and
 * may throw CreateException or RemoteException.
 */
package com.calderex.rcms.domain.ejb.remote;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

public interface AuxiliaryRegisterConfigDTOFactoryHome extends EJBHome {

    // Methods common for all DTO factories:

    public AuxiliaryRegisterConfigDTOFactory create() throws CreateException, RemoteException;

}
