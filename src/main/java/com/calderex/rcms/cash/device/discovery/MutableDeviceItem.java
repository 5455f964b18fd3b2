/*
 * Discovered device item whose lookup service entry can be replaced in place.
 */
package com.calderex.rcms.cash.device.discovery;

import net.jini.core.lookup.ServiceItem;

interface MutableDeviceItem extends InternalDeviceItem {
    boolean setServiceItem(ServiceItem serviceItem);
}
