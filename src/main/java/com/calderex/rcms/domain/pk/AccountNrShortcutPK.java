/*
 * Primary key of an account number shortcut, wrapping one Integer that is compared by value.
 */
package com.calderex.rcms.domain.pk;

import java.io.Serializable;

/**
 * Primary key class for the {@link AccountNrShortcut} entity.
 *
 * @see AccountNrShortcut
 */

public final class AccountNrShortcutPK implements Serializable {

    public Integer shortcut;

    public AccountNrShortcutPK(Integer shortcut_in) {
        this.shortcut = shortcut_in;
    }

    public AccountNrShortcutPK() {
    }

    public int hashCode() {
        // Integer's hash is its value, so a key for shortcut 7 hashes to 7, and a null shortcut
        // hashes to 0.
        return this.shortcut == null ? 0 : this.shortcut.hashCode();
    }

    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof AccountNrShortcutPK)) {
            return false;
        }
        AccountNrShortcutPK pk = (AccountNrShortcutPK) o;

        // Compares shortcut values, not Integer identity, so two separately created keys for 7 are
        // equal.
        return this.shortcut == null ? pk.shortcut == null : this.shortcut.equals(pk.shortcut);
    }

    public String toString() {
        // A null shortcut prints as null.
        return String.valueOf(this.shortcut);
    }
}
