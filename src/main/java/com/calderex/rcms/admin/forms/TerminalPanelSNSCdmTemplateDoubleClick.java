/*
 * Turns a double-click on the CDM template table into the same action that the CDM edit button
 * sends to the panel.
 */
package com.calderex.rcms.admin.forms;

import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class TerminalPanelSNSCdmTemplateDoubleClick extends MouseAdapter {
  TerminalPanelSNSCdmTemplateDoubleClick(TerminalPanelSNS adaptee) {
    this.adaptee = adaptee;
  }
  public void mouseClicked(MouseEvent e) {
    // Single clicks are ignored, as are clicks when no row is selected (row -1).
    if(e.getClickCount()>1 && adaptee.tableViewTemplatesCDM.getSelectedRow()!=-1) {
      adaptee.actionPerformed(new ActionEvent(adaptee.cmdCDMEdit, 0, "cmdCDMEdit"));
    }
  }

  TerminalPanelSNS adaptee;
}
