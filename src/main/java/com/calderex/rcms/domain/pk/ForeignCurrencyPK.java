/*
 * Wraps one nullable String code as the key's only state, and equality, hashing and printing all
 * go through that code.
 */
package com.calderex.rcms.domain.pk;

import java.io.Serializable;

/**
 * Primary key class for the {@link ForeignCurrency} entity.
 *
 * @see ForeignCurrency
 */

public final class ForeignCurrencyPK implements Serializable {

    public String code;

    public ForeignCurrencyPK(String code_in) {
        this.code = code_in;
    }

    public ForeignCurrencyPK() {
    }

    public int hashCode() {
        // String.hashCode depends only on the characters, so equal codes hash alike, and a null
        // code hashes to 0.
        return this.code == null ? 0 : this.code.hashCode();
    }

    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof ForeignCurrencyPK)) {
            return false;
        }
        ForeignCurrencyPK pk = (ForeignCurrencyPK) o;

        return this.code == null ? pk.code == null : this.code.equals(pk.code);
    }

    public String toString() {
        // Prints the bare code, or the text "null" when none is set.
        return String.valueOf(this.code);
    }
}
