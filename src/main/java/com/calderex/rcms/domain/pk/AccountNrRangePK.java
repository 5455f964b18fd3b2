/*
 * Primary key of an account number range, wrapping one String id that is compared by value.
 */
package com.calderex.rcms.domain.pk;

import java.io.Serializable;

/**
 * Primary key class for the {@link AccountNrRange} entity.
 *
 * @see AccountNrRange
 */

public final class AccountNrRangePK implements Serializable {

    public String id;

    public AccountNrRangePK(String id_in) {
        this.id = id_in;
    }

    public AccountNrRangePK() {
    }

    /**
     * A null id hashes to 0; otherwise String.hashCode is used, so keys that are equal share a
     * hash.
     */
    public int hashCode() {
        return this.id == null ? 0 : this.id.hashCode();
    }

    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof AccountNrRangePK)) {
            return false;
        }
        AccountNrRangePK pk = (AccountNrRangePK) o;

        // Two null ids count as equal, while a null id never equals a set one.
        return this.id == null ? pk.id == null : this.id.equals(pk.id);
    }

    public String toString() {
        // String.valueOf prints a null id as the text null.
        return String.valueOf(this.id);
    }
}
