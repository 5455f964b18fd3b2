/*
 * Swing action holding its ButtonBarNew and, when performed, forwarding that bar's print button
 * action command to the bar's fireActionEvent.
 */
package com.calderex.rcms.cash.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class ButtonBarNewPrintAction extends AbstractAction{
    final ButtonBarNew owner;

    ButtonBarNewPrintAction(ButtonBarNew buttonBar) {
        this.owner = buttonBar;
    }

    public void actionPerformed(ActionEvent event) {
        owner.fireActionEvent(owner.printButton.getActionCommand());
    }    
}
