package com.calderex.rcms.domain.remote;

import com.calderex.domain.ClientInfo;
import com.calderex.domain.ValidationException;
import com.calderex.rcms.domain.dto.BullionStockDTO;
import com.calderex.rcms.domain.dto.ForeignCurrencyStockDTO;
import com.calderex.rcms.domain.dto.TravelerChequeStockItemDTO;
import com.calderex.rcms.domain.dto.VatAccountsDTO;
import com.calderex.rcms.domain.pk.ExchangeSkontroPK;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.FinderException;
import javax.ejb.RemoveException;

public interface ExchangeSkontroDTOFactoryBusiness
{
    /**
     * Insert
     *
     * @param dto the ExchangeSkontroDTO
     */
    void insert(com.calderex.rcms.domain.dto.ExchangeSkontroDTO dto) throws CreateException,FinderException,RemoteException,ValidationException;

    /**
     * Insert
     *
     * @param dto the ExchangeSkontroDTO
     * @param clientInfo the ClientInfo
     */
    void insert(com.calderex.rcms.domain.dto.ExchangeSkontroDTO dto, ClientInfo clientInfo) throws CreateException,FinderException,RemoteException,ValidationException;

    /**
     * Update
     *
     * @param dto the ExchangeSkontroDTO
     */
    void update(com.calderex.rcms.domain.dto.ExchangeSkontroDTO dto) throws FinderException,RemoteException,ValidationException;

    /**
     * Update
     *
     * @param dto the ExchangeSkontroDTO
     * @param clientInfo the ClientInfo
     */
    void update(com.calderex.rcms.domain.dto.ExchangeSkontroDTO dto, ClientInfo clientInfo) throws FinderException,RemoteException,ValidationException;

    /**
     * Delete
     *
     * @param pk the ExchangeSkontroPK
     */
    void delete(ExchangeSkontroPK pk) throws RemoveException,RemoteException;

    /**
     * Delete
     *
     * @param pk the ExchangeSkontroPK
     * @param clientInfo the ClientInfo
     */
    void delete(ExchangeSkontroPK pk, ClientInfo clientInfo) throws RemoveException,RemoteException;

    /**
     * Find the ExchangeSkontroDTO by its primary key
     *
     * @param pk the ExchangeSkontroPK
     */
    com.calderex.rcms.domain.dto.ExchangeSkontroDTO findByPrimaryKey(com.calderex.rcms.domain.pk.ExchangeSkontroPK pk) throws FinderException,RemoteException;

    /**
     * Find all the ExchangeSkontroDTO
     */
    com.calderex.rcms.domain.dto.ExchangeSkontroDTO[] findAll() throws FinderException,RemoteException;

    /**
     * Find all the ExchangeSkontroDTO by buyingSkontro
     *
     * @param buyingSkontro the buyingSkontro
     */
    com.calderex.rcms.domain.dto.ExchangeSkontroDTO[] findByBuyingSkontro(java.lang.Long buyingSkontro) throws FinderException,RemoteException;

    /**
     * Find all the ExchangeSkontroDTO by sharedBuyingSkontro
     *
     * @param sharedBuyingSkontro the sharedBuyingSkontro
     */
    com.calderex.rcms.domain.dto.ExchangeSkontroDTO[] findBySharedBuyingSkontro(java.lang.Long sharedBuyingSkontro) throws FinderException,RemoteException;

    /**
     * Find all buying skontros.
     */
    com.calderex.rcms.domain.dto.ExchangeSkontroDTO[] findBuyingSkontros() throws FinderException,RemoteException;

    /**
     * Find shared buying skontros.
     */
    com.calderex.rcms.domain.dto.ExchangeSkontroDTO[] findSharedBuyingSkontros() throws FinderException,RemoteException;

    /**
     * Find all order processing skontros.
     */
    com.calderex.rcms.domain.dto.ExchangeSkontroDTO[] findOrderProcessingSkontros() throws FinderException,RemoteException;

    /**
     * Get Foreign Currency Stocks related to ExchangeSkontro
     *
     * @param pk the ExchangeSkontroPK
     */
    com.calderex.rcms.domain.dto.ForeignCurrencyStockDTO[] getForeignCurrencyStocks(com.calderex.rcms.domain.pk.ExchangeSkontroPK pk) throws FinderException,RemoteException;

    /**
     * Get Bullion Stocks related to ExchangeSkontro
     *
     * @param pk the ExchangeSkontroPK
     */
    com.calderex.rcms.domain.dto.BullionStockDTO[] getBullionStocks(com.calderex.rcms.domain.pk.ExchangeSkontroPK pk) throws FinderException,RemoteException;

    /**
     * Get VAT accounts related to ExchangeSkontro
     *
     * @param pk the ExchangeSkontroPK
     */
    com.calderex.rcms.domain.dto.VatAccountsDTO[] getVatAccounts(com.calderex.rcms.domain.pk.ExchangeSkontroPK pk) throws FinderException,RemoteException;

    /**
     * Get Traveler Cheque Stock Items related to ExchangeSkontro
     *
     * @param pk the ExchangeSkontroPK
     */
    com.calderex.rcms.domain.dto.TravelerChequeStockItemDTO[] getTravelerChequeStockItems(com.calderex.rcms.domain.pk.ExchangeSkontroPK pk) throws FinderException,RemoteException;

    /**
     * Set Foreign Currency Stocks related to ExchangeSkontro
     *
     * @param pk the ExchangeSkontroPK
     * @param stocks collection of ForeignCurrencyStockDTO
     */
    void setForeignCurrencyStocks(ExchangeSkontroPK pk, ForeignCurrencyStockDTO[] stocks) throws FinderException,CreateException,RemoveException,RemoteException;

    /**
     * Set Foreign Currency Stocks related to ExchangeSkontro
     *
     * @param pk the ExchangeSkontroPK
     * @param stocks collection of ForeignCurrencyStockDTO
     * @param clientInfo the ClientInfo
     */
    void setForeignCurrencyStocks(ExchangeSkontroPK pk, ForeignCurrencyStockDTO[] stocks, ClientInfo clientInfo) throws FinderException,CreateException,RemoveException,RemoteException;

    /**
     * Set Bullion Stocks related to ExchangeSkontro
     *
     * @param pk the ExchangeSkontroPK
     * @param stocks collection of BullionStockDTO
     */
    void setBullionStocks(ExchangeSkontroPK pk, BullionStockDTO[] stocks) throws FinderException,CreateException,RemoveException,RemoteException;

    /**
     * Set Bullion Stocks related to ExchangeSkontro
     *
     * @param pk the ExchangeSkontroPK
     * @param stocks collection of BullionStockDTO
     * @param clientInfo the ClientInfo
     */
    void setBullionStocks(ExchangeSkontroPK pk, BullionStockDTO[] stocks, ClientInfo clientInfo) throws FinderException,CreateException,RemoveException,RemoteException;

    /**
     * Set VAT Accounts related to ExchangeSkontro
     *
     * @param pk the ExchangeSkontroPK
     * @param vatAccounts collection of VatAccountsDTO
     */
    void setVatAccounts(ExchangeSkontroPK pk, VatAccountsDTO[] vatAccounts) throws FinderException,CreateException,RemoveException,RemoteException;

    /**
     * Set Vat Accounts related to ExchangeSkontro
     *
     * @param pk the ExchangeSkontroPK
     * @param vatAccounts collection of VatAccountsDTO
     * @param clientInfo the ClientInfo
     */
    void setVatAccounts(ExchangeSkontroPK pk, VatAccountsDTO[] vatAccounts, ClientInfo clientInfo) throws FinderException,CreateException,RemoveException,RemoteException;

    /**
     * Set TravelerChequeStockItem related to ExchangeSkontro
     *
     * @param pk the ExchangeSkontroPK
     * @param items collection of TravelerChequeStockItemDTO
     */
    void setTravelerChequeStockItems(ExchangeSkontroPK pk, TravelerChequeStockItemDTO[] items) throws FinderException,CreateException,RemoveException,RemoteException;

    /**
     * Set TravelerChequeStockItem related to ExchangeSkontro
     *
     * @param pk the ExchangeSkontroPK
     * @param items collection of TravelerChequeStockItemDTO
     * @param clientInfo the ClientInfo
     */
    void setTravelerChequeStockItems(ExchangeSkontroPK pk, TravelerChequeStockItemDTO[] items, ClientInfo clientInfo) throws FinderException,CreateException,RemoveException,RemoteException;
}
