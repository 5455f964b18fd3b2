/*
 * Refreshes the skontro and exchange skontro combo boxes when the organisation unit selection
 * changes. Each combo box is refreshed only if its config DTO is loaded. A null item calls the
 * no-argument setter; otherwise the chosen unit key is passed in.
 */
package com.calderex.rcms.admin.forms;

import com.calderex.rcms.domain.pk.OrganisationUnitPK;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

final class TerminalPanelSNSOrganisationUnitListener implements ItemListener {
  TerminalPanelSNSOrganisationUnitListener(TerminalPanelSNS adaptee) {
    this.adaptee = adaptee;
  }
  public void itemStateChanged(ItemEvent e) {
    try {
      // The event item is cast to OrganisationUnitPK. Any other type throws here and is reported
      // in the info panel.
      OrganisationUnitPK selectedElement = (OrganisationUnitPK)e.getItem();
      if(adaptee.skontroConfigDTO!=null) {
        if(selectedElement==null) {
          adaptee.setSkontroPKComboBoxItems();
        } else {
          adaptee.setSkontroPKComboBoxItems(selectedElement);
        }
      }
      // This check is independent of the one above, so both combo boxes can be refreshed by the
      // same event.
      if(adaptee.exchangeSkontroConfigDTO!=null) {
        if(selectedElement==null) {
          adaptee.setExchangeSkontroPKComboBoxItems();
        } else {
          adaptee.setExchangeSkontroPKComboBoxItems(selectedElement);
        }
      }
    } catch (Exception ex) {
      adaptee.infoPanelHandler.setError(ex);
    }
  }

  TerminalPanelSNS adaptee;
}
