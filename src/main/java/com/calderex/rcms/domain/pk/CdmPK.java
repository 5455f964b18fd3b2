/*
 * Holds one nullable String id and derives equality, hash code and text form from it alone, so
 * keys built from equal strings match in hash-based collections.
 */
package com.calderex.rcms.domain.pk;

import java.io.Serializable;

/**
 * Primary key class for the {@link Cdm} entity.
 *
 * @see Cdm
 */

public final class CdmPK implements Serializable {

    public String id;

    public CdmPK(String id_in) {
        this.id = id_in;
    }

    public CdmPK() {
    }

    public int hashCode() {
        return this.id == null ? 0 : this.id.hashCode();
    }

    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof CdmPK)) {
            return false;
        }
        CdmPK pk = (CdmPK) o;

        // A null id equals only another null id, consistent with hashCode returning 0 for null.
        return this.id == null ? pk.id == null : this.id.equals(pk.id);
    }

    public String toString() {
        return String.valueOf(this.id);
    }
}
