/*
 * A bank note that is ordered and compared by currency code and then by value.
 */
package com.calderex.device.cdm;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * A bank note: a value in a currency. Notes are ordered by currency and then
 * by ascending value.
 */
public class Note implements Comparable, Serializable {
    private static final long serialVersionUID = 1L;

    private Currency currency;
    private BigDecimal value;

    public Note(Currency currency, BigDecimal value) {
        this.currency = currency;
        this.value = value;
    }

    public Currency getCurrency() {
        return currency;
    }

    public BigDecimal getValue() {
        return value;
    }

    public int compareTo(Object o) {
        Note note = (Note) o;
        int c = currency.compareTo(note.currency);
        // BigDecimal compareTo ignores scale, so 10 and 10.00 in one currency compare equal and
        // are one key in a sorted map.
        return c != 0 ? c : value.compareTo(note.value);
    }

    public boolean equals(Object o) {
        return o instanceof Note && compareTo(o) == 0;
    }

    public int hashCode() {
        // Hashes the value as a double so that values differing only in scale, like 10 and 10.00,
        // which equals treats as equal, get the same hash.
        return currency.hashCode() ^ new Double(value.doubleValue()).hashCode();
    }

    public String toString() {
        return value + " " + currency;
    }
}
