/*
 * Remote contract for closing fee registers. getFeeRegisters loads a skontro's fee registers as
 * one CloseFeesData, and closeFee closes a single register by integer id, optionally forced.
 */
package com.calderex.rcms.cash.remote;

import com.calderex.rcms.cash.dto.CashClientInfo;
import com.calderex.rcms.cash.dto.CloseFeesData;
import com.calderex.rcms.cash.dto.CloseResult;

import java.rmi.RemoteException;

public interface CloseFeesServiceBusiness
{
	CloseFeesData getFeeRegisters(String skontroId)
      throws RemoteException;

	CloseResult closeFee(Integer feeRegisterId, boolean forceClosing, CashClientInfo cashClientInfo)
      throws HostTxRejectedException, HostRandomSupervisorException, RemoteException;
}
