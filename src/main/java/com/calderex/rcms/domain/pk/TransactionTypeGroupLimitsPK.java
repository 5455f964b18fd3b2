/*
 * Key pairing a role name with a group name for one set of group limits; both fields take part in
 * hashCode and equals, so lookups match on the pair.
 */
package com.calderex.rcms.domain.pk;

import java.io.Serializable;

/**
 * Primary key class for the {@link TransactionTypeGroupLimits} entity.
 *
 * @see TransactionTypeGroupLimits
 */

public final class TransactionTypeGroupLimitsPK implements Serializable {

    public String roleName;

    public String groupName;

    public TransactionTypeGroupLimitsPK(String roleName_in, String groupName_in) {
        this.roleName = roleName_in;
        this.groupName = groupName_in;
    }

    public TransactionTypeGroupLimitsPK() {
    }

    @Override
    public int hashCode() {
        // The field hashes are XORed, so swapping the two strings gives the same hash, though
        // equals still tells such keys apart; null fields throw NullPointerException.
        return this.roleName.hashCode() ^ this.groupName.hashCode();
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
            TransactionTypeGroupLimitsPK pk = (TransactionTypeGroupLimitsPK) o;

            return this.roleName.equals(pk.roleName) && this.groupName.equals(pk.groupName);
        } catch (ClassCastException e) {
            return false;
        }
    }
}
