/*
 * Holds one nullable String id and derives equals, hashCode and toString from it, so keys built
 * separately from equal strings are treated as the same key.
 */
package com.calderex.rcms.domain.pk;

import java.io.Serializable;

/**
 * Primary key class for the {@link SettlementItem} entity.
 *
 * @see SettlementItem
 */

public final class SettlementItemPK implements Serializable {

    public String id;

    public SettlementItemPK(String id_in) {
        this.id = id_in;
    }

    public SettlementItemPK() {
    }

    public int hashCode() {
        return this.id == null ? 0 : this.id.hashCode();
    }

    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        // The class is final, so this instanceof test accepts only this exact type, which keeps
        // equals symmetric.
        if (!(o instanceof SettlementItemPK)) {
            return false;
        }
        SettlementItemPK pk = (SettlementItemPK) o;

        return this.id == null ? pk.id == null : this.id.equals(pk.id);
    }

    public String toString() {
        return String.valueOf(this.id);
    }
}
