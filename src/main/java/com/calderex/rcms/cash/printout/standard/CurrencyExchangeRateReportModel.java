/*
 * Turns an array of foreign currency records into a read-only Swing table for the exchange rate
 * report, with one row per currency across twenty columns. Names come from cols and values from
 * getValueAt by the same index, so adding or reordering a column means changing both in step.
 */
package com.calderex.rcms.cash.printout.standard;

import com.calderex.rcms.domain.dto.ForeignCurrencyDTO;

import java.util.Date;

import javax.swing.table.AbstractTableModel;

class CurrencyExchangeRateReportModel extends AbstractTableModel {
	String[] cols;
	private final DefaultXMLReportFactory factory;
	private final ForeignCurrencyDTO[] data;

	CurrencyExchangeRateReportModel(DefaultXMLReportFactory fact,
			ForeignCurrencyDTO[] data) {
		factory = fact;
		this.data = data;
		// Twenty names cover indexes 0 to 19; flags such as printExchangeList are boxed as Boolean
		// in getValueAt, while rates, fees and limits are returned as the DTO gives them.
		cols = new String[] { "isoCode", "description", "factor", "buyingRate",
				"sellingRate", "printExchangeList", "priceQuotation",
				"buyingDisabled", "sellingDisabled", "minValue", "lastChange",
				"specialRate", "buyingFee", "sellingFee", "specialFee",
				"buyingMinFee", "sellingMinFee", "specialMinFee",
				"buyingLimit", "sellingLimit" };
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
			return data[row].getFactor();
		if (col == 3)
			return data[row].getBuyingRate();
		if (col == 4)
			return data[row].getSellingRate();
		if (col == 5)
			return new Boolean(data[row].getPrintExchangeList());
		if (col == 6)
			return new Boolean(data[row].getPriceQuotation());
		if (col == 7)
			return new Boolean(data[row].getBuyingDisabled());
		if (col == 8)
			return new Boolean(data[row].getSellingDisabled());
		if (col == 9)
			return data[row].getMinValue();
		// The millisecond timestamp becomes a Date, so lastChange must be non-null for every row.
		if (col == 10)
			return new Date(data[row].getLastChange().longValue());
		if (col == 11)
			return data[row].getSpecialRate();
		if (col == 12)
			return data[row].getBuyingFee();
		if (col == 13)
			return data[row].getSellingFee();
		if (col == 14)
			return data[row].getSpecialFee();
		if (col == 15)
			return data[row].getBuyingMinFee();
		if (col == 16)
			return data[row].getSellingMinFee();
		if (col == 17)
			return data[row].getSpecialMinFee();
		if (col == 18)
			return data[row].getBuyingLimit();
		// Column 19 and any higher index fall through to the selling limit.
		return data[row].getSellingLimit();
	}
}
