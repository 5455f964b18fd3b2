/*
 * Carries an array of traveler cheque records and a details flag for printing exchange rates. It
 * adds a description from the Res bundle and reports itself as not repeatable.
 */
package com.calderex.rcms.cash.print;

import com.calderex.rcms.domain.dto.TravelerChequeDTO;

import java.util.ResourceBundle;

public class PrintTravelerChequeExchangeRateCommand  implements PrintCommand {

	private ResourceBundle res;
	/**
	 * These fields are protected while the other fields are private, so subclasses can read or
	 * replace the array and flag directly.
	 */
	protected TravelerChequeDTO[] dto;
	protected boolean details;

	public PrintTravelerChequeExchangeRateCommand(TravelerChequeDTO[] dto, boolean details) {
		res = ResourceBundle.getBundle("com.calderex.rcms.cash.print.Res");
		this.dto = dto;
		this.details = details;
	}

	public String getDescription() {
		return res.getString("PrintTravelerChequeExchangeRateCommand.description");
	}

	public boolean isRepeatable() {
		return false;
	}

	public TravelerChequeDTO[] getDto() {
		return dto;
	}

	public boolean isDetails() {
		return details;
	}
}
