/*
 * Print command for one bullion transaction. It holds the DTO, two host messages typed as Object,
 * and an order flag. getDescription builds a one-line localized summary from the journal number,
 * the formatted amount and the code. isRepeatable returns true.
 */
package com.calderex.rcms.cash.print;

import com.calderex.rcms.domain.dto.BullionTransactionDTO;
import com.calderex.util.FormatUtils;

import java.util.ResourceBundle;

public class PrintBullionTransactionCommand implements PrintCommand {
    private ResourceBundle res = ResourceBundle.getBundle("com.calderex.rcms.cash.print.Res");
    private BullionTransactionDTO dto;
    /**
     * Typed as Object and handed back unchanged; only the printing side interprets either host
     * message.
     */
    private Object exchangeTransactionHostMessage;
    private Object transactionHostMessage;
    /**
     * Stored and exposed through isOrder; this class does not use it to decide anything.
     */
    private boolean order;
    
    public PrintBullionTransactionCommand(BullionTransactionDTO dto, Object exchangeTransactionHostMessage, Object transactionHostMessage, boolean order) {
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
        // example, journal 42 gives "... <journal label> 42, <amount label> <amount>, <code label>
        // <code>". The DTO must be non-null here.
        return new StringBuffer()
            .append(res.getString("PrintBullionTransactionCommand.description")).append(" ")
            .append(res.getString("PrintBullionTransactionCommand.journalNr")).append(" ").append(dto.getJournalNr()).append(", ")
            .append(res.getString("PrintBullionTransactionCommand.amount")).append(" ").append(FormatUtils.formatAmount(dto.getAmount())).append(", ")
            .append(res.getString("PrintBullionTransactionCommand.code")).append(" ").append(dto.getCode()).toString();
    }

    /* (non-Javadoc)
     * @see com.calderex.rcms.cash.print.PrintCommand#isRepeatable()
     */
    public boolean isRepeatable() {
        // Returns true, in contrast to the rate, list and query commands in this package, which
        // return false.
        return true;
    }
    
    public BullionTransactionDTO getDTO() {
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
