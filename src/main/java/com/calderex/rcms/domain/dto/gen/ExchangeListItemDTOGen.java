/*
 * Holds one exchange list item: a currency code, a denomination amount, a foreign flag and a link
 * to a foreign currency key. Each of these has a static DTOField descriptor, and getFields returns
 * them under the schema name ExchangeListItem. Unlike the single-id records beside it, this
 * record's key is composite and is built from three fields together.
 */
package com.calderex.rcms.domain.dto.gen;

import com.calderex.domain.dto.AbstractDTO;
import com.calderex.domain.dto.DTOField;
import com.calderex.rcms.domain.pk.ExchangeListItemPK;
import com.calderex.rcms.domain.pk.ForeignCurrencyPK;

import java.math.BigDecimal;

/** 
 * Generated class
 */
public abstract class ExchangeListItemDTOGen extends AbstractDTO {
	protected String currencyCode;
	protected BigDecimal denomination;
	protected boolean foreign;
	protected ForeignCurrencyPK foreignCurrency;

	public static final DTOField FIELD_currencyCode = new DTOField("currencyCode", true, true, false, new Integer(80),
			null, null);
	public static final DTOField FIELD_denomination = new DTOField("denomination", true, true, false, new Integer(18),
			new Integer(2), null);
	/**
	 * Only the first three descriptors pass true as both their second and third arguments, and
	 * these are the same three fields that createPrimaryKey copies.
	 */
	public static final DTOField FIELD_foreign = new DTOField("foreign", true, true, false, null, null, null);

	/* Relations */
	public static final DTOField FIELD_foreignCurrency = new DTOField("foreignCurrency", false, true, true, null, null,
			null);

	public DTOField[] getFields() {
		return new DTOField[] { FIELD_currencyCode, FIELD_denomination, FIELD_foreign, FIELD_foreignCurrency };
	}

	public String schemaName() {
		return "ExchangeListItem";
	}

	public void setCurrencyCode(String currencyCode) {
		this.currencyCode = currencyCode;
	}

	public String getCurrencyCode() {
		return this.currencyCode;
	}

	public void setDenomination(BigDecimal denomination) {
		this.denomination = denomination;
	}

	public BigDecimal getDenomination() {
		return this.denomination;
	}

	public void setForeign(boolean foreign) {
		this.foreign = foreign;
	}

	public boolean getForeign() {
		return this.foreign;
	}

	public void setForeignCurrency(ForeignCurrencyPK foreignCurrency) {
		this.foreignCurrency = foreignCurrency;
	}

	public ForeignCurrencyPK getForeignCurrency() {
		return this.foreignCurrency;
	}

	/**
	 * Create a PK object from the field values.
	 */
	public Object createPrimaryKey() {
		// The key takes all three values, including the primitive flag, which is false if it was
		// never set. The foreignCurrency link is not part of the key.
		ExchangeListItemPK pk = new ExchangeListItemPK();
		pk.currencyCode = this.currencyCode;
		pk.denomination = this.denomination;
		pk.foreign = this.foreign;
		return pk;
	}

}
