/*
 * Discovered card reader whose lookup entry must carry a MagneticCardService, checked both at
 * construction and on each replacement. The MOTO and secure flags are not stored; each call tests
 * the runtime type of the current service, so they follow any accepted replacement.
 */
package com.calderex.rcms.cash.device.discovery;

import com.calderex.jini.device.msr.MagneticCardService;
import com.calderex.jini.device.msr.MotoMagneticCardService;
import com.calderex.jini.device.msr.SecureMagneticCardService;

import net.jini.core.lookup.ServiceItem;

class MutableCardDeviceItemImpl extends MutableDeviceItemImpl implements CardDeviceItem {
    MutableCardDeviceItemImpl(int deviceTypeIndex, ServiceItem serviceItem) {
        super(deviceTypeIndex, serviceItem);
        // Checked after the base constructor has stored the entry; a wrong type aborts
        // construction, and a null serviceItem throws NullPointerException.
        if (serviceItem.service instanceof MagneticCardService==false) throw new IllegalArgumentException("illegal service type");
    }
    
    public boolean setServiceItem(ServiceItem serviceItem) {
        if (serviceItem.service instanceof MagneticCardService==false) throw new IllegalArgumentException("illegal service type");
        
        // Validation comes first, so a rejected entry never replaces the stored one.
        return super.setServiceItem(serviceItem);
    }

    public boolean isMotoMagneticCard() {
        return serviceItem.service instanceof MotoMagneticCardService;
    }

    public boolean isSecureMagneticCard() {
        return serviceItem.service instanceof SecureMagneticCardService;
    }
}
