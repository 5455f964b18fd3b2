/*
 * A single remote operation that opens a terminal from client info and returns a String. It fails
 * on missing terminal configuration, host rejection or host failure.
 */
package com.calderex.rcms.cash.remote;

import com.calderex.rcms.cash.dto.CashClientInfo;

import java.rmi.RemoteException;

public interface OpenTerminalServiceBusiness
{
   public String openTerminal(CashClientInfo cashClientInfo)
      throws RemoteException, TerminalNotConfiguredException, HostTxRejectedException, HostFailureException;
}
