/*
 * Remote contract for money-laundering records. It lists record items for a login branch and loads
 * one record by primary key. It also inserts, updates and deletes records, and each of these
 * writes takes client info. Insert also takes a separate known-customer flag alongside the DTO.
 */
package com.calderex.rcms.cash.remote;

import com.calderex.rcms.cash.dto.CashClientInfo;
import com.calderex.rcms.cash.dto.MoneyLaunderingRecordListItem;
import com.calderex.rcms.domain.dto.MoneyLaunderingRecordDTO;
import com.calderex.rcms.domain.pk.MoneyLaunderingRecordPK;

import java.rmi.RemoteException;

public interface MoneyLaunderingServiceBusiness
{
   public MoneyLaunderingRecordListItem[] getMoneyLaunderingRecordListItems(String loginBranchNumber)
           throws RemoteException;

   public MoneyLaunderingRecordDTO findByPrimaryKey(MoneyLaunderingRecordPK dtoPk)
           throws RemoteException;

   public void insert(MoneyLaunderingRecordDTO dto, boolean isKnownCustomer, CashClientInfo transactionData)
           throws RemoteException;

   public void delete(MoneyLaunderingRecordPK dtoPk, CashClientInfo transactionData)
           throws RemoteException;

   public void update(MoneyLaunderingRecordDTO dto, CashClientInfo transactionData)
           throws RemoteException;
}
