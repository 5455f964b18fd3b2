/*
 * Extends CloseResult with one flag, nextCashTransaction, which is false until
 * setNextCashTransaction(true) is called.
 */
package com.calderex.rcms.cash.dto;

public class CloseCdmResult extends CloseResult {
	
	private boolean nextCashTransaction;
	
	public void setNextCashTransaction(boolean nextCashTransaction) {
		this.nextCashTransaction = nextCashTransaction;
	}
	
	public boolean isNextCashTransaction() {
		return nextCashTransaction;
	}
}
