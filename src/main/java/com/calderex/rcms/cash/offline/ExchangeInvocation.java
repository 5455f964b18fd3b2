/*
 * Offline request that replays an exchange with the stored parameters when processed.
 */
package com.calderex.rcms.cash.offline;

import com.calderex.debug.Debug;
import com.calderex.rcms.cash.CashCentral;
import com.calderex.rcms.cash.dto.CashClientInfo;
import com.calderex.rcms.cash.dto.ExchangeParams;

public class ExchangeInvocation extends OfflineInvocation {

	private ExchangeParams params;
	private CashClientInfo clientInfo;
	
	public ExchangeInvocation(ExchangeParams params, CashClientInfo clientInfo) {
		this.params = params;
		this.clientInfo = clientInfo;
	}
	
	public void process() throws Exception {
		Debug.debug("Invoking update cdm counters");
		// The client info is marked emergency before the exchange service receives it.
		clientInfo.setCashStatus(CashClientInfo.CASH_STATUS_EMERGENCY);
		CashCentral.getInstance().getBusinessObjectFactory().getExchangeService().exchange(params, clientInfo);
	}

}
