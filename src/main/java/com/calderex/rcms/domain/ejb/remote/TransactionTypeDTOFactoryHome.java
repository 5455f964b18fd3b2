/*
 * EJB home whose create() returns a remote TransactionTypeDTOFactory, throwing CreateException or
 * RemoteException.
 */
package com.calderex.rcms.domain.ejb.remote;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

public interface TransactionTypeDTOFactoryHome extends EJBHome
{
    public TransactionTypeDTOFactory create() throws CreateException, RemoteException;
}
