/*
 * Stores a client info and, on process(), sets it to emergency status and passes it to the
 * open-terminal service obtained from CashCentral; isDeleteProcessed() returns false.
 */
package com.calderex.rcms.cash.offline;

import com.calderex.debug.Debug;
import com.calderex.rcms.cash.CashCentral;
import com.calderex.rcms.cash.dto.CashClientInfo;

public class OpenTerminalInvocation extends OfflineInvocation {

	private CashClientInfo clientInfo;
	
	public OpenTerminalInvocation(CashClientInfo clientInfo) {
		this.clientInfo = clientInfo;
	}
	
	public void process() throws Exception {
		Debug.debug("Invoking open terminal");
		clientInfo.setCashStatus(CashClientInfo.CASH_STATUS_EMERGENCY);
		CashCentral.getInstance().getBusinessObjectFactory().getOpenTerminalService().openTerminal(clientInfo);
	}

	public boolean isDeleteProcessed() {
		return false;
	}

}
