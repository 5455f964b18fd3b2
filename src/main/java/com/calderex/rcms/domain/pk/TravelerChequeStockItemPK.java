/*
 * Keys on a single nullable String id: two instances are equal when both ids are null or the ids
 * are equal strings, and hashCode and toString read the same field.
 */
package com.calderex.rcms.domain.pk;

import java.io.Serializable;

/**
 * Primary key class for the {@link TravelerChequeStockItem} entity.
 *
 * @see TravelerChequeStockItem
 */

public final class TravelerChequeStockItemPK implements Serializable {

    public String id;

    public TravelerChequeStockItemPK(String id_in) {
        this.id = id_in;
    }

    public TravelerChequeStockItemPK() {
    }

    public int hashCode() {
        return this.id == null ? 0 : this.id.hashCode();
    }

    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        // The class is final, so this instanceof test admits only this exact type and equals stays
        // symmetric.
        if (!(o instanceof TravelerChequeStockItemPK)) {
            return false;
        }
        TravelerChequeStockItemPK pk = (TravelerChequeStockItemPK) o;

        return this.id == null ? pk.id == null : this.id.equals(pk.id);
    }

    public String toString() {
        return String.valueOf(this.id);
    }
}
