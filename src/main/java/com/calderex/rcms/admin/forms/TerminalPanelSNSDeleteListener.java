/*
 * Reacts to rows deleted from the panel's DTO table by firing a navigation event, so the work done
 * on navigation also runs after a delete.
 */
package com.calderex.rcms.admin.forms;

import com.calderex.beantable.DataChangeEvent;
import com.calderex.beantable.DataChangeListener;

final class TerminalPanelSNSDeleteListener implements DataChangeListener {
   final TerminalPanelSNS panel;

   TerminalPanelSNSDeleteListener(TerminalPanelSNS panel) {
      this.panel = panel;
   }

   public void dataChanged(DataChangeEvent event) {
      if (event.getId() == DataChangeEvent.DELETED) {
         this.panel.dtoTable.fireNavigationEvent();
      }

   }
}
