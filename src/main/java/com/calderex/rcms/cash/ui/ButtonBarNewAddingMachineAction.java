/*
 * Swing action bound to a ButtonBarNew that forwards the adding-machine button's action command to
 * the bar's fireActionEvent each time it runs.
 */
package com.calderex.rcms.cash.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class ButtonBarNewAddingMachineAction extends AbstractAction {
	final ButtonBarNew owner;

	ButtonBarNewAddingMachineAction(ButtonBarNew buttonBar) {
		this.owner = buttonBar;
	}

    public void actionPerformed(ActionEvent event) {
		owner.fireActionEvent(owner.addingMachineButton.getActionCommand());
	}
}
