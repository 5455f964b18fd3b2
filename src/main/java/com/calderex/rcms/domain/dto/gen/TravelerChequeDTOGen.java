/*
 * Holds one record keyed by a code: a description, a change stamp, flags that switch buying or
 * selling off, and for buying, selling and special cases a rate, a fee and a minimum fee, plus
 * limits, a currency and an advice string. Paired setters and getters store and return each field
 * unchanged. getFields lists the 23 static descriptors in declaration order, and schemaName
 * returns a fixed name. createPrimaryKey builds a TravelerChequePK from code alone, so no other
 * field affects the key.
 */
package com.calderex.rcms.domain.dto.gen;

import com.calderex.domain.dto.AbstractDTO;
import com.calderex.domain.dto.DTOField;
import com.calderex.rcms.domain.pk.TravelerChequePK;

public abstract class TravelerChequeDTOGen extends AbstractDTO {

	protected java.lang.String code;
	protected java.lang.String description;
	/**
	 * lastChange is a nullable Long and stays null until set; its descriptor carries 18 and no
	 * second number.
	 */
	protected java.lang.Long lastChange;
	/**
	 * The primitive booleans start false on a new instance and cannot be null, unlike the wrapper
	 * and BigDecimal fields, which start null.
	 */
	protected boolean priceQuotation;
	/**
	 * factor starts as 1 on each new instance rather than null; setFactor accepts null, after
	 * which getFactor returns null.
	 */
	protected java.lang.Integer factor = new java.lang.Integer("1");
	protected boolean buyingDisabled;
	protected boolean sellingDisabled;
	/**
	 * The amounts start null. Setters keep the BigDecimal exactly as passed, with no rounding or
	 * scale change here, so a value like 1.2345678 is stored as is even though the rate
	 * descriptors pass 6 as their second number.
	 */
	protected java.math.BigDecimal minValue;
	/**
	 * Rates, fees and minimum fees come in buying, selling and special triples, while limits exist
	 * only for buying and selling, so there is no special limit field.
	 */
	protected java.math.BigDecimal buyingRate;
	protected java.math.BigDecimal sellingRate;
	protected java.math.BigDecimal specialRate;
	protected java.math.BigDecimal buyingFee;
	protected java.math.BigDecimal sellingFee;
	protected java.math.BigDecimal specialFee;
	protected java.math.BigDecimal buyingMinFee;
	protected java.math.BigDecimal sellingMinFee;
	protected java.math.BigDecimal specialMinFee;
	protected java.math.BigDecimal buyingLimit;
	protected java.math.BigDecimal sellingLimit;
	protected java.lang.String currency;
	protected java.lang.String advice;
	protected boolean buyingOnly;
	protected boolean nationalCurrency;

	/**
	 * The first flag is true only for code, the one field createPrimaryKey copies. No field here
	 * has the third flag set, and none is typed as a key class.
	 */
	public static final DTOField FIELD_code = new DTOField("code", true, true, false, new Integer(10), null, null);
	public static final DTOField FIELD_description = new DTOField("description", false, false, false, new Integer(50), null, null);
	public static final DTOField FIELD_lastChange = new DTOField("lastChange", false, false, false, new Integer(18), null, null);
	public static final DTOField FIELD_priceQuotation = new DTOField("priceQuotation", false, false, false, null, null, null);
	/**
	 * The second flag is set on code, factor, minValue, the three rates and currency, and on no
	 * other field in this class.
	 */
	public static final DTOField FIELD_factor = new DTOField("factor", false, true, false, new Integer(6), null, null);
	public static final DTOField FIELD_buyingDisabled = new DTOField("buyingDisabled", false, false, false, null, null, null);
	public static final DTOField FIELD_sellingDisabled = new DTOField("sellingDisabled", false, false, false, null, null, null);
	public static final DTOField FIELD_minValue = new DTOField("minValue", false, true, false, new Integer(18), new Integer(2), null);
	public static final DTOField FIELD_buyingRate = new DTOField("buyingRate", false, true, false, new Integer(18), new Integer(6), null);
	public static final DTOField FIELD_sellingRate = new DTOField("sellingRate", false, true, false, new Integer(18), new Integer(6), null);
	public static final DTOField FIELD_specialRate = new DTOField("specialRate", false, true, false, new Integer(18), new Integer(6), null);
	/**
	 * The fee descriptors pass 9 and 6, while the minimum fees and limits below pass 18 and 2.
	 */
	public static final DTOField FIELD_buyingFee = new DTOField("buyingFee", false, false, false, new Integer(9), new Integer(6), null);
	public static final DTOField FIELD_sellingFee = new DTOField("sellingFee", false, false, false, new Integer(9), new Integer(6), null);
	public static final DTOField FIELD_specialFee = new DTOField("specialFee", false, false, false, new Integer(9), new Integer(6), null);
	public static final DTOField FIELD_buyingMinFee = new DTOField("buyingMinFee", false, false, false, new Integer(18), new Integer(2), null);
	public static final DTOField FIELD_sellingMinFee = new DTOField("sellingMinFee", false, false, false, new Integer(18), new Integer(2), null);
	public static final DTOField FIELD_specialMinFee = new DTOField("specialMinFee", false, false, false, new Integer(18), new Integer(2), null);
	public static final DTOField FIELD_buyingLimit = new DTOField("buyingLimit", false, false, false, new Integer(18), new Integer(2), null);
	public static final DTOField FIELD_sellingLimit = new DTOField("sellingLimit", false, false, false, new Integer(18), new Integer(2), null);
	/**
	 * currency is a String whose descriptor passes 3; the setter does not check its length or
	 * content.
	 */
	public static final DTOField FIELD_currency = new DTOField("currency", false, true, false, new Integer(3), null, null);
	public static final DTOField FIELD_advice = new DTOField("advice", false, false, false, new Integer(4), null, null);
	public static final DTOField FIELD_buyingOnly = new DTOField("buyingOnly", false, false, false, null, null, null);
	public static final DTOField FIELD_nationalCurrency = new DTOField("nationalCurrency", false, false, false, null, null, null);

	/**
	 * A new 23-entry array is built on each call, so changing an entry in the result leaves later
	 * calls unaffected; its order matches the field declarations above.
	 */
	public DTOField[] getFields()
	{
		return new DTOField[]
		{
			FIELD_code,
			FIELD_description,
			FIELD_lastChange,
			FIELD_priceQuotation,
			FIELD_factor,
			FIELD_buyingDisabled,
			FIELD_sellingDisabled,
			FIELD_minValue,
			FIELD_buyingRate,
			FIELD_sellingRate,
			FIELD_specialRate,
			FIELD_buyingFee,
			FIELD_sellingFee,
			FIELD_specialFee,
			FIELD_buyingMinFee,
			FIELD_sellingMinFee,
			FIELD_specialMinFee,
			FIELD_buyingLimit,
			FIELD_sellingLimit,
			FIELD_currency,
			FIELD_advice,
			FIELD_buyingOnly,
			FIELD_nationalCurrency,
		};
	}

	public String schemaName()
	{
		return "TravelerCheque";
	}

	public void setCode(java.lang.String code)
	{
		this.code = code;
	}

	public java.lang.String getCode()
	{
		return this.code;
	}

	public void setDescription(java.lang.String description)
	{
		this.description = description;
	}

	public java.lang.String getDescription()
	{
		return this.description;
	}

	public void setLastChange(java.lang.Long lastChange)
	{
		this.lastChange = lastChange;
	}

	public java.lang.Long getLastChange()
	{
		return this.lastChange;
	}

	public void setPriceQuotation(boolean priceQuotation)
	{
		this.priceQuotation = priceQuotation;
	}

	/**
	 * The boolean getters use the get prefix rather than is, as do the other boolean accessors in
	 * this class.
	 */
	public boolean getPriceQuotation()
	{
		return this.priceQuotation;
	}

	public void setFactor(java.lang.Integer factor)
	{
		this.factor = factor;
	}

	public java.lang.Integer getFactor()
	{
		return this.factor;
	}

	public void setBuyingDisabled(boolean buyingDisabled)
	{
		this.buyingDisabled = buyingDisabled;
	}

	public boolean getBuyingDisabled()
	{
		return this.buyingDisabled;
	}

	public void setSellingDisabled(boolean sellingDisabled)
	{
		this.sellingDisabled = sellingDisabled;
	}

	public boolean getSellingDisabled()
	{
		return this.sellingDisabled;
	}

	public void setMinValue(java.math.BigDecimal minValue)
	{
		this.minValue = minValue;
	}

	public java.math.BigDecimal getMinValue()
	{
		return this.minValue;
	}

	public void setBuyingRate(java.math.BigDecimal buyingRate)
	{
		this.buyingRate = buyingRate;
	}

	public java.math.BigDecimal getBuyingRate()
	{
		return this.buyingRate;
	}

	public void setSellingRate(java.math.BigDecimal sellingRate)
	{
		this.sellingRate = sellingRate;
	}

	public java.math.BigDecimal getSellingRate()
	{
		return this.sellingRate;
	}

	public void setSpecialRate(java.math.BigDecimal specialRate)
	{
		this.specialRate = specialRate;
	}

	public java.math.BigDecimal getSpecialRate()
	{
		return this.specialRate;
	}

	public void setBuyingFee(java.math.BigDecimal buyingFee)
	{
		this.buyingFee = buyingFee;
	}

	public java.math.BigDecimal getBuyingFee()
	{
		return this.buyingFee;
	}

	public void setSellingFee(java.math.BigDecimal sellingFee)
	{
		this.sellingFee = sellingFee;
	}

	public java.math.BigDecimal getSellingFee()
	{
		return this.sellingFee;
	}

	public void setSpecialFee(java.math.BigDecimal specialFee)
	{
		this.specialFee = specialFee;
	}

	public java.math.BigDecimal getSpecialFee()
	{
		return this.specialFee;
	}

	public void setBuyingMinFee(java.math.BigDecimal buyingMinFee)
	{
		this.buyingMinFee = buyingMinFee;
	}

	public java.math.BigDecimal getBuyingMinFee()
	{
		return this.buyingMinFee;
	}

	public void setSellingMinFee(java.math.BigDecimal sellingMinFee)
	{
		this.sellingMinFee = sellingMinFee;
	}

	public java.math.BigDecimal getSellingMinFee()
	{
		return this.sellingMinFee;
	}

	public void setSpecialMinFee(java.math.BigDecimal specialMinFee)
	{
		this.specialMinFee = specialMinFee;
	}

	public java.math.BigDecimal getSpecialMinFee()
	{
		return this.specialMinFee;
	}

	public void setBuyingLimit(java.math.BigDecimal buyingLimit)
	{
		this.buyingLimit = buyingLimit;
	}

	public java.math.BigDecimal getBuyingLimit()
	{
		return this.buyingLimit;
	}

	public void setSellingLimit(java.math.BigDecimal sellingLimit)
	{
		this.sellingLimit = sellingLimit;
	}

	public java.math.BigDecimal getSellingLimit()
	{
		return this.sellingLimit;
	}

	public void setCurrency(java.lang.String currency)
	{
		this.currency = currency;
	}

	public java.lang.String getCurrency()
	{
		return this.currency;
	}

	public void setAdvice(java.lang.String advice)
	{
		this.advice = advice;
	}

	public java.lang.String getAdvice()
	{
		return this.advice;
	}

	public void setBuyingOnly(boolean buyingOnly)
	{
		this.buyingOnly = buyingOnly;
	}

	public boolean getBuyingOnly()
	{
		return this.buyingOnly;
	}

	public void setNationalCurrency(boolean nationalCurrency)
	{
		this.nationalCurrency = nationalCurrency;
	}

	public boolean getNationalCurrency()
	{
		return this.nationalCurrency;
	}

	/**
	 * Only code is copied. Two objects with the same code give keys with the same code, even when
	 * their rates or fees differ; a null code gives a key whose code is null.
	 */
	public java.lang.Object createPrimaryKey()
	{
		TravelerChequePK pk = new com.calderex.rcms.domain.pk.TravelerChequePK();
		pk.code = code;
		return pk;
	}
}
