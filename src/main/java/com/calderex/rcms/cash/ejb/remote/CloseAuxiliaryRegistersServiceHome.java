/*
 * The single create() returns a CloseAuxiliaryRegistersService stub. It declares RemoteException
 * and CreateException, both checked, which callers must catch or rethrow.
 */
package com.calderex.rcms.cash.ejb.remote;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

/**
 * Home interface for Enterprise Bean: CloseAuxiliaryRegisters
 */
public interface CloseAuxiliaryRegistersServiceHome extends EJBHome {
	public CloseAuxiliaryRegistersService create() throws RemoteException, CreateException;

}
