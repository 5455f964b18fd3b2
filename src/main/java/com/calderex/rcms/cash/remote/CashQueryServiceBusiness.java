/*
 * Remote contract that returns cash query data for the calling client described by CashClientInfo.
 */
package com.calderex.rcms.cash.remote;

import com.calderex.rcms.cash.dto.CashClientInfo;
import com.calderex.rcms.cash.dto.CashQueryData;

import java.rmi.RemoteException;

public interface CashQueryServiceBusiness
{
   CashQueryData getCashQueryData(CashClientInfo cashClientInfo)
      throws RemoteException;
}
