/*
 * Adjusts the panel when the DTO table's status changes. While a row is inserted or edited, the
 * second tab is disabled and a "changed" action is fired. Any other status enables it again.
 */
package com.calderex.rcms.admin.forms;

import com.calderex.beantable.BeanTableException;
import com.calderex.beantable.StatusEvent;
import com.calderex.beantable.StatusListener;

final class TerminalPanelSNSStatusListener implements StatusListener {
   final TerminalPanelSNS panel;

   TerminalPanelSNSStatusListener(TerminalPanelSNS panel) {
      this.panel = panel;
   }

   public void statusChanged(StatusEvent event) {
      try {
         if (event.getId() == StatusEvent.INSERTED) {
            // A new row gets the panel's current organisation unit, and the view moves to the
            // first tab because the second one is about to be disabled.
            this.panel.dtoTable.setValue("organisationUnit", this.panel.organisationUnitPK);
            this.panel.tabPane.setSelectedIndex(0);
            this.panel.tabPane.setEnabledAt(1, false);
            this.panel.fireAction("changed");
         } else if (event.getId() == StatusEvent.EDITED) {
            this.panel.tabPane.setEnabledAt(1, false);
            this.panel.fireAction("changed");
         } else {
            this.panel.tabPane.setEnabledAt(1, true);
         }
      } catch (BeanTableException e) {
         this.panel.infoPanelHandler.setError(e.getException());
      }

   }
}
