/*
 * Abstract data holder for one Bullion record keyed by a String code. It holds a description, a
 * Long lastChange, a minimum unit, paired buying and selling settings (disabled flags, rates,
 * fees, minimum fees, limits), bar and reference flags, and two links by key: one to a VAT record
 * and one to another Bullion. Every field has an unchecked accessor pair and a static DTOField
 * descriptor. getFields returns the eighteen descriptors in declaration order, and
 * createPrimaryKey builds a BullionPK from code only. Because referenceRate is itself a BullionPK,
 * a bullion can point at another bullion or at itself, and nothing here prevents a chain or cycle.
 */
package com.calderex.rcms.domain.dto.gen;

import com.calderex.domain.dto.AbstractDTO;
import com.calderex.domain.dto.DTOField;
import com.calderex.rcms.domain.pk.BullionPK;
import com.calderex.rcms.domain.pk.VatPK;

import java.math.BigDecimal;

public abstract class BullionDTOGen extends AbstractDTO {

    protected String code;
    protected String description;
    protected Long lastChange;
    protected BigDecimal minUnit;
    /**
     * These flags are primitive, like bar and reference below. They default to false and cannot be
     * null, so an unset flag reads the same as one explicitly set to false.
     */
    protected boolean buyingDisabled;
    protected boolean sellingDisabled;
    /**
     * The rates are BigDecimal, so values keep their exact decimal digits. Their descriptors pass
     * 18 and 6, the fees pass 9 and 6, and the minimum fees and limits pass 18 and 2.
     */
    protected BigDecimal buyingRate;
    protected BigDecimal sellingRate;
    protected BigDecimal buyingFee;
    protected BigDecimal sellingFee;
    protected BigDecimal buyingMinFee;
    protected BigDecimal sellingMinFee;
    protected BigDecimal buyingLimit;
    protected BigDecimal sellingLimit;
    protected boolean bar;
    protected boolean reference;
    protected VatPK vat;
    /**
     * This is a key to another Bullion, not a rate value. Setting it to this bullion's own code is
     * accepted.
     */
    protected BullionPK referenceRate;


    /**
     * Only the code descriptor has the first flag set, which matches the single field that
     * createPrimaryKey copies.
     */
    public static final DTOField FIELD_code = new DTOField("code",true,true,false,new Integer(10),null,null);
    public static final DTOField FIELD_description = new DTOField("description",false,false,false,new Integer(50),null,null);
    public static final DTOField FIELD_lastChange = new DTOField("lastChange",false,false,false,new Integer(18),null,null);
    public static final DTOField FIELD_minUnit = new DTOField("minUnit",false,false,false,new Integer(18),new Integer(2),null);
    public static final DTOField FIELD_buyingDisabled = new DTOField("buyingDisabled",false,false,false,null,null,null);
    public static final DTOField FIELD_sellingDisabled = new DTOField("sellingDisabled",false,false,false,null,null,null);
    public static final DTOField FIELD_buyingRate = new DTOField("buyingRate",false,false,false,new Integer(18),new Integer(6),null);
    public static final DTOField FIELD_sellingRate = new DTOField("sellingRate",false,false,false,new Integer(18),new Integer(6),null);
    public static final DTOField FIELD_buyingFee = new DTOField("buyingFee",false,false,false,new Integer(9),new Integer(6),null);
    public static final DTOField FIELD_sellingFee = new DTOField("sellingFee",false,false,false,new Integer(9),new Integer(6),null);
    public static final DTOField FIELD_buyingMinFee = new DTOField("buyingMinFee",false,false,false,new Integer(18),new Integer(2),null);
    public static final DTOField FIELD_sellingMinFee = new DTOField("sellingMinFee",false,false,false,new Integer(18),new Integer(2),null);
    public static final DTOField FIELD_buyingLimit = new DTOField("buyingLimit",false,false,false,new Integer(18),new Integer(2),null);
    public static final DTOField FIELD_sellingLimit = new DTOField("sellingLimit",false,false,false,new Integer(18),new Integer(2),null);
    public static final DTOField FIELD_bar = new DTOField("bar",false,false,false,null,null,null);
    public static final DTOField FIELD_reference = new DTOField("reference",false,false,false,null,null,null);
    /**
     * vat and referenceRate are the only descriptors here with the third flag set, and both are
     * key-typed fields. Their second flag is clear, whereas in BullionStockDTOGen the key-typed
     * fields have it set.
     */
    public static final DTOField FIELD_vat = new DTOField("vat",false,false,true,null,null,null);
    public static final DTOField FIELD_referenceRate = new DTOField("referenceRate",false,false,true,null,null,null);

    /**
     * A new array is returned on each call, so callers may sort or alter it without affecting
     * others. The order matches the declaration order above.
     */
    public DTOField[] getFields() {
        return new DTOField[] {
        FIELD_code,
        	FIELD_description,
        	FIELD_lastChange,
        	FIELD_minUnit,
        	FIELD_buyingDisabled,
        	FIELD_sellingDisabled,
        	FIELD_buyingRate,
        	FIELD_sellingRate,
        	FIELD_buyingFee,
        	FIELD_sellingFee,
        	FIELD_buyingMinFee,
        	FIELD_sellingMinFee,
        	FIELD_buyingLimit,
        	FIELD_sellingLimit,
        	FIELD_bar,
        	FIELD_reference,
        	FIELD_vat,
        	FIELD_referenceRate      };
	}

	public String schemaName(){ 
		return "Bullion";
	}

    public void setCode(String code)
    {
        this.code = code;
    }

    public String getCode()
    {
        return code;
    }

    public void setDescription(String description)
    {
        this.description = description;
    }

    public String getDescription()
    {
        return description;
    }

    public void setLastChange(Long lastChange)
    {
        this.lastChange = lastChange;
    }

    public Long getLastChange()
    {
        return lastChange;
    }

    public void setMinUnit(BigDecimal minUnit)
    {
        this.minUnit = minUnit;
    }

    public BigDecimal getMinUnit()
    {
        return minUnit;
    }

    public void setBuyingDisabled(boolean buyingDisabled)
    {
        this.buyingDisabled = buyingDisabled;
    }

    public boolean getBuyingDisabled()
    {
        return buyingDisabled;
    }

    public void setSellingDisabled(boolean sellingDisabled)
    {
        this.sellingDisabled = sellingDisabled;
    }

    public boolean getSellingDisabled()
    {
        return sellingDisabled;
    }

    public void setBuyingRate(BigDecimal buyingRate)
    {
        this.buyingRate = buyingRate;
    }

    public BigDecimal getBuyingRate()
    {
        return buyingRate;
    }

    public void setSellingRate(BigDecimal sellingRate)
    {
        this.sellingRate = sellingRate;
    }

    public BigDecimal getSellingRate()
    {
        return sellingRate;
    }

    public void setBuyingFee(BigDecimal buyingFee)
    {
        this.buyingFee = buyingFee;
    }

    public BigDecimal getBuyingFee()
    {
        return buyingFee;
    }

    public void setSellingFee(BigDecimal sellingFee)
    {
        this.sellingFee = sellingFee;
    }

    public BigDecimal getSellingFee()
    {
        return sellingFee;
    }

    public void setBuyingMinFee(BigDecimal buyingMinFee)
    {
        this.buyingMinFee = buyingMinFee;
    }

    public BigDecimal getBuyingMinFee()
    {
        return buyingMinFee;
    }

    public void setSellingMinFee(BigDecimal sellingMinFee)
    {
        this.sellingMinFee = sellingMinFee;
    }

    public BigDecimal getSellingMinFee()
    {
        return sellingMinFee;
    }

    public void setBuyingLimit(BigDecimal buyingLimit)
    {
        this.buyingLimit = buyingLimit;
    }

    public BigDecimal getBuyingLimit()
    {
        return buyingLimit;
    }

    public void setSellingLimit(BigDecimal sellingLimit)
    {
        this.sellingLimit = sellingLimit;
    }

    public BigDecimal getSellingLimit()
    {
        return sellingLimit;
    }

    public void setBar(boolean bar)
    {
        this.bar = bar;
    }

    public boolean getBar()
    {
        return bar;
    }

    public void setReference(boolean reference)
    {
        this.reference = reference;
    }

    public boolean getReference()
    {
        return reference;
    }

    public void setVat(VatPK vat)
    {
        this.vat = vat;
    }

    public VatPK getVat()
    {
        return vat;
    }

    /**
     * Any key is accepted, including null or one naming this same bullion; no check is made.
     */
    public void setReferenceRate(BullionPK referenceRate)
    {
        this.referenceRate = referenceRate;
    }

    public BullionPK getReferenceRate()
    {
        return referenceRate;
    }

    /**
     * Only code enters the key. A bullion with a null code gives a BullionPK whose code is null,
     * and the rates, flags and links never affect the key.
     */
    public Object createPrimaryKey(){
		final BullionPK pk = new BullionPK();

        pk.code = this.code;
		return pk;
	}
}
