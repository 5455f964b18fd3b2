package com.calderex.rcms.domain.remote;

import com.calderex.domain.ClientInfo;
import com.calderex.domain.ValidationException;
import com.calderex.rcms.domain.dto.ExchangeListItemDTO;
import com.calderex.rcms.domain.pk.ForeignCurrencyPK;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.FinderException;
import javax.ejb.RemoveException;

/**
 * Remote business view for ForeignCurrency DTOs. Insert declares CreateException and
 * ValidationException but no FinderException, unlike ExchangeSkontroDTOFactoryBusiness.insert.
 * findCrossRates returns an array, like findAll. getForeignCurrencyStocks returns the same
 * ForeignCurrencyStockDTO type as ExchangeSkontroDTOFactoryBusiness.getForeignCurrencyStocks, but
 * keyed by ForeignCurrencyPK. This interface has no setter for stocks;
 * ExchangeSkontroDTOFactoryBusiness.setForeignCurrencyStocks provides one. Exchange list items
 * have both get and set, and the setter declares Finder, Create and Remove exceptions. Each
 * mutating method has a ClientInfo overload with the same throws clause.
 */
public interface ForeignCurrencyDTOFactoryBusiness
{
    /**
     * Insert
     *
     * @param dto the ForeignCurrencyDTO
     */
    void insert(com.calderex.rcms.domain.dto.ForeignCurrencyDTO dto) throws CreateException,RemoteException,ValidationException;

    /**
     * Insert
     *
     * @param dto the ForeignCurrencyDTO
     * @param clientInfo the ClientInfo
     */
    void insert(com.calderex.rcms.domain.dto.ForeignCurrencyDTO dto, ClientInfo clientInfo) throws CreateException,RemoteException,ValidationException;

    /**
     * Update
     *
     * @param dto the ForeignCurrencyDTO
     */
    void update(com.calderex.rcms.domain.dto.ForeignCurrencyDTO dto) throws FinderException,RemoteException,ValidationException;

    /**
     * Update
     *
     * @param dto the ForeignCurrencyDTO
     * @param clientInfo the ClientInfo
     */
    void update(com.calderex.rcms.domain.dto.ForeignCurrencyDTO dto, ClientInfo clientInfo) throws FinderException,RemoteException,ValidationException;

    /**
     * Delete
     *
     * @param pk the ForeignCurrencyPK
     */
    void delete(ForeignCurrencyPK pk) throws RemoveException,RemoteException;

    /**
     * Delete
     *
     * @param pk the ForeignCurrencyPK
     * @param clientInfo the ClientInfo
     */
    void delete(ForeignCurrencyPK pk, ClientInfo clientInfo) throws RemoveException,RemoteException;

    /**
     * Find the ForeignCurrencyDTO by its primary key
     *
     * @param pk the ForeignCurrencyPK
     */
    com.calderex.rcms.domain.dto.ForeignCurrencyDTO findByPrimaryKey(com.calderex.rcms.domain.pk.ForeignCurrencyPK pk) throws FinderException,RemoteException;

    /**
     * Find all the ForeignCurrencyDTO
     */
    com.calderex.rcms.domain.dto.ForeignCurrencyDTO[] findAll() throws FinderException,RemoteException;

    /**
     * Find the ForeignCurrencyDTO used for cross rates
     */
    com.calderex.rcms.domain.dto.ForeignCurrencyDTO[] findCrossRates() throws FinderException,RemoteException;

    /**
     * Get Exchange List Items related to ForeignCurrency
     *
     * @param pk the ForeignCurrencyPK
     */
    com.calderex.rcms.domain.dto.ExchangeListItemDTO[] getExchangeListItems(com.calderex.rcms.domain.pk.ForeignCurrencyPK pk) throws FinderException,RemoteException;

    /**
     * Get ForeignCurrencyStocks related to ForeignCurrency
     *
     * @param pk the ForeignCurrencyPK
     */
    com.calderex.rcms.domain.dto.ForeignCurrencyStockDTO[] getForeignCurrencyStocks(com.calderex.rcms.domain.pk.ForeignCurrencyPK pk) throws FinderException,RemoteException;

    /**
     * Set Exchange List Items related to ForeignCurrency
     *
     * @param pk the ForeignCurrencyPK
     * @param items collection of ExchangeListItemDTO
     */
    void setExchangeListItems(ForeignCurrencyPK pk, ExchangeListItemDTO[] items) throws FinderException,CreateException,RemoveException,RemoteException;

    /**
     * Set Exchange List Items related to ForeignCurrency
     *
     * @param pk the ForeignCurrencyPK
     * @param items collection of ExchangeListItemDTO
     * @param clientInfo the ClientInfo
     */
    void setExchangeListItems(ForeignCurrencyPK pk, ExchangeListItemDTO[] items, ClientInfo clientInfo) throws FinderException,CreateException,RemoveException,RemoteException;
}
