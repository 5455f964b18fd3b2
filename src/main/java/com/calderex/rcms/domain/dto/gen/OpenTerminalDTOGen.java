/*
 * Holds one open terminal, keyed by its terminalName string rather than a number. It also carries
 * an online flag, a terminal number, and the keys of its organisation unit and open skontro.
 * Accessors store and return values unchanged. Each field has a static descriptor, and getFields,
 * schemaName and createPrimaryKey report them, the name "OpenTerminal" and a key built from
 * terminalName.
 */
package com.calderex.rcms.domain.dto.gen;

import com.calderex.domain.dto.AbstractDTO;
import com.calderex.domain.dto.DTOField;
import com.calderex.rcms.domain.pk.OpenSkontroPK;
import com.calderex.rcms.domain.pk.OpenTerminalPK;
import com.calderex.rcms.domain.pk.OrganisationUnitPK;

public abstract class OpenTerminalDTOGen extends AbstractDTO {


   protected String terminalName;

   public void setTerminalName(String aTerminalName) {
      this.terminalName = aTerminalName;
   }

   public String getTerminalName() {
      return this.terminalName;
   }

   protected boolean onlineOpen;

   public void setOnlineOpen(boolean anOnlineOpen) {
      this.onlineOpen = anOnlineOpen;
   }

   public boolean getOnlineOpen() {
      return this.onlineOpen;
   }

   protected Long terminalNr;

   public void setTerminalNr(Long aTerminalNr) {
      this.terminalNr = aTerminalNr;
   }

   public Long getTerminalNr() {
      return this.terminalNr;
   }

   protected OrganisationUnitPK organisationUnit;

   public void setOrganisationUnit(OrganisationUnitPK anOrganisationUnit) {
      this.organisationUnit = anOrganisationUnit;
   }

   public OrganisationUnitPK getOrganisationUnit() {
      return this.organisationUnit;
   }

   protected OpenSkontroPK openSkontro;

   public void setOpenSkontro(OpenSkontroPK anOpenSkontro) {
      this.openSkontro = anOpenSkontro;
   }

   public OpenSkontroPK getOpenSkontro() {
      return this.openSkontro;
   }


   /**
    * terminalName alone sets the first flag, and createPrimaryKey copies it. terminalNr is an
    * ordinary field and is not part of the key.
    */
   public static final DTOField FIELD_terminalName = new DTOField("terminalName", true, true, false, new Integer("20"), null, null);
   public static final DTOField FIELD_onlineOpen = new DTOField("onlineOpen", false, false, false, null, null, null);
   public static final DTOField FIELD_terminalNr = new DTOField("terminalNr", false, false, false, new Integer("10"), null, null);
   public static final DTOField FIELD_organisationUnit = new DTOField("organisationUnit", false, true, true, null, null, null);
   public static final DTOField FIELD_openSkontro = new DTOField("openSkontro", false, false, true, null, null, null);

   /**
    * New array on each call, in declaration order.
    */
   public DTOField[] getFields() {
      return new DTOField[]{
         FIELD_terminalName,
         FIELD_onlineOpen,
         FIELD_terminalNr,
         FIELD_organisationUnit,
         FIELD_openSkontro
      };
   }

   public String schemaName() {
      return "OpenTerminal";
   }

   /**
    * Fresh key from terminalName only; a null name gives a key holding null.
    */
   public Object createPrimaryKey() {
      OpenTerminalPK pk = new OpenTerminalPK();
      pk.terminalName = terminalName;
      return pk;
   }
}
