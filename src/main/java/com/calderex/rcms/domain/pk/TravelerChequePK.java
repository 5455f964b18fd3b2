/*
 * Holds one nullable String code and defines key equality, hash code and text form on it alone.
 */
package com.calderex.rcms.domain.pk;

import java.io.Serializable;

/**
 * Primary key class for the {@link TravelerCheque} entity.
 *
 * @see TravelerCheque
 */

public final class TravelerChequePK implements Serializable {

    public String code;

    public TravelerChequePK(String code_in) {
        this.code = code_in;
    }

    /**
     * Leaves code null, so the key then hashes to 0 and equals only keys whose code is also null.
     */
    public TravelerChequePK() {
    }

    public int hashCode() {
        return this.code == null ? 0 : this.code.hashCode();
    }

    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof TravelerChequePK)) {
            return false;
        }
        TravelerChequePK pk = (TravelerChequePK) o;

        return this.code == null ? pk.code == null : this.code.equals(pk.code);
    }

    public String toString() {
        // String.valueOf prints a null code as "null" rather than throwing.
        return String.valueOf(this.code);
    }
}
