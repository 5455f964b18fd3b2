/*
 * Relays both focus-gained and focus-lost events unchanged to the matching foreignAmountEditField
 * handlers on ExchangePanel, so that panel reacts when the component is entered and when it is
 * left.
 */
package com.calderex.rcms.cash.forms;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

class ExchangePanelForeignAmountFocusListener extends FocusAdapter
{
	private final ExchangePanel exchangePanel;
	ExchangePanelForeignAmountFocusListener(ExchangePanel context) {
		exchangePanel = context;
	}

	public void focusGained(FocusEvent e) {
		exchangePanel.foreignAmountEditField_focusGained(e);
	}
	public void focusLost(FocusEvent e) {
		exchangePanel.foreignAmountEditField_focusLost(e);
	}
}
