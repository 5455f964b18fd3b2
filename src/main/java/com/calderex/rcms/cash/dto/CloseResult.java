/*
 * Carries the outcome of a close operation: the resulting CashTransactionDTO, print data, a host
 * message and a host failure flag. CloseCdmResult extends it.
 */
package com.calderex.rcms.cash.dto;

import com.calderex.rcms.domain.dto.CashTransactionDTO;

import java.io.Serializable;

public class CloseResult implements Serializable {
	
	private CashTransactionDTO cashTransaction;
	/**
	 * Typed as Object, so readers must cast it to whatever type the producing code stored. For the
	 * instance to serialize, that object must itself be serializable.
	 */
	private Object printData;
	private String hostMessage;
	/**
	 * Defaults to false and is independent of hostMessage, which can be set whether or not a
	 * failure is flagged.
	 */
	private boolean hostFailure;
	
	public void setCashTransaction(CashTransactionDTO cashTransaction) {
		this.cashTransaction = cashTransaction;
	}

	public CashTransactionDTO getCashTransaction() {
		return cashTransaction;
	}

	public void setPrintData(Object printData) {
		this.printData = printData;
	}
	
	public Object getPrintData() {
		return printData;
	}
	
	public void setHostMessage(String hostMessage) {
		this.hostMessage = hostMessage;
	}
	
	public String getHostMessage() {
		return hostMessage;
	}

	public void setHostFailure(boolean hostFailure) {
		this.hostFailure = hostFailure;
	}
	
	public boolean isHostFailure() {
		return hostFailure;
	}
}
