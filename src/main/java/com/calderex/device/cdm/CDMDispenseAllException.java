package com.calderex.device.cdm;

import com.calderex.device.DeviceErrorException;

/**
 * A failed emptying of a module; carries the count of notes taken out before it failed.
 */
public class CDMDispenseAllException extends DeviceErrorException {
    private static final long serialVersionUID = 1L;

    private int noteCount;

    public CDMDispenseAllException(String message, int noteCount) {
        super(message);
        this.noteCount = noteCount;
    }

    public int getNoteCount() {
        return noteCount;
    }
}
