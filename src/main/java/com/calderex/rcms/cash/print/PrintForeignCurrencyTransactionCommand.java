/*
 * Print command for one foreign currency transaction. It holds the DTO, two host messages typed as
 * Object, and an order flag. getDescription builds a one-line localized summary from the journal
 * number, the formatted amount and the code. isRepeatable returns true.
 */
package com.calderex.rcms.cash.print;

import com.calderex.rcms.domain.dto.ForeignCurrencyTransactionDTO;
import com.calderex.util.FormatUtils;

import java.util.ResourceBundle;

public class PrintForeignCurrencyTransactionCommand implements PrintCommand {
    private ResourceBundle res = ResourceBundle.getBundle("com.calderex.rcms.cash.print.Res");
    private ForeignCurrencyTransactionDTO dto;
    /**
     * Typed as Object and returned unchanged; only the printing side interprets either host
     * message.
     */
    private Object exchangeTransactionHostMessage;
    private Object transactionHostMessage;
    /**
     * Stored and exposed through isOrder; this class does not use it to decide anything.
     */
    private boolean order;
    
    public PrintForeignCurrencyTransactionCommand(ForeignCurrencyTransactionDTO dto, Object exchangeTransactionHostMessage, Object transactionHostMessage, boolean order) {
        this.dto = dto;
        this.exchangeTransactionHostMessage = exchangeTransactionHostMessage;
        this.transactionHostMessage = transactionHostMessage;
        this.order = order;
    }

    /* (non-Javadoc)
     * @see com.calderex.rcms.cash.print.PrintCommand#getDescription()
     */
    public String getDescription() {
        // Joins label–value pairs as description, space, journal label, space, journal number,
        // comma, amount label, space, formatted amount, comma, code label, space, code. For
        // example, journal 7 gives "... <journal label> 7, <amount label> <amount>, <code label>
        // <code>". The DTO must be non-null here.
        return new StringBuffer()
            .append(res.getString("PrintForeignCurrencyTransactionCommand.description")).append(" ")
            .append(res.getString("PrintForeignCurrencyTransactionCommand.journalNr")).append(" ").append(dto.getJournalNr()).append(", ")
            .append(res.getString("PrintForeignCurrencyTransactionCommand.amount")).append(" ").append(FormatUtils.formatAmount(dto.getAmount())).append(", ")
            .append(res.getString("PrintForeignCurrencyTransactionCommand.code")).append(" ").append(dto.getCode()).toString();
    }

    /* (non-Javadoc)
     * @see com.calderex.rcms.cash.print.PrintCommand#isRepeatable()
     */
    public boolean isRepeatable() {
        // Returns true, in contrast to the rate, list and query commands in this package, which
        // return false.
        return true;
    }
    
    public ForeignCurrencyTransactionDTO getDTO() {
        return dto;
    }

    public Object getExchangeTransactionHostMessage() {
        return exchangeTransactionHostMessage;
    }

    public Object getTransactionHostMessage() {
        return transactionHostMessage;
    }

    public boolean isOrder() {
        return order;
    }
}
