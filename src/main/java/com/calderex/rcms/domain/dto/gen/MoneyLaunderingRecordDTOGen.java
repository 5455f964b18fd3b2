/*
 * Holds one money-laundering record as a flat set of mutable fields whose setters and getters
 * store and return values unchanged, with no check on null or range. The linked code record is
 * kept only as a MoneyLaunderingCodePK key, not as a loaded object. Each of the 25 fields has a
 * static DTOField descriptor. getFields lists them in declaration order, schemaName returns the
 * fixed name "MoneyLaunderingRecord", and createPrimaryKey builds a key from id alone. The class
 * is abstract, so instances come only from subclasses.
 */
package com.calderex.rcms.domain.dto.gen;

import com.calderex.domain.dto.AbstractDTO;
import com.calderex.domain.dto.DTOField;
import com.calderex.rcms.domain.pk.MoneyLaunderingCodePK;
import com.calderex.rcms.domain.pk.MoneyLaunderingRecordPK;

import java.math.BigDecimal;

public abstract class MoneyLaunderingRecordDTOGen extends AbstractDTO {


   /**
    * String key of the record and the only value createPrimaryKey copies into the key object; null
    * is accepted and passed on into the key.
    */
   protected String id;

   public void setId(String aId) {
      this.id = aId;
   }

   public String getId() {
      return this.id;
   }

   protected Long acquisitionTime;

   public void setAcquisitionTime(Long anAcquisitionTime) {
      this.acquisitionTime = anAcquisitionTime;
   }

   public Long getAcquisitionTime() {
      return this.acquisitionTime;
   }

   /**
    * Codes for identificationStatus. These same three objects are handed to
    * FIELD_identificationStatus as its list of allowed values. setIdentificationStatus does not
    * check against them, so any Integer or null can be stored.
    */
   public static final Integer IDENTIFICATION_STATUS_IDENTIFIED = new Integer("1");
   public static final Integer IDENTIFICATION_STATUS_MONEY_CARRIER = new Integer("2");
   public static final Integer IDENTIFICATION_STATUS_IDENTITY_CARD = new Integer("3");
   protected Integer identificationStatus;

   public void setIdentificationStatus(Integer anIdentificationStatus) {
      this.identificationStatus = anIdentificationStatus;
   }

   public Integer getIdentificationStatus() {
      return this.identificationStatus;
   }

   protected String moneyLaunderingDeal;

   public void setMoneyLaunderingDeal(String aMoneyLaunderingDeal) {
      this.moneyLaunderingDeal = aMoneyLaunderingDeal;
   }

   public String getMoneyLaunderingDeal() {
      return this.moneyLaunderingDeal;
   }

   protected String firstName;

   public void setFirstName(String aFirstName) {
      this.firstName = aFirstName;
   }

   public String getFirstName() {
      return this.firstName;
   }

   protected String lastName;

   public void setLastName(String aLastName) {
      this.lastName = aLastName;
   }

   public String getLastName() {
      return this.lastName;
   }

   protected Long accountNrIdentification;

   public void setAccountNrIdentification(Long anAccountNrIdentification) {
      this.accountNrIdentification = anAccountNrIdentification;
   }

   public Long getAccountNrIdentification() {
      return this.accountNrIdentification;
   }

   protected String moneyCarrierName;

   public void setMoneyCarrierName(String aMoneyCarrierName) {
      this.moneyCarrierName = aMoneyCarrierName;
   }

   public String getMoneyCarrierName() {
      return this.moneyCarrierName;
   }

   /**
    * Stored separately from firstName and lastName; nothing here links or derives one name field
    * from another.
    */
   protected String birthName;

   public void setBirthName(String aBirthName) {
      this.birthName = aBirthName;
   }

   public String getBirthName() {
      return this.birthName;
   }

   protected Long dateOfBirth;

   public void setDateOfBirth(Long aDateOfBirth) {
      this.dateOfBirth = aDateOfBirth;
   }

   public Long getDateOfBirth() {
      return this.dateOfBirth;
   }

   protected String address;

   public void setAddress(String anAddress) {
      this.address = anAddress;
   }

   public String getAddress() {
      return this.address;
   }

   protected String identityCardType;

   public void setIdentityCardType(String anIdentityCardType) {
      this.identityCardType = anIdentityCardType;
   }

   public String getIdentityCardType() {
      return this.identityCardType;
   }

   protected String authority;

   public void setAuthority(String anAuthority) {
      this.authority = anAuthority;
   }

   public String getAuthority() {
      return this.authority;
   }

   protected Long accountNr;

   public void setAccountNr(Long anAccountNr) {
      this.accountNr = anAccountNr;
   }

   public Long getAccountNr() {
      return this.accountNr;
   }

   /**
    * The four BigDecimal amounts are independent fields. Nothing here computes one from another or
    * checks sign or scale.
    */
   protected BigDecimal creditAmount;

   public void setCreditAmount(BigDecimal aCreditAmount) {
      this.creditAmount = aCreditAmount;
   }

   public BigDecimal getCreditAmount() {
      return this.creditAmount;
   }

   protected BigDecimal debitAmount;

   public void setDebitAmount(BigDecimal aDebitAmount) {
      this.debitAmount = aDebitAmount;
   }

   public BigDecimal getDebitAmount() {
      return this.debitAmount;
   }

   protected BigDecimal exchangeBuyingAmount;

   public void setExchangeBuyingAmount(BigDecimal anExchangeBuyingAmount) {
      this.exchangeBuyingAmount = anExchangeBuyingAmount;
   }

   public BigDecimal getExchangeBuyingAmount() {
      return this.exchangeBuyingAmount;
   }

   protected BigDecimal exchangeSellingAmount;

   public void setExchangeSellingAmount(BigDecimal anExchangeSellingAmount) {
      this.exchangeSellingAmount = anExchangeSellingAmount;
   }

   public BigDecimal getExchangeSellingAmount() {
      return this.exchangeSellingAmount;
   }

   protected String currency;

   public void setCurrency(String aCurrency) {
      this.currency = aCurrency;
   }

   public String getCurrency() {
      return this.currency;
   }

   protected String transactionType;

   public void setTransactionType(String aTransactionType) {
      this.transactionType = aTransactionType;
   }

   public String getTransactionType() {
      return this.transactionType;
   }

   /**
    * Codes for transactionForStatus, passed as the allowed-value list of
    * FIELD_transactionForStatus. As with identificationStatus, the setter stores any Integer,
    * including null or a value outside these two.
    */
   public static final Integer TRANSACTION_FOR_STATUS_OWN_ACCOUNT = new Integer("1");
   public static final Integer TRANSACTION_FOR_STATUS_DIFFERENT_ACCOUNT = new Integer("2");
   protected Integer transactionForStatus;

   public void setTransactionForStatus(Integer aTransactionForStatus) {
      this.transactionForStatus = aTransactionForStatus;
   }

   public Integer getTransactionForStatus() {
      return this.transactionForStatus;
   }

   /**
    * Free-text companion to transactionForStatus; the two are set separately and nothing here
    * keeps them consistent.
    */
   protected String transactionFor;

   public void setTransactionFor(String aTransactionFor) {
      this.transactionFor = aTransactionFor;
   }

   public String getTransactionFor() {
      return this.transactionFor;
   }

   /**
    * Primitive boolean, so it starts as false and can never be null, unlike the boxed fields. The
    * accessor is named getSettled rather than isSettled, and closed follows the same pattern.
    */
   protected boolean settled;

   public void setSettled(boolean aSettled) {
      this.settled = aSettled;
   }

   public boolean getSettled() {
      return this.settled;
   }

   protected boolean closed;

   public void setClosed(boolean aClosed) {
      this.closed = aClosed;
   }

   public boolean getClosed() {
      return this.closed;
   }

   /**
    * Holds only the key of the linked code record. Its descriptor is the only one in this class
    * with the third flag true, which is the pattern every PK-typed reference follows in these
    * classes.
    */
   protected MoneyLaunderingCodePK moneyLaunderingCode;

   public void setMoneyLaunderingCode(com.calderex.rcms.domain.pk.MoneyLaunderingCodePK aMoneyLaunderingCode) {
      this.moneyLaunderingCode = aMoneyLaunderingCode;
   }

   public com.calderex.rcms.domain.pk.MoneyLaunderingCodePK getMoneyLaunderingCode() {
      return this.moneyLaunderingCode;
   }


   /**
    * FIELD_id is the only descriptor here with both leading flags true, and id is the field
    * createPrimaryKey copies. The remaining arguments are an Integer, an optional second Integer
    * and an optional allowed-value list, all passed to DTOField as written.
    */
   public static final DTOField FIELD_id = new DTOField("id", true, true, false, new Integer("36"), null, null);
   public static final DTOField FIELD_acquisitionTime = new DTOField("acquisitionTime", false, false, false, new Integer("18"), null, null);
   /**
    * Reuses the three status constants as the allowed-value list, so adding a status needs both a
    * new constant and an entry in this array.
    */
   public static final DTOField FIELD_identificationStatus = new DTOField("identificationStatus", false, false, false, new Integer("1"), null, new Integer[]{IDENTIFICATION_STATUS_IDENTIFIED, IDENTIFICATION_STATUS_MONEY_CARRIER, IDENTIFICATION_STATUS_IDENTITY_CARD});
   public static final DTOField FIELD_moneyLaunderingDeal = new DTOField("moneyLaunderingDeal", false, false, false, new Integer("100"), null, null);
   public static final DTOField FIELD_firstName = new DTOField("firstName", false, false, false, new Integer("50"), null, null);
   public static final DTOField FIELD_lastName = new DTOField("lastName", false, false, false, new Integer("50"), null, null);
   public static final DTOField FIELD_accountNrIdentification = new DTOField("accountNrIdentification", false, false, false, new Integer("10"), null, null);
   public static final DTOField FIELD_moneyCarrierName = new DTOField("moneyCarrierName", false, false, false, new Integer("100"), null, null);
   public static final DTOField FIELD_birthName = new DTOField("birthName", false, false, false, new Integer("50"), null, null);
   public static final DTOField FIELD_dateOfBirth = new DTOField("dateOfBirth", false, false, false, new Integer("18"), null, null);
   public static final DTOField FIELD_address = new DTOField("address", false, false, false, new Integer("200"), null, null);
   public static final DTOField FIELD_identityCardType = new DTOField("identityCardType", false, false, false, new Integer("100"), null, null);
   public static final DTOField FIELD_authority = new DTOField("authority", false, false, false, new Integer("100"), null, null);
   public static final DTOField FIELD_accountNr = new DTOField("accountNr", false, false, false, new Integer("10"), null, null);
   /**
    * All four BigDecimal fields, and only they, pass a second Integer of 2 alongside 18.
    */
   public static final DTOField FIELD_creditAmount = new DTOField("creditAmount", false, false, false, new Integer("18"), new Integer("2"), null);
   public static final DTOField FIELD_debitAmount = new DTOField("debitAmount", false, false, false, new Integer("18"), new Integer("2"), null);
   public static final DTOField FIELD_exchangeBuyingAmount = new DTOField("exchangeBuyingAmount", false, false, false, new Integer("18"), new Integer("2"), null);
   public static final DTOField FIELD_exchangeSellingAmount = new DTOField("exchangeSellingAmount", false, false, false, new Integer("18"), new Integer("2"), null);
   public static final DTOField FIELD_currency = new DTOField("currency", false, false, false, new Integer("3"), null, null);
   public static final DTOField FIELD_transactionType = new DTOField("transactionType", false, false, false, new Integer("50"), null, null);
   public static final DTOField FIELD_transactionForStatus = new DTOField("transactionForStatus", false, false, false, new Integer("1"), null, new Integer[]{TRANSACTION_FOR_STATUS_OWN_ACCOUNT, TRANSACTION_FOR_STATUS_DIFFERENT_ACCOUNT});
   public static final DTOField FIELD_transactionFor = new DTOField("transactionFor", false, false, false, new Integer("200"), null, null);
   /**
    * The boolean fields pass null for all three trailing arguments, as the boolean descriptors in
    * the other classes do.
    */
   public static final DTOField FIELD_settled = new DTOField("settled", false, false, false, null, null, null);
   public static final DTOField FIELD_closed = new DTOField("closed", false, false, false, null, null, null);
   public static final DTOField FIELD_moneyLaunderingCode = new DTOField("moneyLaunderingCode", false, false, true, null, null, null);

   /**
    * Builds a new array on each call, so a caller may replace entries without affecting later
    * calls. Order follows the field declarations. A new field needs both a descriptor and an entry
    * here, or it is left out of the list.
    */
   public DTOField[] getFields() {
      return new DTOField[]{
         FIELD_id,
         FIELD_acquisitionTime,
         FIELD_identificationStatus,
         FIELD_moneyLaunderingDeal,
         FIELD_firstName,
         FIELD_lastName,
         FIELD_accountNrIdentification,
         FIELD_moneyCarrierName,
         FIELD_birthName,
         FIELD_dateOfBirth,
         FIELD_address,
         FIELD_identityCardType,
         FIELD_authority,
         FIELD_accountNr,
         FIELD_creditAmount,
         FIELD_debitAmount,
         FIELD_exchangeBuyingAmount,
         FIELD_exchangeSellingAmount,
         FIELD_currency,
         FIELD_transactionType,
         FIELD_transactionForStatus,
         FIELD_transactionFor,
         FIELD_settled,
         FIELD_closed,
         FIELD_moneyLaunderingCode
      };
   }

   public String schemaName() {
      return "MoneyLaunderingRecord";
   }

   /**
    * Creates a fresh key holding only id. If id is null, the key carries null. A later setId does
    * not change a key already returned, because pk.id keeps the earlier reference.
    */
   public Object createPrimaryKey() {
      MoneyLaunderingRecordPK pk = new MoneyLaunderingRecordPK();
      pk.id = id;
      return pk;
   }
}
