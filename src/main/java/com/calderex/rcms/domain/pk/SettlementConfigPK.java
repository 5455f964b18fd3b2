/*
 * Wraps a single nullable String id: equality and hashing use the id's value rather than object
 * identity, and toString returns the id.
 */
package com.calderex.rcms.domain.pk;

import java.io.Serializable;

/**
 * Primary key class for the {@link SettlementConfig} entity.
 *
 * @see SettlementConfig
 */

public final class SettlementConfigPK implements Serializable {

    /**
     * Public and mutable, so keep it unchanged while the key is in a hash-based set or map, since
     * hashCode reads it directly.
     */
    public String id;

    public SettlementConfigPK(String id_in) {
        this.id = id_in;
    }

    public SettlementConfigPK() {
    }

    public int hashCode() {
        return this.id == null ? 0 : this.id.hashCode();
    }

    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof SettlementConfigPK)) {
            return false;
        }
        SettlementConfigPK pk = (SettlementConfigPK) o;

        return this.id == null ? pk.id == null : this.id.equals(pk.id);
    }

    public String toString() {
        return String.valueOf(this.id);
    }
}
