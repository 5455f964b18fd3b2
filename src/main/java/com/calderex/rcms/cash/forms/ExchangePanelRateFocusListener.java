/*
 * Forwards each focus-lost event unchanged to ExchangePanel.rateEditField_focusLost; focus-gained
 * falls through to FocusAdapter's empty default.
 */
package com.calderex.rcms.cash.forms;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

class ExchangePanelRateFocusListener extends FocusAdapter
{
	private final ExchangePanel exchangePanel;
	ExchangePanelRateFocusListener(ExchangePanel context) {
		exchangePanel = context;
	}

	public void focusLost(FocusEvent e) {
		exchangePanel.rateEditField_focusLost(e);
	}
}
