/*
 * Stands in for the service proxy of a Jini signature capture service, as registered
 * by the device host.
 */
package com.calderex.stubs.devicehost;

import com.calderex.device.DeviceCommand;
import com.calderex.jini.device.scd.SignatureCaptureAttributes;
import com.calderex.jini.device.scd.SignatureCaptureCapabilities;
import com.calderex.jini.device.scd.SignatureCaptureService;

import java.rmi.RemoteException;

/**
 * The proxy of a simulated signature pad.
 */
public class SignaturePadProxy extends DeviceProxy implements SignatureCaptureService {
    private static final long serialVersionUID = 1L;

    SignaturePadProxy(SignaturePad pad) {
        super(pad.stub);
    }

    public DeviceCommand createCaptureCommand() {
        return new Command("capture", new Object[0]);
    }

    public SignatureCaptureCapabilities getSignatureCaptureCapabilities() {
        return SignaturePad.CAPABILITIES;
    }

    public SignatureCaptureAttributes getSignatureCaptureAttributes() throws RemoteException {
        return (SignatureCaptureAttributes) backend.getAttributes();
    }
}
