/*
 * Swing action that, when triggered, reads the cash-in/out button's action command from its owning
 * ButtonBarNew and fires it through that bar.
 */
package com.calderex.rcms.cash.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class ButtonBarNewCashInOutAction extends AbstractAction {
	final ButtonBarNew owner;

	ButtonBarNewCashInOutAction(ButtonBarNew buttonBar) {
		this.owner = buttonBar;
	}
    public void actionPerformed(ActionEvent event) {
		owner.fireActionEvent(owner.cashInOutButton.getActionCommand());
	} 
}
