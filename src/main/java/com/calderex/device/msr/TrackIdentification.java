/*
 * Identifies a magnetic stripe track by name; equality and hash use only the name, so tracks with
 * equal names match as map or set keys. The name must be non-null for equals and hashCode.
 */
package com.calderex.device.msr;

import java.io.Serializable;

/**
 * Identifies a track of a magnetic stripe by its name, e.g. "ISO2".
 */
public class TrackIdentification implements Serializable {
    private static final long serialVersionUID = 1L;

    private String name;

    public TrackIdentification(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public boolean equals(Object o) {
        return o instanceof TrackIdentification && name.equals(((TrackIdentification) o).name);
    }

    public int hashCode() {
        return name.hashCode();
    }

    public String toString() {
        return name;
    }
}
