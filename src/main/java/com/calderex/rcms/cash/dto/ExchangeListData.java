/*
 * Describes an exchange list for one currency: its code, the national currency code, a
 * description, a price-quotation flag, a selling rate, and two arrays of denomination and
 * equivalent items held under national and foreign names. The nested item is comparable by
 * denomination, so either array can be sorted, for example with Arrays.sort.
 */
package com.calderex.rcms.cash.dto;

import java.io.Serializable;
import java.math.BigDecimal;

public class ExchangeListData implements Serializable {

    private String currencyCode;

    private String nationalCurrencyCode;

    private String description;

    private ExchangeListItem[] nationalExchangeListItems;

    private ExchangeListItem[] foreignExchangeListItems;

    private boolean priceQuotation;

    private BigDecimal sellingRate;

    /** Creates a new instance of ExchangeListData */
    public ExchangeListData() {
    }

    public String getCurrencyCode() {
        return currencyCode;
    }

    public void setCurrencyCode(String currencyCode) {
        this.currencyCode = currencyCode;
    }

    public String getNationalCurrencyCode() {
        return nationalCurrencyCode;
    }

    public void setNationalCurrencyCode(String nationalCurrencyCode) {
        this.nationalCurrencyCode = nationalCurrencyCode;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public ExchangeListItem[] getForeignExchangeListItems() {
        return foreignExchangeListItems;
    }

    public void setForeignExchangeListItems(ExchangeListItem[] foreignExchangeListItems) {
        this.foreignExchangeListItems = foreignExchangeListItems;
    }

    public ExchangeListItem[] getNationalExchangeListItems() {
        return nationalExchangeListItems;
    }

    public void setNationalExchangeListItems(ExchangeListItem[] nationalExchangeListItems) {
        this.nationalExchangeListItems = nationalExchangeListItems;
    }

    public boolean isPriceQuotation() {
        return priceQuotation;
    }

    public void setPriceQuotation(boolean priceQuotation) {
        this.priceQuotation = priceQuotation;
    }

    public BigDecimal getSellingRate() {
        return sellingRate;
    }

    public void setSellingRate(BigDecimal sellingRate) {
        this.sellingRate = sellingRate;
    }

    /**
     * Implements the raw Comparable, so compareTo receives an Object and casts it; passing
     * anything other than an ExchangeListItem throws a ClassCastException.
     */
    public static class ExchangeListItem implements Serializable, Comparable {

        /**
         * These fields are package-private with no setters; from outside the package, only the
         * constructor assigns them.
         */
        BigDecimal denomination;

        BigDecimal equivalent;

        public ExchangeListItem(BigDecimal denomination, BigDecimal equivalent) {
            this.denomination = denomination;
            this.equivalent = equivalent;
        }

        public BigDecimal getDenomination() {
            return denomination;
        }

        public BigDecimal getEquivalent() {
            return equivalent;
        }

        /**
         * Orders items by denomination alone, using BigDecimal.compareTo, which ignores scale: 5.0
         * and 5.00 compare equal, and 10 sorts after 5 with a positive result. The equivalent
         * plays no part, and a null denomination on either side throws a NullPointerException.
         */
        public int compareTo(Object anotherDenomination) {
            return this.denomination.compareTo(
                    ((ExchangeListItem) anotherDenomination).denomination
                    );
        }
    }
}
