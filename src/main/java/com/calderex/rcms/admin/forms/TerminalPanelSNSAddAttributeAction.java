/*
 * Passes the add-attribute button press on to the panel, which inserts an attribute of the type
 * chosen in the attribute combo box.
 */
package com.calderex.rcms.admin.forms;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class TerminalPanelSNSAddAttributeAction implements ActionListener {
  TerminalPanelSNSAddAttributeAction(TerminalPanelSNS adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
    try {
      // The selected combo item is cast to String, and any failure from the cast or the insert is
      // shown in the info panel.
      String selectedClass = (String) adaptee.cmbAttributeSelection.getSelectedItem();
      adaptee.insertAttribute(selectedClass);
    } catch (Exception ex) {
      adaptee.infoPanelHandler.setError(ex);
    }
  }

  TerminalPanelSNS adaptee;
}
