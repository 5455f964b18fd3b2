package com.calderex.jini.device;

/**
 * A request that the device executes only after a delay (a time lock); the
 * request can be executed again once the delay is over.
 */
public class DeviceRequestDelayedException extends DeviceRequestException {
    private static final long serialVersionUID = 1L;

    private long delayDuration;

    public DeviceRequestDelayedException(String message, DeviceRequest request, long delayDuration) {
        super(message, request);
        this.delayDuration = delayDuration;
    }

    /**
     * Returns the delay in milliseconds, or -1 for an infinite delay.
     */
    public long getDelayDuration() {
        return delayDuration;
    }
}
