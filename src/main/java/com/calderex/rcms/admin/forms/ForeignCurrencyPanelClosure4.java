package com.calderex.rcms.admin.forms;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class ForeignCurrencyPanelClosure4
	implements ListSelectionListener {
	private final ForeignCurrencyPanel.ExchangeListItemTabPane tabPane;

	ForeignCurrencyPanelClosure4(ForeignCurrencyPanel.ExchangeListItemTabPane paramExchangeListItemTabPane) {
		this.tabPane = paramExchangeListItemTabPane;
	}

	public void valueChanged(ListSelectionEvent e) {
		this.tabPane.cmdDeleteNational.setEnabled(this.tabPane.lstNational.getSelectedIndex() > -1);
	}
}
