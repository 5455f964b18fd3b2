/*
 * Carries the figures for closing one auxiliary register, identified by registerId within a
 * skontroId. It holds a description, a count and sum, a fee count and fee sum, and the two account
 * numbers they go with. It only stores these values and checks none of them.
 */
package com.calderex.rcms.cash.dto;

import java.io.Serializable;
import java.math.BigDecimal;

public class CloseAuxiliaryRegistersData implements Serializable {

	private Long skontroId;
	private String description;
	private Integer registerId;
	private int count;
	/**
	 * Starts at zero rather than null, unlike the Long and Integer fields. As a result, getSum and
	 * getFeeSum return a usable BigDecimal even when their setters are never called; setSum(null)
	 * still replaces it with null.
	 */
	private BigDecimal sum = new BigDecimal("0");
	private int feeCount; 
	private BigDecimal feeSum = new BigDecimal("0");
	private Long accountNr;
	private Long feeAccountNr;

	public Long getAccountNr() {
		return accountNr;
	}

	public int getCount() {
		return count;
	}

	public Long getFeeAccountNr() {
		return feeAccountNr;
	}

	public int getFeeCount() {
		return feeCount;
	}

	public BigDecimal getFeeSum() {
		return feeSum;
	}

	public Integer getRegisterId() {
		return registerId;
	}

	public Long getSkontroId() {
		return skontroId;
	}

	public BigDecimal getSum() {
		return sum;
	}

	public void setSum(BigDecimal sum) {
		this.sum = sum;
	}

	public void setSkontroId(Long skontroId) {
		this.skontroId = skontroId;
	}

	public void setRegisterId(Integer registerId) {
		this.registerId = registerId;
	}

	public void setFeeSum(BigDecimal feeSum) {
		this.feeSum = feeSum;
	}

	public void setFeeCount(int feeCount) {
		this.feeCount = feeCount;
	}

	public void setFeeAccountNr(Long feeAccountNr) {
		this.feeAccountNr = feeAccountNr;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public void setAccountNr(Long accountNr) {
		this.accountNr = accountNr;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}
}
