/*
 * Wraps one nullable Long id and compares, hashes and prints keys by that number alone.
 */
package com.calderex.rcms.domain.pk;

import java.io.Serializable;

/**
 * Primary key class for the {@link MainRegister} entity.
 *
 * @see MainRegister
 */

public final class MainRegisterPK implements Serializable {

    public Long id;

    public MainRegisterPK(Long id_in) {
        this.id = id_in;
    }

    /**
     * Leaves id null, so the key then equals only other keys with a null id.
     */
    public MainRegisterPK() {
    }

    public int hashCode() {
        return this.id == null ? 0 : this.id.hashCode();
    }

    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof MainRegisterPK)) {
            return false;
        }
        MainRegisterPK pk = (MainRegisterPK) o;

        // Long.equals compares values, so two distinct Long objects holding 1000 still make equal
        // keys.
        return this.id == null ? pk.id == null : this.id.equals(pk.id);
    }

    public String toString() {
        return String.valueOf(this.id);
    }
}
