/*
 * Forwards each focus-lost event to ExchangePanel.accountNrEntered without passing the event;
 * focus-gained falls through to FocusAdapter's empty default.
 */
package com.calderex.rcms.cash.forms;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

class ExchangePanelAccountNrFocusListener extends FocusAdapter
{
	private final ExchangePanel exchangePanel;
	ExchangePanelAccountNrFocusListener(ExchangePanel context) {
		exchangePanel = context;
	}

	public void focusLost(FocusEvent e) {
		exchangePanel.accountNrEntered();
	}
}
