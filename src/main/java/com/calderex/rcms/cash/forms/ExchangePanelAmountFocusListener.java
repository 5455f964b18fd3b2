/*
 * Forwards each focus-lost event unchanged to ExchangePanel.amountEditField_focusLost;
 * focus-gained falls through to FocusAdapter's empty default.
 */
package com.calderex.rcms.cash.forms;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

class ExchangePanelAmountFocusListener extends FocusAdapter
{
	private final ExchangePanel exchangePanel;
	ExchangePanelAmountFocusListener(ExchangePanel context) {
		exchangePanel = context;
	}

	public void focusLost(FocusEvent e) {
		exchangePanel.amountEditField_focusLost(e);
	}
}
