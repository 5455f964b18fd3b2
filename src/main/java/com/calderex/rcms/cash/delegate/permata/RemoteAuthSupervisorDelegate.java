package com.calderex.rcms.cash.delegate.permata;

import com.calderex.rcms.cash.delegate.BusinessDelegate;
import com.calderex.rcms.cash.delegate.ServerFailureException;
import com.calderex.rcms.domain.permata.ejb.remote.RemoteAuthSupervisorServiceHome;
import com.calderex.rcms.domain.permata.remote.RemoteAuthSupervisorServiceBusiness;

/**
 * Delegate of the remote supervisor service: registers the supervisors working at a terminal.
 */
public class RemoteAuthSupervisorDelegate extends BusinessDelegate {

	/** registers the user at the terminal; returns whether he is a supervisor */
	public boolean registerSpv(String userId, String terminalName) throws ServerFailureException {
		try {
			return getService().registerSpv(userId, terminalName);
		} catch (Throwable t) {
			processSystemException(t);
			return false;
		}
	}

	public void unregisterSpv(String userId, String terminalName) throws ServerFailureException {
		try {
			getService().unregisterSpv(userId, terminalName);
		} catch (Throwable t) {
			processSystemException(t);
		}
	}

	private RemoteAuthSupervisorServiceBusiness getService() throws Exception {
		return (RemoteAuthSupervisorServiceBusiness) cashCentral.getBusinessObjectFactory().getBusinessObject(
				RemoteAuthSupervisorServiceHome.class);
	}
}
