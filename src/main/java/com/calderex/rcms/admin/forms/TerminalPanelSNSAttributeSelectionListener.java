/*
 * Enables the add-attribute button only while the attribute combo box has a selection. A selected
 * index of -1 means nothing is chosen, so the button is disabled.
 */
package com.calderex.rcms.admin.forms;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

final class TerminalPanelSNSAttributeSelectionListener implements
    ItemListener {
  TerminalPanelSNSAttributeSelectionListener(TerminalPanelSNS adaptee) {
    this.adaptee = adaptee;
  }
  public void itemStateChanged(ItemEvent e) {
    if (adaptee.cmbAttributeSelection.getSelectedIndex() != -1) {
      adaptee.cmdAddAttribute.setEnabled(true);
    } else {
      adaptee.cmdAddAttribute.setEnabled(false);
    }
  }

  TerminalPanelSNS adaptee;
}
