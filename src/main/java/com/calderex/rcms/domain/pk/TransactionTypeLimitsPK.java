/*
 * Key pairing a role name with a transaction type id for one limits entry; hashCode and equals
 * both use the pair.
 */
package com.calderex.rcms.domain.pk;

import java.io.Serializable;

/**
 * Primary key class for the {@link TransactionTypeLimits} entity.
 *
 * @see TransactionTypeLimits
 */

public final class TransactionTypeLimitsPK implements Serializable {

    public String roleName;

    public String typeId;

    public TransactionTypeLimitsPK(String roleName_in, String typeId_in) {
        this.roleName = roleName_in;
        this.typeId = typeId_in;
    }

    public TransactionTypeLimitsPK() {
    }

    @Override
    public int hashCode() {
        // Both fields must be set before the key is hashed; a key made with the no-argument
        // constructor and left unset throws NullPointerException here.
        return this.roleName.hashCode() ^ this.typeId.hashCode();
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
            TransactionTypeLimitsPK pk = (TransactionTypeLimitsPK) o;

            // An argument of any other type fails the cast above, and the catch returns false.
            return this.roleName.equals(pk.roleName) && this.typeId.equals(pk.typeId);
        } catch (ClassCastException e) {
            return false;
        }
    }
}
