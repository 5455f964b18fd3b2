package com.calderex.device.cdm;

import java.util.Map;

/**
 * A count of notes per {@link Note}.
 */
public interface Denomination extends Map {
    /**
     * Returns the count of the note, or <code>null</code> if it has none.
     */
    Integer get(Note note);
}
