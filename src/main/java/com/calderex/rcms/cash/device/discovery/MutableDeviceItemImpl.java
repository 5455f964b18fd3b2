package com.calderex.rcms.cash.device.discovery;

import com.calderex.jini.device.lookup.DeviceStatus;
import com.calderex.jini.device.lookup.HostInfo;
import com.calderex.jini.device.lookup.On;
import com.calderex.jini.device.lookup.PortInfo;

import java.awt.Image;
import java.io.IOException;
import java.rmi.MarshalledObject;

import net.jini.core.entry.Entry;
import net.jini.core.lookup.ServiceID;
import net.jini.core.lookup.ServiceItem;
import net.jini.lookup.entry.Name;
import net.jini.lookup.entry.ServiceInfo;
import net.jini.lookup.entry.ServiceType;
import net.jini.lookup.entry.Status;
import net.jini.lookup.entry.StatusType;

/**
  <p>A MutableDeviceItem implementation that wraps a discovered <code>ServiceItem</code> and reads the device properties from its entries.</p>

   <p>The following entry classes play a role in the specs of <code>MutableDeviceItemImpl</code>: 
     <pre><code>ServiceType
ServiceInfo
Name
com.calderex.jini.device.lookup.HostInfo
com.calderex.jini.device.lookup.PortInfo
com.calderex.jini.device.lookup.On
com.calderex.jini.device.lookup.DeviceStatus
</code></pre>
**/

class MutableDeviceItemImpl implements MutableDeviceItem {
  
  /** 
    Index of the device type of this item.
   */
  
  int deviceTypeIndex;
  
  ServiceItem serviceItem;
  
  /** <p>Icons already obtained from the <code>ServiceType</code> entry, cached per icon kind. Created lazily.</p>
   */
  
  private ServiceIcons serviceIcons;
  
  // statics
  
  /**<p>Marshalled versions of some StatusType values.</p>
   */
  
  private static Object deviceStatusError, deviceStatusWarning, deviceStatusNotice;  
  static {
    // Plain placeholders equal nothing else, so if marshalling below fails, getStatus can only
    // return 0.
    deviceStatusError = new Object();
    deviceStatusWarning = new Object();
    deviceStatusNotice = new Object();
    try {
      // MarshalledObject equality compares serialized bytes, so a StatusType read from an entry
      // matches these even when it is a different instance or comes from another class loader.
      deviceStatusError = new MarshalledObject(StatusType.ERROR);
      deviceStatusWarning = new MarshalledObject(StatusType.WARNING);
      deviceStatusNotice = new MarshalledObject(StatusType.NOTICE);
    } catch (IOException ex) {
    }
  }     
  
  // entry classes, loaded lazily on first use
  
  static Class serviceTypeClass;    
  static Class serviceInfoClass;   
  static Class nameClass;
  static Class hostInfoClass;
  static Class portInfoClass;
  static Class onClass;
  static Class deviceStatusClass;  
  
  /**
    @param deviceTypeIndex - index of the device type of this item.
   */
 
  MutableDeviceItemImpl(int deviceTypeIndex, ServiceItem serviceItem) {
    this.deviceTypeIndex = deviceTypeIndex;
    this.serviceItem = serviceItem;
  }
 
  /**
    <p><code>equals</code> matches any <code>InternalDeviceItem</code> having the same service ID.</p>
   */
    
  public boolean equals(java.lang.Object obj) {
    if (obj instanceof InternalDeviceItem)
      return serviceItem.serviceID.equals(((InternalDeviceItem) obj).getServiceID());
    return false;
  }
  
  /**
    <p><code>hashCode</code> is consistent wit <code>equals<code>.</p>
   */
  
  public int hashCode() {
    return serviceItem.serviceID.hashCode();
  }
  
  public java.lang.String getName() {
    Name name;
    // Like every lookup here, this takes the first entry of the class or a subclass, in
    // attributeSets order.
    if ((name = (Name) findEntry(nameClass==null?(nameClass=loadClass("net.jini.lookup.entry.Name")):nameClass)) == null) {
      return null;
    } else {
      return name.name;
    } 
  }
   
  public ServiceID getServiceID() {
    return serviceItem.serviceID;
  }
  
  /**
    @return the display name of the <code>ServiceType</code> entry of the device (<code>ServiceType.getDisplayName</code>), or null if there is no such entry.
   */
  
  public String getType() {
    ServiceType serviceType;
    if ((serviceType = (ServiceType) findEntry(serviceTypeClass==null?(serviceTypeClass=loadClass("net.jini.lookup.entry.ServiceType")):serviceTypeClass)) == null) {
      return null;
    } else {
      return serviceType.getDisplayName();
    }
  }
  
  /**
    @return buffered icon value.
   */

  public Image getIcon(int iconSize) {
    ServiceType serviceType;
    if ((serviceType = (ServiceType) findEntry(serviceTypeClass==null?(serviceTypeClass=loadClass("net.jini.lookup.entry.ServiceType")):serviceTypeClass)) == null) {
      // Dropping the cache when the entry is absent means a later ServiceItem that carries a
      // ServiceType fetches its icons afresh.
      serviceIcons = null;
      return null;
    } else {
      /** Avoid asking the ServiceType again by returning the buffered icon
        when present.
       */
      
      if (serviceIcons != null) {
        // The flag is separate from the image, so a null icon is cached too and the ServiceType is
        // not asked again.
        if (serviceIcons.isSet(iconSize)) {
          return serviceIcons.get(iconSize);
        }
      }
      
      /** no buffered icon: obtain it and buffer it
       */
       
      Image currentIcon = serviceType.getIcon(iconSize);
      if (serviceIcons == null) {
        serviceIcons = new ServiceIcons();          
      } 
      serviceIcons.set(iconSize, currentIcon);
      return currentIcon;
    }
  }
  
  public String getServiceInfo() {
    ServiceInfo serviceInfo;
    if ((serviceInfo = (ServiceInfo) findEntry(serviceInfoClass==null?(serviceInfoClass=loadClass("net.jini.lookup.entry.ServiceInfo")):serviceInfoClass)) == null) {
      return null;
    } else {
      if (serviceInfo.name == null) {
        return null;
      } else {
        return serviceInfo.name;
      }
    }
  }
  
  public String getServiceModel() {
    ServiceInfo serviceInfo;
    if ((serviceInfo = (ServiceInfo) findEntry(serviceInfoClass==null?(serviceInfoClass=loadClass("net.jini.lookup.entry.ServiceInfo")):serviceInfoClass)) == null) {
      return null;
    } else {
      if (serviceInfo.model == null) {
        return null;
      } else {
        return serviceInfo.model;
      }
    }
  }
  
  /**
    <p><code>getQualifiedHostName</code> </p>
   */
  
  public String getQualifiedHostName() {
    HostInfo hostInfo;
    if ((hostInfo = (HostInfo) findEntry(hostInfoClass==null?(hostInfoClass=loadClass("com.calderex.jini.device.lookup.HostInfo")):hostInfoClass)) == null || (hostInfo.hostName == null)) {
      return null;
    } 
    // Example: hostName " pos1 " with domainName "store.local" gives "pos1.store.local". A null or
    // blank domain gives "pos1". A blank host gives null whatever the domain.
    String hostname = hostInfo.hostName.trim();
    if ((hostname.length() == 0)) {
      return null;
    }
    String domainname;
    domainname = (hostInfo.domainName == null)?"":hostInfo.domainName.trim();
    return hostname + ((domainname.length()==0)?"":"." + domainname);
  }
  
  /**
    <p>Returns the port identifier of the <code>com.calderex.jini.device.lookup.PortInfo</code> entry, or null if there is no such entry.</p>
   */
  
  public String getPortName() {
    PortInfo portInfo;
    if ((portInfo = (PortInfo) findEntry(portInfoClass==null?(portInfoClass=loadClass("com.calderex.jini.device.lookup.PortInfo")):portInfoClass)) == null) {
      return null;
    }
    return portInfo.portIdentifier;
  }
   
  /** <p>Default value will be <code>On</code> (<code>isOn</code> returns <code>true</code>), as the service has enlisted itself.</p>
   */
  
  public boolean isOn() {
    On on;
    if ((on = (On) findEntry(onClass==null?(onClass=loadClass("com.calderex.jini.device.lookup.On")):onClass)) == null) {
      // A missing On entry counts as on, not off.
      return true;
    }
    return on.on;
  }
  
  /**
    @return 3 if <code>StatusType.ERROR</code> is set, 2 if <code>StatusType.WARNING</code> is set, 1 if <code>StatusType.NOTICE</code> is set, else 0
   */
  
  public int getStatus() {
    DeviceStatus status;
    if ((status = (DeviceStatus) findEntry(deviceStatusClass==null?deviceStatusClass=loadClass("com.calderex.jini.device.lookup.DeviceStatus"):deviceStatusClass))==null) {
      return 0;
    }
    // If the severity cannot be marshalled, this fresh Object matches no constant and the result
    // is 0.
    Object marshalledStatus = new Object();
    try {
      marshalledStatus = new MarshalledObject(((Status) status).severity);
    } catch (IOException ex) {
    }
    // ERROR is checked first, so the highest matching severity decides the result.
    if (deviceStatusError.equals(marshalledStatus)) {
      return 3;
    } else if (deviceStatusWarning.equals(marshalledStatus)) {
      return 2;
    } else if (deviceStatusNotice.equals(marshalledStatus)) {
      return 1;
    } else {
      return 0;
    }
  }
  
  /**
    <p>Resets the <code>ServiceItem</code>. A new <code>ServiceItem</code> with the same <code>ServiceID</code> would carry the current set of attributes. Set is rejected if the <code>ServiceID</code> did not match.</p>
   */
  
  public boolean setServiceItem(ServiceItem item) {
    // Null item throws NullPointerException. A changed ID throws rather than returning false, so a
    // normal return is always true. The icon cache is kept across the swap.
    if (!item.serviceID.equals(serviceItem.serviceID)) {
      throw new IllegalArgumentException("serviceID may not change");
    }
    serviceItem = item;
    return true;
  }
  
  /** <p><code>getDeviceTypeIndex</code> is in support for the implementation.</p>
   */
  
  public int getDeviceTypeIndex() {
    return deviceTypeIndex;
  }
  
  /** <p>Returns the service object of the current <code>ServiceItem</code>.</p>
   */
  
  public java.lang.Object getService() {
    return serviceItem.service;
  }
  
  /** <p>Utility routine for searching an entry with the declared entryClass in the <code>ServiceItem</code> and returning it if present. If there is no such entry the routine returns null. When several matching entries are present, the first one is returned.</p>
   */
  
  private Entry findEntry(Class entryClass) {
    // Matching uses isAssignableFrom, so subclasses of entryClass also match. The first match
    // wins.
    for (int i=0; i<serviceItem.attributeSets.length; i++) {
      Entry attr = serviceItem.attributeSets[i];
      if (entryClass.isAssignableFrom(attr.getClass())){
        return attr;
      }
    } 
    return null;
  }
    
  /**
    Buffer holding one icon per icon kind, with a flag telling whether it was obtained.
   */
    
  private static class ServiceIcons {
    
    boolean  isSetColor16x16; // defaults to false. 
    boolean  isSetMono16x16;
    boolean  isSetColor32x32;
    boolean  isSetMono32x32;
  
    Image    iconColor16x16;
    Image    iconMono16x16;
    Image    iconColor32x32;
    Image    iconMono32x32;
    
    /**
     * Indexes follow the java.beans.BeanInfo icon kinds used by ServiceType.getIcon: 1 colour
     * 16x16, 2 colour 32x32, 3 mono 16x16, 4 mono 32x32. Any other index is not stored, so getIcon
     * asks the ServiceType again on every call.
     */
    void set(int index, Image icon) {
      switch (index) {
        case 1: iconColor16x16 = icon; isSetColor16x16 = true; break;
        case 3: iconMono16x16 = icon; isSetMono16x16 = true; break;
        case 2: iconColor32x32 = icon; isSetColor32x32 = true; break;
        case 4: iconMono32x32 = icon; isSetMono32x32 = true; break;
      }
    }
    
    Image get(int index) {
      switch (index) {
        case 1: return iconColor16x16;  
        case 3: return iconMono16x16;
        case 2: return iconColor32x32;
        case 4: return iconMono32x32;
      }
      return null;
    }
    
    boolean isSet(int index) {
      switch (index) {
        case 1: return isSetColor16x16;
        case 3: return isSetMono16x16;
        case 2: return isSetColor32x32;
        case 4: return isSetMono32x32;
      }
      return false;
    }
    
  }
  
  // not in the public API
  
  static Class loadClass(String classname) {
    try {
      return Class.forName(classname);
    } catch (ClassNotFoundException ex) {
      throw new NoClassDefFoundError(ex.getMessage());
    }
  }
  
}
