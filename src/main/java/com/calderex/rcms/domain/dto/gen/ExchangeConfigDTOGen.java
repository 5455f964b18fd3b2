/*
 * Holds one exchange configuration record as plain mutable state: an integer id, a currency
 * string, a blocking flag, seven BigDecimal limits and a key that links to an ExchangeAccounts
 * record. Each stored property has a static DTOField descriptor. getFields returns these
 * descriptors in a fixed order, and together with schemaName this describes the record to the
 * AbstractDTO base. The accessors only store and return references, with no checks, so nulls pass
 * straight through. createPrimaryKey builds the record's key from the id alone.
 */
package com.calderex.rcms.domain.dto.gen;

import com.calderex.domain.dto.AbstractDTO;
import com.calderex.domain.dto.DTOField;
import com.calderex.rcms.domain.pk.ExchangeAccountsPK;
import com.calderex.rcms.domain.pk.ExchangeConfigPK;

import java.math.BigDecimal;

/** 
 * Generated class
 */
public abstract class ExchangeConfigDTOGen extends AbstractDTO {
	/**
	 * This is the only field that createPrimaryKey copies into the key, so the id must be set
	 * before a key is built or the key will hold null.
	 */
	protected Integer id;
	protected String currency;
	/**
	 * This is a primitive, so it starts as false and can never be null, unlike the BigDecimal
	 * limits beside it.
	 */
	protected boolean generalBlocking;
	protected BigDecimal touristicLimit;
	protected BigDecimal mlLimitCurrencyBuying;
	protected BigDecimal mlLimitCurrencySelling;
	protected BigDecimal mlLimitBullionBuying;
	protected BigDecimal mlLimitBullionSelling;
	protected BigDecimal mlLimitTravelerChequesBuying;
	protected BigDecimal mlLimitTravelerChequesSelling;
	protected ExchangeAccountsPK exchangeAccounts;

	/**
	 * Only this descriptor passes true as its second and third arguments, and it belongs to the
	 * one field that goes into the key.
	 */
	public static final DTOField FIELD_id = new DTOField("id", true, true, false, new Integer(10), null, null);
	public static final DTOField FIELD_currency = new DTOField("currency", false, false, false, new Integer(3), null,
			null);
	public static final DTOField FIELD_generalBlocking = new DTOField("generalBlocking", false, false, false, null,
			null, null);
	/**
	 * All seven limit descriptors pass the same 18 and 2 numeric arguments.
	 */
	public static final DTOField FIELD_touristicLimit = new DTOField("touristicLimit", false, false, false, new Integer(
			18), new Integer(2), null);
	public static final DTOField FIELD_mlLimitCurrencyBuying = new DTOField("mlLimitCurrencyBuying", false, false,
			false, new Integer(18), new Integer(2), null);
	public static final DTOField FIELD_mlLimitCurrencySelling = new DTOField("mlLimitCurrencySelling", false, false,
			false, new Integer(18), new Integer(2), null);
	public static final DTOField FIELD_mlLimitBullionBuying = new DTOField("mlLimitBullionBuying", false, false, false,
			new Integer(18), new Integer(2), null);
	public static final DTOField FIELD_mlLimitBullionSelling = new DTOField("mlLimitBullionSelling", false, false,
			false, new Integer(18), new Integer(2), null);
	public static final DTOField FIELD_mlLimitTravelerChequesBuying = new DTOField("mlLimitTravelerChequesBuying",
			false, false, false, new Integer(18), new Integer(2), null);
	public static final DTOField FIELD_mlLimitTravelerChequesSelling = new DTOField("mlLimitTravelerChequesSelling",
			false, false, false, new Integer(18), new Integer(2), null);

	/* Relations */
	public static final DTOField FIELD_exchangeAccounts = new DTOField("exchangeAccounts", false, false, true, null,
			null, null);

	/**
	 * A new array is built on every call, so a caller can change it without touching the shared
	 * descriptors. A field added to the class must also be added here, or this list leaves it out.
	 */
	public DTOField[] getFields() {
		return new DTOField[] { FIELD_id, FIELD_currency, FIELD_generalBlocking, FIELD_touristicLimit,
				FIELD_mlLimitCurrencyBuying, FIELD_mlLimitCurrencySelling, FIELD_mlLimitBullionBuying,
				FIELD_mlLimitBullionSelling, FIELD_mlLimitTravelerChequesBuying, FIELD_mlLimitTravelerChequesSelling,
				FIELD_exchangeAccounts };
	}

	/**
	 * Returns a constant, whatever the instance state.
	 */
	public String schemaName() {
		return "ExchangeConfig";
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public Integer getId() {
		return this.id;
	}

	public void setCurrency(String currency) {
		this.currency = currency;
	}

	public String getCurrency() {
		return this.currency;
	}

	public void setGeneralBlocking(boolean generalBlocking) {
		this.generalBlocking = generalBlocking;
	}

	public boolean getGeneralBlocking() {
		return this.generalBlocking;
	}

	public void setTouristicLimit(BigDecimal touristicLimit) {
		this.touristicLimit = touristicLimit;
	}

	public BigDecimal getTouristicLimit() {
		return this.touristicLimit;
	}

	public void setMlLimitCurrencyBuying(BigDecimal mlLimitCurrencyBuying) {
		this.mlLimitCurrencyBuying = mlLimitCurrencyBuying;
	}

	public BigDecimal getMlLimitCurrencyBuying() {
		return this.mlLimitCurrencyBuying;
	}

	public void setMlLimitCurrencySelling(BigDecimal mlLimitCurrencySelling) {
		this.mlLimitCurrencySelling = mlLimitCurrencySelling;
	}

	public BigDecimal getMlLimitCurrencySelling() {
		return this.mlLimitCurrencySelling;
	}

	public void setMlLimitBullionBuying(BigDecimal mlLimitBullionBuying) {
		this.mlLimitBullionBuying = mlLimitBullionBuying;
	}

	public BigDecimal getMlLimitBullionBuying() {
		return this.mlLimitBullionBuying;
	}

	public void setMlLimitBullionSelling(BigDecimal mlLimitBullionSelling) {
		this.mlLimitBullionSelling = mlLimitBullionSelling;
	}

	public BigDecimal getMlLimitBullionSelling() {
		return this.mlLimitBullionSelling;
	}

	public void setMlLimitTravelerChequesBuying(BigDecimal mlLimitTravelerChequesBuying) {
		this.mlLimitTravelerChequesBuying = mlLimitTravelerChequesBuying;
	}

	public BigDecimal getMlLimitTravelerChequesBuying() {
		return this.mlLimitTravelerChequesBuying;
	}

	public void setMlLimitTravelerChequesSelling(BigDecimal mlLimitTravelerChequesSelling) {
		this.mlLimitTravelerChequesSelling = mlLimitTravelerChequesSelling;
	}

	public BigDecimal getMlLimitTravelerChequesSelling() {
		return this.mlLimitTravelerChequesSelling;
	}

	/**
	 * Only the key of the linked accounts record is kept, not the record itself; passing null sets
	 * the link to null.
	 */
	public void setExchangeAccounts(ExchangeAccountsPK exchangeAccounts) {
		this.exchangeAccounts = exchangeAccounts;
	}

	public ExchangeAccountsPK getExchangeAccounts() {
		return this.exchangeAccounts;
	}

	/**
	 * Create a PK object from the field values.
	 */
	public Object createPrimaryKey() {
		// A fresh key is filled at call time, so a later setId call does not change a key that was
		// already returned. The id is shared by reference, and Integer is immutable.
		ExchangeConfigPK pk = new ExchangeConfigPK();
		pk.id = this.id;
		return pk;
	}

}
