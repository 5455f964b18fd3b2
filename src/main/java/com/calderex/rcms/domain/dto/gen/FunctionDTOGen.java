/*
 * Carries a function record made of an id and a description, with one descriptor per field. It
 * uses the schema name "Function", and createPrimaryKey turns the id into a FunctionPK. The
 * accessors store and return values without checks.
 */
package com.calderex.rcms.domain.dto.gen;

import com.calderex.domain.dto.AbstractDTO;
import com.calderex.domain.dto.DTOField;
import com.calderex.rcms.domain.pk.FunctionPK;

public abstract class FunctionDTOGen extends AbstractDTO {
    protected String id;

    protected String description;

    /**
     * The id descriptor has a true first flag and passes 20, while the description descriptor
     * passes 50.
     */
    public final static DTOField FIELD_id = new DTOField("id", true, true, false, new Integer(20), null, null);

    public final static DTOField FIELD_description = new DTOField("description", false, false, false, new Integer(50), null, null);

    public DTOField[] getFields() {
        // Builds a new two-element array on each call, with id first.
        return new DTOField[] { FIELD_id, FIELD_description };
    }

    public String schemaName() {
        return "Function";
    }

    /**
     * @param id
     *        the id to set
     */
    public void setId(String id) {
        this.id = id;
    }

    /**
     * @return the id
     */
    public String getId() {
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
     * The key takes the id as it is at call time. A null id yields a key holding null, and later
     * setId calls do not reach a key already returned.
     */
    public Object createPrimaryKey() {
        FunctionPK pk = new FunctionPK();
        pk.id = id;
        return pk;
    }
}
