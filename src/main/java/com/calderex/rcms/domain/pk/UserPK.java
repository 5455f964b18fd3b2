/*
 * Holds one nullable String loginName and bases equality, hashing and printing on it alone, so a
 * key rebuilt from the same login name matches a stored one.
 */
package com.calderex.rcms.domain.pk;

import java.io.Serializable;

/**
 * Primary key class for the {@link User} entity.
 *
 * @see User
 */

public final class UserPK implements Serializable {

    public String loginName;

    public UserPK(String loginName_in) {
        this.loginName = loginName_in;
    }

    public UserPK() {
    }

    public int hashCode() {
        return this.loginName == null ? 0 : this.loginName.hashCode();
    }

    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof UserPK)) {
            return false;
        }
        UserPK pk = (UserPK) o;

        // String.equals is case-sensitive, so login names that differ only in case give different
        // keys.
        return this.loginName == null ? pk.loginName == null : this.loginName.equals(pk.loginName);
    }

    public String toString() {
        return String.valueOf(this.loginName);
    }
}
