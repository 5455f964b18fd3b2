/*
 * Wraps a single nullable String id: key equality and hashing use that value instead of object
 * identity, and the printed form is the id itself.
 */
package com.calderex.rcms.domain.pk;

import java.io.Serializable;

/**
 * Primary key class for the {@link JournalEntry} entity.
 *
 * @see JournalEntry
 */

public final class JournalEntryPK implements Serializable {

    public String id;

    public JournalEntryPK(String id_in) {
        this.id = id_in;
    }

    public JournalEntryPK() {
    }

    public int hashCode() {
        return this.id == null ? 0 : this.id.hashCode();
    }

    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof JournalEntryPK)) {
            return false;
        }
        JournalEntryPK pk = (JournalEntryPK) o;

        // Null ids match each other, consistent with hashCode returning 0 for null, while a null
        // id and a non-null id do not match.
        return this.id == null ? pk.id == null : this.id.equals(pk.id);
    }

    public String toString() {
        return String.valueOf(this.id);
    }
}
