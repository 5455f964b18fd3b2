package com.calderex.jini.device;

/**
 * A request that could not be executed because another session claimed the device.
 */
public class DeviceClaimedException extends DeviceRequestException {
    private static final long serialVersionUID = 1L;

    public DeviceClaimedException(String message, DeviceRequest request) {
        super(message, request);
    }
}
