/*
 * Carries the cross rates of one base currency: the base code, an Integer factor, and an array of
 * CrossRateItem pairs. Each pair gives another currency's code and its equivalent amount. The
 * pairs cannot be changed once built, while the outer fields are set through setters.
 */
package com.calderex.rcms.cash.dto;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * Container class for foreign currencies cross rates.
 */
public class ExchangeCrossRatesData implements Serializable {

    private String currencyCode;

    /**
     * This is boxed, so it stays null until setFactor is called, and unboxing it before then would
     * throw a NullPointerException.
     */
    private Integer factor;

    private CrossRateItem[] crossRateItems;

    public ExchangeCrossRatesData() {
    }

    public CrossRateItem[] getCrossRateItems() {
        return crossRateItems;
    }

    public void setCrossRateItems(CrossRateItem[] crossRateItems) {
        this.crossRateItems = crossRateItems;
    }

    public String getCurrencyCode() {
        return currencyCode;
    }

    public void setCurrencyCode(String currencyCode) {
        this.currencyCode = currencyCode;
    }

    public Integer getFactor() {
        return factor;
    }

    public void setFactor(Integer factor) {
        this.factor = factor;
    }

    public static class CrossRateItem implements Serializable {
        private String currencyCode;

        private BigDecimal equivalent;

        public CrossRateItem(String currencyCode, BigDecimal equivalent) {
            this.currencyCode = currencyCode;
            this.equivalent = equivalent;
        }

        public String getCurrencyCode() {
            return currencyCode;
        }

        public BigDecimal getEquivalent() {
            return equivalent;
        }
    }
}
