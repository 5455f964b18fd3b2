/*
 * Carries the traveler cheque stock items to be printed, together with a description from the Res
 * bundle, and always reports itself as not repeatable.
 */
package com.calderex.rcms.cash.print;

import com.calderex.rcms.cash.dto.TravelerChequeStockItemData;

import java.util.ResourceBundle;

public class PrintTravelerChequeStockCommand implements PrintCommand {

	private ResourceBundle res;
	private TravelerChequeStockItemData[] data;

	public PrintTravelerChequeStockCommand(TravelerChequeStockItemData[] data) {
		res = ResourceBundle.getBundle("com.calderex.rcms.cash.print.Res");
		// The array is kept by reference; getData returns it as is, including null.
		this.data = data;
	}

	public String getDescription() {
		return res.getString("PrintTravelerChequeStockCommand.description");
	}

	public boolean isRepeatable() {
		return false;
	}

	public TravelerChequeStockItemData[] getData() {
		return data;
	}

}
