package com.calderex.rcms.cash.forms;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

class ExchangePanelClosure extends FocusAdapter
{
	private final ExchangePanel exchangePanel;
	ExchangePanelClosure(ExchangePanel context) {
		exchangePanel = context;
	}

	public void focusLost(FocusEvent e) {
		exchangePanel.articleEditField_focusLost(e);
	}
}
