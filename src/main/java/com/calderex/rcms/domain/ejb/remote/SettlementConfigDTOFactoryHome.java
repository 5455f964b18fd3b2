/*
 * EJB home whose create() returns a remote SettlementConfigDTOFactory, throwing CreateException or
 * RemoteException.
 */
package com.calderex.rcms.domain.ejb.remote;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

public interface SettlementConfigDTOFactoryHome extends EJBHome
{
    public SettlementConfigDTOFactory create() throws CreateException, RemoteException;
}
