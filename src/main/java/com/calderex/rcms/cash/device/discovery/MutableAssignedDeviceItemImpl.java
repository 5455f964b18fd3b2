/*
 * Base assigned-device record that snapshots a discovered item's descriptive and runtime fields.
 * Its identity is fixed to the service ID and device type index, and setDeviceItem refuses to
 * change either. The constructor calls copyFrom, so subclass overrides run during base
 * construction and can reject an item type early. Images, the service and the session are
 * transient, so a deserialized copy holds null for them until setDeviceItem or setSession refills
 * them. Each setter's boolean reports a change only where the method compares old and new values.
 */
package com.calderex.rcms.cash.device.discovery;

import com.calderex.jini.device.DeviceAttributes;
import com.calderex.jini.device.DeviceSession;

import java.awt.Image;
import java.io.Serializable;

import net.jini.core.lookup.ServiceID;

class MutableAssignedDeviceItemImpl implements MutableAssignedDeviceItem, Serializable {
    private static final long serialVersionUID = 1L;

    int deviceTypeIndex;
    ServiceID serviceID;

    String type;
    transient Image iconColor16x16;
    transient Image iconMono16x16;
    transient Image iconColor32x32;
    transient Image iconMono32x32;

    String serviceInfo;
    String serviceModel;

    String name;
    String qualifiedHostName;
    String portName;

    boolean on;
    int status;
    boolean stale;

    transient Object service;

    // session
    transient DeviceSession session;
    boolean  claimed;

    MutableAssignedDeviceItemImpl(InternalDeviceItem deviceItem) {
        super();
        // Copied once here and never reassigned, because setDeviceItem only checks these two
        // values against the new item.
        deviceTypeIndex=deviceItem.getDeviceTypeIndex();
        serviceID=deviceItem.getServiceID();

        copyFrom(deviceItem);
    }

    void copyFrom(InternalDeviceItem deviceItem) {
        this.type   =deviceItem.getType();

        this.iconColor16x16 =deviceItem.getIcon(1);
        this.iconMono16x16  =deviceItem.getIcon(3);
        this.iconColor32x32 =deviceItem.getIcon(2);
        this.iconMono32x32  =deviceItem.getIcon(4);

        this.serviceInfo    =deviceItem.getServiceInfo();
        this.serviceModel   =deviceItem.getServiceModel();

        this.name    =deviceItem.getName();
        this.qualifiedHostName=deviceItem.getQualifiedHostName();
        this.portName=deviceItem.getPortName();

        this.on      =deviceItem.isOn();
        this.status  =deviceItem.getStatus();

        this.service =deviceItem.getService();
    }

    public boolean equals(Object o) {
        // Matches any InternalDeviceItem with the same service ID, whatever its concrete class; a
        // null serviceID would throw NullPointerException here and in hashCode.
        if (o instanceof InternalDeviceItem) return serviceID.equals(((InternalDeviceItem)o).getServiceID());
        return false;
    }

    public int hashCode() {
        return serviceID.hashCode();
    }

    public int getDeviceTypeIndex() {
        return deviceTypeIndex;
    }

    public ServiceID getServiceID() {
        return serviceID;
    }

    public String getType() {
        return type;
    }

    // kind: 1 = color 16x16, 2 = color 32x32, 3 = mono 16x16, 4 = mono 32x32
    public java.awt.Image getIcon(int kind) {
        switch (kind) {
            case 1:  return iconColor16x16;
            case 2:  return iconColor32x32;
            case 3:  return iconMono16x16;
            case 4:  return iconMono32x32;
        }
        // Any kind outside 1 to 4 yields null.
        return null;
    }

    public String getServiceInfo() {
        return serviceInfo;
    }

    public String getServiceModel() {
        return serviceModel;
    }

    public String getName() {
        return name;
    }

    public String getQualifiedHostName() {
        return qualifiedHostName;
    }

    public String getPortName() {
        return portName;
    }

    public boolean isOn() {
        return on;
    }

    public int getStatus() {
        return status;
    }

    public boolean isStale() {
        return stale;
    }

    public Object getService() {
        return service;
    }

    public com.calderex.jini.device.DeviceSession getSession() {
        return session;
    }

    public boolean isClaimed() {
        return claimed;
    }

    public boolean setDeviceItem(InternalDeviceItem deviceItem) {
        boolean result;

        if (deviceItem!=null) {
            if (deviceTypeIndex!=deviceItem.getDeviceTypeIndex()) throw new IllegalArgumentException("deviceTypeIndex may not change");
            // Both checks happen before copyFrom, so a rejected item leaves every field untouched.
            if (serviceID.equals(deviceItem.getServiceID())==false) throw new IllegalArgumentException("serviceID may not change");

            copyFrom(deviceItem);
            result=true;
        }
        else {
            // A null item means the device has gone. Runtime state resets to on, status 0, not
            // stale and unclaimed, and the service and session are dropped. Name, type, icons and
            // other descriptive fields keep their last values.
            this.on      =true;
            this.status  =0;
            this.stale   =false;

            this.service =null;
            this.session =null;
            this.claimed =false;

            result=true;
        }

        // Always true on both branches.
        return result;
    }

    public boolean setAttributes(com.calderex.jini.device.DeviceAttributes attributes) {
        boolean oldClaimed=claimed;
        // attributes must be non-null; the result is true only when the claimed flag flips.
        claimed=attributes.isClaimed();
        return oldClaimed!=claimed;
    }

    public boolean setSession(com.calderex.jini.device.DeviceSession session) {
        this.session=session;
        // Always true, even when the same session is set again.
        return true;
    }

    public boolean setStale(boolean stale) {
        boolean oldStale=this.stale;
        this.stale=stale;
        // Example: stale false, then setStale(true) gives true; calling it again gives false.
        return oldStale!=this.stale;
    }

    //
    // Cloneable
    //

    public Object clone() {
        try {
            // Object.clone makes a shallow copy, so arrays and the service and session objects are
            // shared with the original.
            return super.clone();
        } catch (CloneNotSupportedException e) {
            // Not reachable in practice, since this class is Cloneable through
            // MutableAssignedDeviceItem.
            throw new InternalError();
        }
    }
}
