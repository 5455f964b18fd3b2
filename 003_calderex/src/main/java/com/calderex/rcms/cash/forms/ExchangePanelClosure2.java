package com.calderex.rcms.cash.forms;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

class ExchangePanelClosure2 extends FocusAdapter
{
	private final ExchangePanel exchangePanel;
	ExchangePanelClosure2(ExchangePanel context) {
		exchangePanel = context;
	}

	public void focusLost(FocusEvent e) {
		exchangePanel.rateEditField_focusLost(e);
	}
}
