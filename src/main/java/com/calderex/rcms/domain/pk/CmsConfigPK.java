/*
 * Keeps one nullable Integer id as the key's whole identity: equality, hash code and printed form
 * come from that field alone.
 */
package com.calderex.rcms.domain.pk;

import java.io.Serializable;

/**
 * Primary key class for the {@link CmsConfig} entity.
 *
 * @see CmsConfig
 */

public final class CmsConfigPK implements Serializable {

    public Integer id;

    public CmsConfigPK(Integer id_in) {
        this.id = id_in;
    }

    public CmsConfigPK() {
    }

    public int hashCode() {
        // Integer.hashCode is the value itself, so an id of 12 hashes to 12, and a null id maps to
        // 0.
        return this.id == null ? 0 : this.id.hashCode();
    }

    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof CmsConfigPK)) {
            return false;
        }
        CmsConfigPK pk = (CmsConfigPK) o;

        return this.id == null ? pk.id == null : this.id.equals(pk.id);
    }

    public String toString() {
        return String.valueOf(this.id);
    }
}
