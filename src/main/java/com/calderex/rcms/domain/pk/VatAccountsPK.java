/*
 * Keeps one nullable String id as the key's complete identity for equals, hashCode and toString.
 */
package com.calderex.rcms.domain.pk;

import java.io.Serializable;

/**
 * Primary key class for the {@link VatAccounts} entity.
 *
 * @see VatAccounts
 */

public final class VatAccountsPK implements Serializable {

    /**
     * Public and mutable, so keep it unchanged while the key sits in a hash-based set or map,
     * since hashCode reads it directly.
     */
    public String id;

    public VatAccountsPK(String id_in) {
        this.id = id_in;
    }

    public VatAccountsPK() {
    }

    public int hashCode() {
        return this.id == null ? 0 : this.id.hashCode();
    }

    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof VatAccountsPK)) {
            return false;
        }
        VatAccountsPK pk = (VatAccountsPK) o;

        return this.id == null ? pk.id == null : this.id.equals(pk.id);
    }

    public String toString() {
        return String.valueOf(this.id);
    }
}
