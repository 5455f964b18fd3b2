/*
 * EJB home whose create() returns a remote MoneyLaunderingRecordDTOFactory reference, failing with
 * CreateException or RemoteException.
 */
package com.calderex.rcms.domain.ejb.remote;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

public interface MoneyLaunderingRecordDTOFactoryHome extends EJBHome
{
    public MoneyLaunderingRecordDTOFactory create() throws CreateException, RemoteException;
}
