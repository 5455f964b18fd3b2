/*
 * Declares the remote business contract for traveler cheques: reading cheque info for every
 * currency or for one currency code, checking an exchange skontro, listing stock items, and
 * inserting, updating or removing stock items, plus creating a stock advice. Every method declares
 * RemoteException, so callers must handle transport failure. Only the skontro check and the insert
 * also declare checked domain exceptions.
 */
package com.calderex.rcms.cash.remote;

import com.calderex.domain.ValidationException;
import com.calderex.rcms.cash.dto.CashClientInfo;
import com.calderex.rcms.cash.dto.TravelerChequeAdviceItem;
import com.calderex.rcms.cash.dto.TravelerChequeInfo;
import com.calderex.rcms.cash.dto.TravelerChequeStockItemData;
import com.calderex.rcms.domain.dto.TravelerChequeStockItemDTO;
import com.calderex.rcms.domain.dto.TravelerChequeTransactionDTO;
import com.calderex.rcms.domain.pk.TravelerChequeStockItemPK;

import java.rmi.RemoteException;

public interface ExchangeTravelerChequeStockServiceBusiness
{
   public TravelerChequeInfo[] getTravelerChequeInfo()
      throws RemoteException;

   public TravelerChequeInfo getTravelerChequeInfo(String travelerChequeCurrencyCode)
      throws RemoteException;

   /**
    * Returns nothing. A skontro that fails the check is reported only by throwing
    * NoExchangeSkontroException, so a normal return is the passing case.
    */
   public void checkExchangeSkontro(String skontroNumber)
      throws NoExchangeSkontroException, RemoteException;

   /**
    * Unlike the no-argument overload, this one is scoped by client info and currency code, and it
    * returns domain DTOs rather than cash data items.
    */
   public TravelerChequeStockItemDTO[] getTravelerChequeStockItems(CashClientInfo cashClientInfo, String currencyCode, boolean withConsolidation)
      throws RemoteException;

   public TravelerChequeStockItemData[] getTravelerChequeStockItems()
      throws RemoteException;

   public void updateTravelerChequeStockItem(CashClientInfo cashClientInfo, TravelerChequeStockItemDTO travelerChequeStockItemDTO)
      throws RemoteException;

   public void insertTravelerChequeStockItem(CashClientInfo cashClientInfo, TravelerChequeStockItemDTO dto)
      throws RemoteException, ValidationException;

   public void removeTravelerChequeStockItem(CashClientInfo cashClientInfo, TravelerChequeStockItemPK stockItemPK)
      throws RemoteException;

   public int createTravelerChequeStockAdvice(CashClientInfo cashClientInfo, TravelerChequeAdviceItem[] itemData, TravelerChequeTransactionDTO dto)
      throws RemoteException;
}
