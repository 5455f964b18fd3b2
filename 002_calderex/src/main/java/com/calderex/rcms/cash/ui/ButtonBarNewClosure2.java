package com.calderex.rcms.cash.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class ButtonBarNewClosure2 extends AbstractAction {
	final ButtonBarNew owner;

	ButtonBarNewClosure2(ButtonBarNew buttonBar) {
		this.owner = buttonBar;
	}
    public void actionPerformed(ActionEvent event) {
		owner.fireActionEvent(owner.helpButton.getActionCommand());
	} 
}
