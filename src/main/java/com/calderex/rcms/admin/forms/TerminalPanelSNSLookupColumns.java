/*
 * Supplies computed display columns for the panel's DTO table by turning each row's stored primary
 * key into a readable value. The table asks calcValue for a column and row. The handler reads the
 * matching key column of that row, looks the key up in a map held on the panel, and returns the
 * DTO's name or id.
 */
package com.calderex.rcms.admin.forms;

import com.calderex.beantable.BeanTable;
import com.calderex.beantable.BeanTableException;
import com.calderex.beantable.CalcColumnHandler;
import com.calderex.rcms.domain.dto.ExchangeSkontroDTO;
import com.calderex.rcms.domain.dto.OrganisationUnitDTO;
import com.calderex.rcms.domain.dto.SkontroDTO;
import com.calderex.rcms.domain.pk.ExchangeSkontroPK;
import com.calderex.rcms.domain.pk.OrganisationUnitPK;
import com.calderex.rcms.domain.pk.SkontroPK;

final class TerminalPanelSNSLookupColumns implements CalcColumnHandler {
   final TerminalPanelSNS panel;

   TerminalPanelSNSLookupColumns(TerminalPanelSNS panel) {
      this.panel = panel;
   }

   /**
    * These calculated columns cannot be edited, so this method does nothing.
    */
   public void setValue(BeanTable table, String column, Object value) throws BeanTableException {
   }

   public Object calcValue(BeanTable table, String column, int row) throws BeanTableException {
      if (column.equals("organisationUnitName")) {
         Object organisationUnitPK = this.panel.dtoTable.getValue("organisationUnit", row);
         if (organisationUnitPK != null) {
            return ((OrganisationUnitDTO)this.panel.organisationUnitPKMap.get((OrganisationUnitPK)organisationUnitPK)).getName1();
         }
      } else if (column.equals("defaultSkontroId")) {
         Object skontroPK = this.panel.dtoTable.getValue("defaultSkontro", row);
         if (skontroPK != null) {
            return ((SkontroDTO)this.panel.defaultSkontroPKMap.get((SkontroPK)skontroPK)).getId();
         }
      } else if (column.equals("exchangeSkontroId")) {
         Object exchangeSkontroPK = this.panel.dtoTable.getValue("exchangeSkontro", row);
         if (exchangeSkontroPK != null) {
            return ((ExchangeSkontroDTO)this.panel.exchangeSkontroPKMap.get((ExchangeSkontroPK)exchangeSkontroPK)).getId();
         }
      }

      // Unknown column names and rows whose key is null fall through to here and get null.
      return null;
   }
}
