/*
 * Holds the inputs for closing the cash of one skontroId in one currency: a settlement amount, an
 * expected amount and four status flags. It does no comparison between the two amounts, so any
 * difference is left to the code that reads this object.
 */
package com.calderex.rcms.cash.dto;

import java.io.Serializable;
import java.math.BigDecimal;

public class CloseCashData implements Serializable {
	
	private Long skontroId;
	private String currency;
	/**
	 * settlementAmount and expectedAmount have no default value and are null until their setters
	 * are called.
	 */
	private BigDecimal settlementAmount;
	private BigDecimal expectedAmount;
	/**
	 * The four booleans default to false. An instance whose flag setters were never called reports
	 * the CDM as not closed, the auxiliary registers as not closed, and no critical cash
	 * transaction or unsettled ML records.
	 */
	private boolean cdmClosed;
	private boolean auxiliaryRegistersClosed;
	private boolean criticalCashTransaction;
	private boolean unsettledMLRecords;
	
	public void setSkontroId(Long skontroId) {
		this.skontroId = skontroId;
	}
	
	public Long getSkontroId() {
		return skontroId;
	}
	
	public void setCurrency(String currency) {
		this.currency = currency;
	}
	
	public String getCurrency() {
		return currency;
	}
	
	public void setSettlementAmount(BigDecimal settlementAmount) {
		this.settlementAmount = settlementAmount;
	}
	
	public BigDecimal getSettlementAmount() {
		return settlementAmount;
	}
	
	public void setExpectedAmount(BigDecimal expectedAmount) {
		this.expectedAmount = expectedAmount;
	}
	
	public BigDecimal getExpectedAmount() {
		return expectedAmount;
	}
	
	public void setCdmClosed(boolean cdmClosed) {
		this.cdmClosed = cdmClosed;
	}
	
	public boolean isCdmClosed() {
		return cdmClosed;
	}
	
	public void setAuxiliaryRegistersClosed(boolean auxiliaryRegistersClosed) {
		this.auxiliaryRegistersClosed = auxiliaryRegistersClosed;
	}
	
	public boolean isAuxiliaryRegistersClosed() {
		return auxiliaryRegistersClosed;
	}
	
	public void setCriticalCashTransaction(boolean criticalCashTransaction) {
		this.criticalCashTransaction = criticalCashTransaction;
	}
	
	public boolean isCriticalCashTransaction() {
		return criticalCashTransaction;
	}
	
	public void setUnsettledMLRecords(boolean unsettledMLRecords) {
		this.unsettledMLRecords = unsettledMLRecords;
	}
	
	public boolean isUnsettledMLRecords() {
		return unsettledMLRecords;
	}
}
