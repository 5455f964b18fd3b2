/*
 * A serializable row of the money laundering record list. It holds an id, an acquisition time, an
 * amount, the person's first and last name, a money laundering code, a settled flag and an account
 * number, and exposes them through plain getters and setters with no checks or derived values.
 */
package com.calderex.rcms.cash.dto;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * A row of the list of money laundering records.
 */
public class MoneyLaunderingRecordListItem implements Serializable {

    private static final long serialVersionUID = 1L;

    private String id;

    private Long acquisitionTime;

    private BigDecimal amount;

    private String firstName;

    private String lastName;

    /**
     * Boxed, so a record without a code can hold null.
     */
    private Integer moneyLaunderingCode;

    /**
     * A primitive, so a new row reads as not settled until setSettled(true) is called.
     */
    private boolean settled;

    /**
     * It is written only through setAccountNr; no getter reads it back.
     */
    private Long accountNr;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public Long getAcquisitionTime() {
        return acquisitionTime;
    }

    public void setAcquisitionTime(Long acquisitionTime) {
        this.acquisitionTime = acquisitionTime;
    }

    public BigDecimal getAmount() {
        return amount;
    }

    public void setAmount(BigDecimal amount) {
        this.amount = amount;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public Integer getMoneyLaunderingCode() {
        return moneyLaunderingCode;
    }

    public void setMoneyLaunderingCode(Integer moneyLaunderingCode) {
        this.moneyLaunderingCode = moneyLaunderingCode;
    }

    public boolean getSettled() {
        return settled;
    }

    public void setSettled(boolean settled) {
        this.settled = settled;
    }

    public void setAccountNr(Long accountNr) {
        this.accountNr = accountNr;
    }

}
