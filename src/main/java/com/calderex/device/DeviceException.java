package com.calderex.device;

/**
 * Base exception of the devices. It may carry a message to be shown to the user.
 */
public class DeviceException extends Exception {
    private static final long serialVersionUID = 1L;

    private String displayMessage;

    public DeviceException(String message) {
        this(message, null);
    }

    public DeviceException(String message, String displayMessage) {
        super(message);
        this.displayMessage = displayMessage;
    }

    /**
     * Returns the message for the user, or <code>null</code> if the device gave none.
     */
    public String getDisplayMessage() {
        return displayMessage;
    }
}
