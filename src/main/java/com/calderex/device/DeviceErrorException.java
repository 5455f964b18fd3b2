package com.calderex.device;

/**
 * An error reported by a device while it executed a command.
 */
public class DeviceErrorException extends DeviceException {
    private static final long serialVersionUID = 1L;

    public DeviceErrorException(String message) {
        super(message);
    }

    public DeviceErrorException(String message, String displayMessage) {
        super(message, displayMessage);
    }
}
