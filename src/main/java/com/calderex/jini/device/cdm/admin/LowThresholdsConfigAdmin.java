package com.calderex.jini.device.cdm.admin;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * Administration of the low thresholds of a cash dispenser's modules, a remote
 * object obtained through the service's getAdmin().
 */
public interface LowThresholdsConfigAdmin extends Remote {
    LowThresholdsConfigEntry getLowThresholdsSettings() throws RemoteException;
}
