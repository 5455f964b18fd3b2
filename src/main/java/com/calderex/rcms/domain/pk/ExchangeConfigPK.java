/*
 * Holds one nullable Integer id and bases key equality, hashing and string form on it alone.
 */
package com.calderex.rcms.domain.pk;

import java.io.Serializable;

/**
 * Primary key class for the {@link ExchangeConfig} entity.
 *
 * @see ExchangeConfig
 */

public final class ExchangeConfigPK implements Serializable {

    public Integer id;

    public ExchangeConfigPK(Integer id_in) {
        this.id = id_in;
    }

    /**
     * Leaves id null, so such a key hashes to 0 and equals only other keys whose id is null.
     */
    public ExchangeConfigPK() {
    }

    public int hashCode() {
        return this.id == null ? 0 : this.id.hashCode();
    }

    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof ExchangeConfigPK)) {
            return false;
        }
        ExchangeConfigPK pk = (ExchangeConfigPK) o;

        // Integer.equals compares values, so keys built from two distinct Integer objects holding
        // 300 still match.
        return this.id == null ? pk.id == null : this.id.equals(pk.id);
    }

    public String toString() {
        return String.valueOf(this.id);
    }
}
