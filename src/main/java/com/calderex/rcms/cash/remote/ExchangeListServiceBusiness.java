/*
 * Remote contract for exchange list data. The overload without a skontro returns an array, while
 * the skontro overload returns a single ExchangeListData. getCurrencyCodes supplies the currency
 * codes as ExchangeListInitData.
 */
package com.calderex.rcms.cash.remote;

import com.calderex.rcms.cash.dto.CashClientInfo;
import com.calderex.rcms.cash.dto.ExchangeListData;
import com.calderex.rcms.cash.dto.ExchangeListInitData;

import java.rmi.RemoteException;

public interface ExchangeListServiceBusiness
{
	ExchangeListData[] getExchangeListData(CashClientInfo cashClientInfo)
      throws RemoteException;

	ExchangeListData getExchangeListData(String skontroId, CashClientInfo cashClientInfo)
      throws RemoteException;

   ExchangeListInitData getCurrencyCodes(CashClientInfo cashClientInfo)
      throws RemoteException;
}
