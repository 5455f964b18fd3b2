/*
 * Print command that hands an array of exchange list rows to the printing code. It is not
 * repeatable and is described by a fixed localized text.
 */
package com.calderex.rcms.cash.print;

import com.calderex.rcms.cash.dto.ExchangeListData;

import java.util.ResourceBundle;

public class PrintExchangeListCommand implements PrintCommand {
    private ResourceBundle res = ResourceBundle.getBundle("com.calderex.rcms.cash.print.Res");
    /**
     * Stored by reference and returned unchanged by getData; null is accepted.
     */
    private ExchangeListData[] data;
    
    public PrintExchangeListCommand(ExchangeListData[] data) {
        this.data = data;
    }

    /* (non-Javadoc)
     * @see com.calderex.rcms.cash.print.PrintCommand#getDescription()
     */
    public String getDescription() {
        return res.getString("PrintExchangeListCommand.description");
    }

    /* (non-Javadoc)
     * @see com.calderex.rcms.cash.print.PrintCommand#isRepeatable()
     */
    public boolean isRepeatable() {
        return false;
    }
    
    public ExchangeListData[] getData() {
        return data;
    }
}
