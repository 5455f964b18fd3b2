package com.calderex.jini.device.lookup;

import net.jini.entry.AbstractEntry;

/**
 * Lookup attribute naming the port (the workplace) a device is attached to.
 */
public class PortInfo extends AbstractEntry {
    private static final long serialVersionUID = 1L;

    public String portIdentifier;

    public PortInfo() {
    }

    public PortInfo(String portIdentifier) {
        this.portIdentifier = portIdentifier;
    }
}
