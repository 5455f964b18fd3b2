/*
 * Carries a function group record made of a name and a description, with one descriptor per field.
 * It uses the schema name "FunctionGroup", and createPrimaryKey turns the name into a
 * FunctionGroupPK. The accessors store and return values without checks.
 */
package com.calderex.rcms.domain.dto.gen;

import com.calderex.domain.dto.AbstractDTO;
import com.calderex.domain.dto.DTOField;
import com.calderex.rcms.domain.pk.FunctionGroupPK;

public abstract class FunctionGroupDTOGen extends AbstractDTO {
    protected String name;

    protected String description;

    /**
     * Name, the key field, has a true first flag and passes 20; the description descriptor passes
     * 50.
     */
    public final static DTOField FIELD_name = new DTOField("name", true, true, false, new Integer(20), null, null);

    public final static DTOField FIELD_description = new DTOField("description", false, false, false, new Integer(50), null, null);

    public DTOField[] getFields() {
        // Builds a new two-element array on each call, with name first.
        return new DTOField[] { FIELD_name, FIELD_description };
    }

    public String schemaName() {
        return "FunctionGroup";
    }

    /**
     * @param name
     *        the name to set
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * @return the name
     */
    public String getName() {
        return name;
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
     * The key holds the name as it is at call time, so renaming the group afterwards leaves an
     * earlier key unchanged. A null name produces a key holding null.
     */
    public Object createPrimaryKey() {
        FunctionGroupPK pk = new FunctionGroupPK();
        pk.name = name;
        return pk;
    }
}
