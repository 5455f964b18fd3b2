/*
 * Wraps one nullable Long id and bases equals, hashCode and toString on it alone, so separately
 * created keys for the same number match.
 */
package com.calderex.rcms.domain.pk;

import java.io.Serializable;

/**
 * Primary key class for the {@link OrganisationUnit} entity.
 *
 * @see OrganisationUnit
 */

public final class OrganisationUnitPK implements Serializable {

    public Long id;

    public OrganisationUnitPK(Long id_in) {
        this.id = id_in;
    }

    /**
     * Leaves id null, so such a key hashes to 0 and equals only keys whose id is also null.
     */
    public OrganisationUnitPK() {
    }

    public int hashCode() {
        return this.id == null ? 0 : this.id.hashCode();
    }

    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof OrganisationUnitPK)) {
            return false;
        }
        OrganisationUnitPK pk = (OrganisationUnitPK) o;

        return this.id == null ? pk.id == null : this.id.equals(pk.id);
    }

    public String toString() {
        return String.valueOf(this.id);
    }
}
