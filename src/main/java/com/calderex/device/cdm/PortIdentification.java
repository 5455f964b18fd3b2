/*
 * Identifies a dispenser output port by its description, which alone decides equality and hash;
 * the description must not be null, since equals and hashCode call methods on it.
 */
package com.calderex.device.cdm;

import java.io.Serializable;

/**
 * Identifies an output port of a cash dispenser.
 */
public class PortIdentification implements Serializable {
    private static final long serialVersionUID = 1L;

    private String description;

    public PortIdentification(String description) {
        this.description = description;
    }

    public String getLocalizedDescription() {
        return description;
    }

    public boolean equals(Object o) {
        return o instanceof PortIdentification && description.equals(((PortIdentification) o).description);
    }

    public int hashCode() {
        return description.hashCode();
    }

    public String toString() {
        return description;
    }
}
