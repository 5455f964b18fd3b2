/*
 * Listens for data changes on the attribute table and reacts only to deletions, which need the
 * detail view rebuilt for whichever row is now current.
 */
package com.calderex.rcms.admin.forms;

import com.calderex.beantable.DataChangeEvent;
import com.calderex.beantable.DataChangeListener;

final class TerminalPanelSNSAttributeDeleteListener implements
    DataChangeListener {
  TerminalPanelSNSAttributeDeleteListener(TerminalPanelSNS adaptee) {
    this.adaptee = adaptee;
  }
  public void dataChanged(DataChangeEvent e) {
    if (e.getId() == DataChangeEvent.DELETED) {
      // Firing a navigation event makes the navigation listeners run again as though the user had
      // moved to the new current row.
      adaptee.beanTableBuilder.fireNavigationEvent();
    }
  }

  TerminalPanelSNS adaptee;
}
