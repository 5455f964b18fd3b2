/*
 * Keys on a single nullable String name: two instances are equal when both names are null or the
 * names are equal as strings, and the hash code follows the same field.
 */
package com.calderex.rcms.domain.pk;

import java.io.Serializable;

/**
 * Primary key class for the {@link FunctionGroup} entity.
 *
 * @see FunctionGroup
 */

public final class FunctionGroupPK implements Serializable {

    public String name;

    public FunctionGroupPK(String name_in) {
        this.name = name_in;
    }

    /**
     * Leaves name null, so the key hashes to 0 until name is assigned.
     */
    public FunctionGroupPK() {
    }

    public int hashCode() {
        return this.name == null ? 0 : this.name.hashCode();
    }

    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof FunctionGroupPK)) {
            return false;
        }
        FunctionGroupPK pk = (FunctionGroupPK) o;

        return this.name == null ? pk.name == null : this.name.equals(pk.name);
    }

    public String toString() {
        return String.valueOf(this.name);
    }
}
