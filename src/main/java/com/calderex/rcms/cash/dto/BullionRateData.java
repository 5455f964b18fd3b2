/*
 * Serializable bean holding one bullion rate record: a code and descriptions, buying and selling
 * settings kept in mirrored pairs, VAT data and optional reference-rate details. It has no logic;
 * each accessor reads or writes exactly one field directly.
 */
package com.calderex.rcms.cash.dto;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * Fields are protected, so subclasses and classes in this package can read and write them without
 * going through the setters.
 */
public class BullionRateData implements Serializable {
    protected String code;
    protected String description;
    /**
     * Boxed, so unlike the boolean fields this value can be null, and it stays null until it is
     * set.
     */
    protected Long lastChange;
    protected BigDecimal minUnit;
    /**
     * Primitive flags default to false, so a new instance reports neither direction as disabled
     * until a setter changes it.
     */
    protected boolean buyingDisabled;
    protected boolean sellingDisabled;
    /**
     * Each buying value has a selling twin. Setting one side leaves the other unchanged, so a
     * change meant for both directions needs two setter calls.
     */
    protected BigDecimal buyingRate;
    protected BigDecimal sellingRate;
    protected BigDecimal buyingFee;
    protected BigDecimal sellingFee;
    protected BigDecimal buyingMinFee;
    protected BigDecimal sellingMinFee;
    protected BigDecimal buyingLimit;
    protected BigDecimal sellingLimit;
    /**
     * bar and reference are independent flags; nothing here keeps reference in step with
     * referenceRateCode or referenceRateDescription.
     */
    protected boolean bar;
    protected boolean reference;
    /**
     * The VAT rate and its description are separate fields, and no link between them is enforced.
     */
    protected BigDecimal vatRate;
    protected String vatDescription;
    protected String referenceRateCode;
    protected String referenceRateDescription;

    public boolean isBar() {
        return bar;
    }

    public void setBar(boolean bar) {
        this.bar = bar;
    }

    public boolean isBuyingDisabled() {
        return buyingDisabled;
    }

    public void setBuyingDisabled(boolean buyingDisabled) {
        this.buyingDisabled = buyingDisabled;
    }

    public BigDecimal getBuyingFee() {
        return buyingFee;
    }

    public void setBuyingFee(BigDecimal buyingFee) {
        this.buyingFee = buyingFee;
    }

    public BigDecimal getBuyingLimit() {
        return buyingLimit;
    }

    public void setBuyingLimit(BigDecimal buyingLimit) {
        this.buyingLimit = buyingLimit;
    }

    public BigDecimal getBuyingMinFee() {
        return buyingMinFee;
    }

    public void setBuyingMinFee(BigDecimal buyingMinFee) {
        this.buyingMinFee = buyingMinFee;
    }

    public BigDecimal getBuyingRate() {
        return buyingRate;
    }

    public void setBuyingRate(BigDecimal buyingRate) {
        this.buyingRate = buyingRate;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Long getLastChange() {
        return lastChange;
    }

    public void setLastChange(Long lastChange) {
        this.lastChange = lastChange;
    }

    public BigDecimal getMinUnit() {
        return minUnit;
    }

    public void setMinUnit(BigDecimal minUnit) {
        this.minUnit = minUnit;
    }

    /**
     * Returns the flag as stored, so it reads false both when never set and when set to false.
     */
    public boolean isReference() {
        return reference;
    }

    public void setReference(boolean reference) {
        this.reference = reference;
    }

    public String getReferenceRateCode() {
        return referenceRateCode;
    }

    public void setReferenceRateCode(String referenceRateCode) {
        this.referenceRateCode = referenceRateCode;
    }

    public String getReferenceRateDescription() {
        return referenceRateDescription;
    }

    public void setReferenceRateDescription(String referenceRateDescription) {
        this.referenceRateDescription = referenceRateDescription;
    }

    public boolean isSellingDisabled() {
        return sellingDisabled;
    }

    public void setSellingDisabled(boolean sellingDisabled) {
        this.sellingDisabled = sellingDisabled;
    }

    public BigDecimal getSellingFee() {
        return sellingFee;
    }

    public void setSellingFee(BigDecimal sellingFee) {
        this.sellingFee = sellingFee;
    }

    public BigDecimal getSellingLimit() {
        return sellingLimit;
    }

    public void setSellingLimit(BigDecimal sellingLimit) {
        this.sellingLimit = sellingLimit;
    }

    public BigDecimal getSellingMinFee() {
        return sellingMinFee;
    }

    public void setSellingMinFee(BigDecimal sellingMinFee) {
        this.sellingMinFee = sellingMinFee;
    }

    public BigDecimal getSellingRate() {
        return sellingRate;
    }

    public void setSellingRate(BigDecimal sellingRate) {
        this.sellingRate = sellingRate;
    }

    public String getVatDescription() {
        return vatDescription;
    }

    public void setVatDescription(String vatDescription) {
        this.vatDescription = vatDescription;
    }

    /**
     * Returns the stored BigDecimal as is, which is null when it was never set.
     */
    public BigDecimal getVatRate() {
        return vatRate;
    }

    /**
     * Accepts null, and no range check is made on the rate.
     */
    public void setVatRate(BigDecimal vatRate) {
        this.vatRate = vatRate;
    }

}
