/*
 * Holds a single nullable Long id that serves as the key's complete identity for equals, hashCode
 * and toString.
 */
package com.calderex.rcms.domain.pk;

import java.io.Serializable;

/**
 * Primary key class for the {@link ExchangeSkontro} entity.
 *
 * @see ExchangeSkontro
 */

public final class ExchangeSkontroPK implements Serializable {

    public Long id;

    public ExchangeSkontroPK(Long id_in) {
        this.id = id_in;
    }

    public ExchangeSkontroPK() {
    }

    public int hashCode() {
        // A null id yields 0, and otherwise Long.hashCode XORs the high and low 32-bit halves, so
        // an id of 1 hashes to 1.
        return this.id == null ? 0 : this.id.hashCode();
    }

    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof ExchangeSkontroPK)) {
            return false;
        }
        ExchangeSkontroPK pk = (ExchangeSkontroPK) o;

        return this.id == null ? pk.id == null : this.id.equals(pk.id);
    }

    public String toString() {
        // String.valueOf turns a null id into the text "null" instead of throwing.
        return String.valueOf(this.id);
    }
}
