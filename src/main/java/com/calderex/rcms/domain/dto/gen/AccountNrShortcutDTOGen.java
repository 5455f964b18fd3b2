/*
 * Abstract data holder for an AccountNrShortcut record that pairs an Integer shortcut with a Long
 * account number and a description, exposed through getters, setters and per-field DTOField
 * descriptors. The shortcut is the key field: its descriptor alone has the first flag set, and
 * createPrimaryKey copies it into an AccountNrShortcutPK.
 */
package com.calderex.rcms.domain.dto.gen;

import com.calderex.domain.dto.AbstractDTO;
import com.calderex.domain.dto.DTOField;
import com.calderex.rcms.domain.pk.AccountNrShortcutPK;

public abstract class AccountNrShortcutDTOGen extends AbstractDTO {

    protected Integer shortcut;
    protected Long accountNr;
    protected String description;


    public static final DTOField FIELD_shortcut = new DTOField("shortcut",true,true,false,new Integer(4),null,null);
    public static final DTOField FIELD_accountNr = new DTOField("accountNr",false,true,false,new Integer(10),null,null);
    public static final DTOField FIELD_description = new DTOField("description",false,false,false,new Integer(50),null,null);

    public DTOField[] getFields() {
        return new DTOField[] {
        FIELD_shortcut,
        	FIELD_accountNr,
        	FIELD_description      };
	}

	public String schemaName(){ 
		return "AccountNrShortcut";
	}

    public void setShortcut(Integer shortcut)
    {
        this.shortcut = shortcut;
    }

    public Integer getShortcut()
    {
        return shortcut;
    }

    public void setAccountNr(Long accountNr)
    {
        this.accountNr = accountNr;
    }

    public Long getAccountNr()
    {
        return accountNr;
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
     * A null shortcut yields a key whose shortcut is null. accountNr and description never enter
     * the key.
     */
    public Object createPrimaryKey(){
		final AccountNrShortcutPK pk = new AccountNrShortcutPK();

        pk.shortcut = this.shortcut;
		return pk;
	}
}
