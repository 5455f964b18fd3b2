/*
 * Clients get a CdmRegistersService by calling create() here. The EJBHome supertype adds the
 * remove and metadata methods.
 */
package com.calderex.rcms.cash.ejb.remote;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

/**
 * Home interface for Enterprise Bean: CdmRegisters
 */
public interface CdmRegistersServiceHome extends EJBHome {
	public CdmRegistersService create() throws CreateException, RemoteException;

}
