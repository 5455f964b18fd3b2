/*
 * Primary key of a cash transaction: one String id, compared by value.
 */
package com.calderex.rcms.domain.pk;

import java.io.Serializable;

/**
 * Primary key class for the {@link CashTransaction} entity.
 *
 * @see CashTransaction
 */

public final class CashTransactionPK implements Serializable {

    public String id;

    public CashTransactionPK(String id_in) {
        this.id = id_in;
    }

    public CashTransactionPK() {
    }

    public int hashCode() {
        // Hashes the id with String.hashCode, falling back to 0 for a null id, in line with
        // equals.
        return this.id == null ? 0 : this.id.hashCode();
    }

    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof CashTransactionPK)) {
            return false;
        }
        CashTransactionPK pk = (CashTransactionPK) o;

        // The class is final, so the instanceof check admits only this key type. The ids then
        // match when both are null or equal as strings.
        return this.id == null ? pk.id == null : this.id.equals(pk.id);
    }

    public String toString() {
        // String.valueOf turns a null id into the text null.
        return String.valueOf(this.id);
    }
}
