/*
 * create() returns a CashTransactionService reference. A CreateException means creation failed,
 * and a RemoteException means communication failed.
 */
package com.calderex.rcms.cash.ejb.remote;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

public interface CashTransactionServiceHome extends EJBHome {
	public CashTransactionService create() throws CreateException, RemoteException;

}
