/*
 * Print command for a cash transaction printed into a passbook. Its fields come from a
 * PassbookPrintData map. The summary reuses the cash transaction resource keys for the journal,
 * amount and debit/credit labels, and isRepeatable returns true.
 */
package com.calderex.rcms.cash.print;

import com.calderex.util.FormatUtils;

import java.math.BigDecimal;
import java.util.ResourceBundle;

public class PrintPassbookCashTransactionCommand implements PrintCommand {
    /**
     * Holds 0; nothing in this class reads it.
     */
    public static final int DEFAULT_PASSBOOK_TYPE = 0;
    
    private ResourceBundle res = ResourceBundle.getBundle("com.calderex.rcms.cash.print.Res");
    private PassbookPrintData data;
    
    public PrintPassbookCashTransactionCommand(PassbookPrintData data) {
        this.data = data;
    }

    /* (non-Javadoc)
     * @see com.calderex.rcms.cash.print.PrintCommand#getDescription()
     */
    public String getDescription() {
        // Looks up "journalNr", "amount" and "debit" by literal key. The map must hold a
        // BigDecimal under "amount" and a non-null Boolean under "debit", or this throws. The
        // debit or credit text follows the formatted amount with no separator.
        return new StringBuffer()
            .append(res.getString("PrintPassbookCashTransactionCommand.description")).append(" ")
            .append(res.getString("PrintCashTransactionCommand.description.journalNr")).append(" ")
            .append(data.getFieldValue("journalNr")).append(", ")
            .append(res.getString("PrintCashTransactionCommand.description.amount")).append(" ")
            .append(FormatUtils.formatAmount((BigDecimal)data.getFieldValue("amount")))
            .append(((Boolean)data.getFieldValue("debit")).booleanValue() ? res.getString("PrintCashTransactionCommand.description.debit") : res.getString("PrintCashTransactionCommand.description.credit")).toString();
    }

    /* (non-Javadoc)
     * @see com.calderex.rcms.cash.print.PrintCommand#isRepeatable()
     */
    public boolean isRepeatable() {
        return true;
    }
    
    public PassbookPrintData getData() {
        return data;
    }
}
