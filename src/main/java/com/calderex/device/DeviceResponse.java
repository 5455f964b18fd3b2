package com.calderex.device;

import java.io.Serializable;

/**
 * The response of a finished device job: either the error the device reported
 * or the result of the command.
 */
public class DeviceResponse implements Serializable {
    private static final long serialVersionUID = 1L;

    /** The error reported by the device, or <code>null</code>. */
    public DeviceErrorException error;

    /** The result of the command, or <code>null</code> on error. */
    public Object result;

    public DeviceResponse(DeviceErrorException error, Object result) {
        this.error = error;
        this.result = result;
    }
}
