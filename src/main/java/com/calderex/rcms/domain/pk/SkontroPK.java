/*
 * Wraps one nullable Long id as the key's complete identity for equals, hashCode and toString.
 */
package com.calderex.rcms.domain.pk;

import java.io.Serializable;

/**
 * Primary key class for the {@link Skontro} entity.
 *
 * @see Skontro
 */

public final class SkontroPK implements Serializable {

    public Long id;

    public SkontroPK(Long id_in) {
        this.id = id_in;
    }

    public SkontroPK() {
    }

    public int hashCode() {
        // Long.hashCode folds the two 32-bit halves together, so an id of 42 hashes to 42, and
        // null hashes to 0.
        return this.id == null ? 0 : this.id.hashCode();
    }

    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof SkontroPK)) {
            return false;
        }
        SkontroPK pk = (SkontroPK) o;

        return this.id == null ? pk.id == null : this.id.equals(pk.id);
    }

    public String toString() {
        return String.valueOf(this.id);
    }
}
