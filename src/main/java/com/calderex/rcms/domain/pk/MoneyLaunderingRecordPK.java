/*
 * Wraps one nullable String id and defines equals, hashCode and toString on it alone, so keys
 * built separately from equal text are interchangeable.
 */
package com.calderex.rcms.domain.pk;

import java.io.Serializable;

/**
 * Primary key class for the {@link MoneyLaunderingRecord} entity.
 *
 * @see MoneyLaunderingRecord
 */

public final class MoneyLaunderingRecordPK implements Serializable {

    public String id;

    public MoneyLaunderingRecordPK(String id_in) {
        this.id = id_in;
    }

    /**
     * Leaves id null until it is assigned through the public field.
     */
    public MoneyLaunderingRecordPK() {
    }

    public int hashCode() {
        return this.id == null ? 0 : this.id.hashCode();
    }

    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof MoneyLaunderingRecordPK)) {
            return false;
        }
        MoneyLaunderingRecordPK pk = (MoneyLaunderingRecordPK) o;

        return this.id == null ? pk.id == null : this.id.equals(pk.id);
    }

    public String toString() {
        // String.valueOf prints a null id as the text "null" rather than throwing.
        return String.valueOf(this.id);
    }
}
