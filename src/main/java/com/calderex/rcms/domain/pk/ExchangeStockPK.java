/*
 * Wraps one nullable String id and compares, hashes and prints keys by that value alone, so keys
 * built separately from equal text are treated as the same key.
 */
package com.calderex.rcms.domain.pk;

import java.io.Serializable;

/**
 * Primary key class for the {@link ExchangeStock} entity.
 *
 * @see ExchangeStock
 */

public final class ExchangeStockPK implements Serializable {

    public String id;

    public ExchangeStockPK(String id_in) {
        this.id = id_in;
    }

    public ExchangeStockPK() {
    }

    public int hashCode() {
        return this.id == null ? 0 : this.id.hashCode();
    }

    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof ExchangeStockPK)) {
            return false;
        }
        ExchangeStockPK pk = (ExchangeStockPK) o;

        // String.equals is case-sensitive, so ids "a1" and "A1" give different keys.
        return this.id == null ? pk.id == null : this.id.equals(pk.id);
    }

    public String toString() {
        return String.valueOf(this.id);
    }
}
