/*
 * EJB home whose create call yields a remote ExchangeSkontroDTOFactory and throws CreateException
 * or RemoteException on failure.
 */
package com.calderex.rcms.domain.ejb.remote;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

public interface ExchangeSkontroDTOFactoryHome extends EJBHome {

    // Methods common for all DTO factories:

    public ExchangeSkontroDTOFactory create() throws CreateException, RemoteException;

}
