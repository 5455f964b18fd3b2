/*
 * Holds the data for correcting one skontro's initial amount: the skontro id, its currency, the
 * initial amount, a terminal name, and the last offline in and out sums. Values come from the
 * six-argument constructor or the individual setters.
 */
package com.calderex.rcms.cash.dto;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * Data for correcting the initial amount of a skontro.
 *
 */
public class InitialAmountCorrectionData 
	implements Serializable {

	private Long skontroId;
	
	private String currency;
	
	private BigDecimal initialAmount;
	
	private String terminalName;
	
	/**
	 * Stored as given; nothing here checks its sign or combines it with initialAmount.
	 */
	private BigDecimal lastOfflineInSum;
	
	private BigDecimal lastOfflineOutSum;

    /**
     * Leaves every field null, and the getters apply no defaults, so a caller must set each value
     * it later reads.
     */
    public InitialAmountCorrectionData(){
    }
    
	public InitialAmountCorrectionData(
			Long skontroId, 
			String currency, 
			BigDecimal initialAmount, 
			String terminalName,
			BigDecimal lastOfflineInSum,
			BigDecimal lastOfflineOutSum){
		this.skontroId = skontroId;
		this.currency = currency;
		// The assignment order differs from the parameter order but has no effect, since each
		// parameter goes only to its own field.
		this.terminalName = terminalName;
		this.initialAmount = initialAmount;
		this.lastOfflineInSum = lastOfflineInSum;
		this.lastOfflineOutSum = lastOfflineOutSum;
		
	}
	
	public String getCurrency() {
        return currency;
    }

    public BigDecimal getInitialAmount() {
        return initialAmount;
    }

	public Long getSkontroId(){
		return this.skontroId;
	}
	
	public void setSkontroId(Long skontroId) {
        this.skontroId = skontroId;
    }

    public void setInitialAmount(BigDecimal initialAmount) {
        this.initialAmount = initialAmount;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

	/**
	 * @return the lastOfflineOutSum
	 */
	public BigDecimal getLastOfflineOutSum() {
		return lastOfflineOutSum;
	}

	/**
	 * @return the lastOfflineInSum
	 */
	public BigDecimal getLastOfflineInSum() {
		return lastOfflineInSum;
	}

	/**
	 * @param lastOfflineInSum the lastOfflineInSum to set
	 */
	public void setLastOfflineInSum(BigDecimal lastOfflineInSum) {
		this.lastOfflineInSum = lastOfflineInSum;
	}

	/**
	 * @param lastOfflineOutSum the lastOfflineOutSum to set
	 */
	public void setLastOfflineOutSum(BigDecimal lastOfflineOutSum) {
		this.lastOfflineOutSum = lastOfflineOutSum;
	}

}
