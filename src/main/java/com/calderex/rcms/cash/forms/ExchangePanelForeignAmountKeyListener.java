/*
 * Forwards each key-pressed event unchanged to ExchangePanel.foreignAmountEditField_keyPressed;
 * key-typed and key-released events fall through to KeyAdapter's empty defaults.
 */
package com.calderex.rcms.cash.forms;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class ExchangePanelForeignAmountKeyListener extends KeyAdapter
{
	private final ExchangePanel exchangePanel;
	ExchangePanelForeignAmountKeyListener(ExchangePanel context) {
		exchangePanel = context;
	}

	public void keyPressed(KeyEvent e) {
		exchangePanel.foreignAmountEditField_keyPressed(e);
	}
}
