/*
 * Home interface whose no-argument create() returns an ExchangeCrossRatesService stub or throws
 * CreateException or RemoteException.
 */
package com.calderex.rcms.cash.ejb.remote;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

public interface ExchangeCrossRatesServiceHome extends EJBHome {
	/**
	 * Method create.
	 * @return ExchangeCrossRatesService
	 */
	public ExchangeCrossRatesService create() throws RemoteException, CreateException;

}
