/*
 * Offline request that closes the cash with the stored actual amount and forced flag once
 * processed.
 */
package com.calderex.rcms.cash.offline;

import com.calderex.debug.Debug;
import com.calderex.rcms.cash.CashCentral;
import com.calderex.rcms.cash.dto.CashClientInfo;

import java.math.BigDecimal;

public class CloseCashInvocation extends OfflineInvocation {
	private CashClientInfo clientInfo;
	private BigDecimal actualAmount;
	private boolean forced;
	
	public CloseCashInvocation(CashClientInfo clientInfo, BigDecimal actualAmount, boolean forced) {
		this.clientInfo = clientInfo;
		this.actualAmount = actualAmount;
		this.forced = forced;
	}

	public void process() throws Exception {
		Debug.debug("Invoking close cash");
		// The client info is marked emergency before the close-cash service receives it.
		clientInfo.setCashStatus(CashClientInfo.CASH_STATUS_EMERGENCY);
		CashCentral.getInstance().getBusinessObjectFactory().getCloseCashService().closeCash(
			actualAmount, forced, clientInfo);
	}
}
