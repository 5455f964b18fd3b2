/*
 * Keys on a single nullable String terminalName: two keys match when both names are null or equal
 * as strings, and hashing and printing use the same field.
 */
package com.calderex.rcms.domain.pk;

import java.io.Serializable;

/**
 * Primary key class for the {@link OpenTerminal} entity.
 *
 * @see OpenTerminal
 */

public final class OpenTerminalPK implements Serializable {

    public String terminalName;

    public OpenTerminalPK(String terminalName_in) {
        this.terminalName = terminalName_in;
    }

    public OpenTerminalPK() {
    }

    public int hashCode() {
        return this.terminalName == null ? 0 : this.terminalName.hashCode();
    }

    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof OpenTerminalPK)) {
            return false;
        }
        OpenTerminalPK pk = (OpenTerminalPK) o;

        // String.equals is case-sensitive, so "T1" and "t1" produce different keys.
        return this.terminalName == null ? pk.terminalName == null : this.terminalName.equals(pk.terminalName);
    }

    public String toString() {
        return String.valueOf(this.terminalName);
    }
}
