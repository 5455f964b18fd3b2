/*
 * Primary key of a bullion, identified by one String code compared by value.
 */
package com.calderex.rcms.domain.pk;

import java.io.Serializable;

/**
 * Primary key class for the {@link Bullion} entity.
 *
 * @see Bullion
 */

public final class BullionPK implements Serializable {

    public String code;

    public BullionPK(String code_in) {
        this.code = code_in;
    }

    public BullionPK() {
    }

    public int hashCode() {
        // Uses the code's String hash, or 0 for a null code.
        return this.code == null ? 0 : this.code.hashCode();
    }

    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof BullionPK)) {
            return false;
        }
        BullionPK pk = (BullionPK) o;

        // Codes are compared with String.equals, so case matters and two null codes match.
        return this.code == null ? pk.code == null : this.code.equals(pk.code);
    }

    public String toString() {
        // A null code prints as null.
        return String.valueOf(this.code);
    }
}
