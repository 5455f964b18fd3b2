package com.calderex.jini.device.lookup;

import net.jini.lookup.entry.Status;
import net.jini.lookup.entry.StatusType;

/**
 * Lookup attribute telling the severity of a device's state.
 */
public class DeviceStatus extends Status {
    private static final long serialVersionUID = 1L;

    public DeviceStatus() {
    }

    public DeviceStatus(StatusType severity) {
        super(severity);
    }
}
