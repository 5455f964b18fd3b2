/*
 * Remote contract for settlement items. Items are read for one skontro and settlement type, then
 * written back as an array under a settlement type together with the caller's client info.
 */
package com.calderex.rcms.cash.remote;

import com.calderex.rcms.cash.dto.CashClientInfo;
import com.calderex.rcms.domain.dto.SettlementItemDTO;

import java.rmi.RemoteException;

public interface CashSettlementServiceBusiness
{
   SettlementItemDTO[] getSettlementItems(String skontroId, Integer cashSettlementType)
      throws RemoteException;
   
   void updateSettlementItems(CashClientInfo cashClientInfo, SettlementItemDTO[] settlementItemDTOs,
                                       Integer cashSettlementType)
      throws RemoteException;
}
