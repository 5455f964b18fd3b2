/*
 * Wraps one nullable String name as the key's only state, and equals, hashCode and toString all go
 * through it.
 */
package com.calderex.rcms.domain.pk;

import java.io.Serializable;

/**
 * Primary key class for the {@link UserGroup} entity.
 *
 * @see UserGroup
 */

public final class UserGroupPK implements Serializable {

    public String name;

    public UserGroupPK(String name_in) {
        this.name = name_in;
    }

    public UserGroupPK() {
    }

    public int hashCode() {
        // String.hashCode depends only on the characters, so equal names hash alike, and a null
        // name hashes to 0.
        return this.name == null ? 0 : this.name.hashCode();
    }

    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof UserGroupPK)) {
            return false;
        }
        UserGroupPK pk = (UserGroupPK) o;

        return this.name == null ? pk.name == null : this.name.equals(pk.name);
    }

    public String toString() {
        return String.valueOf(this.name);
    }
}
