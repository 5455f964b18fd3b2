/* Stand-in for JFreeReport 0.8 (com.jrefinery.report), which no registry serves: only what the code calls. */
package com.jrefinery.report;

/**
 * The band printed at the top of every page (of the first and the last page only if set).
 */
public class PageHeader extends Band {

	private boolean displayOnFirstPage = true;
	private boolean displayOnLastPage = true;

	public boolean isDisplayOnFirstPage() {
		return displayOnFirstPage;
	}

	public void setDisplayOnFirstPage(boolean b) {
		displayOnFirstPage = b;
	}

	public boolean isDisplayOnLastPage() {
		return displayOnLastPage;
	}

	public void setDisplayOnLastPage(boolean b) {
		displayOnLastPage = b;
	}
}
