/*
 * Print command that hands a cash query result to the printing code. It is not repeatable and is
 * described by a fixed localized text.
 */
package com.calderex.rcms.cash.print;

import com.calderex.rcms.cash.dto.CashQueryData;

import java.util.ResourceBundle;

public class PrintQueryCashCommand implements PrintCommand {
    private ResourceBundle res = ResourceBundle.getBundle("com.calderex.rcms.cash.print.Res");
    /**
     * Stored by reference and returned unchanged by getData; null is accepted.
     */
    private CashQueryData data; 
    
    public PrintQueryCashCommand(CashQueryData data) {
        this.data = data;
    }

    /* (non-Javadoc)
     * @see com.calderex.rcms.cash.print.PrintCommand#getDescription()
     */
    public String getDescription() {
        return res.getString("PrintQueryCashCommand.description");
    }

    /* (non-Javadoc)
     * @see com.calderex.rcms.cash.print.PrintCommand#isRepeatable()
     */
    public boolean isRepeatable() {
        return false;
    }
    
    public CashQueryData getData() {
        return data;
    }
}
