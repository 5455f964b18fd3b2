package com.calderex.rcms.device.delegate;

import com.calderex.jini.device.DeviceRequest;

/**
 * Indicates that a request was delayed; carries the delay duration and the delayed request.
 */
public class RequestDelayedException extends DeviceDelegateException {

    private long delayDuration;

    private DeviceRequest request;

    /**
     * Passes no message to the superclass; the delay and the request are available only through
     * the getters.
     */
    public RequestDelayedException(long delayDuration, DeviceRequest request) {
        super(null);
        this.delayDuration = delayDuration;
        this.request = request;
    }

    public long getDelayDuration() {
        return delayDuration;
    }

    public DeviceRequest getRequest() {
        return request;
    }
}
