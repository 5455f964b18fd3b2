/*
 * Abstract data holder for one AuxiliaryRegisterConfig record: an Integer id, a description, an
 * account number, a debit flag, fee settings, a fee account number and a flag for manual fees.
 * Each field has a plain accessor pair and a static DTOField descriptor. getFields returns the
 * descriptors in declaration order, and createPrimaryKey keys the record by id alone. No accessor
 * computes or checks anything, so relations such as minFee against maxFee are not enforced here.
 */
package com.calderex.rcms.domain.dto.gen;

import com.calderex.domain.dto.AbstractDTO;
import com.calderex.domain.dto.DTOField;
import com.calderex.rcms.domain.pk.AuxiliaryRegisterConfigPK;

import java.math.BigDecimal;

public abstract class AuxiliaryRegisterConfigDTOGen extends AbstractDTO {

    protected Integer id;
    protected String description;
    protected Long accountNr;
    /**
     * Unlike the boxed fields, this one is primitive, so it starts false and can never be null.
     * The same holds for manualFeeAllowed, so an unset flag reads the same as one set to false.
     */
    protected boolean debit;
    protected BigDecimal feeAmount;
    protected BigDecimal feePercent;
    protected BigDecimal minFee;
    protected BigDecimal maxFee;
    protected Long feeAccountNr;
    protected boolean manualFeeAllowed;


    public static final DTOField FIELD_id = new DTOField("id",true,true,false,new Integer(3),null,null);
    public static final DTOField FIELD_description = new DTOField("description",false,true,false,new Integer(50),null,null);
    public static final DTOField FIELD_accountNr = new DTOField("accountNr",false,true,false,new Integer(10),null,null);
    public static final DTOField FIELD_debit = new DTOField("debit",false,false,false,null,null,null);
    /**
     * The BigDecimal descriptors pass a second number after the first: here 18 and 2, while
     * feePercent passes 4 and 2 and the non-decimal fields pass null.
     */
    public static final DTOField FIELD_feeAmount = new DTOField("feeAmount",false,false,false,new Integer(18),new Integer(2),null);
    public static final DTOField FIELD_feePercent = new DTOField("feePercent",false,false,false,new Integer(4),new Integer(2),null);
    public static final DTOField FIELD_minFee = new DTOField("minFee",false,false,false,new Integer(18),new Integer(2),null);
    public static final DTOField FIELD_maxFee = new DTOField("maxFee",false,false,false,new Integer(18),new Integer(2),null);
    public static final DTOField FIELD_feeAccountNr = new DTOField("feeAccountNr",false,true,false,new Integer(10),null,null);
    public static final DTOField FIELD_manualFeeAllowed = new DTOField("manualFeeAllowed",false,false,false,null,null,null);

    public DTOField[] getFields() {
        return new DTOField[] {
        FIELD_id,
        	FIELD_description,
        	FIELD_accountNr,
        	FIELD_debit,
        	FIELD_feeAmount,
        	FIELD_feePercent,
        	FIELD_minFee,
        	FIELD_maxFee,
        	FIELD_feeAccountNr,
        	FIELD_manualFeeAllowed      };
	}

	public String schemaName(){ 
		return "AuxiliaryRegisterConfig";
	}

    public void setId(Integer id)
    {
        this.id = id;
    }

    public Integer getId()
    {
        return id;
    }

    public void setDescription(String description)
    {
        this.description = description;
    }

    public String getDescription()
    {
        return description;
    }

    public void setAccountNr(Long accountNr)
    {
        this.accountNr = accountNr;
    }

    public Long getAccountNr()
    {
        return accountNr;
    }

    public void setDebit(boolean debit)
    {
        this.debit = debit;
    }

    public boolean getDebit()
    {
        return debit;
    }

    /**
     * The reference is stored as given. Because BigDecimal is immutable, a caller that keeps the
     * same instance cannot change the stored fee through it.
     */
    public void setFeeAmount(BigDecimal feeAmount)
    {
        this.feeAmount = feeAmount;
    }

    public BigDecimal getFeeAmount()
    {
        return feeAmount;
    }

    public void setFeePercent(BigDecimal feePercent)
    {
        this.feePercent = feePercent;
    }

    public BigDecimal getFeePercent()
    {
        return feePercent;
    }

    public void setMinFee(BigDecimal minFee)
    {
        this.minFee = minFee;
    }

    public BigDecimal getMinFee()
    {
        return minFee;
    }

    public void setMaxFee(BigDecimal maxFee)
    {
        this.maxFee = maxFee;
    }

    public BigDecimal getMaxFee()
    {
        return maxFee;
    }

    public void setFeeAccountNr(Long feeAccountNr)
    {
        this.feeAccountNr = feeAccountNr;
    }

    public Long getFeeAccountNr()
    {
        return feeAccountNr;
    }

    public void setManualFeeAllowed(boolean manualFeeAllowed)
    {
        this.manualFeeAllowed = manualFeeAllowed;
    }

    public boolean getManualFeeAllowed()
    {
        return manualFeeAllowed;
    }

    /**
     * Only id goes into the key, so two configs with equal ids give keys with equal contents
     * whatever their fee settings.
     */
    public Object createPrimaryKey(){
		final AuxiliaryRegisterConfigPK pk = new AuxiliaryRegisterConfigPK();

        pk.id = this.id;
		return pk;
	}
}
