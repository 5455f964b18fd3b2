/*
 * Ties the tab pane's cmdDeleteNational button to the selection of lstNational: each selection
 * change enables it for an index of zero or more and disables it for -1, when nothing is selected.
 */
package com.calderex.rcms.admin.forms;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class ForeignCurrencyPanelNationalSelectionListener
	implements ListSelectionListener {
	private final ForeignCurrencyPanel.ExchangeListItemTabPane tabPane;

	ForeignCurrencyPanelNationalSelectionListener(ForeignCurrencyPanel.ExchangeListItemTabPane tabPane) {
		this.tabPane = tabPane;
	}

	public void valueChanged(ListSelectionEvent e) {
		this.tabPane.cmdDeleteNational.setEnabled(this.tabPane.lstNational.getSelectedIndex() > -1);
	}
}
