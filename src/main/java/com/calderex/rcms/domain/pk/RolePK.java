/*
 * Holds one nullable String name as the key's only state, and compares, hashes and prints keys by
 * that name.
 */
package com.calderex.rcms.domain.pk;

import java.io.Serializable;

/**
 * Primary key class for the {@link Role} entity.
 *
 * @see Role
 */

public final class RolePK implements Serializable {

    public String name;

    public RolePK(String name_in) {
        this.name = name_in;
    }

    public RolePK() {
    }

    public int hashCode() {
        return this.name == null ? 0 : this.name.hashCode();
    }

    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof RolePK)) {
            return false;
        }
        RolePK pk = (RolePK) o;

        // A null name matches only another null name, consistent with hashCode mapping null to 0.
        return this.name == null ? pk.name == null : this.name.equals(pk.name);
    }

    public String toString() {
        return String.valueOf(this.name);
    }
}
