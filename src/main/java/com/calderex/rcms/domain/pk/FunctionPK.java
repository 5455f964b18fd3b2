/*
 * Holds one nullable String id and bases equals, hashCode and toString on it alone, so separately
 * built keys with equal ids match.
 */
package com.calderex.rcms.domain.pk;

import java.io.Serializable;

/**
 * Primary key class for the {@link Function} entity.
 *
 * @see Function
 */

public final class FunctionPK implements Serializable {

    public String id;

    public FunctionPK(String id_in) {
        this.id = id_in;
    }

    public FunctionPK() {
    }

    public int hashCode() {
        return this.id == null ? 0 : this.id.hashCode();
    }

    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        // Because the class is final, this instanceof test accepts only this exact type, so equals
        // stays symmetric.
        if (!(o instanceof FunctionPK)) {
            return false;
        }
        FunctionPK pk = (FunctionPK) o;

        return this.id == null ? pk.id == null : this.id.equals(pk.id);
    }

    public String toString() {
        return String.valueOf(this.id);
    }
}
