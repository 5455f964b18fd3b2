package com.calderex.jini.device;

import com.calderex.device.DeviceErrorException;
import com.calderex.device.DeviceResult;

import java.rmi.RemoteException;

/**
 * A command being executed by a device.
 */
public interface DeviceJob {
    /**
     * Waits for the job to finish and returns its result.
     *
     * @exception DeviceErrorException the error the device reported
     */
    DeviceResult getResult() throws DeviceErrorException, DeviceJobException, RemoteException;

    /**
     * Cancels the job.
     */
    void cancel() throws DeviceJobException, RemoteException;
}
