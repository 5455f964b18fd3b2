/*
 * Holds a journal entry's id, message and numbering flag together with the client info, and on
 * process() sets the client info to emergency status before writing the entry through the journal
 * service.
 */
package com.calderex.rcms.cash.offline;

import com.calderex.debug.Debug;
import com.calderex.rcms.cash.CashCentral;
import com.calderex.rcms.cash.dto.CashClientInfo;

public class WriteJournalInvocation extends OfflineInvocation {

	private CashClientInfo clientInfo;
	private String id;
	private String message;
	private boolean incJournalNr;
	
	public WriteJournalInvocation ( CashClientInfo clientInfo, String id, String message, boolean incJournalNr) {
		this.clientInfo = clientInfo;
		this.id = id;
		this.message = message;
		this.incJournalNr = incJournalNr;
	}
	
	
	public void process() throws Exception {
		Debug.debug("Invoking write journal");
		clientInfo.setCashStatus(CashClientInfo.CASH_STATUS_EMERGENCY);
		// incJournalNr is passed through unchanged; what it does is decided by the journal
		// service.
		CashCentral.getInstance().getBusinessObjectFactory().getJournalService().writeJournalEntry(id, message, incJournalNr, clientInfo);
	}
	
}
