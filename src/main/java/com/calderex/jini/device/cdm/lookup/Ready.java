package com.calderex.jini.device.cdm.lookup;

import net.jini.entry.AbstractEntry;

/**
 * Lookup attribute telling whether a cash dispenser is ready.
 */
public class Ready extends AbstractEntry {
    private static final long serialVersionUID = 1L;

    public Boolean ready;

    public Ready() {
    }

    public Ready(Boolean ready) {
        this.ready = ready;
    }
}
