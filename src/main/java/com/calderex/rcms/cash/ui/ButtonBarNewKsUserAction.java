/*
 * Swing action that, on each activation, fires the ksUser button's action command through the
 * ButtonBarNew given to its constructor.
 */
package com.calderex.rcms.cash.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class ButtonBarNewKsUserAction extends AbstractAction {
	final ButtonBarNew owner;

	ButtonBarNewKsUserAction(ButtonBarNew buttonBar) {
		this.owner = buttonBar;
	}
    public void actionPerformed(ActionEvent event) {
		owner.fireActionEvent(owner.ksUserButton.getActionCommand());
	} 
}
