/*
 * Holds one nullable Long skontroId as the key's whole identity, and equality, hash code and text
 * form all come from it.
 */
package com.calderex.rcms.domain.pk;

import java.io.Serializable;

/**
 * Primary key class for the {@link OpenSkontro} entity.
 *
 * @see OpenSkontro
 */

public final class OpenSkontroPK implements Serializable {

    public Long skontroId;

    public OpenSkontroPK(Long skontroId_in) {
        this.skontroId = skontroId_in;
    }

    public OpenSkontroPK() {
    }

    public int hashCode() {
        // Long.hashCode XORs the high and low 32-bit halves, so a skontroId of 9 hashes to 9, and
        // null gives 0.
        return this.skontroId == null ? 0 : this.skontroId.hashCode();
    }

    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof OpenSkontroPK)) {
            return false;
        }
        OpenSkontroPK pk = (OpenSkontroPK) o;

        return this.skontroId == null ? pk.skontroId == null : this.skontroId.equals(pk.skontroId);
    }

    public String toString() {
        return String.valueOf(this.skontroId);
    }
}
