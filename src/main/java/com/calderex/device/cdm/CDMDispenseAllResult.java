package com.calderex.device.cdm;

import com.calderex.device.DeviceResult;

/**
 * The result of emptying a module: the count of notes taken out and whether
 * the module is empty now.
 */
public class CDMDispenseAllResult implements DeviceResult {
    private static final long serialVersionUID = 1L;

    private boolean complete;
    private int noteCount;

    public CDMDispenseAllResult(boolean complete, int noteCount) {
        this.complete = complete;
        this.noteCount = noteCount;
    }

    public boolean isComplete() {
        return complete;
    }

    public int getNoteCount() {
        return noteCount;
    }
}
