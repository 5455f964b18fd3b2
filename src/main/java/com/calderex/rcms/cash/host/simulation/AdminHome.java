package com.calderex.rcms.cash.host.simulation;

import java.rmi.RemoteException;

/**
 * This class is provided for testing purposes
 * It allows changing the host simulation conditions
 * It is the home interface of the admin session object
 */
public interface AdminHome extends javax.ejb.EJBHome {
    /**
     * AdminForm looks this interface up by its name string.
     */
    public Admin create() throws RemoteException, javax.ejb.CreateException;
}
