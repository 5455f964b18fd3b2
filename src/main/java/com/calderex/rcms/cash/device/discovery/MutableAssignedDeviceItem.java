/*
 * Adds the in-place updates an assigned device receives, namely new discovery data, attributes,
 * session and stale flag, plus a public clone.
 */
package com.calderex.rcms.cash.device.discovery;

import com.calderex.jini.device.DeviceAttributes;
import com.calderex.jini.device.DeviceSession;

import java.io.Serializable;

interface MutableAssignedDeviceItem extends InternalDeviceItem, AssignedDeviceItem, Cloneable, Serializable {
    boolean setDeviceItem(InternalDeviceItem deviceItem);
    boolean setAttributes(DeviceAttributes attrs);
    boolean setSession(DeviceSession session);
    boolean setStale(boolean stale);

    Object clone();
}
