/*
 * Wraps one traveler cheque transaction for printing, with two untyped host message objects and an
 * order flag. Its description joins several bundle strings with the DTO's journal number,
 * formatted amount and code, and is built on every call, so it reflects the DTO's values at that
 * moment.
 */
package com.calderex.rcms.cash.print;

import com.calderex.rcms.domain.dto.TravelerChequeTransactionDTO;
import com.calderex.util.FormatUtils;

import java.util.ResourceBundle;

public class PrintTravelerChequeTransactionCommand implements PrintCommand {

	private ResourceBundle res;
	private TravelerChequeTransactionDTO dto;
	/**
	 * Typed as Object, so this class puts no constraint on the host message format, and callers of
	 * the getters must cast.
	 */
	private Object exchangeTransactionHostMessage;
	private Object transactionHostMessage;
	private boolean order;

	public PrintTravelerChequeTransactionCommand(TravelerChequeTransactionDTO dto,
			Object exchangeTransactionHostMessage, Object transactionHostMessage, boolean order) {
		res = ResourceBundle.getBundle("com.calderex.rcms.cash.print.Res");
		this.dto = dto;
		this.exchangeTransactionHostMessage = exchangeTransactionHostMessage;
		this.transactionHostMessage = transactionHostMessage;
		this.order = order;
	}

	public String getDescription() {
		// A null dto throws NullPointerException here, and any of the four keys missing from the
		// bundle throws MissingResourceException. The result has the form: description, journal
		// label, number, comma, amount label, formatted amount, comma, code label, code.
		return res.getString("PrintTravelerChequeTransactionCommand.description") + " "
				+ res.getString("PrintTravelerChequeTransactionCommand.journalNr") + " " + dto.getJournalNr() + ", "
				+ res.getString("PrintTravelerChequeTransactionCommand.amount") + " "
				+ FormatUtils.formatAmount(dto.getAmount()) + ", "
				+ res.getString("PrintTravelerChequeTransactionCommand.code") + " " + dto.getCode();
	}

	public boolean isRepeatable() {
		return true;
	}

	public TravelerChequeTransactionDTO getDTO() {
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
