/*
 * Keeps the tab pane's cmdDeleteForeign button enabled only while lstForeign reports a selected
 * index of zero or more; an index of -1, meaning nothing is selected, disables it.
 */
package com.calderex.rcms.admin.forms;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class ForeignCurrencyPanelForeignSelectionListener
	implements ListSelectionListener {
	private final ForeignCurrencyPanel.ExchangeListItemTabPane tabPane;

	ForeignCurrencyPanelForeignSelectionListener(ForeignCurrencyPanel.ExchangeListItemTabPane tabPane) {
		this.tabPane = tabPane;
	}

	public void valueChanged(ListSelectionEvent e) {
		this.tabPane.cmdDeleteForeign.setEnabled(this.tabPane.lstForeign.getSelectedIndex() > -1);
	}
}
