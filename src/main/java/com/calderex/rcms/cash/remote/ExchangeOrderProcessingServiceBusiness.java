/*
 * Remote contract for processing exchange orders identified by transaction id. It lists orders by
 * status and checks whether an order can be processed or accounted. It also moves an order through
 * receipt, undo of receipt, accounting, return, denial, deletion and hand-over to a customer.
 * These state-changing calls declare ExchangeTransactionNotFoundException for an unknown id, and
 * accountOrder also declares ExchangeAdvancedAccountNotFoundException.
 */
package com.calderex.rcms.cash.remote;

import com.calderex.rcms.cash.dto.CashClientInfo;
import com.calderex.rcms.cash.dto.ExchangeOrderData;
import com.calderex.rcms.cash.dto.ExchangeQueryData;
import com.calderex.rcms.domain.dto.ExchangeTransactionDTO;

import java.rmi.RemoteException;

public interface ExchangeOrderProcessingServiceBusiness
{
   ExchangeOrderData getExchangeOrderListData(String orderToCustomerStatus)
      throws RemoteException;
   
   /**
    * Answers as a boolean instead of throwing, so a caller can check an order before calling the
    * state-changing methods.
    */
   boolean canProcessOrder(String transactionId)
   	throws RemoteException;

   ExchangeTransactionDTO getExchangeTransaction(String transactionId)
   	throws RemoteException;
   
   void receiveOrder(String transactionId)
		throws RemoteException, ExchangeTransactionNotFoundException;
   
   void deleteOrder(String transactionId)
		throws RemoteException, ExchangeTransactionNotFoundException;
   
   /**
    * Takes the same barcode and account number string pair as returnOrder.
    */
   void accountOrder(String transactionId, String barcode, String accountNumberString)
		throws RemoteException, ExchangeTransactionNotFoundException,
      		ExchangeAdvancedAccountNotFoundException;
   
   void denyOrder(String transactionId, String comment)
		throws RemoteException, ExchangeTransactionNotFoundException;
   
   void undoReceiveOrder(String transactionId)
	   throws RemoteException, ExchangeTransactionNotFoundException;
   
   void returnOrder(String transactionId, String barcode, String accountNumberString)
		throws RemoteException, ExchangeTransactionNotFoundException;
   
   void orderToCustomer(String transactionId, String skontroId, String customerId)
		throws RemoteException, ExchangeTransactionNotFoundException;
   
   boolean canAccountOrder(String transactionId, String customerId)
	   throws RemoteException, ExchangeTransactionNotFoundException;
   
   /**
    * Filters unprocessed orders by branch, currency, three status flags, a date range passed as
    * strings and bodyPlatesId.
    */
   ExchangeQueryData getUnprocessedOrderData(Long branchId, Long currencyId, boolean orderReceived, boolean orderToCustomer, boolean orderDenied, String dateFrom, String dateTo, String bodyPlatesId, CashClientInfo cashClientInfo)
   	throws RemoteException;
}
