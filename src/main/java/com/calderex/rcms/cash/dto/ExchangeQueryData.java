/*
 * Gathers exchange query results as a flat list of rows plus running totals per code. The totals
 * are kept in three separate tables, one each for foreign currencies, bullions and traveler
 * cheques. Each addItem call appends one ExchangeQueryRow and adds its amount and equivalent to
 * the matching total, creating that total the first time a code appears. getQueryRows and
 * getQueryTotals then copy the rows and the totals out as arrays.
 */
package com.calderex.rcms.cash.dto;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Class keeping data needed for exchange items query process.
 */
public class ExchangeQueryData implements Serializable {
    ArrayList queryData = new ArrayList();

    /**
     * Keyed by code, with each value an ExchangeItem that accumulates every row of that code in
     * this category. Hashtable rejects null keys, so a null code throws a NullPointerException at
     * lookup.
     */
    Hashtable foreignCurrenciesTotals = new Hashtable();

    Hashtable bullionsTotals = new Hashtable();

    Hashtable travelerChequeTotals = new Hashtable();

    public ExchangeQueryData() {
    }

    /**
     * Copies the rows into a new array of exactly the right size; the row objects themselves are
     * shared, not copied.
     */
    public ExchangeQueryRow[] getQueryRows() {
        ExchangeQueryRow[] rows = new ExchangeQueryRow[this.queryData.size()];
        for (int i = 0; i < this.queryData.size(); i++) {
            rows[i] = (ExchangeQueryRow) this.queryData.get(i);
        }
        return rows;
    }

    /**
     * The array is sized to the combined count of all three tables and filled one category at a
     * time: foreign currencies, then bullions, then traveler cheques. Within a category, Hashtable
     * enumeration order is unspecified, so the totals are not sorted by code. With two currency
     * codes and one bullion code, the array has length 3, with the bullion total at index 2.
     */
    public ExchangeItem[] getQueryTotals() {
        ExchangeItem[] totals = new ExchangeItem[
        foreignCurrenciesTotals.size() + bullionsTotals.size()
                + travelerChequeTotals.size()
                ];
        Enumeration totalsEnum = null;
        int i = 0;
        totalsEnum = foreignCurrenciesTotals.elements();
        while (totalsEnum.hasMoreElements()) {
            totals[i++] = (ExchangeItem) totalsEnum.nextElement();
        }
        totalsEnum = bullionsTotals.elements();
        while (totalsEnum.hasMoreElements()) {
            totals[i++] = (ExchangeItem) totalsEnum.nextElement();
        }
        totalsEnum = travelerChequeTotals.elements();
        while (totalsEnum.hasMoreElements()) {
            totals[i++] = (ExchangeItem) totalsEnum.nextElement();
        }
        return totals;
    }

    /**
     * A shorter form for callers without a transaction id; it delegates with an empty one.
     */
    public void addItem(Long organisationUnitId, String organisationUnitName, Long skontroId,
                        String currencyCode, BigDecimal amount,
                        BigDecimal equivalentAmount, String description,
                        boolean isForeignCurrency, boolean isBullion, boolean isTravelerCheque
    ) {
        addItem(organisationUnitId, organisationUnitName, skontroId, currencyCode, amount,
                equivalentAmount, description, isForeignCurrency, isBullion, isTravelerCheque, ""
        );
    }

    public void addItem(Long organisationUnitId, String organisationUnitName, Long skontroId,
                        String currencyCode, BigDecimal amount,
                        BigDecimal equivalentAmount, String description,
                        boolean isForeignCurrency, boolean isBullion, boolean isTravelerCheque,
                        String transactionId)
    {

        // This item goes into the row and is a separate object from the running total, so later
        // accumulation never changes a row's amounts.
        ExchangeItem item = new ExchangeItem(currencyCode, amount, equivalentAmount,
                description
                );

        Hashtable totals = null;
        // The flags are checked in order and the first true one wins. If neither the currency flag
        // nor the bullion flag is set, the item counts as a traveler cheque, even when
        // isTravelerCheque is false.
        if (isForeignCurrency) {
            totals = foreignCurrenciesTotals;
        } else if (isBullion) {
            totals = bullionsTotals;
        } else {
            totals = travelerChequeTotals;
        }

        // The first time a code appears, its total is seeded with fresh item values; later rows
        // add to it. For example, rows of 100 and 50 for the same currency code give one total of
        // 150, while both rows stay in the list.
        ExchangeItem touple = (ExchangeItem) totals.get(currencyCode);
        if (touple == null) {
            totals.put(currencyCode,
                    new ExchangeItem(currencyCode, amount, equivalentAmount, description)
                    );
        } else {
            // A null amount here throws a NullPointerException from BigDecimal.add; this happens
            // after the total already exists but before the row is appended.
            touple.addToAmount(amount);
            touple.addToEquivalentAmount(equivalentAmount);
        }

        queryData.add(
                new ExchangeQueryRow(organisationUnitId, organisationUnitName, skontroId, item,
                        isForeignCurrency, isBullion, isTravelerCheque, transactionId
                )
        );

    }

    public static class ExchangeItem implements Serializable {
        String code;

        BigDecimal amount;

        BigDecimal equivalentAmount;

        String description;

        public ExchangeItem(String code, BigDecimal amount,
                            BigDecimal equivalentAmount, String description
        ) {
            this.code = code;
            this.amount = amount;
            this.equivalentAmount = equivalentAmount;
            this.description = description;
        }

        public void addToAmount(BigDecimal param) {
            this.amount = this.amount.add(param);
        }

        public void addToEquivalentAmount(BigDecimal param) {
            // Skips the sum when either side is null. Once a total starts with a null equivalent
            // it stays null and later equivalents are ignored, and a null on a later row leaves
            // the total unchanged.
            if ((this.equivalentAmount != null) && (param != null)) {
                this.equivalentAmount = this.equivalentAmount.add(param);
            }
        }

        public String getCode() {
            return code;
        }

        public BigDecimal getAmount() {
            return amount;
        }

        public BigDecimal getEquivalentAmount() {
            return equivalentAmount;
        }

        public String getDescription() {
            return description;
        }
    }

    /**
     * One query result line: the organisation unit, the skontro, the row's own ExchangeItem, the
     * transaction id, and the three category flags exactly as they were passed to addItem.
     */
    public static class ExchangeQueryRow implements Serializable {
        String organisationUnitName;

        Long organisationUnitId;

        Long skontroId;

        ExchangeItem item;

        String transactionId;

        boolean isForeignCurrency;

        boolean isBullion;

        boolean isTravelerCheque;

        public ExchangeQueryRow(Long organisationUnitId, String organisationUnitName, Long skontroId,
                                ExchangeItem item, boolean isForeignCurrency, boolean isBullion,
                                boolean isTravelerCheque, String transactionId
        ) {
            this.organisationUnitName = organisationUnitName;
            this.organisationUnitId = organisationUnitId;
            this.skontroId = skontroId;
            this.item = item;
            this.isForeignCurrency = isForeignCurrency;
            this.isBullion = isBullion;
            this.isTravelerCheque = isTravelerCheque;
            this.transactionId = transactionId;
        }

        public boolean isForeignCurrency() {
            return isForeignCurrency;
        }

        public boolean isBullion() {
            return isBullion;
        }

        public boolean isTravelerCheque() {
            return isTravelerCheque;
        }

        public Long getOrganisationUnitId() {
            return organisationUnitId;
        }

        public Long getSkontroId() {
            return skontroId;
        }

        public ExchangeItem getItem() {
            return item;
        }

        public String getOrganisationUnitName() {
            return organisationUnitName;
        }

        public String getTransactionId() {
            return transactionId;
        }
    }
}
