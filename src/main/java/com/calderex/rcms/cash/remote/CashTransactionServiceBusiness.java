/*
 * Remote contract for cash transactions: posting them, forwarding them, and querying the host with
 * a field map. It also lists cancelable, offline and critical transactions for a skontro, fetches
 * journal entries and builds passbook addenda. Posting reports a host rejection, a random
 * supervisor requirement or a local rejection, each as its own checked exception. The host-facing
 * forward, query and passbook calls declare HostFailureException.
 */
package com.calderex.rcms.cash.remote;

import com.calderex.rcms.cash.dto.CashClientInfo;
import com.calderex.rcms.cash.dto.HostQueryResult;
import com.calderex.rcms.cash.dto.PostCashTransactionResult;
import com.calderex.rcms.domain.dto.CashTransactionDTO;
import com.calderex.rcms.domain.dto.JournalEntryDTO;

import java.math.BigDecimal;
import java.rmi.RemoteException;
import java.util.Date;
import java.util.Map;

public interface CashTransactionServiceBusiness
{
   void forwardCashTransaction(String transactionId, CashClientInfo cashClientInfo)
      throws RemoteException, HostFailureException;
   
   /**
    * supervisorId travels with the transaction, and HostRandomSupervisorException is declared
    * alongside it, so callers of this method must handle that case.
    */
   PostCashTransactionResult postCashTransaction(CashTransactionDTO dto, String supervisorId, CashClientInfo cashClientInfo)
      throws RemoteException, HostTxRejectedException, HostRandomSupervisorException, CashTransactionRejectedException;
   
   HostQueryResult hostQuery(String hostQuery, Map fieldMap, CashClientInfo cashClientInfo)
      throws RemoteException, HostFailureException;

   CashTransactionDTO[] getCancelableCashTransactions(Date dateFrom, Date dateTo, 
                                                                   String skontroId)
      throws RemoteException;
   
   CashTransactionDTO[] getOfflineCashTransactions(String skontroId)
      throws RemoteException;
   
   CashTransactionDTO getCriticalCashTransaction(String skontroId)
      throws RemoteException;
   
   /**
    * The journal date and number together select the entry within the given skontro.
    */
   JournalEntryDTO getCashTransactionJournalEntry(String skontroId, Date journalDate, int journalNr)
      throws RemoteException;
   
   void deleteCriticalCashTransaction(String skontroId, CashClientInfo cashClientInfo)
      throws RemoteException;
   
   /**
    * Settles the single critical transaction that getCriticalCashTransaction returns per skontro,
    * using a success flag; deleteCriticalCashTransaction removes it instead.
    */
   void processCriticalCashTransaction(String skontroId, boolean success, CashClientInfo cashClientInfo)
      throws RemoteException;
   
   Object getPassbookAddendum(Long transactionId, BigDecimal interestAmount,
                                           Integer interestAmountType, CashClientInfo cashClientInfo)
      throws RemoteException, HostFailureException;
}
