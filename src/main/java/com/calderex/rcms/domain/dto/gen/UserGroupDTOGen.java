/*
 * Abstract data transfer object for the UserGroup schema, holding a name and a description plus a
 * static DTOField descriptor for each. getFields lists the descriptors, schemaName names the
 * schema, and createPrimaryKey builds a UserGroupPK from the name alone, so the name is the only
 * identity.
 */
package com.calderex.rcms.domain.dto.gen;

import com.calderex.domain.dto.AbstractDTO;
import com.calderex.domain.dto.DTOField;
import com.calderex.rcms.domain.pk.UserGroupPK;

public abstract class UserGroupDTOGen extends AbstractDTO {

    protected String name;

    protected String description;

    public static final DTOField FIELD_name = new DTOField("name", true, true, false, new Integer(150), null, null);

    public static final DTOField FIELD_description = new DTOField("description", false, false, false, new Integer(50), null, null);

    /**
     * Builds a new two-element array on every call, in the order name then description.
     */
    public DTOField[] getFields() {
        return new DTOField[] { FIELD_name, FIELD_description };
    }

    public String schemaName() {
        return "UserGroup";
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return this.name;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDescription() {
        return this.description;
    }

    /**
     * Copies the current name into a fresh UserGroupPK. A null name yields a key whose name is
     * null.
     */
    public Object createPrimaryKey() {
        UserGroupPK pk = new UserGroupPK();
        pk.name = name;
        return pk;
    }

}
