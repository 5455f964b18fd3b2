/*
 * Wraps a single nullable String id and compares and hashes keys by that value rather than by
 * object identity, so a lookup with a freshly built key finds a stored one.
 */
package com.calderex.rcms.domain.pk;

import java.io.Serializable;

/**
 * Primary key class for the {@link ExchangeAccounts} entity.
 *
 * @see ExchangeAccounts
 */

public final class ExchangeAccountsPK implements Serializable {

    /**
     * Public and mutable, so keep it unchanged while the key sits in a hash-based set or map,
     * since hashCode reads it directly.
     */
    public String id;

    public ExchangeAccountsPK(String id_in) {
        this.id = id_in;
    }

    public ExchangeAccountsPK() {
    }

    public int hashCode() {
        return this.id == null ? 0 : this.id.hashCode();
    }

    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof ExchangeAccountsPK)) {
            return false;
        }
        ExchangeAccountsPK pk = (ExchangeAccountsPK) o;

        return this.id == null ? pk.id == null : this.id.equals(pk.id);
    }

    public String toString() {
        return String.valueOf(this.id);
    }
}
