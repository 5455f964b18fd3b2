/*
 * Forwards a Swing action to the owning ButtonBar, which fires it again as an action event
 * carrying the adding machine button's command.
 */
package com.calderex.rcms.cash.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class ButtonBarAddingMachineAction extends AbstractAction {
  private final ButtonBar buttonBar;

  ButtonBarAddingMachineAction(ButtonBar buttonBar) {
    this.buttonBar = buttonBar;
  }
  public void actionPerformed(ActionEvent event) {
    buttonBar.fireActionEvent(buttonBar.addingMachineButton.getActionCommand());
  }
}
