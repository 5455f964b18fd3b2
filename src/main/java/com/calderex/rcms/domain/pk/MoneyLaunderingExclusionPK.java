/*
 * Keys on one nullable Long accountNr: equality, hash code and printed form derive only from that
 * number, so a key rebuilt from the same account number matches a stored one.
 */
package com.calderex.rcms.domain.pk;

import java.io.Serializable;

/**
 * Primary key class for the {@link MoneyLaunderingExclusion} entity.
 *
 * @see MoneyLaunderingExclusion
 */

public final class MoneyLaunderingExclusionPK implements Serializable {

    /**
     * Public and mutable, so keep it fixed while the key is held in a hash-based set or map, since
     * hashCode reads it directly.
     */
    public Long accountNr;

    public MoneyLaunderingExclusionPK(Long accountNr_in) {
        this.accountNr = accountNr_in;
    }

    public MoneyLaunderingExclusionPK() {
    }

    public int hashCode() {
        return this.accountNr == null ? 0 : this.accountNr.hashCode();
    }

    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof MoneyLaunderingExclusionPK)) {
            return false;
        }
        MoneyLaunderingExclusionPK pk = (MoneyLaunderingExclusionPK) o;

        return this.accountNr == null ? pk.accountNr == null : this.accountNr.equals(pk.accountNr);
    }

    public String toString() {
        return String.valueOf(this.accountNr);
    }
}
