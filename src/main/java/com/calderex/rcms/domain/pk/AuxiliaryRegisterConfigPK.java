/*
 * Primary key of an auxiliary register configuration, wrapping one Integer id with value equality.
 */
package com.calderex.rcms.domain.pk;

import java.io.Serializable;

/**
 * Primary key class for the {@link AuxiliaryRegisterConfig} entity.
 *
 * @see AuxiliaryRegisterConfig
 */

public final class AuxiliaryRegisterConfigPK implements Serializable {

    public Integer id;

    public AuxiliaryRegisterConfigPK(Integer id_in) {
        this.id = id_in;
    }

    public AuxiliaryRegisterConfigPK() {
    }

    public int hashCode() {
        // A key for id 5 hashes to 5; a null id hashes to 0, which is consistent with equals
        // treating two null ids as equal.
        return this.id == null ? 0 : this.id.hashCode();
    }

    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof AuxiliaryRegisterConfigPK)) {
            return false;
        }
        AuxiliaryRegisterConfigPK pk = (AuxiliaryRegisterConfigPK) o;

        // A null id equals only another null id; otherwise the Integer values are compared.
        return this.id == null ? pk.id == null : this.id.equals(pk.id);
    }

    public String toString() {
        // Returns the id as text, or null when it is unset.
        return String.valueOf(this.id);
    }
}
