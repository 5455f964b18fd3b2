package com.calderex.device;

/**
 * Reported by a device service whose hardware is not present or not connected.
 */
public class NoHardwareException extends DeviceErrorException {
    private static final long serialVersionUID = 1L;

    public NoHardwareException(String message) {
        super(message);
    }
}
