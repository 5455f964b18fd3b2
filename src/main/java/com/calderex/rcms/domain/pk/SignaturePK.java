/*
 * Keys on one nullable String id: equality, hash code and printed form follow that field alone.
 */
package com.calderex.rcms.domain.pk;

import java.io.Serializable;

/**
 * Primary key class for the {@link Signature} entity.
 *
 * @see Signature
 */

public final class SignaturePK implements Serializable {

    public String id;

    public SignaturePK(String id_in) {
        this.id = id_in;
    }

    /**
     * Leaves id null, so the key hashes to 0 and equals only keys with a null id.
     */
    public SignaturePK() {
    }

    public int hashCode() {
        return this.id == null ? 0 : this.id.hashCode();
    }

    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof SignaturePK)) {
            return false;
        }
        SignaturePK pk = (SignaturePK) o;

        return this.id == null ? pk.id == null : this.id.equals(pk.id);
    }

    public String toString() {
        return String.valueOf(this.id);
    }
}
