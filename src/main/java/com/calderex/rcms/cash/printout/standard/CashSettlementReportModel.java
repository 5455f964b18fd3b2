/*
 * Presents settlement items as a four-column report table of description, unit, count and a
 * computed, formatted line total.
 */
package com.calderex.rcms.cash.printout.standard;

import com.calderex.rcms.domain.dto.SettlementItemDTO;
import com.calderex.util.FormatUtils;

import java.math.BigDecimal;

import javax.swing.table.AbstractTableModel;

class CashSettlementReportModel extends AbstractTableModel {
	String[] cols;
	private final DefaultXMLReportFactory factory;
	private final SettlementItemDTO[] data;

	CashSettlementReportModel(DefaultXMLReportFactory fact, SettlementItemDTO[] data) {
		factory = fact;
		this.data = data;
		cols = new String[] { "description", "unit", "count", "sum" };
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

	/**
	 * The line total is count times unit, so count 3 and unit 50 give 150; a missing or zero value
	 * on either side yields null instead of a zero amount.
	 */
	private BigDecimal getRowSum(SettlementItemDTO dto) {
		if (dto.getStockUnit() != null && dto.getStockUnit().doubleValue() != 0 && dto.getStockCount() != null
				&& dto.getStockCount().intValue() != 0) {
			return new BigDecimal(dto.getStockCount().intValue()).multiply(dto.getStockUnit());
		} else {
			return null;
		}
	}

	public Object getValueAt(int row, int col) {
		if (col == 0)
			return data[row].getStockDescription();
		else if (col == 1)
			return data[row].getStockUnit();
		else if (col == 2)
			return data[row].getStockCount();
		else {
			// Only column 3 and higher reach here; a null total is passed through as null rather
			// than formatted.
			BigDecimal sum = getRowSum(data[row]);
			return (sum == null ? null : FormatUtils.formatAmount(sum));
		}
	}
}
