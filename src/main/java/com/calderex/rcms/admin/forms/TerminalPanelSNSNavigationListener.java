/*
 * Refreshes the panel whenever the DTO table moves to another row, and the work depends on which
 * tab is selected. On the first tab it reloads the skontro and exchange skontro combo box items.
 * On the second tab it loads the current terminal row into the panel's terminalConfigDTO and
 * assigns its service templates. Errors go to the panel's info panel, which is cleared first so an
 * old message does not stay up.
 */
package com.calderex.rcms.admin.forms;

import com.calderex.beantable.BeanTableException;
import com.calderex.beantable.NavigationEvent;
import com.calderex.beantable.NavigationListener;
import com.calderex.rcms.domain.dto.TerminalDTO;

final class TerminalPanelSNSNavigationListener implements NavigationListener {
   final TerminalPanelSNS panel;

   TerminalPanelSNSNavigationListener(TerminalPanelSNS panel) {
      this.panel = panel;
   }

   public void navigated(NavigationEvent event) {
      this.panel.infoPanelHandler.clear();

      try {
         if (this.panel.tabPane.getSelectedIndex() == 0) {
            this.panel.setSkontroPKComboBoxItems();
            this.panel.setExchangeSkontroPKComboBoxItems();
         } else if (this.panel.tabPane.getSelectedIndex() == 1) {
            // An empty table has no current row, so all twelve CDM, printer, MSR and SCD new, edit
            // and delete buttons are disabled.
            if (this.panel.dtoTable.getSize() > 0) {
               this.panel.terminalConfigDTO = (TerminalDTO)this.panel.dtoTable.getRow();
               this.panel.assignServiceTemplates(this.panel.terminalConfigDTO);
            } else {
               this.panel.cmdCDMNew.setEnabled(false);
               this.panel.cmdCDMEdit.setEnabled(false);
               this.panel.cmdCDMDelete.setEnabled(false);
               this.panel.cmdPrinterNew.setEnabled(false);
               this.panel.cmdPrinterEdit.setEnabled(false);
               this.panel.cmdPrinterDelete.setEnabled(false);
               this.panel.cmdMSRNew.setEnabled(false);
               this.panel.cmdMSREdit.setEnabled(false);
               this.panel.cmdMSRDelete.setEnabled(false);
               this.panel.cmdSCDNew.setEnabled(false);
               this.panel.cmdSCDEdit.setEnabled(false);
               this.panel.cmdSCDDelete.setEnabled(false);
            }
         }
      } catch (BeanTableException e) {
         // BeanTableException wraps the underlying cause, so the inner exception is the one
         // reported.
         this.panel.infoPanelHandler.setError(e.getException());
      } catch (Exception e) {
         this.panel.infoPanelHandler.setError(e);
      }

   }
}
