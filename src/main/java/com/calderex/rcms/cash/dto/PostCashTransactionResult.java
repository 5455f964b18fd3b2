package com.calderex.rcms.cash.dto;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * Result of posting a cash transaction. Contains also the data used for the
 * print receipt for the host.
 *
 */
public class PostCashTransactionResult implements Serializable {

    /**
     * Typed as Object, so the receiver must cast to the actual print data type. The value must
     * also be serializable, or serializing this result fails.
     */
    private Object hostPrintData;
    
    private String hostMessage;
    
    /**
     * Stays null until set, and it is separate from closeAccountDebit.
     */
    private BigDecimal closeAccountAmount;
    
    /**
     * Defaults to false when it is never set.
     */
    private boolean closeAccountDebit;
    
    /**
     * Boxed, so it is null until set. Unboxing a null to int throws NullPointerException.
     */
    private Integer cashTransactionStatus;
    
    /**
     * Same rules as cashTransactionStatus: it is null until set and fails on unboxing while null.
     */
    private Integer journalNr;
    
    /**
     * @param journalNr the journalNr to set
     */
    public void setJournalNr(Integer journalNr) {
        this.journalNr = journalNr;
    }

    /**
     * @return the journalNr
     */
    public Integer getJournalNr() {
        return journalNr;
    }

    public PostCashTransactionResult(){

    }

    /**
     * @param hostPrintData the hostPrintData to set
     */
    public void setHostPrintData(Object hostPrintData) {
        this.hostPrintData = hostPrintData;
    }

    /**
     * @return the hostPrintData
     */
    public Object getHostPrintData() {
        return hostPrintData;
    }

    /**
     * @param cashTransactionStatus the cashTransactionStatus to set
     */
    public void setCashTransactionStatus(Integer cashTransactionStatus) {
        this.cashTransactionStatus = cashTransactionStatus;
    }

    /**
     * @return the cashTransactionStatus
     */
    public Integer getCashTransactionStatus() {
        return cashTransactionStatus;
    }

    /**
     * @param hostMessage the hostMessage to set
     */
    public void setHostMessage(String hostMessage) {
        this.hostMessage = hostMessage;
    }

    /**
     * @return the hostMessage
     */
    public String getHostMessage() {
        return hostMessage;
    }

    /**
     * @param closeAccountAmount the closeAccountAmount to set
     */
    public void setCloseAccountAmount(BigDecimal closeAccountAmount) {
        this.closeAccountAmount = closeAccountAmount;
    }

    /**
     * @return the closeAccountAmount
     */
    public BigDecimal getCloseAccountAmount() {
        return closeAccountAmount;
    }

    /**
     * @param closeAccountDebit the closeAccountDebit to set
     */
    public void setCloseAccountDebit(boolean closeAccountDebit) {
        this.closeAccountDebit = closeAccountDebit;
    }

    /**
     * @return the closeAccountDebit
     */
    public boolean isCloseAccountDebit() {
        return closeAccountDebit;
    }

    

    
}
