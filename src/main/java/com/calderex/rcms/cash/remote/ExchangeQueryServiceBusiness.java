/*
 * Remote contract for exchange stock queries and corrections. It searches transactions by branch,
 * currency, open or closed state and a string date range, and loads initial data for a skontro. It
 * reads foreign currency and bullion stock by skontro and currency code, and commits a stock entry
 * with a comment and amount. It also runs stock adjustments or acquisitions described by
 * ExchangeAdjustmentParams. skontroId is a String for getInitialData but a Long in the other
 * methods.
 */
package com.calderex.rcms.cash.remote;

import com.calderex.rcms.cash.dto.CashClientInfo;
import com.calderex.rcms.cash.dto.ExchangeAdjustmentParams;
import com.calderex.rcms.cash.dto.ExchangeQueryData;
import com.calderex.rcms.cash.dto.ExchangeQueryInitialData;
import com.calderex.rcms.domain.dto.BullionStockDTO;
import com.calderex.rcms.domain.dto.ForeignCurrencyStockDTO;

import java.math.BigDecimal;
import java.rmi.RemoteException;

public interface ExchangeQueryServiceBusiness
{
   ExchangeQueryData getExchangeQueryData(Long branchId, Long currencyId, boolean open,
                                                    boolean closed, String dateFrom, String dateTo)
      throws RemoteException;
	
   ExchangeQueryInitialData getInitialData(String skontroId)
      throws RemoteException;
   
   ForeignCurrencyStockDTO getForeignCurrencyStock(Long skontroId, String currencyCode)
      throws RemoteException;
   
   BullionStockDTO getBullionStock(Long skontroId, String currencyCode)
      throws RemoteException;
   
   void commitForeignCurrencyStock(Long currencyStockId, String comment, BigDecimal amount)
      throws RemoteException;

   void commitBullionStock(Long bullionStockId, String comment, BigDecimal amount)
      throws RemoteException;

   void performStockAdjustment(Long skontroId, ExchangeAdjustmentParams params, CashClientInfo cashClientInfo)
      throws RemoteException;
   
   void performStockAcquise(Long skontroId, ExchangeAdjustmentParams params, CashClientInfo cashClientInfo)
      throws RemoteException;
}
