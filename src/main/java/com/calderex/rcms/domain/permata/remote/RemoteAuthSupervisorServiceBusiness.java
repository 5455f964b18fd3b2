package com.calderex.rcms.domain.permata.remote;

import java.rmi.RemoteException;

/**
 * Business methods of the remote supervisor service: the supervisors working at
 * a terminal, whom tellers elsewhere may ask for an authorisation.
 */
public interface RemoteAuthSupervisorServiceBusiness {

	/** registers the user at the terminal if he is a supervisor; returns whether he is */
	public boolean registerSpv(String userId, String terminalName) throws RemoteException;

	public void unregisterSpv(String userId, String terminalName) throws RemoteException;
}
