/*
 * Print command that carries an array of bullion rate rows and a details flag to the printing
 * code. It is not repeatable, and its description is a fixed localized text.
 */
package com.calderex.rcms.cash.print;

import com.calderex.rcms.cash.dto.BullionRateData;

import java.util.ResourceBundle;

public class PrintBullionExchangeRateCommand implements PrintCommand {
    /**
     * The bundle is loaded once per instance at construction, so a missing bundle fails there with
     * MissingResourceException, while a missing key fails only in getDescription.
     */
    private ResourceBundle res = ResourceBundle.getBundle("com.calderex.rcms.cash.print.Res");
    protected BullionRateData[] dto;
    /**
     * Passed through unchanged to whoever prints; this class does not read it.
     */
    protected boolean details;
    
    public PrintBullionExchangeRateCommand(BullionRateData[] dto, boolean details) {
        this.dto = dto;
        this.details = details;
    }
    
    /* (non-Javadoc)
     * @see com.calderex.rcms.cash.print.PrintCommand#getDescription()
     */
    public String getDescription() {
        return res.getString("PrintBullionExchangeRateCommand.description");
    }

    /* (non-Javadoc)
     * @see com.calderex.rcms.cash.print.PrintCommand#isRepeatable()
     */
    public boolean isRepeatable() {
        return false;
    }
    
    public BullionRateData[] getDto() {
        return dto;
    }

    public boolean isDetails() {
        return details;
    }
}
