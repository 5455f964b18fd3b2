/*
 * Offline request that inserts a stored money-laundering record, with the journal-number flag,
 * when processed.
 */
package com.calderex.rcms.cash.offline;

import com.calderex.debug.Debug;
import com.calderex.rcms.cash.CashCentral;
import com.calderex.rcms.cash.dto.CashClientInfo;
import com.calderex.rcms.domain.dto.MoneyLaunderingRecordDTO;

public class InsertMoneyLaunderingInvocation extends OfflineInvocation {

	private CashClientInfo clientInfo;
	private MoneyLaunderingRecordDTO dto;
	private boolean incJournalNr;
	
	public InsertMoneyLaunderingInvocation(MoneyLaunderingRecordDTO dto, boolean incJournalNr, CashClientInfo clientInfo) {
		this.clientInfo = clientInfo;
		this.dto = dto;
		this.incJournalNr = incJournalNr;
	}
	
	public void process() throws Exception {
		Debug.debug("Invoking insert money laundering");		
		// The client info is marked emergency before the money-laundering service receives it.
		clientInfo.setCashStatus(CashClientInfo.CASH_STATUS_EMERGENCY);
		CashCentral.getInstance().getBusinessObjectFactory().getMoneyLaunderingService().insert(dto, incJournalNr, clientInfo);
	}

}
