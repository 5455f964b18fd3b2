/*
 * Composite key made of a model string and a module id string that identifies one refill config
 * item; equality and hashing both combine the two fields, so key objects with the same pair match
 * in lookups and in hash-based collections.
 */
package com.calderex.rcms.domain.pk;

import java.io.Serializable;

/**
 * Primary key class for the {@link CdmRefillConfigItem} entity.
 *
 * @see CdmRefillConfigItem
 */

public final class CdmRefillConfigItemPK implements Serializable {

    public String cdmModel;

    public String moduleId;

    public CdmRefillConfigItemPK(String cdmModel_in, String moduleId_in) {
        this.cdmModel = cdmModel_in;
        this.moduleId = moduleId_in;
    }

    public CdmRefillConfigItemPK() {
    }

    @Override
    public int hashCode() {
        // The two field hashes are XORed, so equal pairs always hash alike; both fields must be
        // non-null, or this throws NullPointerException.
        return this.cdmModel.hashCode() ^ this.moduleId.hashCode();
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (o == null) {
            return false;
        }

        try {
            CdmRefillConfigItemPK pk = (CdmRefillConfigItemPK) o;

            return this.cdmModel.equals(pk.cdmModel) && this.moduleId.equals(pk.moduleId);
        } catch (ClassCastException e) {
            return false;
        }
    }
}
