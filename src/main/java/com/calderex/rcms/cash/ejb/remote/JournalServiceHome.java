package com.calderex.rcms.cash.ejb.remote;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

/**
 * Home interface for the journal service
 */
public interface JournalServiceHome
	extends EJBHome {

    /**
     * The returned remote object exposes the JournalServiceBusiness methods through EJBObject.
     */
    public JournalService create()
    	throws	CreateException,
				RemoteException;
}
