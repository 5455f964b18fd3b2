/*
 * Wraps one nullable Long id, and equals, hashCode and toString each read only that field, so two
 * separately created keys for the same number are interchangeable as map keys.
 */
package com.calderex.rcms.domain.pk;

import java.io.Serializable;

/**
 * Primary key class for the {@link ChangeLogEntry} entity.
 *
 * @see ChangeLogEntry
 */

public final class ChangeLogEntryPK implements Serializable {

    public Long id;

    public ChangeLogEntryPK(Long id_in) {
        this.id = id_in;
    }

    public ChangeLogEntryPK() {
    }

    public int hashCode() {
        // Long.hashCode folds the upper and lower 32 bits together, so an id of 7 hashes to 7, and
        // a null id hashes to 0.
        return this.id == null ? 0 : this.id.hashCode();
    }

    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof ChangeLogEntryPK)) {
            return false;
        }
        ChangeLogEntryPK pk = (ChangeLogEntryPK) o;

        return this.id == null ? pk.id == null : this.id.equals(pk.id);
    }

    public String toString() {
        return String.valueOf(this.id);
    }
}
