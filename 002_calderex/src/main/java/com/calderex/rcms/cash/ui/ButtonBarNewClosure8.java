package com.calderex.rcms.cash.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class ButtonBarNewClosure8 extends AbstractAction {
	final ButtonBarNew owner;

	ButtonBarNewClosure8(ButtonBarNew buttonBar) {
		this.owner = buttonBar;
	}

	public void actionPerformed(ActionEvent event) {
		owner.fireActionEvent(owner.eJournalButton.getActionCommand());
	}
}
