/*
 * Carries one role's report values as a serializable holder. These are a name and description,
 * four string arrays of function names, and arrays of per-transaction-type and per-group credit
 * and debit limits. Setters store what they are given without checks or copies, and the limit
 * entries are fixed by their constructors.
 */
package com.calderex.rcms.admin.dto;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * Serializing an instance also writes every element of the two limit arrays, which is why both
 * nested types implement Serializable.
 */
public class RoleReportData implements Serializable {

    private String name;
    private String description;
    /**
     * Each string array is held by reference and may be null or empty; callers that edit a
     * returned array change this object too.
     */
    private String[] functions;
    private String[] functionGroups;
    private String[] secondaryUserFunctions;
    private String[] supervisorFunctions;
    /**
     * Both limit arrays are null until set, and a null entry inside them is allowed through
     * unchanged.
     */
    private TransactionTypeLimits[] transactionTypeLimits;
    private TransactionTypeGroupLimits[] transactionTypeGroupLimits;

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String[] getFunctionGroups() {
        return functionGroups;
    }

    public void setFunctionGroups(String[] functionGroups) {
        this.functionGroups = functionGroups;
    }

    public String[] getFunctions() {
        return functions;
    }

    public void setFunctions(String[] functions) {
        this.functions = functions;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String[] getSecondaryUserFunctions() {
        return secondaryUserFunctions;
    }

    public void setSecondaryUserFunctions(String[] secondaryUserFunctions) {
        this.secondaryUserFunctions = secondaryUserFunctions;
    }

    public String[] getSupervisorFunctions() {
        return supervisorFunctions;
    }

    public void setSupervisorFunctions(String[] supervisorFunctions) {
        this.supervisorFunctions = supervisorFunctions;
    }

    public TransactionTypeGroupLimits[] getTransactionTypeGroupLimits() {
        return transactionTypeGroupLimits;
    }

    public void setTransactionTypeGroupLimits(TransactionTypeGroupLimits[] transactionTypeGroupLimits) {
        this.transactionTypeGroupLimits = transactionTypeGroupLimits;
    }

    public TransactionTypeLimits[] getTransactionTypeLimits() {
        return transactionTypeLimits;
    }

    public void setTransactionTypeLimits(TransactionTypeLimits[] transactionTypeLimits) {
        this.transactionTypeLimits = transactionTypeLimits;
    }

    /**
     * Its fields have package access and no setters, so outside this package an entry's values are
     * fixed once constructed, while code in the package can still assign them directly.
     */
    public static class TransactionTypeGroupLimits implements Serializable {

        String description;
        BigDecimal creditLimit;
        BigDecimal debitLimit;

        /**
         * Any argument may be null; a null limit is returned as null by its getter.
         */
        public TransactionTypeGroupLimits(String description, BigDecimal creditLimit, BigDecimal debitLimit) {
            this.description = description;
            this.creditLimit = creditLimit;
            this.debitLimit = debitLimit;
        }

        public String getDescription() {
            return description;
        }

        public BigDecimal getCreditLimit() {
            return creditLimit;
        }

        public BigDecimal getDebitLimit() {
            return debitLimit;
        }

    }

    /**
     * It has the same shape as the group entry but is a separate type, so arrays of one cannot be
     * stored in the field typed for the other.
     */
    public static class TransactionTypeLimits implements Serializable {

        String description;
        BigDecimal creditLimit;
        BigDecimal debitLimit;

        /**
         * Stores the three arguments as given, with no check that the credit or debit limit is
         * non-negative.
         */
        public TransactionTypeLimits(String description, BigDecimal creditLimit, BigDecimal debitLimit) {
            this.description = description;
            this.creditLimit = creditLimit;
            this.debitLimit = debitLimit;
        }

        public String getDescription() {
            return description;
        }

        public BigDecimal getCreditLimit() {
            return creditLimit;
        }

        public BigDecimal getDebitLimit() {
            return debitLimit;
        }

    }

}
