/*
 * Wraps a single nullable String id: keys compare and hash by the id's value, and toString returns
 * the id.
 */
package com.calderex.rcms.domain.pk;

import java.io.Serializable;

/**
 * Primary key class for the {@link Vat} entity.
 *
 * @see Vat
 */

public final class VatPK implements Serializable {

    public String id;

    public VatPK(String id_in) {
        this.id = id_in;
    }

    public VatPK() {
    }

    public int hashCode() {
        return this.id == null ? 0 : this.id.hashCode();
    }

    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof VatPK)) {
            return false;
        }
        VatPK pk = (VatPK) o;

        // A null id matches only another null id, consistent with hashCode returning 0 for null.
        return this.id == null ? pk.id == null : this.id.equals(pk.id);
    }

    public String toString() {
        return String.valueOf(this.id);
    }
}
