/*
 * Holds one fee line: an account number, a fee number, a count and a BigDecimal sum.
 */
package com.calderex.rcms.cash.dto;

import java.io.Serializable;
import java.math.BigDecimal;

public class CloseFeesDataItem implements Serializable{

	/**
	 * Leaves accountNr, feeNr and sum null and count 0. The four-argument constructor sets all
	 * four fields in one call instead.
	 */
	public CloseFeesDataItem() {}
	
	public CloseFeesDataItem(Long accountNr, Integer feeNr, int count, BigDecimal sum) {
		this.accountNr = accountNr;
		this.feeNr = feeNr;
		this.count = count;
		this.sum = sum;
	}
	
	private Long accountNr; 
	private Integer feeNr;
	/**
	 * count is a primitive int, so unlike the other three fields it can never be null.
	 */
	private int count;
	private BigDecimal sum; 
	
	public void setAccountNr(Long accountNr) {
		this.accountNr = accountNr;
	}
	
	public Long getAccountNr() {
		return accountNr;
	}

	public void setFeeNr(Integer feeNr) {
		this.feeNr = feeNr;
	}
	
	public Integer getFeeNr() {
		return feeNr;
	}
	
	public void setCount(int count) {
		this.count = count;
	}
	
	public int getCount() {
		return count;
	}
	
	public void setSum(BigDecimal sum) {
		this.sum = sum;
	}
	
	public BigDecimal getSum() {
		return sum;
	}
}
