/*
 * Holds a single nullable String name: two keys are equal when both names are null or equal as
 * strings, and the hash code follows the same field.
 */
package com.calderex.rcms.domain.pk;

import java.io.Serializable;

/**
 * Primary key class for the {@link Terminal} entity.
 *
 * @see Terminal
 */

public final class TerminalPK implements Serializable {

    public String name;

    public TerminalPK(String name_in) {
        this.name = name_in;
    }

    public TerminalPK() {
    }

    public int hashCode() {
        return this.name == null ? 0 : this.name.hashCode();
    }

    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof TerminalPK)) {
            return false;
        }
        TerminalPK pk = (TerminalPK) o;

        return this.name == null ? pk.name == null : this.name.equals(pk.name);
    }

    public String toString() {
        // Prints the bare name, or the text "null" when none is set.
        return String.valueOf(this.name);
    }
}
