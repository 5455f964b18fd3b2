/*
 * Collects exchange transaction rows, each pairing an organisation unit and skontro with one
 * ExchangeItem that holds an id, code, amount, equivalent amount, reference and status, and
 * carries a national currency alongside. Callers append rows through addTransaction, which
 * delegates to addItem; every item gets ExchangeTransactionBeanGen.TYPE_DELIVERED_ORDER as its
 * status. getTransactions then returns the collected rows as a typed array in insertion order.
 * Item amounts can still grow through addToAmount and addToEquivalentAmount, and any holder of the
 * row sees those changes because the row keeps a reference to the same item.
 */
package com.calderex.rcms.cash.dto;

import com.calderex.rcms.domain.ejb.beans.gen.ExchangeTransactionBeanGen;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;

public class ExchangeTransactionData implements Serializable {
    /**
     * Values for the type argument of addTransaction, stored unchanged on each row and returned by
     * ExchangeTransactionRow.getType; nothing here checks that a passed type is one of them.
     */
    public static final int TYPE_FOREIGN_CURRNECY_TRANSACTION = 1;
    public static final int TYPE_BULLION_TRANSACTION = 2;
    public static final int TYPE_TRAVELER_CHEQUE_TRANSACTION = 3;
    /**
     * Raw list of ExchangeTransactionRow in insertion order; it starts empty, and within this
     * class only addItem appends to it.
     */
    ArrayList transactions = new ArrayList();
    String nationalCurrency;
    
    
    /**
     * @return the transactions
     */
    public ExchangeTransactionRow[] getTransactions() {
        // Copies the list into a new typed array on each call, so an empty list yields a
        // zero-length array rather than null; the rows in the array are the same objects the list
        // holds.
        return (ExchangeTransactionRow[]) transactions
            .toArray(new ExchangeTransactionRow[0]);
    }
    
    /**
     * @return the nationalCurrency
     */
    public String getNationalCurrency() {
        return nationalCurrency;
    }

    /**
     * @param nationalCurrency the nationalCurrency to set
     */
    public void setNationalCurrency(String nationalCurrency) {
        this.nationalCurrency = nationalCurrency;
    }

    public void addTransaction(Long organisationUnitId, String organisationUnitName,
        Long skontroId, String itemId, String itemCode, BigDecimal amount, BigDecimal equivalentAmount, 
        String reference, int type) {
        // Each call adds a new row, even for a repeated itemId, and always with status
        // ExchangeTransactionBeanGen.TYPE_DELIVERED_ORDER.
        addItem(transactions, organisationUnitId, organisationUnitName, skontroId, 
            itemId, itemCode, amount, equivalentAmount, reference, 
            ExchangeTransactionBeanGen.TYPE_DELIVERED_ORDER, type);
    }
    
    private void addItem(ArrayList l, Long organisationUnitId, String organisationUnitName,
        Long skontroId, String itemId, String itemCode, BigDecimal amount, BigDecimal equivalentAmount,
        String reference, Integer status, int type) { 
        ExchangeItem item = new ExchangeItem(
            itemId, itemCode, amount, equivalentAmount, reference, status);
        ExchangeTransactionRow row = new ExchangeTransactionRow(
            organisationUnitId, organisationUnitName, skontroId, item, type);
        l.add(row);
    }

 
    
    public static class ExchangeItem implements Serializable {
        String id;
        String code;
        BigDecimal amount;
        BigDecimal equivalentAmount;
        String reference;
        Integer status;
        
        public ExchangeItem(String id, String code, BigDecimal amount, 
            BigDecimal equivalentAmount, String reference, Integer status) {
            this.id = id;
            this.code = code;
            this.amount = amount;
            this.equivalentAmount = equivalentAmount;
            this.reference = reference;
            this.status = status;
        }
        
        /**
         * BigDecimal is immutable, so the sum replaces the field; a null current amount or a null
         * argument throws NullPointerException. For example, an amount of 100.00 plus 25.5 becomes
         * 125.50, keeping the larger scale.
         */
        public void addToAmount(BigDecimal add) {
            this.amount = this.amount.add(add);
        }
        
        public void addToEquivalentAmount(BigDecimal add) {
            this.equivalentAmount = this.equivalentAmount.add(add);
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
        
        public String getReference() {
            return reference;
        }
        
        public Integer getStatus() {
            return status;
        }
        
        public String getId() {
            return id;
        }
    }
    /**
     * One transaction line: the organisation unit id and name, the skontro id, its ExchangeItem,
     * and the TYPE_ constant passed in.
     */
    public static class ExchangeTransactionRow implements Serializable {
        String organisationUnitName;
        Long organisationUnitId;
        Long skontroId;
        ExchangeItem item;
        int type;
        
        public ExchangeTransactionRow(Long organisationUnitId, String organisationUnitName, 
            Long skontroId, ExchangeItem item, int type) {
            this.organisationUnitName = organisationUnitName;
            this.organisationUnitId = organisationUnitId;
            this.skontroId = skontroId;
            this.item = item;
            this.type = type;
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
        
        public String getOrganisationUnitName(){
            return organisationUnitName;
        }
        
        public int getType() {
            return type;
        }
    }
}
