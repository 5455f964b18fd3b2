package com.calderex.jini.device.lookup;

import net.jini.entry.AbstractEntry;

/**
 * Lookup attribute telling whether a device is switched on.
 */
public class On extends AbstractEntry {
    private static final long serialVersionUID = 1L;

    public Boolean on;

    public On() {
    }

    public On(Boolean on) {
        this.on = on;
    }
}
