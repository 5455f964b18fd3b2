/* Stand-in for JFreeReport 0.8 (com.jrefinery.report), which no registry serves: only what the code calls. */
package com.jrefinery.report.filter;

/**
 * Where an element takes its value from.
 */
public interface DataSource {

	public Object getValue();
}
