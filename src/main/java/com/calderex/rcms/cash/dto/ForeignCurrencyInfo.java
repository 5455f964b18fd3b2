/*
 * Extends ExchangeArticleInfo with two arrays of BigDecimal denominations, one for the rate list
 * and one for the foreign rate list.
 */
package com.calderex.rcms.cash.dto;

import java.math.BigDecimal;

public class ForeignCurrencyInfo extends ExchangeArticleInfo {
    /**
     * Both arrays are stored and returned by reference with no copy, so a caller that changes an
     * element changes what later getters return; an array that was never set stays null.
     */
    private BigDecimal[] rateListDenominations;

    private BigDecimal[] foreignRateListDenominations;

    /**
     * @param rateListDenominations
     *            the rateListDenominations to set
     */
    public void setRateListDenominations(BigDecimal[] rateListDenominations) {
        this.rateListDenominations = rateListDenominations;
    }

    /**
     * @return the rateListDenominations
     */
    public BigDecimal[] getRateListDenominations() {
        return rateListDenominations;
    }

    /**
     * @param denominations
     *            the foreignRateListDenominations to set
     */
    public void setForeignRateListDenominations(BigDecimal[] denominations) {
        this.foreignRateListDenominations = denominations;
    }

    /**
     * @return the foreignRateListDenominations
     */
    public BigDecimal[] getForeignRateListDenominations() {
        return foreignRateListDenominations;
    }

}
