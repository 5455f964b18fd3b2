/*
 * Swing action that relays the user button's action command of its owning ButtonBarNew through
 * fireActionEvent each time it runs.
 */
package com.calderex.rcms.cash.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class ButtonBarNewUserAction extends AbstractAction {
	final ButtonBarNew owner;

	ButtonBarNewUserAction(ButtonBarNew buttonBar) {
		this.owner = buttonBar;
	}
    public void actionPerformed(ActionEvent event) {
		owner.fireActionEvent(owner.userButton.getActionCommand());
	} 
}
