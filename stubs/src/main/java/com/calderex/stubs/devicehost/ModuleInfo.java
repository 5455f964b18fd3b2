/*
 * Stands in for the module information bean of a Jini cash dispenser service: the
 * counts of one cassette, set by the operator after filling it.
 */
package com.calderex.stubs.devicehost;

import java.io.Serializable;

/**
 * The note count and the reject count of a cassette.
 */
public class ModuleInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    private int noteCount;

    private int rejectCount;

    public ModuleInfo() {
    }

    public ModuleInfo(int noteCount, int rejectCount) {
        this.noteCount = noteCount;
        this.rejectCount = rejectCount;
    }

    public int getNoteCount() {
        return noteCount;
    }

    public void setNoteCount(int noteCount) {
        this.noteCount = noteCount;
    }

    public int getRejectCount() {
        return rejectCount;
    }

    public void setRejectCount(int rejectCount) {
        this.rejectCount = rejectCount;
    }
}
