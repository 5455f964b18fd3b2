/*
 * Writes journal entries along an offline-capable path. Each call first records a
 * WriteJournalInvocation, then either sends the entry to the journal service or queues the
 * invocation when the cash status is emergency.
 */
package com.calderex.rcms.cash.delegate;

import com.calderex.rcms.cash.dto.CashClientInfo;
import com.calderex.rcms.cash.offline.WriteJournalInvocation;

public class JournalServiceDelegate extends BusinessDelegate {
	/**
	 * Write a journal entry
	 */
	public void writeJournal(String message, boolean printReceipt) {
		synchronized (lock) {
			CashClientInfo cashClientInfo = createClientInfo();
			// The same fresh UUID reference goes both into the recorded invocation and into the
			// service call.
			String clientReference = cashCentral.getUUIDFactory().getUUID();
			WriteJournalInvocation invocation = new WriteJournalInvocation(
					cashClientInfo, clientReference, message, printReceipt);
			cashCentral.getOfflineInvocationRecorder().add(invocation);
			// cash status 3: offline, the invocation is queued
			if (cashClientInfo.getCashStatus() != CashClientInfo.CASH_STATUS_EMERGENCY) {
				try {
					cashCentral.getBusinessObjectFactory().getJournalService().
							writeJournalEntry(clientReference, message, printReceipt, cashClientInfo);
					// On success the recorded invocation is deleted; on failure it is handed to
					// processSystemException together with the Throwable.
					deleteInvocation(invocation);
				} catch (Throwable t) {
					processSystemException(t, invocation);
				}
			} else {
				cashCentral.getOfflineInvocationRecorder().queue(invocation);
			}
		}
	}
}
