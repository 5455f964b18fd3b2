/*
 * Holds a single nullable Integer id: two keys are equal when both ids are null or equal by value,
 * and hashCode and toString read the same field.
 */
package com.calderex.rcms.domain.pk;

import java.io.Serializable;

/**
 * Primary key class for the {@link MoneyLaunderingCode} entity.
 *
 * @see MoneyLaunderingCode
 */

public final class MoneyLaunderingCodePK implements Serializable {

    public Integer id;

    public MoneyLaunderingCodePK(Integer id_in) {
        this.id = id_in;
    }

    public MoneyLaunderingCodePK() {
    }

    public int hashCode() {
        // Integer.hashCode returns the value, so an id of 3 hashes to 3, and null hashes to 0.
        return this.id == null ? 0 : this.id.hashCode();
    }

    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof MoneyLaunderingCodePK)) {
            return false;
        }
        MoneyLaunderingCodePK pk = (MoneyLaunderingCodePK) o;

        return this.id == null ? pk.id == null : this.id.equals(pk.id);
    }

    public String toString() {
        return String.valueOf(this.id);
    }
}
