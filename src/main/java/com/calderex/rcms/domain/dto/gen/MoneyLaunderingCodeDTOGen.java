/*
 * Carries a money-laundering code record: a numeric id plus a description, with one descriptor per
 * field. It uses the schema name "MoneyLaunderingCode", and createPrimaryKey turns the id into a
 * MoneyLaunderingCodePK. The accessors store and return values without checks.
 */
package com.calderex.rcms.domain.dto.gen;

import com.calderex.domain.dto.AbstractDTO;
import com.calderex.domain.dto.DTOField;
import com.calderex.rcms.domain.pk.MoneyLaunderingCodePK;

public abstract class MoneyLaunderingCodeDTOGen extends AbstractDTO {
    /**
     * Unlike the String ids of the other records, this id is an Integer and can be null.
     */
    protected Integer id;

    protected String description;

    /**
     * This descriptor passes 5 and has a true first flag, marking the field that createPrimaryKey
     * copies.
     */
    public final static DTOField FIELD_id = new DTOField("id", true, true, false, new Integer(5), null, null);

    public final static DTOField FIELD_description = new DTOField("description", false, false, false, new Integer(50), null, null);

    public DTOField[] getFields() {
        // Builds a new two-element array on each call, with id first.
        return new DTOField[] { FIELD_id, FIELD_description };
    }

    public String schemaName() {
        return "MoneyLaunderingCode";
    }

    /**
     * @param id
     *        the id to set
     */
    public void setId(Integer id) {
        this.id = id;
    }

    /**
     * @return the id
     */
    public Integer getId() {
        return id;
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
     * Copies the Integer reference into the key. Integer is immutable, so a later setId does not
     * change a key already built, and a null id gives a key holding null.
     */
    public Object createPrimaryKey() {
        MoneyLaunderingCodePK pk = new MoneyLaunderingCodePK();
        pk.id = id;
        return pk;
    }
}
