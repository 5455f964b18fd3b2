package com.calderex.jini.device.cdm.admin;

import java.rmi.RemoteException;

/**
 * Administration of the low thresholds of a cash dispenser's modules.
 */
public interface LowThresholdsConfigAdmin {
    LowThresholdsConfigEntry getLowThresholdsSettings() throws RemoteException;
}
