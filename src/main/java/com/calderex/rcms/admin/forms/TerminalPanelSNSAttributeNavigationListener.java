/*
 * Handles a move of the attribute table's current row. The panel first updates the attribute, then
 * the detail panel is cleared and rebuilt for the row that is now current.
 */
package com.calderex.rcms.admin.forms;

import com.calderex.beantable.NavigationEvent;
import com.calderex.beantable.NavigationListener;

import net.jini.core.entry.Entry;

final class TerminalPanelSNSAttributeNavigationListener implements NavigationListener {
  TerminalPanelSNSAttributeNavigationListener(TerminalPanelSNS adaptee) {
    this.adaptee = adaptee;
  }
  public void navigated(NavigationEvent e) {
    try {
      adaptee.updateAttribute();
      adaptee.dataPanelBuilderAttributes.removeAll();
      // When the table is empty, the remove button is disabled and the detail panel stays empty.
      if (adaptee.beanTableBuilder.getSize() > 0) {
        adaptee.cmdRemoveAttribute.setEnabled(true);
        // The new EntryDialog is not stored anywhere. Its entry comes from beanTableData at the
        // table builder's current row.
        adaptee.new EntryDialog((Entry) adaptee.beanTableData.get(
            adaptee.beanTableBuilder.getCurrentRow()));
      } else {
        adaptee.cmdRemoveAttribute.setEnabled(false);
      }
      // Revalidate and repaint are needed so the layout picks up the components that were removed
      // and added.
      adaptee.dataPanelBuilderAttributes.revalidate();
      adaptee.dataPanelBuilderAttributes.repaint();
    } catch (Exception ex) {
      adaptee.infoPanelHandler.setError(ex);
    }
  }

  TerminalPanelSNS adaptee;
}
