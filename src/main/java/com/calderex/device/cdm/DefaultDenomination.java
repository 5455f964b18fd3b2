package com.calderex.device.cdm;

import java.util.TreeMap;

/**
 * A {@link Denomination} ordered by note.
 */
public class DefaultDenomination extends TreeMap implements Denomination {
    private static final long serialVersionUID = 1L;

    public Integer get(Note note) {
        return (Integer) super.get(note);
    }
}
