/*
 * Remote contract for closing a cash skontro. getCloseCashData loads the figures, and
 * closeDifference and closeCash both take the declared accepted nominal amount. closeCash also
 * takes a forceClosing flag, returns a String, and can throw HostFailureException, which
 * closeDifference does not declare.
 */
package com.calderex.rcms.cash.remote;

import com.calderex.rcms.cash.dto.CashClientInfo;
import com.calderex.rcms.cash.dto.CloseCashData;
import com.calderex.rcms.cash.dto.CloseResult;

import java.math.BigDecimal;
import java.rmi.RemoteException;

public interface CloseCashServiceBusiness
{
	CloseCashData getCloseCashData(String skontroId)
		throws RemoteException;
	
	CloseResult closeDifference(BigDecimal declaredAcceptedNominalAmount, CashClientInfo cashClientInfo)
		throws HostTxRejectedException, HostRandomSupervisorException, RemoteException;
	
	String closeCash(BigDecimal declaredAcceptedNominalAmount, boolean forceClosing,
		CashClientInfo cashClientInfo)
		throws HostTxRejectedException, HostFailureException, RemoteException;
}
