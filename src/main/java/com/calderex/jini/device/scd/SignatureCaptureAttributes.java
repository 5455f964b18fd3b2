package com.calderex.jini.device.scd;

import com.calderex.jini.device.DeviceAttributes;

/**
 * The state of a signature pad.
 */
public interface SignatureCaptureAttributes extends DeviceAttributes {
    /**
     * Returns whether the pad is ready to capture.
     */
    boolean isActive();
}
