/*
 * Swing action that passes the help button's action command to the owning ButtonBarNew's
 * fireActionEvent whenever the action is performed.
 */
package com.calderex.rcms.cash.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class ButtonBarNewHelpAction extends AbstractAction {
	final ButtonBarNew owner;

	ButtonBarNewHelpAction(ButtonBarNew buttonBar) {
		this.owner = buttonBar;
	}
    public void actionPerformed(ActionEvent event) {
		owner.fireActionEvent(owner.helpButton.getActionCommand());
	} 
}
