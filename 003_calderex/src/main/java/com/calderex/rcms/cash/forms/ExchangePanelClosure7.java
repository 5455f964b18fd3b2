package com.calderex.rcms.cash.forms;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

class ExchangePanelClosure7 extends FocusAdapter
{
	private final ExchangePanel exchangePanel;
	ExchangePanelClosure7(ExchangePanel context) {
		exchangePanel = context;
	}

	public void focusLost(FocusEvent e) {
		exchangePanel.amountEditField_focusLost(e);
	}
}
