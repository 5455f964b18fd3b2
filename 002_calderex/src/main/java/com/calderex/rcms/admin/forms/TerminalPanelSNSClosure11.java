package com.calderex.rcms.admin.forms;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class TerminalPanelSNSClosure11 implements ActionListener {
  TerminalPanelSNSClosure11(TerminalPanelSNS adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
    try {
      String selectedClass = (String) adaptee.cmbAttributeSelection.getSelectedItem();
      adaptee.insertAttribute(selectedClass);
    } catch (Exception ex) {
      adaptee.infoPanelHandler.setError(ex);
    }
  }

  TerminalPanelSNS adaptee;
}
