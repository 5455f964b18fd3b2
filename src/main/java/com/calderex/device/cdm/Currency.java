package com.calderex.device.cdm;

import java.io.Serializable;
import java.util.Locale;

/**
 * A currency of the notes in a cash dispenser, identified by its ISO code.
 */
public class Currency implements Comparable, Serializable {
    private static final long serialVersionUID = 1L;

    private String code;
    private String description;

    public Currency(String code, String description) {
        this.code = code;
        this.description = description;
    }

    public String getCode() {
        return code;
    }

    public String getDescription() {
        return description;
    }

    /**
     * Returns the name of the currency in the default locale, or the
     * description if the code is not an ISO 4217 code.
     */
    public String getLocalizedDescription() {
        try {
            return java.util.Currency.getInstance(code).getDisplayName(Locale.getDefault());
        } catch (IllegalArgumentException e) {
            return description;
        }
    }

    public int compareTo(Object o) {
        return code.compareTo(((Currency) o).code);
    }

    public boolean equals(Object o) {
        return o instanceof Currency && code.equals(((Currency) o).code);
    }

    public int hashCode() {
        return code.hashCode();
    }

    public String toString() {
        return code;
    }
}
