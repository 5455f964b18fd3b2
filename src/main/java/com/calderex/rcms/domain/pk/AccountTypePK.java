/*
 * Primary key of an account type: a single Integer id with value equality.
 */
package com.calderex.rcms.domain.pk;

import java.io.Serializable;

/**
 * Primary key class for the {@link AccountType} entity.
 *
 * @see AccountType
 */

public final class AccountTypePK implements Serializable {

    public Integer id;

    public AccountTypePK(Integer id_in) {
        this.id = id_in;
    }

    /**
     * Leaves the id null, which hashCode, equals and toString all accept.
     */
    public AccountTypePK() {
    }

    public int hashCode() {
        // Hashes to the id's value, or 0 when the id is null.
        return this.id == null ? 0 : this.id.hashCode();
    }

    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof AccountTypePK)) {
            return false;
        }
        AccountTypePK pk = (AccountTypePK) o;

        // Equal when both ids are null or when Integer.equals holds, so an id of 3 matches another
        // 3.
        return this.id == null ? pk.id == null : this.id.equals(pk.id);
    }

    public String toString() {
        return String.valueOf(this.id);
    }
}
