/*
 * Home for the settlement bean. create() returns a remote CashSettlementService or fails with
 * CreateException or RemoteException.
 */
package com.calderex.rcms.cash.ejb.remote;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

public interface CashSettlementServiceHome extends EJBHome {
	public CashSettlementService create() throws RemoteException, CreateException;

}
