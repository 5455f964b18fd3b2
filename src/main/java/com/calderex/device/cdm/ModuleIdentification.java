/*
 * Identifies a module by its number alone: equality, hash and order all use only the number, so
 * two modules with equal numbers but different descriptions are one map key.
 */
package com.calderex.device.cdm;

import java.io.Serializable;

/**
 * Identifies a module (cassette) of a cash dispenser by its number.
 */
public class ModuleIdentification implements Comparable, Serializable {
    private static final long serialVersionUID = 1L;

    private int number;
    private String description;

    public ModuleIdentification(int number, String description) {
        this.number = number;
        this.description = description;
    }

    public int getNumber() {
        return number;
    }

    public String getDescription() {
        return description;
    }

    public String getLocalizedDescription() {
        return description;
    }

    /**
     * Sorts by ascending number: comparing module 2 with module 5 gives -3, so 2 comes first.
     */
    public int compareTo(Object o) {
        return number - ((ModuleIdentification) o).number;
    }

    public boolean equals(Object o) {
        return o instanceof ModuleIdentification && number == ((ModuleIdentification) o).number;
    }

    public int hashCode() {
        return number;
    }

    /**
     * Prints the description, not the number, so two equal modules may print differently.
     */
    public String toString() {
        return description;
    }
}
