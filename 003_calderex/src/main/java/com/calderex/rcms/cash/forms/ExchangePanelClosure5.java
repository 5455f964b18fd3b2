package com.calderex.rcms.cash.forms;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class ExchangePanelClosure5 extends KeyAdapter
{
	private final ExchangePanel exchangePanel;
	ExchangePanelClosure5(ExchangePanel context) {
		exchangePanel = context;
	}

	public void keyPressed(KeyEvent e) {
		exchangePanel.foreignAmountEditField_keyPressed(e);
	}
}
