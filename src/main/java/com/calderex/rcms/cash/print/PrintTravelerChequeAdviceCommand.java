/*
 * Holds everything needed to print a traveler cheque advice (cheque info, the transaction, the
 * advice items and a journal number) and returns each item unchanged through its getter. The only
 * added behaviour is a localized description read from the Res bundle and a repeatable flag that
 * is always true.
 */
package com.calderex.rcms.cash.print;

import com.calderex.rcms.cash.dto.TravelerChequeAdviceItem;
import com.calderex.rcms.cash.dto.TravelerChequeInfo;
import com.calderex.rcms.domain.dto.TravelerChequeTransactionDTO;

import java.util.ResourceBundle;

public class PrintTravelerChequeAdviceCommand implements PrintCommand {

	private ResourceBundle res;

	private TravelerChequeInfo chequeInfo;
	private TravelerChequeTransactionDTO transaction;
	private TravelerChequeAdviceItem[] adviceItems;
	private int journalNr;

	public PrintTravelerChequeAdviceCommand(TravelerChequeInfo chequeInfo, TravelerChequeTransactionDTO transaction,
			TravelerChequeAdviceItem[] adviceItems, int journalNr) {
		// ResourceBundle.getBundle throws MissingResourceException if the Res bundle cannot be
		// found, so a missing bundle makes construction fail rather than the later call to
		// getDescription.
		res = ResourceBundle.getBundle("com.calderex.rcms.cash.print.Res");
		this.chequeInfo = chequeInfo;
		this.transaction = transaction;
		// The array reference is stored as passed, so changes the caller makes to its elements
		// afterwards show through getAdviceItems.
		this.adviceItems = adviceItems;
		this.journalNr = journalNr;
	}

	public String getDescription() {
		return res.getString("PrintTravelerChequeAdviceCommand.description");
	}

	public boolean isRepeatable() {
		// Returns true unconditionally, unlike the exchange rate and stock commands in this
		// package.
		return true;
	}

	public TravelerChequeAdviceItem[] getAdviceItems() {
		return adviceItems;
	}

	public TravelerChequeInfo getChequeInfo() {
		return chequeInfo;
	}

	public TravelerChequeTransactionDTO getTransaction() {
		return transaction;
	}

	public int getJournalNr() {
		return journalNr;
	}
}
