/*
 * Wraps the remote single logon service: each call looks the service up anew through the cash
 * central's business object factory, and any failure other than an already open cash register goes
 * to processSystemException.
 */
package com.calderex.rcms.cash.delegate.permata;

import com.calderex.rcms.cash.delegate.BusinessDelegate;
import com.calderex.rcms.cash.delegate.ServerFailureException;
import com.calderex.rcms.domain.permata.dto.SingleLogonDTO;
import com.calderex.rcms.domain.permata.ejb.beans.AlreadyOpenCashRegisterException;
import com.calderex.rcms.domain.permata.ejb.remote.SingleLogonServiceHome;
import com.calderex.rcms.domain.permata.remote.SingleLogonServiceBusiness;

/**
 * Delegate of the single logon service: the terminal a user is logged on at.
 */
public class SingleLogonDelegate extends BusinessDelegate {

	public SingleLogonDTO getTerminal(String userId) throws ServerFailureException {
		try {
			return getService().getTerminal(userId);
		} catch (Throwable t) {
			processSystemException(t);
			// Reached only if processSystemException returns normally; the caller then gets null
			// instead of a terminal.
			return null;
		}
	}

	public void setTerminalId(SingleLogonDTO dto) throws AlreadyOpenCashRegisterException, ServerFailureException {
		try {
			getService().setTerminalId(dto);
		} catch (AlreadyOpenCashRegisterException e) {
			throw e;
		} catch (Throwable t) {
			processSystemException(t);
		}
	}

	private SingleLogonServiceBusiness getService() throws Exception {
		return (SingleLogonServiceBusiness) cashCentral.getBusinessObjectFactory().getBusinessObject(
				SingleLogonServiceHome.class);
	}
}
