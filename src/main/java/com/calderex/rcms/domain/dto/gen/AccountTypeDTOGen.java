/*
 * Abstract data holder for an AccountType record with an Integer id and a description. getFields
 * returns their DTOField descriptors, schemaName names the schema, and createPrimaryKey wraps the
 * id in an AccountTypePK, the same key type AccountNrRangeDTOGen uses to refer to an account type.
 */
package com.calderex.rcms.domain.dto.gen;

import com.calderex.domain.dto.AbstractDTO;
import com.calderex.domain.dto.DTOField;
import com.calderex.rcms.domain.pk.AccountTypePK;

public abstract class AccountTypeDTOGen extends AbstractDTO {

    protected Integer id;
    protected String description;


    public static final DTOField FIELD_id = new DTOField("id",true,true,false,new Integer(3),null,null);
    public static final DTOField FIELD_description = new DTOField("description",false,false,false,new Integer(50),null,null);

    public DTOField[] getFields() {
        return new DTOField[] {
        FIELD_id,
        	FIELD_description      };
	}

	public String schemaName(){ 
		return "AccountType";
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

    public Object createPrimaryKey(){
		final AccountTypePK pk = new AccountTypePK();

        pk.id = this.id;
		return pk;
	}
}
