/*
 * Stands in for the remote side of a Jini cash dispenser service, including its
 * administration (low thresholds, module information).
 */
package com.calderex.stubs.devicehost;

import com.calderex.device.cdm.ModuleDenomination;
import com.calderex.jini.device.cdm.admin.LowThresholdsConfigAdmin;
import com.calderex.jini.device.cdm.admin.ModuleInfoConfigAdmin;

import java.rmi.RemoteException;

/**
 * The remote interface of a simulated cash dispenser, which is also its own
 * administration object.
 */
public interface CashDispenserBackend extends Backend, LowThresholdsConfigAdmin, ModuleInfoConfigAdmin {
    long determineDispenseDelay(ModuleDenomination denomination) throws RemoteException;
}
