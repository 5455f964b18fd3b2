/*
 * Restricts the general device item to services that implement SignatureCaptureService. The
 * service type is checked on construction and again on every replacement ServiceItem, and the
 * class reports whether the current service also supports verification.
 */
package com.calderex.rcms.cash.device.discovery;

import com.calderex.jini.device.scd.SignatureCaptureAndVerifyService;
import com.calderex.jini.device.scd.SignatureCaptureService;

import net.jini.core.lookup.ServiceItem;

class MutableSignatureCaptureItemImpl extends MutableDeviceItemImpl implements SignatureCaptureItem {
	
	  MutableSignatureCaptureItemImpl(int deviceTypeIndex, ServiceItem serviceitem) {
	  	
	  	super(deviceTypeIndex, serviceitem);
  		if (!(serviceitem.service instanceof SignatureCaptureService)) {
  			throw new IllegalArgumentException("illegal service type");
  		}
	  }
    
    public boolean setServiceItem(ServiceItem item) {
	  	 if (!(item.service instanceof SignatureCaptureService)) {
  			throw new IllegalArgumentException("illegal service type");
  		 }
  		 return super.setServiceItem(item);
	  }
	  
	  /**
	   * Reflects the current service, so the answer can change after setServiceItem swaps in a new
	   * item.
	   */
	  public boolean isSignatureCaptureAndVerify() {
	  	return serviceItem.service instanceof SignatureCaptureAndVerifyService;
	  }
}
