/*
 * Describes one skontro offered when the cash is opened: its id, currency, initial amount and
 * terminal name, plus offline in and out sums, all readable and writable through plain accessors.
 */
package com.calderex.rcms.cash.dto;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * A skontro information returned for the open cash.
 *
 */
public class OpenCashSkontroInfo 
	implements Serializable {
	
	private Long id;
	
	private String currency;
	
	private BigDecimal initialAmount;
	
	private String terminalName;

    /**
     * The offline sums are set only through setters; the four-argument constructor leaves both
     * null, so callers that need them must call setOfflineInSum and setOfflineOutSum afterwards.
     */
    private BigDecimal offlineInSum;
    
    private BigDecimal offlineOutSum;
	
	/**
	 * Leaves all six fields null until the setters fill them.
	 */
	public OpenCashSkontroInfo(){
	}

	/**
	 * Arguments are stored as given, with no null or range checks.
	 */
	public OpenCashSkontroInfo(Long id, String currency, BigDecimal initialAmount, String terminalName) {
		this.id = id;	
		this.currency = currency;
		this.initialAmount = initialAmount;
		this.terminalName = terminalName;		
	}
    /**
     * @param offlineInSum the offlineInSum to set
     */
    public void setOfflineInSum(BigDecimal offlineInSum) {
        this.offlineInSum = offlineInSum;
    }

    /**
     * @return the offlineInSum
     */
    public BigDecimal getOfflineInSum() {
        return offlineInSum;
    }

    /**
     * @param offlineOutSum the offlineOutSum to set
     */
    public void setOfflineOutSum(BigDecimal offlineOutSum) {
        this.offlineOutSum = offlineOutSum;
    }

    /**
     * @return the offlineOutSum
     */
    public BigDecimal getOfflineOutSum() {
        return offlineOutSum;
    }

    public void setId(Long newId) {
		this.id = newId;
	}
	
	public Long getId() {
		return this.id;
	}
	
	public void setCurrency(String newCurrency) {
		this.currency = newCurrency;
	}
	
	public String getCurrency(){
		return this.currency;
	}
	
	public void setInitialAmount(BigDecimal newInitialAmount){
		this.initialAmount = newInitialAmount;
	}
	
	public BigDecimal getInitialAmount(){
		return this.initialAmount;
	}
	
	public void setTerminalName(String newTerminalName) {
		this.terminalName = newTerminalName;
	}
	
	public String getTerminalName() {
		return this.terminalName;
	}	
}
