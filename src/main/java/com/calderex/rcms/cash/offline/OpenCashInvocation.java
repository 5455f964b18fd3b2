/*
 * Stores the arguments of an open-cash call and runs the call when process() is invoked, after
 * setting the stored client info to emergency status; the skontro id, currency and acquisition
 * time can be read before it runs.
 */
package com.calderex.rcms.cash.offline;

import com.calderex.debug.Debug;
import com.calderex.rcms.cash.CashCentral;
import com.calderex.rcms.cash.dto.CashClientInfo;

import java.math.BigDecimal;
import java.util.Date;

public class OpenCashInvocation extends OfflineInvocation {

	private Long skontroId;
	private String currency;
	private BigDecimal initialAmount;
	private CashClientInfo clientInfo;

	public OpenCashInvocation(
			Long skontroId,
			String currency,
			BigDecimal initialAmount,
			CashClientInfo clientInfo) {
		this.skontroId = skontroId;
		this.currency = currency;
		this.initialAmount = initialAmount;
		this.clientInfo = clientInfo;
	}
	
	public Long getSkontroId() {
		return skontroId;
	}
	
	public String getCurrency() {
		return currency;
	}

	public Date getAcquisitionTime() {
		return clientInfo.getAcquisitionTime();
	}
	
	public void process() throws Exception {
		Debug.debug("Invoking open cash");
		// The status is set on the stored clientInfo itself, so the service receives it; currency
		// is kept only for getCurrency() and is not passed to openCash.
		clientInfo.setCashStatus(CashClientInfo.CASH_STATUS_EMERGENCY);
		CashCentral.getInstance().getBusinessObjectFactory().getOpenCashService().openCash(skontroId, initialAmount, clientInfo);
	}

	public boolean isDeleteProcessed() {
		return false;
	}
}
