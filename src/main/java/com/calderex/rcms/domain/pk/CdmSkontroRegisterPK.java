/*
 * Composite key pairing a numeric id with a string id for one register entry; hashCode and equals
 * use both fields, so the pair of values, not object identity, decides a match.
 */
package com.calderex.rcms.domain.pk;

import java.io.Serializable;

/**
 * Primary key class for the {@link CdmSkontroRegister} entity.
 *
 * @see CdmSkontroRegister
 */

public final class CdmSkontroRegisterPK implements Serializable {

    public Long skontroId;

    public String cdmId;

    public CdmSkontroRegisterPK(Long skontroId_in, String cdmId_in) {
        this.skontroId = skontroId_in;
        this.cdmId = cdmId_in;
    }

    public CdmSkontroRegisterPK() {
    }

    @Override
    public int hashCode() {
        // Long.hashCode folds the value's two 32-bit halves together, and the result is XORed with
        // the string's hash; a null field throws NullPointerException.
        return this.skontroId.hashCode() ^ this.cdmId.hashCode();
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
            CdmSkontroRegisterPK pk = (CdmSkontroRegisterPK) o;

            return this.skontroId.equals(pk.skontroId) && this.cdmId.equals(pk.cdmId);
        } catch (ClassCastException e) {
            return false;
        }
    }
}
