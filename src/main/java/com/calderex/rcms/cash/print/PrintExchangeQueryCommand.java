/*
 * Print command for an exchange query result together with the criteria strings that produced it.
 * It is not repeatable and is described by a fixed localized text.
 */
package com.calderex.rcms.cash.print;

import com.calderex.rcms.cash.dto.ExchangeQueryData;

import java.util.ResourceBundle;

public class PrintExchangeQueryCommand implements PrintCommand {
    private ResourceBundle res = ResourceBundle.getBundle("com.calderex.rcms.cash.print.Res");
    private ExchangeQueryData data;
    /**
     * The caller's array is kept by reference; this class neither formats it nor checks it for
     * null.
     */
    private String[] criteria;
    
    public PrintExchangeQueryCommand(ExchangeQueryData data, String criteria[]) {
        this.data = data;
        this.criteria = criteria;
    }

    /* (non-Javadoc)
     * @see com.calderex.rcms.cash.print.PrintCommand#getDescription()
     */
    public String getDescription() {
        return res.getString("PrintExchangeQueryCommand.description");
    }

    /* (non-Javadoc)
     * @see com.calderex.rcms.cash.print.PrintCommand#isRepeatable()
     */
    public boolean isRepeatable() {
        return false;
    }
    
    public ExchangeQueryData getData() {
        return data;
    }
    
    public String[] getCriteria() {
        return criteria;
    }
}
