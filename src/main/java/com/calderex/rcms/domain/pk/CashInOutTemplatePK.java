/*
 * Primary key of a cash in/out template, wrapping one String id with value equality.
 */
package com.calderex.rcms.domain.pk;

import java.io.Serializable;

/**
 * Primary key class for the {@link CashInOutTemplate} entity.
 *
 * @see CashInOutTemplate
 */

public final class CashInOutTemplatePK implements Serializable {

    public String id;

    public CashInOutTemplatePK(String id_in) {
        this.id = id_in;
    }

    /**
     * Leaves the id null; such a key still hashes to 0 and equals any other key with a null id.
     */
    public CashInOutTemplatePK() {
    }

    public int hashCode() {
        return this.id == null ? 0 : this.id.hashCode();
    }

    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof CashInOutTemplatePK)) {
            return false;
        }
        CashInOutTemplatePK pk = (CashInOutTemplatePK) o;

        // Compares the ids with String.equals, treating two null ids as equal.
        return this.id == null ? pk.id == null : this.id.equals(pk.id);
    }

    public String toString() {
        // Returns the id itself, or null as text when it is unset.
        return String.valueOf(this.id);
    }
}
