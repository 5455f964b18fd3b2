/* Stand-in for JFreeReport 0.8 (com.jrefinery.report), which no registry serves: only what the code calls. */
package com.jrefinery.report;

/**
 * The band printed where a group starts, on a new page if pageBreakBefore is set.
 */
public class GroupHeader extends Band {

	private boolean pageBreakBefore;

	public boolean isPageBreakBefore() {
		return pageBreakBefore;
	}

	public void setPageBreakBefore(boolean b) {
		pageBreakBefore = b;
	}
}
