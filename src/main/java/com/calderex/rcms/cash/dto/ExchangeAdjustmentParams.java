/*
 * Collects per-code stock changes for an exchange adjustment. Foreign currency changes and bullion
 * changes are kept in two separate lists of ExchangeAdjustmentInfo entries, filled through the two
 * add methods and read back through their getters.
 */
package com.calderex.rcms.cash.dto;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;

/**
 * Container class keeping data used in exchange adjustment transaction: foreign currency stock changes and
 * bullion stock changes.
 */
public class ExchangeAdjustmentParams implements Serializable {

    /**
     * Entries are appended in call order, so adding the same code twice keeps two entries rather
     * than merging their amounts.
     */
    private ArrayList foreignCurrencyStockChanges = new ArrayList();

    private ArrayList bullionStockChanges = new ArrayList();

    public ExchangeAdjustmentParams() {

    }

    public void addForeignCurrencyStockChange(String currencyCode, BigDecimal amount) {
        foreignCurrencyStockChanges.add(new ExchangeAdjustmentInfo(currencyCode, amount));
    }

    public void addBullionStockChange(String bullionCode, BigDecimal amount) {
        bullionStockChanges.add(new ExchangeAdjustmentInfo(bullionCode, amount));
    }

    /**
     * Counts the entries in both lists together; for example, two currency changes and one bullion
     * change give 3.
     */
    public int size() {
        return foreignCurrencyStockChanges.size() + bullionStockChanges.size();
    }

    /**
     * Returns the field itself, so changes made through the returned list affect this container.
     */
    public ArrayList getBullionStockChanges() {
        return bullionStockChanges;
    }

    public ArrayList getForeignCurrencyStockChanges() {
        return foreignCurrencyStockChanges;
    }

    public static final class ExchangeAdjustmentInfo implements Serializable {

        private String code;

        private BigDecimal amount;

        public ExchangeAdjustmentInfo(String code, BigDecimal amount) {
            this.code = code;
            this.amount = amount;
        }

        public String getCode() {
            return code;
        }

        public BigDecimal getAmount() {
            return amount;
        }
    }
}
