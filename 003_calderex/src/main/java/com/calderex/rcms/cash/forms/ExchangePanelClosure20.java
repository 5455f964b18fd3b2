package com.calderex.rcms.cash.forms;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

class ExchangePanelClosure20 extends FocusAdapter
{
	private final ExchangePanel exchangePanel;
	ExchangePanelClosure20(ExchangePanel context) {
		exchangePanel = context;
	}

	public void focusLost(FocusEvent e) {
		exchangePanel.accountNrEntered();
	}
}
