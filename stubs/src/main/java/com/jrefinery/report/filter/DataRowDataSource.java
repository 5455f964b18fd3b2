/* Stand-in for JFreeReport 0.8 (com.jrefinery.report), which no registry serves: only what the code calls. */
package com.jrefinery.report.filter;

import javax.swing.table.TableModel;

/**
 * A data source reading the field (the column of that name) of a row of the report's data.
 */
public class DataRowDataSource implements DataSource {

	private String field;

	public DataRowDataSource(String field) {
		this.field = field;
	}

	public String getField() {
		return field;
	}

	/** Outside a row a field has no value. */
	public Object getValue() {
		return null;
	}

	/**
	 * @return the index of the field's column in the data, -1 if there is none
	 */
	public int getColumn(TableModel data) {
		for (int i = 0; i < data.getColumnCount(); i++) {
			if (field.equals(data.getColumnName(i))) {
				return i;
			}
		}
		return -1;
	}
}
