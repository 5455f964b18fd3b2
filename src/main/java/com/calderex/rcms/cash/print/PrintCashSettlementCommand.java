/*
 * Print command that passes an array of settlement items to the printing code. It is not
 * repeatable and is described by a fixed localized text.
 */
package com.calderex.rcms.cash.print;

import com.calderex.rcms.domain.dto.SettlementItemDTO;

import java.util.ResourceBundle;

public class PrintCashSettlementCommand implements PrintCommand {
    private ResourceBundle res = ResourceBundle.getBundle("com.calderex.rcms.cash.print.Res");
    /**
     * The array reference is stored and returned as given, so later changes to its elements are
     * visible to the printer.
     */
    protected SettlementItemDTO[] dto;
    
    public PrintCashSettlementCommand(SettlementItemDTO[] dto) {
        this.dto = dto;
    }

    /* (non-Javadoc)
     * @see com.calderex.rcms.cash.print.PrintCommand#getDescription()
     */
    public String getDescription() {
        return res.getString("PrintCashSettlementCommand.description");
    }

    /* (non-Javadoc)
     * @see com.calderex.rcms.cash.print.PrintCommand#isRepeatable()
     */
    public boolean isRepeatable() {
        return false;
    }
    
    public SettlementItemDTO[] getDto() {
        return dto;
    }
}
