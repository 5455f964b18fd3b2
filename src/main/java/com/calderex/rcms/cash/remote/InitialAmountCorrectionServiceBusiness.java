/*
 * Remote contract for correcting a branch's initial cash amount. It reads the correction data for
 * a login branch and submits an income amount with client info.
 */
package com.calderex.rcms.cash.remote;

import com.calderex.rcms.cash.dto.CashClientInfo;
import com.calderex.rcms.cash.dto.InitialAmountCorrectionData;

import java.math.BigDecimal;
import java.rmi.RemoteException;

public interface InitialAmountCorrectionServiceBusiness
{
   public InitialAmountCorrectionData getInitialAmountCorrectionData(String loginBranchNumber) throws RemoteException;
   /**
    * Returns a String. Host rejection and host failure are reported as separate checked
    * exceptions, so callers can tell them apart.
    */
   public String correctInitialAmount(BigDecimal income, CashClientInfo cashClientInfo) throws HostTxRejectedException, HostFailureException, RemoteException;

}
