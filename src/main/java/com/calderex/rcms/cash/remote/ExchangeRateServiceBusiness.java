/*
 * Remote contract that returns exchange rate data for the calling client described by
 * CashClientInfo.
 */
package com.calderex.rcms.cash.remote;

import com.calderex.rcms.cash.dto.CashClientInfo;
import com.calderex.rcms.cash.dto.ExchangeRateData;

import java.rmi.RemoteException;

public interface ExchangeRateServiceBusiness
{
	ExchangeRateData getExchangeRateData(CashClientInfo cashClientInfo)
      throws RemoteException;	
}
