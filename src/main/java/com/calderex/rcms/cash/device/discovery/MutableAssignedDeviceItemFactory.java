/*
 * Creates the assigned, mutable counterpart of a discovered device item.
 */
package com.calderex.rcms.cash.device.discovery;

interface MutableAssignedDeviceItemFactory {
    MutableAssignedDeviceItem createAssigned(InternalDeviceItem deviceItem);
}
