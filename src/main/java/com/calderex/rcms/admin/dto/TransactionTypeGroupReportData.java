/*
 * Serializable bean carrying one transaction type group to a report, filled through setters; every
 * field stays null until its setter is called.
 */
package com.calderex.rcms.admin.dto;

import java.io.Serializable;

/**
 * The report data of a transaction type group: its name, description and transaction types.
 */
public class TransactionTypeGroupReportData implements Serializable {

    private String name;
    private String description;
    private String[] transactionTypes;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String[] getTransactionTypes() {
        return transactionTypes;
    }

    /**
     * Stores the reference, not a copy: the getter hands out the same array, so changes to it by
     * either side are shared.
     */
    public void setTransactionTypes(String[] transactionTypes) {
        this.transactionTypes = transactionTypes;
    }
}
