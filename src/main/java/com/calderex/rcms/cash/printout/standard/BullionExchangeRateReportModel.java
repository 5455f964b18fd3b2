/*
 * Exposes an array of bullion rate records as a read-only Swing table for report output, with one
 * row per record and seventeen named columns. getColumnName and getColumnCount read the cols
 * array, while getValueAt maps each column index to one getter by position, so the two must stay
 * in the same order.
 */
package com.calderex.rcms.cash.printout.standard;

import com.calderex.rcms.cash.dto.BullionRateData;

import java.util.Date;

import javax.swing.table.AbstractTableModel;

class BullionExchangeRateReportModel extends AbstractTableModel {
	String[] cols;
	private final DefaultXMLReportFactory factory;
	private final BullionRateData[] data;

	BullionExchangeRateReportModel(DefaultXMLReportFactory fact, BullionRateData[] data) {
		factory = fact;
		this.data = data;
		// Index i in this array must match branch i in getValueAt, because the report reads each
		// value under the name at the same position.
		cols = new String[] { "code", "description", "buyingRate",
				"sellingRate", "bar", "buyingDisabled", "sellingDisabled",
				"minUnit", "lastChange", "buyingFee", "sellingFee",
				"buyingMinFee", "sellingMinFee", "buyingLimit", "sellingLimit",
				"referenceRate", "vat" };
	}

	public int getRowCount() {
		return data.length;
	}

	public String getColumnName(int col) {
		return cols[col];
	}

	public int getColumnCount() {
		return cols.length;
	}

	public Object getValueAt(int row, int col) {
		if (col == 0)
			return data[row].getCode();
		if (col == 1)
			return data[row].getDescription();
		if (col == 2)
			return data[row].getBuyingRate();
		if (col == 3)
			return data[row].getSellingRate();
		if (col == 4)
			return new Boolean(data[row].isBar());
		if (col == 5)
			return new Boolean(data[row].isBuyingDisabled());
		if (col == 6)
			return new Boolean(data[row].isSellingDisabled());
		if (col == 7)
			return data[row].getMinUnit();
		// lastChange is held as epoch milliseconds and must be non-null, since longValue is called
		// on it directly.
		if (col == 8)
			return new Date(data[row].getLastChange().longValue());
		if (col == 9)
			return data[row].getBuyingFee();
		if (col == 10)
			return data[row].getSellingFee();
		if (col == 11)
			return data[row].getBuyingMinFee();
		if (col == 12)
			return data[row].getSellingMinFee();
		if (col == 13)
			return data[row].getBuyingLimit();
		if (col == 14)
			return data[row].getSellingLimit();
		if (col == 15)
			return data[row].getReferenceRateCode();
		// Every index from 16 up lands here as the vat column: a null rate gives "-", otherwise
		// rate and description are joined, so 20 and "standard" become "20 - standard".
		if (data[row].getVatRate() == null)
			return "-";
		return data[row].getVatRate() + " - " +
			data[row].getVatDescription();
	}
}
