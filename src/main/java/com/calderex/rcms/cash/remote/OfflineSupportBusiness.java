/*
 * Serves the data a client needs when offline. It returns offline parameters for a branch, limited
 * to those updated after a given date, and exchange articles chosen by class and timestamp. It
 * also lets the client probe database and host reachability.
 */
package com.calderex.rcms.cash.remote;

import com.calderex.rcms.cash.dto.ExchangeArticlesDTO;
import com.calderex.rcms.cash.dto.OfflineParamsDTO;

import java.rmi.RemoteException;
import java.util.Date;

/**
 * Session-Bean-Interface für alle Off-line-relevanten Informationen des Schalterbeamten-Clients.
 */
public interface OfflineSupportBusiness
{

    public OfflineParamsDTO getOfflineParams(String loginBranchNumber, Date updatedAfter) throws TerminalNotConfiguredException, RemoteException;

    /**
     * Takes a raw Class, so the article type is chosen at runtime.
     */
    public ExchangeArticlesDTO getExchangeArticles(Class articleType, Date timestamp) throws RemoteException;

    public void pingDB() throws RemoteException;

    public boolean isHostOnline() throws RemoteException;

}
