/*
 * Remote contract for the exchange desk. It checks blocks for a transaction class, writes orders,
 * runs exchanges and internal exchanges, and reverses transactions and returned orders. It also
 * hands orders to customers and handles shared buying transactions looked up by validation number.
 * Outcomes a caller must handle arrive as checked exceptions: NoExchangeSkontroException,
 * ExchangeTxRejectedException, and InvalidExchangeTxTypeException from the two reverse calls.
 */
package com.calderex.rcms.cash.remote;

import com.calderex.rcms.cash.dto.CashClientInfo;
import com.calderex.rcms.cash.dto.ExchangeCancellationData;
import com.calderex.rcms.cash.dto.ExchangeParams;
import com.calderex.rcms.cash.dto.ExchangeResult;
import com.calderex.rcms.cash.dto.ExchangeTransactionData;
import com.calderex.rcms.domain.dto.ExchangeSkontroDTO;
import com.calderex.rcms.domain.dto.ExchangeTransactionDTO;

import java.math.BigDecimal;
import java.rmi.RemoteException;

public interface ExchangeServiceBusiness
{
	/**
	 * Reports a block by throwing ExchangeBlockException, whose isGeneral flag the caller reads;
	 * askConfirmation is passed along with the check.
	 */
	void checkBlock(Class transactionClass, String skontroId, boolean askConfirmation)
		throws RemoteException, ExchangeBlockException;
	
	ExchangeTransactionDTO writeOrder(ExchangeTransactionDTO dto, CashClientInfo cashClientInfo)
	   throws RemoteException;
	
	/**
	 * Takes the buying and selling sides together with a recommended skontro id;
	 * SkontroNotFoundException is declared for that skontro.
	 */
	void internalExchange(ExchangeTransactionDTO buyingDTO, ExchangeTransactionDTO sellingDTO, String recommendedSkontroId, CashClientInfo cashClientInfo)
   	throws RemoteException, SkontroNotFoundException;
	
	ExchangeResult exchange(ExchangeParams params, CashClientInfo cashClientInfo)
	   throws RemoteException, NoExchangeSkontroException, ExchangeTxRejectedException;
	
	ExchangeCancellationData getCancelableExchangeTransactions(String skontroId)
      throws RemoteException, NoExchangeSkontroException;
	
	ExchangeSkontroDTO[] getOrderProcessingSkontros(String skontroId, boolean loadExchangeTransactions)
   	throws NoExchangeSkontroException, RemoteException;
	
	ExchangeResult orderToCustomer(ExchangeTransactionDTO transactionDTO, CashClientInfo cashClientInfo)
	   throws ExchangeTxRejectedException, RemoteException;

	ExchangeResult reverse(ExchangeTransactionDTO transactionDTO, CashClientInfo cashClientInfo)
      throws RemoteException, NoExchangeSkontroException, ExchangeTxRejectedException, InvalidExchangeTxTypeException;
	
	ExchangeResult reverseReturnedOrder(ExchangeTransactionDTO transactionDTO, CashClientInfo cashClientInfo)
		throws RemoteException, NoExchangeSkontroException, ExchangeTxRejectedException, InvalidExchangeTxTypeException;
	
	ExchangeTransactionData getSharedBuyingExchangeTransactions(String skontroId)
   	throws RemoteException, NoExchangeSkontroException;
	
	boolean canProcessSharedBuyingTransactions(String skontroId)
   	throws RemoteException;
	
	void processSharedBuyingTransaction(String validationNumber, CashClientInfo cashClientInfo)
		throws ExchangeTransactionNotFoundException, NoExchangeSkontroException, RemoteException;
	
	ExchangeResult reverseSharedBuyingTransaction(String validationNumber, CashClientInfo cashClientInfo)
		throws ExchangeTxRejectedException, ExchangeTransactionNotFoundException, RemoteException;
	
	/**
	 * Answers as a boolean, instead of throwing, whether the amount is sellable for the validation
	 * number and transaction id.
	 */
	boolean isTCAmountSellable(String validationNumber, String transactionId, BigDecimal amount)
      throws RemoteException;
}
