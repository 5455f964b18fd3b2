/*
 * Builds a mutable discovered item from a lookup entry and device type values.
 */
package com.calderex.rcms.cash.device.discovery;

import net.jini.core.lookup.ServiceItem;

interface MutableDeviceItemFactory {
    MutableDeviceItem create(int deviceTypeIndex, int deviceTypeLevel, ServiceItem serviceItem);
}
