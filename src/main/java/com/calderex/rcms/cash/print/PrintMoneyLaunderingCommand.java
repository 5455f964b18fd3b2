/*
 * Print command pairing one money laundering record with an array of code DTOs. It is not
 * repeatable and is described by a fixed localized text.
 */
package com.calderex.rcms.cash.print;

import com.calderex.rcms.domain.dto.MoneyLaunderingCodeDTO;
import com.calderex.rcms.domain.dto.MoneyLaunderingRecordDTO;

import java.util.ResourceBundle;

public class PrintMoneyLaunderingCommand implements PrintCommand {
    private ResourceBundle res = ResourceBundle.getBundle("com.calderex.rcms.cash.print.Res");
    private MoneyLaunderingRecordDTO dto;
    /**
     * Stored as given, so a null or empty array reaches the printer unchanged.
     */
    private MoneyLaunderingCodeDTO[] codes;
    
    public PrintMoneyLaunderingCommand(MoneyLaunderingRecordDTO dto, MoneyLaunderingCodeDTO[] codes) {
        this.dto = dto;
        this.codes = codes;
    }
    
    /* (non-Javadoc)
     * @see com.calderex.rcms.cash.print.PrintCommand#getDescription()
     */
    public String getDescription() {
        return res.getString("PrintMoneyLaunderingCommand.description");
    }

    /* (non-Javadoc)
     * @see com.calderex.rcms.cash.print.PrintCommand#isRepeatable()
     */
    public boolean isRepeatable() {
        return false;
    }
    
    public MoneyLaunderingRecordDTO getDto() {
        return dto;
    }

    public MoneyLaunderingCodeDTO[] getCodes() {
        return this.codes;
    }
}
