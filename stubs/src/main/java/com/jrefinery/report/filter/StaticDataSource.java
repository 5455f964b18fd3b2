/* Stand-in for JFreeReport 0.8 (com.jrefinery.report), which no registry serves: only what the code calls. */
package com.jrefinery.report.filter;

/**
 * A data source holding one fixed value (the text of a label).
 */
public class StaticDataSource implements DataSource {

	private Object value;

	public StaticDataSource(Object value) {
		this.value = value;
	}

	public Object getValue() {
		return value;
	}
}
