/*
 * Holds one organisation unit: a numeric id, two name lines, a bank code, postal and contact
 * details, a configuration update time, and the key of its exchange accounts. Setters and getters
 * store and return values unchanged, with no format checks on any string. Each of the 14 fields
 * has a static DTOField descriptor. getFields lists them in declaration order, schemaName returns
 * "OrganisationUnit", and createPrimaryKey builds an OrganisationUnitPK from id alone.
 */
package com.calderex.rcms.domain.dto.gen;

import com.calderex.domain.dto.AbstractDTO;
import com.calderex.domain.dto.DTOField;
import com.calderex.rcms.domain.pk.ExchangeAccountsPK;
import com.calderex.rcms.domain.pk.OrganisationUnitPK;

public abstract class OrganisationUnitDTOGen extends AbstractDTO {


   /**
    * Long key of the unit. OpenSkontroDTOGen and OpenTerminalDTOGen refer to a unit through the
    * key that createPrimaryKey builds from this value.
    */
   protected Long id;

   public void setId(Long aId) {
      this.id = aId;
   }

   public Long getId() {
      return this.id;
   }

   /**
    * name1's descriptor sets the second flag and name2's does not, so the two name lines are
    * described differently even though their Java types match.
    */
   protected String name1;

   public void setName1(String aName1) {
      this.name1 = aName1;
   }

   public String getName1() {
      return this.name1;
   }

   protected String name2;

   public void setName2(String aName2) {
      this.name2 = aName2;
   }

   public String getName2() {
      return this.name2;
   }

   /**
    * Integer, unlike the Long ids and times. Its descriptor passes 8 where the ids pass 10.
    */
   protected Integer bankCode;

   public void setBankCode(Integer aBankCode) {
      this.bankCode = aBankCode;
   }

   public Integer getBankCode() {
      return this.bankCode;
   }

   /**
    * Each contact and address string is stored as given. Nothing here trims it or checks it
    * against its descriptor's number.
    */
   protected String zip;

   public void setZip(String aZip) {
      this.zip = aZip;
   }

   public String getZip() {
      return this.zip;
   }

   protected String city;

   public void setCity(String aCity) {
      this.city = aCity;
   }

   public String getCity() {
      return this.city;
   }

   protected String street;

   public void setStreet(String aStreet) {
      this.street = aStreet;
   }

   public String getStreet() {
      return this.street;
   }

   protected String phone;

   public void setPhone(String aPhone) {
      this.phone = aPhone;
   }

   public String getPhone() {
      return this.phone;
   }

   protected String fax;

   public void setFax(String aFax) {
      this.fax = aFax;
   }

   public String getFax() {
      return this.fax;
   }

   protected String swiftCode;

   public void setSwiftCode(String aSwiftCode) {
      this.swiftCode = aSwiftCode;
   }

   public String getSwiftCode() {
      return this.swiftCode;
   }

   protected String telex;

   public void setTelex(String aTelex) {
      this.telex = aTelex;
   }

   public String getTelex() {
      return this.telex;
   }

   protected String email;

   public void setEmail(String aEmail) {
      this.email = aEmail;
   }

   public String getEmail() {
      return this.email;
   }

   /**
    * Long like configUpdateTime's siblings in the other classes, acquisitionTime and dateOfBirth,
    * and its descriptor passes the same 18.
    */
   protected Long configUpdateTime;

   public void setConfigUpdateTime(Long aConfigUpdateTime) {
      this.configUpdateTime = aConfigUpdateTime;
   }

   public Long getConfigUpdateTime() {
      return this.configUpdateTime;
   }

   /**
    * Holds only the key of the exchange accounts record. It is the one field here whose descriptor
    * sets the third flag.
    */
   protected ExchangeAccountsPK exchangeAccounts;

   public void setExchangeAccounts(com.calderex.rcms.domain.pk.ExchangeAccountsPK aExchangeAccounts) {
      this.exchangeAccounts = aExchangeAccounts;
   }

   public com.calderex.rcms.domain.pk.ExchangeAccountsPK getExchangeAccounts() {
      return this.exchangeAccounts;
   }


   /**
    * id is the only descriptor with the first flag true, and it is the field copied into the key.
    */
   public static final DTOField FIELD_id = new DTOField("id", true, true, false, new Integer("10"), null, null);
   /**
    * The only non-key descriptor in this class with the second flag true.
    */
   public static final DTOField FIELD_name1 = new DTOField("name1", false, true, false, new Integer("50"), null, null);
   public static final DTOField FIELD_name2 = new DTOField("name2", false, false, false, new Integer("50"), null, null);
   public static final DTOField FIELD_bankCode = new DTOField("bankCode", false, false, false, new Integer("8"), null, null);
   public static final DTOField FIELD_zip = new DTOField("zip", false, false, false, new Integer("10"), null, null);
   public static final DTOField FIELD_city = new DTOField("city", false, false, false, new Integer("50"), null, null);
   public static final DTOField FIELD_street = new DTOField("street", false, false, false, new Integer("50"), null, null);
   public static final DTOField FIELD_phone = new DTOField("phone", false, false, false, new Integer("20"), null, null);
   public static final DTOField FIELD_fax = new DTOField("fax", false, false, false, new Integer("20"), null, null);
   public static final DTOField FIELD_swiftCode = new DTOField("swiftCode", false, false, false, new Integer("20"), null, null);
   public static final DTOField FIELD_telex = new DTOField("telex", false, false, false, new Integer("20"), null, null);
   public static final DTOField FIELD_email = new DTOField("email", false, false, false, new Integer("50"), null, null);
   public static final DTOField FIELD_configUpdateTime = new DTOField("configUpdateTime", false, false, false, new Integer("18"), null, null);
   public static final DTOField FIELD_exchangeAccounts = new DTOField("exchangeAccounts", false, false, true, null, null, null);

   /**
    * Builds a new array on each call, in declaration order. A new field needs an entry here to
    * appear in the list.
    */
   public DTOField[] getFields() {
      return new DTOField[]{
         FIELD_id,
         FIELD_name1,
         FIELD_name2,
         FIELD_bankCode,
         FIELD_zip,
         FIELD_city,
         FIELD_street,
         FIELD_phone,
         FIELD_fax,
         FIELD_swiftCode,
         FIELD_telex,
         FIELD_email,
         FIELD_configUpdateTime,
         FIELD_exchangeAccounts
      };
   }

   public String schemaName() {
      return "OrganisationUnit";
   }

   /**
    * Fresh key holding only id. A null id gives a key holding null, and later setId calls do not
    * alter a key already returned.
    */
   public Object createPrimaryKey() {
      OrganisationUnitPK pk = new OrganisationUnitPK();
      pk.id = id;
      return pk;
   }
}
