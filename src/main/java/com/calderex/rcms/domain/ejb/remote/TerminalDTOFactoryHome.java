/*
 * EJB home whose create() returns a remote TerminalDTOFactory, throwing CreateException or
 * RemoteException.
 */
package com.calderex.rcms.domain.ejb.remote;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

public interface TerminalDTOFactoryHome extends EJBHome
{
    public TerminalDTOFactory create() throws CreateException, RemoteException;
}
