/*
 * EJB home whose create() returns a remote TransactionTypeGroupDTOFactory reference, throwing
 * CreateException or RemoteException.
 */
package com.calderex.rcms.domain.ejb.remote;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

public interface TransactionTypeGroupDTOFactoryHome extends EJBHome
{
    public TransactionTypeGroupDTOFactory create() throws CreateException, RemoteException;
}
