package com.calderex.rcms.cash.ejb.remote;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

/**
 * Home interface for Enterprise Bean: ExchangeRate
 */
public interface ExchangeRateServiceHome extends EJBHome {
	/**
	 * Method create.
	 * @return ExchangeRateService
	 */
	public ExchangeRateService create() throws RemoteException, CreateException;

}
