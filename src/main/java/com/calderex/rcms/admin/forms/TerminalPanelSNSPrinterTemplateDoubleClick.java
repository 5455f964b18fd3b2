/*
 * Turns a double-click on the printer template table into the same action that the printer edit
 * button sends to the panel.
 */
package com.calderex.rcms.admin.forms;

import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class TerminalPanelSNSPrinterTemplateDoubleClick extends MouseAdapter {
  TerminalPanelSNSPrinterTemplateDoubleClick(TerminalPanelSNS adaptee) {
    this.adaptee = adaptee;
  }
  public void mouseClicked(MouseEvent e) {
    // Single clicks are ignored, as are clicks when no row is selected (row -1).
    if(e.getClickCount()>1 && adaptee.tableViewTemplatesPrinter.getSelectedRow()!=-1) {
      adaptee.actionPerformed(new ActionEvent(adaptee.cmdPrinterEdit, 0, "cmdPrinterEdit"));
    }
  }

  TerminalPanelSNS adaptee;
}
