package com.calderex.rcms.cash.ejb.remote;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

/**
 * Home interface for Enterprise Bean: OfflineSupport
 */
public interface OfflineSupportHome extends EJBHome {
    /**
     * Creates an instance of session bean OfflineSupport
     */
    public OfflineSupport create() throws CreateException, RemoteException;

}
