package com.calderex.jini.device;

import java.io.Serializable;

/**
 * The state of a device.
 */
public interface DeviceAttributes extends Serializable {
    /**
     * Returns whether a session claimed the device.
     */
    boolean isClaimed();
}
