package com.calderex.rcms.cash.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class ButtonBarClosure7 extends AbstractAction {
  private final ButtonBar buttonBar;

  ButtonBarClosure7(ButtonBar buttonBar) {
    this.buttonBar = buttonBar;
  }
  public void actionPerformed(ActionEvent event) {
    buttonBar.fireActionEvent(buttonBar.ksUserButton.getActionCommand());
  }
}
