/*
 * Forwards a Swing action to the owning ButtonBar, which fires it again as an action event
 * carrying the ksUserButton's command.
 */
package com.calderex.rcms.cash.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class ButtonBarKsUserAction extends AbstractAction {
  private final ButtonBar buttonBar;

  ButtonBarKsUserAction(ButtonBar buttonBar) {
    this.buttonBar = buttonBar;
  }
  public void actionPerformed(ActionEvent event) {
    buttonBar.fireActionEvent(buttonBar.ksUserButton.getActionCommand());
  }
}
