/*
 * Keeps one nullable Long id as the key's entire identity, so equals, hashCode and toString all
 * depend on that single field.
 */
package com.calderex.rcms.domain.pk;

import java.io.Serializable;

/**
 * Primary key class for the {@link LastOfflineRegister} entity.
 *
 * @see LastOfflineRegister
 */

public final class LastOfflineRegisterPK implements Serializable {

    public Long id;

    public LastOfflineRegisterPK(Long id_in) {
        this.id = id_in;
    }

    public LastOfflineRegisterPK() {
    }

    public int hashCode() {
        // Long.hashCode combines the upper and lower 32 bits, so an id of 100 hashes to 100, and a
        // null id hashes to 0.
        return this.id == null ? 0 : this.id.hashCode();
    }

    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof LastOfflineRegisterPK)) {
            return false;
        }
        LastOfflineRegisterPK pk = (LastOfflineRegisterPK) o;

        return this.id == null ? pk.id == null : this.id.equals(pk.id);
    }

    public String toString() {
        return String.valueOf(this.id);
    }
}
