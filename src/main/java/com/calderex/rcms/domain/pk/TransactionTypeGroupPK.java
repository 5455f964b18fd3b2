/*
 * Keeps one nullable String name as the key's whole identity, so equality, hashing and printing
 * all depend on it, and separately built keys with equal names match.
 */
package com.calderex.rcms.domain.pk;

import java.io.Serializable;

/**
 * Primary key class for the {@link TransactionTypeGroup} entity.
 *
 * @see TransactionTypeGroup
 */

public final class TransactionTypeGroupPK implements Serializable {

    /**
     * Public and mutable, so keep it fixed while the key is stored in a hash-based set or map,
     * since hashCode reads it directly.
     */
    public String name;

    public TransactionTypeGroupPK(String name_in) {
        this.name = name_in;
    }

    public TransactionTypeGroupPK() {
    }

    public int hashCode() {
        return this.name == null ? 0 : this.name.hashCode();
    }

    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof TransactionTypeGroupPK)) {
            return false;
        }
        TransactionTypeGroupPK pk = (TransactionTypeGroupPK) o;

        return this.name == null ? pk.name == null : this.name.equals(pk.name);
    }

    public String toString() {
        return String.valueOf(this.name);
    }
}
