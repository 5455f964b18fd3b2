/*
 * Base of request failures such as DeviceClaimedException; getRequest returns the request given at
 * construction, which a caller can execute again.
 */
package com.calderex.jini.device;

/**
 * A request that could not be executed.
 */
public class DeviceRequestException extends Exception {
    private static final long serialVersionUID = 1L;

    private DeviceRequest request;

    public DeviceRequestException(String message, DeviceRequest request) {
        super(message);
        this.request = request;
    }

    public DeviceRequest getRequest() {
        return request;
    }
}
