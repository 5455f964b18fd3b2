package com.calderex.rcms.domain.permata.remote;

import com.calderex.rcms.domain.permata.dto.SingleLogonDTO;
import com.calderex.rcms.domain.permata.ejb.beans.AlreadyOpenCashRegisterException;

import java.rmi.RemoteException;

/**
 * Business methods of the single logon service: a user works at one terminal a day.
 */
public interface SingleLogonServiceBusiness {

	/** the terminal the user is logged on at today; its terminal name is null if there is none */
	public SingleLogonDTO getTerminal(String userId) throws RemoteException;

	/** logs the user on at the terminal; fails if another user holds the terminal today */
	public void setTerminalId(SingleLogonDTO dto) throws AlreadyOpenCashRegisterException, RemoteException;
}
