/*
 * Mutable holder for an account number, passbook line and passbook balance returned by a passbook
 * read. Each value is an object type and may be null.
 */
package com.calderex.rcms.cash.print;

import java.math.BigDecimal;

public class PassbookReadMSRResult {
    private Long accountNr;
    private Integer passbookLine;
    private BigDecimal passbookBalance;

    /**
     * Starts with all three values null; the setters fill them in one at a time.
     */
    public PassbookReadMSRResult() {
        this(null, null, null);
    }
    
    /**
     * Stores the arguments as given, nulls included.
     */
    public PassbookReadMSRResult(Long accountNr, Integer passbookLine, BigDecimal passbookBalance) {
        this.accountNr = accountNr;
        this.passbookLine = passbookLine;
        this.passbookBalance = passbookBalance;
    }
    
    public Long getAccountNr() {
        return accountNr;
    }

    public void setAccountNr(Long accountNr) {
        this.accountNr = accountNr;
    }

    public BigDecimal getPassbookBalance() {
        return passbookBalance;
    }

    public void setPassbookBalance(BigDecimal passbookBalance) {
        this.passbookBalance = passbookBalance;
    }

    public Integer getPassbookLine() {
        return passbookLine;
    }

    public void setPassbookLine(Integer passbookLine) {
        this.passbookLine = passbookLine;
    }
    
}
