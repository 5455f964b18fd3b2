/*
 * Holds one open skontro: its numeric id, currency, opening amount, two flags, an update id, and
 * the keys of the linked terminal, organisation unit, main register and exchange register. Setters
 * and getters store and return values unchanged. Each of the ten fields has a static DTOField
 * descriptor. getFields returns them in declaration order, schemaName returns "OpenSkontro", and
 * createPrimaryKey builds an OpenSkontroPK from skontroId alone.
 */
package com.calderex.rcms.domain.dto.gen;

import com.calderex.domain.dto.AbstractDTO;
import com.calderex.domain.dto.DTOField;
import com.calderex.rcms.domain.pk.ExchangeRegisterPK;
import com.calderex.rcms.domain.pk.MainRegisterPK;
import com.calderex.rcms.domain.pk.OpenSkontroPK;
import com.calderex.rcms.domain.pk.OpenTerminalPK;
import com.calderex.rcms.domain.pk.OrganisationUnitPK;

import java.math.BigDecimal;

public abstract class OpenSkontroDTOGen extends AbstractDTO {


   protected Long skontroId;

   public void setSkontroId(Long aSkontroId) {
      this.skontroId = aSkontroId;
   }

   public Long getSkontroId() {
      return this.skontroId;
   }

   protected String currency;

   public void setCurrency(String aCurrency) {
      this.currency = aCurrency;
   }

   public String getCurrency() {
      return this.currency;
   }

   protected boolean onlineOpen;

   public void setOnlineOpen(boolean anOnlineOpen) {
      this.onlineOpen = anOnlineOpen;
   }

   public boolean getOnlineOpen() {
      return this.onlineOpen;
   }

   /**
    * The only field in these classes with a non-null default. A new instance starts at zero, but
    * the setter still accepts null and replaces it.
    */
   protected BigDecimal initialAmount = new BigDecimal("0");

   public void setInitialAmount(BigDecimal anInitialAmount) {
      this.initialAmount = anInitialAmount;
   }

   public BigDecimal getInitialAmount() {
      return this.initialAmount;
   }

   protected boolean settlementInHand;

   public void setSettlementInHand(boolean aSettlementInHand) {
      this.settlementInHand = aSettlementInHand;
   }

   public boolean getSettlementInHand() {
      return this.settlementInHand;
   }

   protected String cdmRegisterUpdateId;

   public void setCdmRegisterUpdateId(String aCdmRegisterUpdateId) {
      this.cdmRegisterUpdateId = aCdmRegisterUpdateId;
   }

   public String getCdmRegisterUpdateId() {
      return this.cdmRegisterUpdateId;
   }

   /**
    * OpenTerminalDTOGen holds an OpenSkontroPK in turn, so terminal and skontro refer to each
    * other by key. Each side is set on its own, and nothing here keeps the pair consistent.
    */
   protected OpenTerminalPK openTerminal;

   public void setOpenTerminal(OpenTerminalPK anOpenTerminal) {
      this.openTerminal = anOpenTerminal;
   }

   public OpenTerminalPK getOpenTerminal() {
      return this.openTerminal;
   }

   protected OrganisationUnitPK organisationUnit;

   public void setOrganisationUnit(OrganisationUnitPK anOrganisationUnit) {
      this.organisationUnit = anOrganisationUnit;
   }

   public OrganisationUnitPK getOrganisationUnit() {
      return this.organisationUnit;
   }

   protected MainRegisterPK mainRegister;

   public void setMainRegister(com.calderex.rcms.domain.pk.MainRegisterPK aMainRegister) {
      this.mainRegister = aMainRegister;
   }

   public com.calderex.rcms.domain.pk.MainRegisterPK getMainRegister() {
      return this.mainRegister;
   }

   protected ExchangeRegisterPK exchangeRegister;

   public void setExchangeRegister(com.calderex.rcms.domain.pk.ExchangeRegisterPK aExchangeRegister) {
      this.exchangeRegister = aExchangeRegister;
   }

   public com.calderex.rcms.domain.pk.ExchangeRegisterPK getExchangeRegister() {
      return this.exchangeRegister;
   }


   /**
    * skontroId is the only descriptor here with the first flag true, matching the field
    * createPrimaryKey copies.
    */
   public static final DTOField FIELD_skontroId = new DTOField("skontroId", true, true, false, new Integer("10"), null, null);
   public static final DTOField FIELD_currency = new DTOField("currency", false, false, false, new Integer("3"), null, null);
   public static final DTOField FIELD_onlineOpen = new DTOField("onlineOpen", false, false, false, null, null, null);
   /**
    * Same trailing numbers, 18 and 2, as the BigDecimal amount descriptors in
    * MoneyLaunderingRecordDTOGen.
    */
   public static final DTOField FIELD_initialAmount = new DTOField("initialAmount", false, false, false, new Integer("18"), new Integer("2"), null);
   public static final DTOField FIELD_settlementInHand = new DTOField("settlementInHand", false, false, false, null, null, null);
   public static final DTOField FIELD_cdmRegisterUpdateId = new DTOField("cdmRegisterUpdateId", false, false, false, new Integer("36"), null, null);
   public static final DTOField FIELD_openTerminal = new DTOField("openTerminal", false, false, true, null, null, null);
   /**
    * organisationUnit sets both the second and third flags, the same combination
    * OpenTerminalDTOGen uses for its organisationUnit. The other references set only the third.
    */
   public static final DTOField FIELD_organisationUnit = new DTOField("organisationUnit", false, true, true, null, null, null);
   public static final DTOField FIELD_mainRegister = new DTOField("mainRegister", false, false, true, null, null, null);
   public static final DTOField FIELD_exchangeRegister = new DTOField("exchangeRegister", false, false, true, null, null, null);

   /**
    * Returns a new array on each call, in declaration order. A field without an entry here is left
    * out of the list.
    */
   public DTOField[] getFields() {
      return new DTOField[]{
         FIELD_skontroId,
         FIELD_currency,
         FIELD_onlineOpen,
         FIELD_initialAmount,
         FIELD_settlementInHand,
         FIELD_cdmRegisterUpdateId,
         FIELD_openTerminal,
         FIELD_organisationUnit,
         FIELD_mainRegister,
         FIELD_exchangeRegister
      };
   }

   public String schemaName() {
      return "OpenSkontro";
   }

   /**
    * Fresh key from skontroId only. A null skontroId gives a key holding null.
    */
   public Object createPrimaryKey() {
      OpenSkontroPK pk = new OpenSkontroPK();
      pk.skontroId = skontroId;
      return pk;
   }
}
