package com.calderex.jini.device.scd;

import com.calderex.device.DeviceCommand;
import com.calderex.jini.device.DeviceService;

import java.rmi.RemoteException;

/**
 * A signature pad.
 */
public interface SignatureCaptureService extends DeviceService {
    /**
     * Creates a command that waits for a signature and returns it.
     */
    DeviceCommand createCaptureCommand();

    SignatureCaptureCapabilities getSignatureCaptureCapabilities();

    SignatureCaptureAttributes getSignatureCaptureAttributes() throws RemoteException;
}
