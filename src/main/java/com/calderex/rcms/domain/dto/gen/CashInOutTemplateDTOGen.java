/*
 * Abstract data holder for a CashInOutTemplate record: a String id, a currency code, a template
 * type, a BigDecimal unit and a description. The four TEMPLATE_TYPE constants are both the values
 * meant for templateType and the list handed to that field's DTOField descriptor. getFields
 * returns the five descriptors in order, and createPrimaryKey keys the record by id.
 */
package com.calderex.rcms.domain.dto.gen;

import com.calderex.domain.dto.AbstractDTO;
import com.calderex.domain.dto.DTOField;
import com.calderex.rcms.domain.pk.CashInOutTemplatePK;

import java.math.BigDecimal;

public abstract class CashInOutTemplateDTOGen extends AbstractDTO {
	
	/**
	 * Each constant is built with new Integer, so it is its own instance. Compare a templateType
	 * with equals, because == against an Integer holding 1 obtained elsewhere can be false.
	 */
	public static final Integer TEMPLATE_TYPE_COIN = new Integer("1");
	public static final Integer TEMPLATE_TYPE_COIN_BUNDLE = new Integer("2");
	public static final Integer TEMPLATE_TYPE_NOTE = new Integer("3");
	public static final Integer TEMPLATE_TYPE_NOTE_BUNDLE = new Integer("4");
    protected String id;
    protected String currency;
    protected Integer templateType;
    protected BigDecimal unit;
    protected String description;


    public static final DTOField FIELD_id = new DTOField("id",true,true,false,new Integer(36),null,null);
    public static final DTOField FIELD_currency = new DTOField("currency",false,true,false,new Integer(3),null,null);
    /**
     * This is the only descriptor in these classes with a non-null last argument: the array of the
     * four constants in ascending order, 1 to 4.
     */
    public static final DTOField FIELD_templateType = new DTOField("templateType",false,true,false,new Integer(1),null,new Integer[] {TEMPLATE_TYPE_COIN,
															TEMPLATE_TYPE_COIN_BUNDLE,
															TEMPLATE_TYPE_NOTE,
															TEMPLATE_TYPE_NOTE_BUNDLE});
    public static final DTOField FIELD_unit = new DTOField("unit",false,true,false,new Integer(18),new Integer(2),null);
    public static final DTOField FIELD_description = new DTOField("description",false,false,false,new Integer(50),null,null);

    public DTOField[] getFields() {
        return new DTOField[] {
        FIELD_id,
        	FIELD_currency,
        	FIELD_templateType,
        	FIELD_unit,
        	FIELD_description      };
	}

	public String schemaName(){ 
		return "CashInOutTemplate";
	}

    public void setId(String id)
    {
        this.id = id;
    }

    public String getId()
    {
        return id;
    }

    public void setCurrency(String currency)
    {
        this.currency = currency;
    }

    public String getCurrency()
    {
        return currency;
    }

    /**
     * The setter stores any Integer, including null or 5; nothing here checks the value against
     * the constants.
     */
    public void setTemplateType(Integer templateType)
    {
        this.templateType = templateType;
    }

    public Integer getTemplateType()
    {
        return templateType;
    }

    public void setUnit(BigDecimal unit)
    {
        this.unit = unit;
    }

    public BigDecimal getUnit()
    {
        return unit;
    }

    public void setDescription(String description)
    {
        this.description = description;
    }

    public String getDescription()
    {
        return description;
    }

    /**
     * Only id is copied into the key, so currency, type and unit do not distinguish two templates
     * that share an id.
     */
    public Object createPrimaryKey(){
		final CashInOutTemplatePK pk = new CashInOutTemplatePK();

        pk.id = this.id;
		return pk;
	}
}
