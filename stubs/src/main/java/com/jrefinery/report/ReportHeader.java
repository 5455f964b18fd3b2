/* Stand-in for JFreeReport 0.8 (com.jrefinery.report), which no registry serves: only what the code calls. */
package com.jrefinery.report;

/**
 * The band printed once at the start of the report, on a page of its own if ownPage is set.
 */
public class ReportHeader extends Band {

	private boolean ownPage;

	public boolean isOwnPage() {
		return ownPage;
	}

	public void setOwnPage(boolean ownPage) {
		this.ownPage = ownPage;
	}
}
