/* Stand-in for JFreeReport 0.8 (com.jrefinery.report), which no registry serves: only what the code calls. */
package com.jrefinery.report;

/**
 * Thrown when a report cannot be laid out, e.g. when a field names no column of the report's data.
 */
public class ReportProcessingException extends Exception {

	public ReportProcessingException(String message) {
		super(message);
	}
}
