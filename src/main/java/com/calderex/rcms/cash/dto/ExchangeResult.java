package com.calderex.rcms.cash.dto;

import com.calderex.rcms.domain.dto.ExchangeTransactionDTO;

import java.io.Serializable;

/**
 * Outcome of an exchange. It is split into a customer part and an exchange part, and each part has
 * its own print data and host message.
 */
public class ExchangeResult implements Serializable {

    /**
     * Typed as Object, so the reader must cast to the actual print data type. The value must also
     * be serializable, or serializing this result fails.
     */
    private Object customerPrintData;

    /**
     * Same rules as customerPrintData.
     */
    private Object exchangePrintData;

    private String customerHostMsg;

    private String exchangeHostMsg;

    /**
     * Defaults to false, so a result whose flag is never set reads as having no host failure.
     */
    private boolean hostFailure;

    /**
     * Stays null until setTransaction is called.
     */
    private ExchangeTransactionDTO transaction;

    /**
     * @param customerPrintData
     *            the customerPrintData to set
     */
    public void setCustomerPrintData(Object customerPrintData) {
        this.customerPrintData = customerPrintData;
    }

    /**
     * @return the customerPrintData
     */
    public Object getCustomerPrintData() {
        return customerPrintData;
    }

    /**
     * @param exchangePrintData
     *            the exchangePrintData to set
     */
    public void setExchangePrintData(Object exchangePrintData) {
        this.exchangePrintData = exchangePrintData;
    }

    /**
     * @return the exchangePrintData
     */
    public Object getExchangePrintData() {
        return exchangePrintData;
    }

    /**
     * @param customerHostMsg
     *            the customerHostMsg to set
     */
    public void setCustomerHostMsg(String customerHostMsg) {
        this.customerHostMsg = customerHostMsg;
    }

    /**
     * @return the customerHostMsg
     */
    public String getCustomerHostMsg() {
        return customerHostMsg;
    }

    /**
     * @param exchangeHostMsg
     *            the exchangeHostMsg to set
     */
    public void setExchangeHostMsg(String exchangeHostMsg) {
        this.exchangeHostMsg = exchangeHostMsg;
    }

    /**
     * @return the exchangeHostMsg
     */
    public String getExchangeHostMsg() {
        return exchangeHostMsg;
    }

    /**
     * @param hostFailure
     *            the hostFailure to set
     */
    public void setHostFailure(boolean hostFailure) {
        this.hostFailure = hostFailure;
    }

    /**
     * @return the hostFailure
     */
    public boolean isHostFailure() {
        return hostFailure;
    }

    /**
     * @param transaction
     *            the transaction to set
     */
    public void setTransaction(ExchangeTransactionDTO transaction) {
        this.transaction = transaction;
    }

    /**
     * @return the transaction
     */
    public ExchangeTransactionDTO getTransaction() {
        return transaction;
    }

}
