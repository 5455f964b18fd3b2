/*
 * Assigned signature capture device that also snapshots whether the device both captures and
 * verifies signatures. It exposes the stored service cast to the signature capture type.
 */
package com.calderex.rcms.cash.device.discovery;

import com.calderex.jini.device.scd.SignatureCaptureService;

class MutableAssignedSignatureCaptureItemImpl extends MutableAssignedDeviceItemImpl implements AssignedSignatureCaptureItem {
    private static final long serialVersionUID = 1L;

    boolean signatureCaptureAndVerify;

    MutableAssignedSignatureCaptureItemImpl(InternalDeviceItem scdItem) {
        super(scdItem);
    }

    void copyFrom(InternalDeviceItem deviceItem) {
        // Also runs during construction through the base constructor, so a wrong item type fails
        // at creation with IllegalArgumentException, before any field is copied.
        if (deviceItem instanceof SignatureCaptureItem==false) throw new IllegalArgumentException("illegal deviceItem type");

        super.copyFrom(deviceItem);
        // Refreshed on every setDeviceItem with a non-null item, because the base calls this
        // override.
        signatureCaptureAndVerify=((SignatureCaptureItem)deviceItem).isSignatureCaptureAndVerify();
    }

    public boolean isSignatureCaptureAndVerify() {
        return signatureCaptureAndVerify;
    }

    public SignatureCaptureService getSignatureCaptureService() {
        return (SignatureCaptureService)service;
    }
}
