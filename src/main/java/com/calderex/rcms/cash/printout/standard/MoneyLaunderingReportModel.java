/*
 * Shows a list of PrintRow entries as a two-column description and details table, substituting
 * empty strings for null fields.
 */
package com.calderex.rcms.cash.printout.standard;

import com.calderex.rcms.cash.printout.standard.DefaultXMLReportFactory.PrintRow;
import java.util.ArrayList;

import javax.swing.table.AbstractTableModel;

class MoneyLaunderingReportModel extends AbstractTableModel {
	String[] cols;
	private final DefaultXMLReportFactory factory;
	private final ArrayList data;

	MoneyLaunderingReportModel(DefaultXMLReportFactory fact, ArrayList data) {
		factory = fact;
		this.data = data;
		cols = new String[] { "description", "details" };
	}

	public int getRowCount() {
		return data.size();
	}

	public String getColumnName(int col) {
		return cols[col];
	}

	public int getColumnCount() {
		return cols.length;
	}

	public Object getValueAt(int row, int col) {
		// The raw list must hold only PrintRow objects, since anything else fails this cast.
		// Column 0 gives the description and every other index gives the detail.
		PrintRow p = (PrintRow) data.get(row);
		if (col == 0)
			return (p.description != null ? p.description : "");
		return (p.detail != null ? p.detail : "");
	}
}
