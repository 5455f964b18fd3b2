/*
 * Groups the items of a cancellation by kind: currency, traveler cheque and bullion transactions,
 * plus returned orders, all tied to one skontro id and an order-processing flag. Each array is
 * stored and returned by reference, with no copying, and stays null until its setter is called.
 */
package com.calderex.rcms.cash.dto;

import com.calderex.rcms.domain.dto.BullionTransactionDTO;
import com.calderex.rcms.domain.dto.ExchangeTransactionDTO;
import com.calderex.rcms.domain.dto.ForeignCurrencyTransactionDTO;
import com.calderex.rcms.domain.dto.TravelerChequeTransactionDTO;

import java.io.Serializable;

/**
 * Container class, containing items of several exchange type.
 */
public class ExchangeCancellationData implements Serializable {

    /**
     * This is a boxed Long, so it stays null until setSkontroId is called.
     */
    private Long skontroId;

    /**
     * A plain flag set by the caller; nothing in this class reads it to choose between the arrays.
     */
    private boolean orderProcessing;

    private ForeignCurrencyTransactionDTO[] currencyTransactions;

    private TravelerChequeTransactionDTO[] travelerChequeTransactions;

    private BullionTransactionDTO[] bullionTransactions;

    /**
     * Kept apart from the three typed arrays, and typed as the general ExchangeTransactionDTO
     * rather than one specific transaction kind.
     */
    private ExchangeTransactionDTO[] returnedOrders;

    /**
     * Creates a new instance of ExchangeCancellationData
     */
    public ExchangeCancellationData() {
    }

    public BullionTransactionDTO[] getBullionTransactions() {
        return bullionTransactions;
    }

    public void setBullionTransactions(BullionTransactionDTO[] bullionTransactions) {
        this.bullionTransactions = bullionTransactions;
    }

    public ForeignCurrencyTransactionDTO[] getCurrencyTransactions() {
        return currencyTransactions;
    }

    public void setCurrencyTransactions(ForeignCurrencyTransactionDTO[] currencyTransactions) {
        this.currencyTransactions = currencyTransactions;
    }

    public boolean isOrderProcessing() {
        return orderProcessing;
    }

    public void setOrderProcessing(boolean orderProcessing) {
        this.orderProcessing = orderProcessing;
    }

    public Long getSkontroId() {
        return skontroId;
    }

    public void setSkontroId(Long skontroId) {
        this.skontroId = skontroId;
    }

    public ExchangeTransactionDTO[] getReturnedOrders() {
        return returnedOrders;
    }

    public void setReturnedOrders(ExchangeTransactionDTO[] returnedOrders) {
        this.returnedOrders = returnedOrders;
    }

    public TravelerChequeTransactionDTO[] getTravelerChequeTransactions() {
        return travelerChequeTransactions;
    }

    public void setTravelerChequeTransactions(TravelerChequeTransactionDTO[] travelerChequeTransactions) {
        this.travelerChequeTransactions = travelerChequeTransactions;
    }
}
