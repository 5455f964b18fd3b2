package com.calderex.jini.device;

/**
 * Reported by a device on a misuse of its session.
 */
public class DeviceSessionException extends Exception {
    private static final long serialVersionUID = 1L;

    public DeviceSessionException(String message) {
        super(message);
    }
}
