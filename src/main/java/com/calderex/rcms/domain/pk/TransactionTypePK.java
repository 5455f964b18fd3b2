/*
 * Wraps one nullable String id and compares, hashes and prints keys by that value alone, not by
 * object identity.
 */
package com.calderex.rcms.domain.pk;

import java.io.Serializable;

/**
 * Primary key class for the {@link TransactionType} entity.
 *
 * @see TransactionType
 */

public final class TransactionTypePK implements Serializable {

    public String id;

    public TransactionTypePK(String id_in) {
        this.id = id_in;
    }

    public TransactionTypePK() {
    }

    public int hashCode() {
        return this.id == null ? 0 : this.id.hashCode();
    }

    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof TransactionTypePK)) {
            return false;
        }
        TransactionTypePK pk = (TransactionTypePK) o;

        // String.equals is case-sensitive, so ids "x" and "X" give different keys, while two null
        // ids match.
        return this.id == null ? pk.id == null : this.id.equals(pk.id);
    }

    public String toString() {
        return String.valueOf(this.id);
    }
}
