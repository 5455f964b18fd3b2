/*
 * Bundles one exchange transaction with two string transaction ids, a customer id and an
 * exchange-cash id, so they can be passed as a single serializable argument. The three fields are
 * independent and stay null until set.
 */
package com.calderex.rcms.cash.dto;

import com.calderex.rcms.domain.dto.ExchangeTransactionDTO;

import java.io.Serializable;

public class ExchangeParams implements Serializable {
    private String customerTxId;

    private String exchangeCashTxId;

    /**
     * Held by reference, so later changes to the passed DTO show through getTransaction.
     */
    private ExchangeTransactionDTO transaction;

    /**
     * Creates a new instance of ExchangeParams
     */
    public ExchangeParams() {
    }

    public void setCustomerTxId(String customerTxId) {
        this.customerTxId = customerTxId;
    }

    public String getCustomerTxId() {
        return customerTxId;
    }

    public void setExchangeCashTxId(String exchangeCashTxId) {
        this.exchangeCashTxId = exchangeCashTxId;
    }

    public String getExchangeCashTxId() {
        return exchangeCashTxId;
    }

    public void setTransaction(ExchangeTransactionDTO transaction) {
        this.transaction = transaction;
    }

    public ExchangeTransactionDTO getTransaction() {
        return transaction;
    }
}
