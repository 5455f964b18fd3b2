/*
 * Holds one register update for a named cdm on a terminal and passes it to the CDM registers
 * service from CashCentral when process() runs; unlike the other invocations here, it carries no
 * client info and sets no status.
 */
package com.calderex.rcms.cash.offline;

import com.calderex.debug.Debug;
import com.calderex.rcms.cash.CashCentral;

import java.math.BigDecimal;

public class UpdateCdmRegistersInvocation extends OfflineInvocation {

	private String terminalName;
	private String updateId;
	private String cdmName;
	private int operationType; //type of register operation
	private BigDecimal amount;
	
	/**
	 * The argument order is updateId, terminalName, cdmName, operationType, amount, the same order
	 * that process() passes to updateRegisters.
	 */
	public UpdateCdmRegistersInvocation ( 
			String updateId,
			String terminalName, 
			String cdmName, 
			int operationType, 
			BigDecimal amount) {
		this.terminalName = terminalName;
		this.cdmName = cdmName;
		this.operationType = operationType;
		this.amount = amount;
		this.updateId = updateId;
	}

	public void process() throws Exception {
		Debug.debug("Invoking update cdm counters");
		CashCentral.getInstance().getBusinessObjectFactory().getCdmRegistersService().updateRegisters(updateId, terminalName, cdmName, operationType, amount);
	}

}
