/*
 * EJB home interface for ExchangeAccountsDTOFactory; create returns the remote bean or throws
 * CreateException or RemoteException to the caller.
 */
package com.calderex.rcms.domain.ejb.remote;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

public interface ExchangeAccountsDTOFactoryHome extends EJBHome {

    // Methods common for all DTO factories:

    public ExchangeAccountsDTOFactory create() throws CreateException, RemoteException;

}
