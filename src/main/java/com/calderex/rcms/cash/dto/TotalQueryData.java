/*
 * Holds one row of totals: a count and an amount sum for each of debits, credits and fees,
 * labelled by a group value, a user name and a workstation name, with an order position. The class
 * only stores what the setters put in. It computes nothing and checks no value.
 */
package com.calderex.rcms.cash.dto;

import java.io.Serializable;
import java.math.BigDecimal;

public class TotalQueryData implements Serializable {
	private String groupValue;
	private int countDebit;
	/**
	 * The three sums are BigDecimal and stay null until set, while the int counts start at 0. A
	 * row can therefore show a count of 0 next to a null sum, and readers must handle null before
	 * doing arithmetic.
	 */
	private BigDecimal sumDebit;
	private int countCredit;
	private BigDecimal sumCredit;
	private int countFee;
	private BigDecimal sumFee;
	private String userName;
	private String workstationName;
	/**
	 * orderPos defaults to 0, and nothing in this class sorts by it or keeps it unique.
	 */
	private int orderPos; 
		
	public int getCountCredit() {
		return countCredit;
	}
	
	public void setCountCredit(int countCredit) {
		this.countCredit = countCredit;
	}
	
	public int getCountDebit() {
		return countDebit;
	}
	
	public void setCountDebit(int countDebit) {
		this.countDebit = countDebit;
	}
	
	public int getCountFee() {
		return countFee;
	}
	
	public void setCountFee(int countFee) {
		this.countFee = countFee;
	}
	
	public BigDecimal getSumCredit() {
		return sumCredit;
	}
	
	public void setSumCredit(BigDecimal sumCredit) {
		this.sumCredit = sumCredit;
	}
	
	public BigDecimal getSumDebit() {
		return sumDebit;
	}
	
	public void setSumDebit(BigDecimal sumDebit) {
		this.sumDebit = sumDebit;
	}
	
	public BigDecimal getSumFee() {
		return sumFee;
	}
	
	public void setSumFee(BigDecimal sumFee) {
		this.sumFee = sumFee;
	}
	
	public String getUserName() {
		return userName;
	}
	
	public void setUserName(String userName) {
		this.userName = userName;
	}
	
	public String getWorkstationName() {
		return workstationName;
	}
	
	public void setWorkstationName(String workstationName) {
		this.workstationName = workstationName;
	}

	public String getGroupValue() {
		return groupValue;
	}

	public void setGroupValue(String groupValue) {
		this.groupValue = groupValue;
	}

	public int getOrderPos() {
		return orderPos;
	}

	public void setOrderPos(int orderPos) {
		this.orderPos = orderPos;
	}
}
