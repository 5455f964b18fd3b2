/*
 * Wraps one nullable Long id: two keys are equal exactly when both ids are null or equal by value,
 * and the hash code follows the same field.
 */
package com.calderex.rcms.domain.pk;

import java.io.Serializable;

/**
 * Primary key class for the {@link ExchangeRegister} entity.
 *
 * @see ExchangeRegister
 */

public final class ExchangeRegisterPK implements Serializable {

    public Long id;

    public ExchangeRegisterPK(Long id_in) {
        this.id = id_in;
    }

    public ExchangeRegisterPK() {
    }

    public int hashCode() {
        return this.id == null ? 0 : this.id.hashCode();
    }

    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        // The class is final, so this instanceof test admits only this exact type, which keeps
        // equals symmetric.
        if (!(o instanceof ExchangeRegisterPK)) {
            return false;
        }
        ExchangeRegisterPK pk = (ExchangeRegisterPK) o;

        return this.id == null ? pk.id == null : this.id.equals(pk.id);
    }

    public String toString() {
        return String.valueOf(this.id);
    }
}
