package com.calderex.jini.device.cdm.admin;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.SortedMap;

/**
 * Administration of the module information of a cash dispenser: per module a
 * bean with its counts, which the operator sets after filling a module.
 */
public interface ModuleInfoConfigAdmin extends Remote {
    ModuleInfoConfigEntry getModuleInfoSettings() throws RemoteException;

    /**
     * Sets the module information beans by module.
     */
    void setModuleInfo(SortedMap moduleInfo) throws RemoteException;
}
