/*
 * Remote contract for opening a cash skontro. getOpenCashData loads the data for a login branch,
 * and openCash opens the skontro with the given id and an income amount and returns a String.
 */
package com.calderex.rcms.cash.remote;

import com.calderex.rcms.cash.dto.CashClientInfo;
import com.calderex.rcms.cash.dto.OpenCashData;

import java.math.BigDecimal;
import java.rmi.RemoteException;

public interface OpenCashServiceBusiness
{
   public OpenCashData getOpenCashData(String loginBranchNumber)
      throws RemoteException, TerminalNotConfiguredException;

   /**
    * Declares separate checked exceptions for an unconfigured terminal, an unconfigured skontro, a
    * skontro already in use, and host rejection or failure, so callers can react to each.
    */
   public String openCash(Long skontroId, BigDecimal income, CashClientInfo cashClientInfo)
      throws TerminalNotConfiguredException, SkontroNotConfiguredException,
             HostTxRejectedException, SkontroAlreadyUsedException, RemoteException, HostFailureException;
}
