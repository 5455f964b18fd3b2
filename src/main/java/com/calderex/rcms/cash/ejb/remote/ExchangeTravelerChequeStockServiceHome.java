/*
 * EJBHome whose no-argument create() returns an ExchangeTravelerChequeStockService reference. It
 * throws CreateException if creation fails and RemoteException on communication errors.
 */
package com.calderex.rcms.cash.ejb.remote;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

public interface ExchangeTravelerChequeStockServiceHome extends EJBHome {
    /**
     * Method create.
     * @return ExchangeTravelerChequeStockService
     */
    public ExchangeTravelerChequeStockService create() throws RemoteException, CreateException;

}
