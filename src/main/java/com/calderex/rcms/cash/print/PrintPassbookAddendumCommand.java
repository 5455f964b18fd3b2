/*
 * Print command for a passbook addendum. It carries an account number, passbook balance and line,
 * host print data, a passbook type and the msr flag. Its description names the account, and
 * isRepeatable returns true.
 */
package com.calderex.rcms.cash.print;

import java.math.BigDecimal;
import java.util.ResourceBundle;

public class PrintPassbookAddendumCommand implements PrintCommand {
    /**
     * Holds 0; the constructor does not apply it, so passbookType stays exactly as passed, null
     * included.
     */
    public static final int DEFAULT_PASSBOOK_TYPE = 0;
    
    private ResourceBundle res = ResourceBundle.getBundle("com.calderex.rcms.cash.print.Res");
    private Long accountNr;
    private BigDecimal passbookBalance;
    private Integer passbookLine;
    /**
     * Typed as Object and returned unchanged by getHostPrintData.
     */
    private Object hostPrintData;
    private boolean msr;
    private Integer passbookType;
    
    public PrintPassbookAddendumCommand(Long accountNr, BigDecimal passbookBalance, Integer passbookLine, Object hostPrintData, Integer passbookType, boolean msr) {
        this.accountNr = accountNr;
        this.passbookBalance = passbookBalance;
        this.passbookLine = passbookLine;
        this.hostPrintData = hostPrintData;
        this.msr = msr;
        this.passbookType = passbookType;
    }
    
    /* (non-Javadoc)
     * @see com.calderex.rcms.cash.print.PrintCommand#getDescription()
     */
    public String getDescription() {
        // Appends the account number after the description and a space, for example "<description>
        // 12345". A null account number appends the text "null".
        return new StringBuffer()
            .append(res.getString("PrintPassbookAddendumCommand.description")).append(" ")
            .append(accountNr).toString();
    }

    /* (non-Javadoc)
     * @see com.calderex.rcms.cash.print.PrintCommand#isRepeatable()
     */
    public boolean isRepeatable() {
        // Returns true, unlike the list and query commands in this package.
        return true;
    }
    
    public Long getAccountNr() {
        return accountNr;
    }

    public Integer getPassbookLine() {
        return passbookLine;
    }

    public BigDecimal getPassbookBalance() {
        return passbookBalance;
    }

    public Object getHostPrintData() {
        return hostPrintData;
    }
    
    public boolean isMsr() {
        return msr;
    }

    public Integer getPassbookType() {
        return passbookType;
    }

}
