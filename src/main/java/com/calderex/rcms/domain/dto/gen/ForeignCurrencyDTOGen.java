/*
 * Holds one foreign currency record as mutable fields, with one static DTOField descriptor beside
 * each field. getFields hands out the descriptors in declaration order, and schemaName tags the
 * record with the fixed name "ForeignCurrency". The accessor pairs store and return values without
 * any checks. createPrimaryKey builds a ForeignCurrencyPK from the code field alone. Subclasses
 * inherit all of this, since the class is abstract and supplies these three methods for the
 * AbstractDTO it extends.
 */
package com.calderex.rcms.domain.dto.gen;

import com.calderex.domain.dto.AbstractDTO;
import com.calderex.domain.dto.DTOField;
import com.calderex.rcms.domain.pk.ForeignCurrencyPK;

import java.math.BigDecimal;

/**
 * Every field is protected, so subclasses can read and write the values directly and bypass the
 * accessors.
 */
public abstract class ForeignCurrencyDTOGen extends AbstractDTO {
    /**
     * This is the only value that createPrimaryKey copies into the key, and FIELD_code is the only
     * descriptor here whose first flag is true.
     */
    protected String code;

    /**
     * Boolean fields start as false in a new instance. The Integer and BigDecimal fields start as
     * null, except factor and crossRateFactor.
     */
    protected boolean printExchangeList;

    protected String description;

    /**
     * Because this is a Long rather than a primitive, it can be null, and it stays null until
     * setLastChange is called.
     */
    protected Long lastChange;

    protected boolean priceQuotation;

    /**
     * Starts at 1 rather than null: new Integer("1") parses the string to 1, so a fresh instance
     * returns 1 from getFactor until setFactor replaces it.
     */
    protected Integer factor = new Integer("1");

    /**
     * This and the other BigDecimal amounts below start as null, and nothing here fills them in.
     */
    protected BigDecimal minValue;

    protected boolean buyingDisabled;

    protected boolean sellingDisabled;

    protected BigDecimal buyingRate;

    protected BigDecimal sellingRate;

    protected BigDecimal specialRate;

    protected BigDecimal buyingFee;

    protected BigDecimal sellingFee;

    protected BigDecimal specialFee;

    protected BigDecimal buyingMinFee;

    protected BigDecimal sellingMinFee;

    protected BigDecimal specialMinFee;

    protected BigDecimal buyingLimit;

    protected BigDecimal sellingLimit;

    protected boolean crossRate;

    /**
     * Like factor, this starts at 1 instead of null, so a new instance reports a cross rate factor
     * of 1.
     */
    protected Integer crossRateFactor = new Integer("1");

    /**
     * Each descriptor is a shared static constant built with the name of the instance field it
     * sits beside, so every instance reports the same descriptor objects.
     */
    public final static DTOField FIELD_code = new DTOField("code", true, true, false, new Integer(3), null, null);

    /**
     * Descriptors for boolean fields pass null for all three trailing arguments. String and number
     * fields pass an Integer in the fifth place: 3 for code and 50 for description.
     */
    public final static DTOField FIELD_printExchangeList = new DTOField("printExchangeList", false, false, false, null, null,
            null);

    public final static DTOField FIELD_description = new DTOField("description", false, false, false, new Integer(50), null,
            null);

    public final static DTOField FIELD_lastChange = new DTOField("lastChange", false, false, false, new Integer(18), null, null);

    public final static DTOField FIELD_priceQuotation = new DTOField("priceQuotation", false, false, false, null, null, null);

    public final static DTOField FIELD_factor = new DTOField("factor", false, true, false, new Integer(6), null, null);

    /**
     * For BigDecimal fields, the fifth and sixth arguments come as a pair, here 18 and 2.
     */
    public final static DTOField FIELD_minValue = new DTOField("minValue", false, true, false, new Integer(18), new Integer(2),
            null);

    public final static DTOField FIELD_buyingDisabled = new DTOField("buyingDisabled", false, false, false, null, null, null);

    public final static DTOField FIELD_sellingDisabled = new DTOField("sellingDisabled", false, false, false, null, null, null);

    /**
     * The rate descriptors pass 18 and 6 and have a true second flag. The fee descriptors below
     * pass 9 and 6 with that flag false, and the minimum-fee and limit descriptors pass 18 and 2.
     */
    public final static DTOField FIELD_buyingRate = new DTOField("buyingRate", false, true, false, new Integer(18), new Integer(6),
            null);

    public final static DTOField FIELD_sellingRate = new DTOField("sellingRate", false, true, false, new Integer(18),
            new Integer(6), null);

    public final static DTOField FIELD_specialRate = new DTOField("specialRate", false, true, false, new Integer(18),
            new Integer(6), null);

    public final static DTOField FIELD_buyingFee = new DTOField("buyingFee", false, false, false, new Integer(9), new Integer(6),
            null);

    public final static DTOField FIELD_sellingFee = new DTOField("sellingFee", false, false, false, new Integer(9),
            new Integer(6), null);

    public final static DTOField FIELD_specialFee = new DTOField("specialFee", false, false, false, new Integer(9),
            new Integer(6), null);

    public final static DTOField FIELD_buyingMinFee = new DTOField("buyingMinFee", false, false, false, new Integer(18),
            new Integer(2), null);

    public final static DTOField FIELD_sellingMinFee = new DTOField("sellingMinFee", false, false, false, new Integer(18),
            new Integer(2), null);

    public final static DTOField FIELD_specialMinFee = new DTOField("specialMinFee", false, false, false, new Integer(18),
            new Integer(2), null);

    public final static DTOField FIELD_buyingLimit = new DTOField("buyingLimit", false, false, false, new Integer(18),
            new Integer(2), null);

    public final static DTOField FIELD_sellingLimit = new DTOField("sellingLimit", false, false, false, new Integer(18),
            new Integer(2), null);

    public final static DTOField FIELD_crossRate = new DTOField("crossRate", false, false, false, null, null, null);

    /**
     * Passes 10 where FIELD_factor passes 6, and its second flag is false where factor's is true.
     */
    public final static DTOField FIELD_crossRateFactor = new DTOField("crossRateFactor", false, false, false, new Integer(10),
            null, null);

    /**
     * Builds a new array on every call, so a caller that changes its copy does not affect later
     * calls. The array holds all 22 descriptors in declaration order, from code to
     * crossRateFactor.
     */
    public DTOField[] getFields() {
        return new DTOField[] { FIELD_code, FIELD_printExchangeList, FIELD_description, FIELD_lastChange, FIELD_priceQuotation,
            FIELD_factor, FIELD_minValue, FIELD_buyingDisabled, FIELD_sellingDisabled, FIELD_buyingRate, FIELD_sellingRate,
            FIELD_specialRate, FIELD_buyingFee, FIELD_sellingFee, FIELD_specialFee, FIELD_buyingMinFee, FIELD_sellingMinFee,
            FIELD_specialMinFee, FIELD_buyingLimit, FIELD_sellingLimit, FIELD_crossRate, FIELD_crossRateFactor
        };
    }

    /**
     * Returns the same constant on every call, whatever the field values are.
     */
    public String schemaName() {
        return "ForeignCurrency";
    }

    /**
     * @param code
     *        the code to set
     */
    public void setCode(String code) {
        // The key returned by an earlier createPrimaryKey call keeps the old code, because it
        // received the immutable String at that time.
        this.code = code;
    }

    /**
     * @return the code
     */
    public String getCode() {
        return code;
    }

    /**
     * @param printExchangeList
     *        the printExchangeList to set
     */
    public void setPrintExchangeList(boolean printExchangeList) {
        this.printExchangeList = printExchangeList;
    }

    /**
     * @return the printExchangeList
     */
    public boolean getPrintExchangeList() {
        // Boolean getters here use the get prefix rather than is, and the other four flags follow
        // the same pattern.
        return printExchangeList;
    }

    /**
     * @param description
     *        the description to set
     */
    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * @return the description
     */
    public String getDescription() {
        return description;
    }

    /**
     * @param lastChange
     *        the lastChange to set
     */
    public void setLastChange(Long lastChange) {
        this.lastChange = lastChange;
    }

    /**
     * @return the lastChange
     */
    public Long getLastChange() {
        return lastChange;
    }

    /**
     * @param priceQuotation
     *        the priceQuotation to set
     */
    public void setPriceQuotation(boolean priceQuotation) {
        this.priceQuotation = priceQuotation;
    }

    /**
     * @return the priceQuotation
     */
    public boolean getPriceQuotation() {
        return priceQuotation;
    }

    /**
     * @param factor
     *        the factor to set
     */
    public void setFactor(Integer factor) {
        // Accepts null, which replaces the default of 1. There is no range check, so 0 or a
        // negative value is stored as given.
        this.factor = factor;
    }

    /**
     * @return the factor
     */
    public Integer getFactor() {
        return factor;
    }

    /**
     * @param minValue
     *        the minValue to set
     */
    public void setMinValue(BigDecimal minValue) {
        // The value's scale is stored unchanged; nothing here rounds it to the 2 places its
        // descriptor carries.
        this.minValue = minValue;
    }

    /**
     * @return the minValue
     */
    public BigDecimal getMinValue() {
        return minValue;
    }

    /**
     * @param buyingDisabled
     *        the buyingDisabled to set
     */
    public void setBuyingDisabled(boolean buyingDisabled) {
        this.buyingDisabled = buyingDisabled;
    }

    /**
     * @return the buyingDisabled
     */
    public boolean getBuyingDisabled() {
        return buyingDisabled;
    }

    /**
     * @param sellingDisabled
     *        the sellingDisabled to set
     */
    public void setSellingDisabled(boolean sellingDisabled) {
        this.sellingDisabled = sellingDisabled;
    }

    /**
     * @return the sellingDisabled
     */
    public boolean getSellingDisabled() {
        return sellingDisabled;
    }

    /**
     * @param buyingRate
     *        the buyingRate to set
     */
    public void setBuyingRate(BigDecimal buyingRate) {
        // The BigDecimal is kept by reference, but BigDecimal is immutable, so the caller cannot
        // change the stored value afterwards.
        this.buyingRate = buyingRate;
    }

    /**
     * @return the buyingRate
     */
    public BigDecimal getBuyingRate() {
        return buyingRate;
    }

    /**
     * @param sellingRate
     *        the sellingRate to set
     */
    public void setSellingRate(BigDecimal sellingRate) {
        this.sellingRate = sellingRate;
    }

    /**
     * @return the sellingRate
     */
    public BigDecimal getSellingRate() {
        return sellingRate;
    }

    /**
     * @param specialRate
     *        the specialRate to set
     */
    public void setSpecialRate(BigDecimal specialRate) {
        this.specialRate = specialRate;
    }

    /**
     * @return the specialRate
     */
    public BigDecimal getSpecialRate() {
        return specialRate;
    }

    /**
     * @param buyingFee
     *        the buyingFee to set
     */
    public void setBuyingFee(BigDecimal buyingFee) {
        this.buyingFee = buyingFee;
    }

    /**
     * @return the buyingFee
     */
    public BigDecimal getBuyingFee() {
        return buyingFee;
    }

    /**
     * @param sellingFee
     *        the sellingFee to set
     */
    public void setSellingFee(BigDecimal sellingFee) {
        this.sellingFee = sellingFee;
    }

    /**
     * @return the sellingFee
     */
    public BigDecimal getSellingFee() {
        return sellingFee;
    }

    /**
     * @param specialFee
     *        the specialFee to set
     */
    public void setSpecialFee(BigDecimal specialFee) {
        this.specialFee = specialFee;
    }

    /**
     * @return the specialFee
     */
    public BigDecimal getSpecialFee() {
        return specialFee;
    }

    /**
     * @param buyingMinFee
     *        the buyingMinFee to set
     */
    public void setBuyingMinFee(BigDecimal buyingMinFee) {
        this.buyingMinFee = buyingMinFee;
    }

    /**
     * @return the buyingMinFee
     */
    public BigDecimal getBuyingMinFee() {
        return buyingMinFee;
    }

    /**
     * @param sellingMinFee
     *        the sellingMinFee to set
     */
    public void setSellingMinFee(BigDecimal sellingMinFee) {
        this.sellingMinFee = sellingMinFee;
    }

    /**
     * @return the sellingMinFee
     */
    public BigDecimal getSellingMinFee() {
        return sellingMinFee;
    }

    /**
     * @param specialMinFee
     *        the specialMinFee to set
     */
    public void setSpecialMinFee(BigDecimal specialMinFee) {
        this.specialMinFee = specialMinFee;
    }

    /**
     * @return the specialMinFee
     */
    public BigDecimal getSpecialMinFee() {
        return specialMinFee;
    }

    /**
     * @param buyingLimit
     *        the buyingLimit to set
     */
    public void setBuyingLimit(BigDecimal buyingLimit) {
        this.buyingLimit = buyingLimit;
    }

    /**
     * @return the buyingLimit
     */
    public BigDecimal getBuyingLimit() {
        return buyingLimit;
    }

    /**
     * @param sellingLimit
     *        the sellingLimit to set
     */
    public void setSellingLimit(BigDecimal sellingLimit) {
        this.sellingLimit = sellingLimit;
    }

    /**
     * @return the sellingLimit
     */
    public BigDecimal getSellingLimit() {
        return sellingLimit;
    }

    /**
     * @param crossRate
     *        the crossRate to set
     */
    public void setCrossRate(boolean crossRate) {
        this.crossRate = crossRate;
    }

    /**
     * @return the crossRate
     */
    public boolean getCrossRate() {
        return crossRate;
    }

    /**
     * @param crossRateFactor
     *        the crossRateFactor to set
     */
    public void setCrossRateFactor(Integer crossRateFactor) {
        // As with setFactor, null is accepted and replaces the default of 1.
        this.crossRateFactor = crossRateFactor;
    }

    /**
     * @return the crossRateFactor
     */
    public Integer getCrossRateFactor() {
        return crossRateFactor;
    }

    /**
     * Creates a new ForeignCurrencyPK on each call holding only the current code, so two records
     * with equal codes yield equal key contents. If code is null, the key holds null.
     */
    public Object createPrimaryKey() {
        ForeignCurrencyPK pk = new ForeignCurrencyPK();
        // The key's public field is assigned directly, with no constructor or validation involved.
        pk.code = code;
        return pk;
    }
}
