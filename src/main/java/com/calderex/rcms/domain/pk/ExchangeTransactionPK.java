/*
 * Holds a single nullable String id, and equality, hash code and string form all derive from it,
 * so a newly built key can locate an existing one in a hash-based collection.
 */
package com.calderex.rcms.domain.pk;

import java.io.Serializable;

/**
 * Primary key class for the {@link ExchangeTransaction} entity.
 *
 * @see ExchangeTransaction
 */

public final class ExchangeTransactionPK implements Serializable {

    /**
     * Public and mutable, and changing it after the key is stored in a hash-based set or map
     * changes its hash, so keep it fixed there.
     */
    public String id;

    public ExchangeTransactionPK(String id_in) {
        this.id = id_in;
    }

    public ExchangeTransactionPK() {
    }

    public int hashCode() {
        return this.id == null ? 0 : this.id.hashCode();
    }

    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof ExchangeTransactionPK)) {
            return false;
        }
        ExchangeTransactionPK pk = (ExchangeTransactionPK) o;

        return this.id == null ? pk.id == null : this.id.equals(pk.id);
    }

    public String toString() {
        return String.valueOf(this.id);
    }
}
