package com.calderex.rcms.cash.delegate;

import com.calderex.rcms.cash.CashCentral;
import com.calderex.rcms.cash.dto.CashClientInfo;
import com.calderex.rcms.cash.dto.HostQueryResult;
import com.calderex.rcms.cash.dto.PostCashTransactionResult;
import com.calderex.rcms.cash.offline.PostCashTransactionInvocation;
import com.calderex.rcms.cash.remote.CashTransactionRejectedException;
import com.calderex.rcms.cash.remote.HostFailureException;
import com.calderex.rcms.cash.remote.HostRandomSupervisorException;
import com.calderex.rcms.cash.remote.HostTxRejectedException;
import com.calderex.rcms.domain.dto.CashTransactionDTO;
import com.calderex.rcms.domain.dto.JournalEntryDTO;
import com.calderex.rcms.domain.dto.gen.CashTransactionDTOGen;

import java.math.BigDecimal;
import java.util.Date;
import java.util.Map;

/**
 * Business delegate for the {@link com.calderex.rcms.cash.service.CashTransactionService}
 * remote business object.
 * Also see {@link BusinessDelegate}.
 */
public class CashTransactionServiceDelegate extends BusinessDelegate {

	/**
	 * The result of the {@link #postCashTransaction} method.
	 */
	public static class PostResult {
		private CashTransactionDTO cashTransaction;
		private Object hostPrintData;
		private String hostMessage;

		/**
		 * Built only by postCashTransaction, after the remote post returned.
		 */
		private PostResult(CashTransactionDTO cashTransaction, Object hostPrintData, String hostMessage) {
			this.cashTransaction = cashTransaction;
			this.hostPrintData = hostPrintData;
			this.hostMessage = hostMessage;
		}

		/**
		 * The posted transaction.
		 * 
		 * @return The posted transaction.
		 */
		public CashTransactionDTO getCashTransaction() {
			return cashTransaction;
		}

		/**
		 * The data returned by the HOST. This can be e.g. a list of accounts when querying
		 * the HOST. It can also contain data from the application server to print (e.g. card
		 * contract information), so the same printing mechanism can be used.
		 * 
		 * @return The host data.
		 */
		public Object getHostPrintData() {
			return hostPrintData;
		}

		/**
		 * The message to show when asking the user to approve a command.
		 * 
		 * @return The host message.
		 */
		public String getHostMessage() {
			return hostMessage;
		}

	}

	/**
	 * Post the created cash transaction. This will store an offline invocation in order to be able
	 * to resend the transaction when the HOST is (temporarily) not available.
	 *
	 * <p>If the HOST is (temporarily) unavailable, <code>null</code> is returned.
	 *
	 * @param cashTransaction The cash transaction to post.
	 * @return The result of the post operation.
	 * @throws HostTxRejectedException If the post was rejected by the host.
	 * @throws HostRandomSupervisorException If the post requires supervisor approval.
	 */
	public PostResult postCashTransaction(CashTransactionDTO cashTransaction, String hostMessageKey)
	throws HostTxRejectedException, HostRandomSupervisorException {
		// The invocation is recorded before any remote call. It is deleted on success, and also on
		// a host rejection or a supervisor request, which are rethrown. A
		// CashTransactionRejectedException keeps it recorded and returns null. In EMERGENCY it is
		// queued and null is returned.
		synchronized(lock) { // Do not let different users call the remote service at the same time.
			PostResult returnValue = null;

			CashClientInfo cashClientInfo = createClientInfo();

			// The id is set before the invocation is built and recorded, so a later resend uses
			// the same id as this attempt.
			fillBeforePost(cashTransaction);
			PostCashTransactionInvocation invocation = new PostCashTransactionInvocation(cashTransaction, hostMessageKey, cashClientInfo);
			cashCentral.getOfflineInvocationRecorder().add(invocation);

			// The status comes from the client info snapshot that is also sent to the server, not
			// from a fresh read of CashCentral.
			if(cashClientInfo.getCashStatus() != CashClientInfo.CASH_STATUS_EMERGENCY) {
				try {

					PostCashTransactionResult postCashTransactionResult =
						cashCentral.getBusinessObjectFactory().getCashTransactionService().postCashTransaction(
							cashTransaction, hostMessageKey, cashClientInfo
						);

					// The passed-in DTO is updated in place, and PostResult holds that same
					// object.
					fillAfterPost(postCashTransactionResult, cashTransaction, cashClientInfo);
					returnValue = new PostResult(cashTransaction, postCashTransactionResult.getHostPrintData(), postCashTransactionResult.getHostMessage());

					// A CRITICAL result clears the host online flag only when the post was made
					// with status ONLINE.
					if(
						cashClientInfo.getCashStatus() == CashClientInfo.CASH_STATUS_ONLINE &&
						CashTransactionDTOGen.STATUS_CRITICAL.equals(postCashTransactionResult.getCashTransactionStatus())
					) {
						cashCentral.clearHostOnlineFlag();
					}

					// The record is deleted only after fillAfterPost completes. If that throws,
					// the Throwable branch gets the invocation, which is still recorded.
					deleteInvocation(invocation);

				}
				catch(HostRandomSupervisorException e) {
					deleteInvocation(invocation);
					throw e;
				}
				catch(HostTxRejectedException e) {
					deleteInvocation(invocation);
					throw e;
				}
				catch(CashTransactionRejectedException e) {
					// Ignored; the invocation stays recorded and null is returned.
					;
				}
				catch(Throwable throwable) {
					processSystemException(throwable, invocation);
				}
			}
			else {
				cashCentral.getOfflineInvocationRecorder().queue(invocation);
			}

			return returnValue;
		}
	}

	/**
	 * Perform a host query. If the query is successfully processed by the HOST, a {@link HostQueryResult}
	 * is returned. If the HOST is not available, <code>null</code> is returned.
	 *
	 * @param hostMessageKey The HOST message key.
	 * @param parameters The parameters that will be used in the query.
	 * @return The result of the query.
	 */
	public HostQueryResult hostQuery(String hostMessageKey, Map parameters) {

		/* We do not support queuing host queries, so we do not store offline invocations. */

		try {
			// Not locked and not recorded offline. A HostFailureException clears the host online
			// flag, and every failure returns null.
			return cashCentral.getBusinessObjectFactory().getCashTransactionService().hostQuery(hostMessageKey, parameters, createClientInfo());
		}
		catch(HostFailureException e) {
			cashCentral.clearHostOnlineFlag();
		}
		catch(Throwable throwable) {
			processAndConsumeSystemException(throwable);
		}

		return null;
	}
	
	private void fillBeforePost(CashTransactionDTO cashTransaction) {
		// Each post gets a fresh UUID, so a DTO that is posted again is sent with a new id.
		cashTransaction.setId(cashCentral.getUUIDFactory().getUUID());
	}

	private void fillAfterPost(PostCashTransactionResult postCashTransactionResult, CashTransactionDTO cashTransaction, CashClientInfo cashClientInfo) {
		// For a close-account result, the host's amount and debit flag replace the values entered.
		// Otherwise they stay as they were.
		if(postCashTransactionResult.getCloseAccountAmount() != null) {
			cashTransaction.setAmount(postCashTransactionResult.getCloseAccountAmount());
			cashTransaction.setDebit(postCashTransactionResult.isCloseAccountDebit());
		}
		// The acquisition time is taken from the client info sent with the post and is stored as
		// epoch milliseconds.
		cashTransaction.setAcquisitionTime(new Long(cashClientInfo.getAcquisitionTime().getTime()));
		cashTransaction.setJournalNr(postCashTransactionResult.getJournalNr());
		cashTransaction.setSkontroId(cashCentral.getSkontroId());
		cashTransaction.setStatus(postCashTransactionResult.getCashTransactionStatus());
	}

	/**
	 * Get a list of all cancelable cash transactions between <code>from</code> and <code>to</code>.
	 *
	 * @param from The start date.
	 * @param to The end date.
	 * @return An array of all matching {@link CashTransactionDTO} or <code>null</code>.
	 * @throws ServerFailureException If the server failed.
	 */
	public CashTransactionDTO[] getCancelableCashTransactions(Date from, Date to) throws ServerFailureException {
		synchronized(lock) { // Do not let different users call the remote service at the same time.

			try {
				return cashCentral.getBusinessObjectFactory().getCashTransactionService().getCancelableCashTransactions(from, to, cashCentral.getTerminalName());
			}
			catch(Throwable throwable) {
				processSystemException(throwable);
				// Reached only if processSystemException returns normally.
				return null;
			}

		}
	}

	/**
	 * Process a critical cash transaction at the application server.
	 *
	 * @throws ServerFailureException If the operation failed.
	 */
	public void processCriticalCashTransaction(String cashTransactionId, boolean ksNr) throws ServerFailureException {
		synchronized(lock) { // Do not let different users call the remote service at the same time.

			try {
				cashCentral.getBusinessObjectFactory().getCashTransactionService().processCriticalCashTransaction(cashTransactionId, ksNr, createClientInfo());
				// The local critical-transaction marker is cleared only after the server call
				// succeeded.
				cashCentral.clearCriticalCashTransaction();
			}
			catch(Throwable throwable) {
				processSystemException(throwable);
			}

		}
	}
	
	/**
	 * Delete a critical cash transaction from the application server.
	 *
	 * @throws ServerFailureException If the server failed.
	 */
	public void deleteCriticalCashTransaction(String cashTransactionId) throws ServerFailureException {
		synchronized(lock) { // Do not let different users call the remote service at the same time.

			try {
				cashCentral.getBusinessObjectFactory().getCashTransactionService().deleteCriticalCashTransaction(cashTransactionId, createClientInfo());
				cashCentral.clearCriticalCashTransaction();
			}
			catch(Throwable throwable) {
				processSystemException(throwable);
			}

		}
	}
	
	/**
	 * Get a critical cash transaction from the application server.
	 *
	 * @return A {@link CashTransactionDTO} or <code>null</code>.
	 * @throws ServerFailureException If the server failed.
	 */
	public CashTransactionDTO getCriticalCashTransaction() throws ServerFailureException {
		synchronized(lock) { // Do not let different users call the remote service at the same time.

			try {
				return
					cashCentral.getBusinessObjectFactory().getCashTransactionService().getCriticalCashTransaction(
						cashCentral.getTerminalName()
					);
			}
			catch(Throwable throwable) {
				processSystemException(throwable);
				return null;
			}

		}
	}
	
	/**
	 * Get a list of all cash transactions that were posted while the cashBox was
	 * offline.
	 *
	 * @return An array of all matching {@link CashTransactionDTO} or <code>null</code>.
	 * @throws ServerFailureException If the server failed.
	 */
	public CashTransactionDTO[] getOfflineCashTransactions() throws ServerFailureException {
		synchronized(lock) { // Do not let different users call the remote service at the same time.

			try {
				return cashCentral.getBusinessObjectFactory().getCashTransactionService().getOfflineCashTransactions(cashCentral.getTerminalName());
			}
			catch(Throwable throwable) {
				processSystemException(throwable);
				return null;
			}

		}
	}
	
	/**
	 * Get the journal entry of a cash transaction from the application server.
	 *
	 * @param cashTransactionUUID The ID of the transaction to get the journal entry for.
	 * @return The journal entry or <code>null</code>.
	 * @throws ServerFailureException If the server failed.
	 */
	public JournalEntryDTO getCashTransactionJournalEntry(String cashTransactionUUID, Date acquisitionTime, int journalNr)
	throws ServerFailureException {
		// Unlike the other calls in this class, this one does not hold the lock.
		try {
			return
				cashCentral.getBusinessObjectFactory().getCashTransactionService().getCashTransactionJournalEntry(
					cashTransactionUUID, acquisitionTime, journalNr
				);
		}
		catch(Throwable throwable) {
			processSystemException(throwable);
			return null;
		}
	}

	/**
	 * Forward a cash transaction to the application server.
	 *
	 * @return <code>true</code> if the cash transaction was forwarded, <code>false</code> if the cash is not online.
	 * @throws ServerFailureException If the operation failed.
	 * @throws HostFailureException If the host has permanently or temporarily failed.
	 */
	public boolean forwardCashTransaction(String cashTransactionId) throws ServerFailureException, HostFailureException {
		synchronized(lock) { // Do not let different users call the remote service at the same time.

			try {
				// When not ONLINE, returns false without any remote call.
				if(cashCentral.getCashStatus() != CashCentral.CASH_STATUS_ONLINE) {
					return false;
				}	
				cashCentral.getBusinessObjectFactory().getCashTransactionService().forwardCashTransaction(cashTransactionId, createClientInfo());
			}
			catch(HostFailureException e) {
				// A host failure here clears the app server online flag and not the host flag,
				// then is rethrown.
				CashCentral.getInstance().clearAppServerOnlineFlag();
				throw e;
			}
			catch(Throwable throwable) {
				processSystemException(throwable);
				return false;
			}

			return true;
		}
	}
	
	public Object getPassbookAddendum(Long accountId, BigDecimal plausibilityFrom, Integer letterFrom) throws ServerFailureException, HostFailureException {
		synchronized(lock) { // Do not let different users call the remote service at the same time.

			try {
				return
					cashCentral.getBusinessObjectFactory().getCashTransactionService().getPassbookAddendum(
						accountId, plausibilityFrom, letterFrom, createClientInfo()
					);
			}
			catch(HostFailureException e) {
				// As in forwardCashTransaction, a host failure clears the app server online flag
				// before it is rethrown.
				CashCentral.getInstance().clearAppServerOnlineFlag();
				throw e;
			}
			catch(Throwable throwable) {
				processSystemException(throwable);
				return null;
			}

		}
	}

}
