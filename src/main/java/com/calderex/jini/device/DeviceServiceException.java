package com.calderex.jini.device;

/**
 * Reported by a device on a misuse of the service.
 */
public class DeviceServiceException extends Exception {
    private static final long serialVersionUID = 1L;

    public DeviceServiceException(String message) {
        super(message);
    }
}
