package com.calderex.jini.device;

/**
 * Reported by a device on a misuse of its job.
 */
public class DeviceJobException extends Exception {
    private static final long serialVersionUID = 1L;

    public DeviceJobException(String message) {
        super(message);
    }
}
