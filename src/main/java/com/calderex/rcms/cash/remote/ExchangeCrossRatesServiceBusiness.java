/*
 * Remote contract returning cross-rate rows for one rate type, chosen with SELLING_RATE,
 * BUYING_RATE or SPECIAL_RATE (1, 2 or 3).
 */
package com.calderex.rcms.cash.remote;

import com.calderex.rcms.cash.dto.CashClientInfo;
import com.calderex.rcms.cash.dto.ExchangeCrossRatesData;

import java.rmi.RemoteException;

public interface ExchangeCrossRatesServiceBusiness
{
   int SELLING_RATE = 1;
   int BUYING_RATE = 2;
   int SPECIAL_RATE = 3;
   
	ExchangeCrossRatesData[] getExchangeCrossRatesData(int rateType, CashClientInfo cashClientInfo)
      throws RemoteException;	
}
