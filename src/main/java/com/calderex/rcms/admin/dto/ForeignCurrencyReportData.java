/*
 * Carries one record of currency report values as a mutable, serializable holder with no logic.
 * Every getter returns the field as stored, and every setter assigns the argument as given, with
 * no validation, defaulting or copying.
 */
package com.calderex.rcms.admin.dto;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * There is no explicit serialVersionUID, so Java derives one from the class shape. Adding,
 * removing or retyping fields changes it and breaks reading objects written by the old shape.
 */
public class ForeignCurrencyReportData implements Serializable {

    private String code;
    /**
     * The boolean fields start as false, so isBuyingDisabled, isSellingDisabled, isPriceQuotation
     * and isPrintExchangeList all return false until their setters are called.
     */
    private boolean printExchangeList;
    private String description;
    /**
     * Boxed Long and Integer fields are null until set, so unboxing them directly, for example
     * into a long, throws a NullPointerException.
     */
    private Long lastChange;
    private boolean priceQuotation;
    private Integer factor;
    private BigDecimal minValue;
    private boolean buyingDisabled;
    private boolean sellingDisabled;
    /**
     * Rate, fee, minimum-fee and limit fields are null until set, and no sign, range or scale is
     * enforced on them.
     */
    private BigDecimal buyingRate;
    private BigDecimal sellingRate;
    private BigDecimal specialRate;
    private BigDecimal buyingFee;
    private BigDecimal sellingFee;
    private BigDecimal specialFee;
    private BigDecimal buyingMinFee;
    private BigDecimal sellingMinFee;
    private BigDecimal specialMinFee;
    private BigDecimal buyingLimit;
    private BigDecimal sellingLimit;
    /**
     * Both denomination arrays are held by reference: elements changed through the caller's array,
     * the getter's result or the setter's argument are seen by every holder of that array.
     */
    private BigDecimal[] nationalDenomination;
    private BigDecimal[] foreignDenomination;

    public boolean isBuyingDisabled() {
        return buyingDisabled;
    }

    public BigDecimal getBuyingFee() {
        return buyingFee;
    }

    public BigDecimal getBuyingLimit() {
        return buyingLimit;
    }

    public BigDecimal getBuyingMinFee() {
        return buyingMinFee;
    }

    public BigDecimal getBuyingRate() {
        return buyingRate;
    }

    public String getCode() {
        return code;
    }

    public String getDescription() {
        return description;
    }

    public Integer getFactor() {
        return factor;
    }

    public BigDecimal[] getForeignDenomination() {
        return foreignDenomination;
    }

    public Long getLastChange() {
        return lastChange;
    }

    public BigDecimal getMinValue() {
        return minValue;
    }

    public BigDecimal[] getNationalDenomination() {
        return nationalDenomination;
    }

    public boolean isPriceQuotation() {
        return priceQuotation;
    }

    public boolean isPrintExchangeList() {
        return printExchangeList;
    }

    public boolean isSellingDisabled() {
        return sellingDisabled;
    }

    public BigDecimal getSellingFee() {
        return sellingFee;
    }

    public BigDecimal getSellingLimit() {
        return sellingLimit;
    }

    public BigDecimal getSellingMinFee() {
        return sellingMinFee;
    }

    public BigDecimal getSellingRate() {
        return sellingRate;
    }

    public BigDecimal getSpecialFee() {
        return specialFee;
    }

    public BigDecimal getSpecialMinFee() {
        return specialMinFee;
    }

    public BigDecimal getSpecialRate() {
        return specialRate;
    }

    public void setSpecialRate(BigDecimal specialRate) {
        this.specialRate = specialRate;
    }

    public void setSpecialMinFee(BigDecimal specialMinFee) {
        this.specialMinFee = specialMinFee;
    }

    public void setSpecialFee(BigDecimal specialFee) {
        this.specialFee = specialFee;
    }

    public void setSellingRate(BigDecimal sellingRate) {
        this.sellingRate = sellingRate;
    }

    public void setSellingMinFee(BigDecimal sellingMinFee) {
        this.sellingMinFee = sellingMinFee;
    }

    public void setSellingLimit(BigDecimal sellingLimit) {
        this.sellingLimit = sellingLimit;
    }

    public void setSellingFee(BigDecimal sellingFee) {
        this.sellingFee = sellingFee;
    }

    public void setSellingDisabled(boolean sellingDisabled) {
        this.sellingDisabled = sellingDisabled;
    }

    public void setPrintExchangeList(boolean printExchangeList) {
        this.printExchangeList = printExchangeList;
    }

    public void setPriceQuotation(boolean priceQuotation) {
        this.priceQuotation = priceQuotation;
    }

    /**
     * Stores the caller's array itself, and null is accepted.
     */
    public void setNationalDenomination(BigDecimal[] nationalDenomination) {
        this.nationalDenomination = nationalDenomination;
    }

    public void setMinValue(BigDecimal minValue) {
        this.minValue = minValue;
    }

    public void setLastChange(Long lastChange) {
        this.lastChange = lastChange;
    }

    /**
     * Same sharing as the national array: later edits to the passed array show up in this object.
     */
    public void setForeignDenomination(BigDecimal[] foreignDenomination) {
        this.foreignDenomination = foreignDenomination;
    }

    public void setFactor(Integer factor) {
        this.factor = factor;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setCode(String code) {
        this.code = code;
    }

    /**
     * The value is kept with its own scale, so 1.50 and 1.5 stay distinct under BigDecimal.equals
     * even though compareTo treats them as equal.
     */
    public void setBuyingRate(BigDecimal buyingRate) {
        this.buyingRate = buyingRate;
    }

    public void setBuyingMinFee(BigDecimal buyingMinFee) {
        this.buyingMinFee = buyingMinFee;
    }

    public void setBuyingLimit(BigDecimal buyingLimit) {
        this.buyingLimit = buyingLimit;
    }

    public void setBuyingFee(BigDecimal buyingFee) {
        this.buyingFee = buyingFee;
    }

    /**
     * Passing false restores the initial state of a new instance.
     */
    public void setBuyingDisabled(boolean buyingDisabled) {
        this.buyingDisabled = buyingDisabled;
    }

}
