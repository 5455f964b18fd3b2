/*
 * On each tab change, the service templates are reloaded only when the tab at index 1 is chosen. A
 * navigation event is then fired on dtoTable whichever tab was picked. A reload failure goes to
 * the info panel and does not stop that event.
 */
package com.calderex.rcms.admin.forms;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

final class TerminalPanelSNSTabListener implements ChangeListener {
  TerminalPanelSNSTabListener(TerminalPanelSNS adaptee) {
    this.adaptee = adaptee;
  }
  public void stateChanged(ChangeEvent e) {
    // refresh view if user chooses template tab
    if (adaptee.tabPane.getSelectedIndex() == 1) {
      try {
        adaptee.refreshServiceTemplates();
      } catch (Exception ex) {
        adaptee.infoPanelHandler.setError(ex);
      }
    }

    // fire UI update event
    adaptee.dtoTable.fireNavigationEvent();
  }

  TerminalPanelSNS adaptee;
}
