/*
 * Abstract data holder for one AccountNrRange record: eight mutable fields with plain getters and
 * setters, one static DTOField descriptor per field, and the schema name. getFields hands the
 * descriptors to the AbstractDTO machinery in declaration order. createPrimaryKey builds an
 * AccountNrRangePK from id alone, so id must be set before a key is requested. The accountType
 * field holds only the key of an account type, not the record itself.
 */
package com.calderex.rcms.domain.dto.gen;

import com.calderex.domain.dto.AbstractDTO;
import com.calderex.domain.dto.DTOField;
import com.calderex.rcms.domain.pk.AccountNrRangePK;
import com.calderex.rcms.domain.pk.AccountTypePK;

public abstract class AccountNrRangeDTOGen extends AbstractDTO {

    protected String id;
    protected Long accountNrMin;
    protected Long accountNrMax;
    protected Integer subRangePosition;
    protected Integer subRangeLength;
    protected Long subRangeMin;
    protected Long subRangeMax;
    /**
     * This is the only field here typed as a key, and its descriptor is the only one with the
     * third flag set.
     */
    protected AccountTypePK accountType;


    /**
     * The first flag is true only on this descriptor, which matches the one field that
     * createPrimaryKey copies into the key.
     */
    public static final DTOField FIELD_id = new DTOField("id",true,true,false,new Integer(36),null,null);
    public static final DTOField FIELD_accountNrMin = new DTOField("accountNrMin",false,true,false,new Integer(10),null,null);
    public static final DTOField FIELD_accountNrMax = new DTOField("accountNrMax",false,true,false,new Integer(10),null,null);
    public static final DTOField FIELD_subRangePosition = new DTOField("subRangePosition",false,false,false,new Integer(2),null,null);
    public static final DTOField FIELD_subRangeLength = new DTOField("subRangeLength",false,false,false,new Integer(2),null,null);
    public static final DTOField FIELD_subRangeMin = new DTOField("subRangeMin",false,false,false,new Integer(10),null,null);
    public static final DTOField FIELD_subRangeMax = new DTOField("subRangeMax",false,false,false,new Integer(10),null,null);
    public static final DTOField FIELD_accountType = new DTOField("accountType",false,true,true,null,null,null);

    /**
     * A fresh array is built on each call, so a caller that reorders or changes it does not affect
     * later calls. The order follows the field declarations.
     */
    public DTOField[] getFields() {
        return new DTOField[] {
        FIELD_id,
        	FIELD_accountNrMin,
        	FIELD_accountNrMax,
        	FIELD_subRangePosition,
        	FIELD_subRangeLength,
        	FIELD_subRangeMin,
        	FIELD_subRangeMax,
        	FIELD_accountType      };
	}

	public String schemaName(){ 
		return "AccountNrRange";
	}

    public void setId(String id)
    {
        this.id = id;
    }

    public String getId()
    {
        return id;
    }

    public void setAccountNrMin(Long accountNrMin)
    {
        this.accountNrMin = accountNrMin;
    }

    public Long getAccountNrMin()
    {
        return accountNrMin;
    }

    public void setAccountNrMax(Long accountNrMax)
    {
        this.accountNrMax = accountNrMax;
    }

    public Long getAccountNrMax()
    {
        return accountNrMax;
    }

    public void setSubRangePosition(Integer subRangePosition)
    {
        this.subRangePosition = subRangePosition;
    }

    public Integer getSubRangePosition()
    {
        return subRangePosition;
    }

    public void setSubRangeLength(Integer subRangeLength)
    {
        this.subRangeLength = subRangeLength;
    }

    public Integer getSubRangeLength()
    {
        return subRangeLength;
    }

    public void setSubRangeMin(Long subRangeMin)
    {
        this.subRangeMin = subRangeMin;
    }

    public Long getSubRangeMin()
    {
        return subRangeMin;
    }

    public void setSubRangeMax(Long subRangeMax)
    {
        this.subRangeMax = subRangeMax;
    }

    public Long getSubRangeMax()
    {
        return subRangeMax;
    }

    public void setAccountType(AccountTypePK accountType)
    {
        this.accountType = accountType;
    }

    public AccountTypePK getAccountType()
    {
        return accountType;
    }

    /**
     * Only id is copied into the key. If id is unset, the key holds null, and the range and
     * sub-range fields play no part in key identity.
     */
    public Object createPrimaryKey(){
		final AccountNrRangePK pk = new AccountNrRangePK();

        pk.id = this.id;
		return pk;
	}
}
