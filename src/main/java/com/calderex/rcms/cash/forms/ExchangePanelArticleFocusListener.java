/*
 * Forwards each focus-lost event unchanged to ExchangePanel.articleEditField_focusLost;
 * focus-gained falls through to FocusAdapter's empty default.
 */
package com.calderex.rcms.cash.forms;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

class ExchangePanelArticleFocusListener extends FocusAdapter
{
	private final ExchangePanel exchangePanel;
	ExchangePanelArticleFocusListener(ExchangePanel context) {
		exchangePanel = context;
	}

	public void focusLost(FocusEvent e) {
		exchangePanel.articleEditField_focusLost(e);
	}
}
