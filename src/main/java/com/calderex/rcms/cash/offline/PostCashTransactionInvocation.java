/*
 * Holds a cash transaction, its journal message and the client info, and on process() posts them
 * through the cash transaction service after setting the client info to emergency status.
 */
package com.calderex.rcms.cash.offline;

import com.calderex.debug.Debug;
import com.calderex.rcms.cash.CashCentral;
import com.calderex.rcms.cash.dto.CashClientInfo;
import com.calderex.rcms.cash.remote.CashTransactionRejectedException;
import com.calderex.rcms.domain.dto.CashTransactionDTO;

public class PostCashTransactionInvocation extends OfflineInvocation {

	private CashTransactionDTO cashTransaction;
	private String journalMessage;
	private CashClientInfo clientInfo;

	public PostCashTransactionInvocation(
			CashTransactionDTO cashTransaction,
			String journalMessage,
			CashClientInfo clientInfo) {
		this.cashTransaction = cashTransaction;
		this.journalMessage = journalMessage;
		this.clientInfo = clientInfo;
	}

	public void process() throws Exception{
		Debug.debug("Invoking post cash transaction");
		clientInfo.setCashStatus(CashClientInfo.CASH_STATUS_EMERGENCY);
		// Only CashTransactionRejectedException is swallowed, so process() returns normally for a
		// rejection, while any other exception from the service reaches the caller.
		try {
			CashCentral.getInstance().getBusinessObjectFactory().getCashTransactionService().postCashTransaction(cashTransaction, journalMessage, clientInfo);
		} catch (CashTransactionRejectedException e) {
			// a rejected transaction is ignored
		}
	}

}
