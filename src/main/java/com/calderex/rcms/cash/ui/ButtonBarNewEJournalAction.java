/*
 * Swing action tied to one ButtonBarNew that republishes the eJournal button's action command via
 * the bar's fireActionEvent on every activation.
 */
package com.calderex.rcms.cash.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class ButtonBarNewEJournalAction extends AbstractAction {
	final ButtonBarNew owner;

	ButtonBarNewEJournalAction(ButtonBarNew buttonBar) {
		this.owner = buttonBar;
	}

	public void actionPerformed(ActionEvent event) {
		owner.fireActionEvent(owner.eJournalButton.getActionCommand());
	}
}
