/*
 * Print command that carries an array of foreign currency rows and a details flag to the printing
 * code. It is not repeatable, and its description is a fixed localized text.
 */
package com.calderex.rcms.cash.print;

import com.calderex.rcms.domain.dto.ForeignCurrencyDTO;

import java.util.ResourceBundle;

public class PrintCurrencyExchangeRateCommand implements PrintCommand {
    private ResourceBundle res = ResourceBundle.getBundle("com.calderex.rcms.cash.print.Res");
    protected ForeignCurrencyDTO[] dto;
    /**
     * Kept only for the printer to query through isDetails; nothing in this class branches on it.
     */
    protected boolean details;
    
    public PrintCurrencyExchangeRateCommand(ForeignCurrencyDTO[] dto, boolean details) {
        this.dto = dto;
        this.details = details;
    }
    
    /* (non-Javadoc)
     * @see com.calderex.rcms.cash.print.PrintCommand#getDescription()
     */
    public String getDescription() {
        // A missing key in the Res bundle throws MissingResourceException at this point, not at
        // construction.
        return res.getString("PrintCurrencyExchangeRateCommand.description");
    }

    /* (non-Javadoc)
     * @see com.calderex.rcms.cash.print.PrintCommand#isRepeatable()
     */
    public boolean isRepeatable() {
        return false;
    }
    
    public ForeignCurrencyDTO[] getDto() {
        return dto;
    }

    public boolean isDetails() {
        return details;
    }
}
