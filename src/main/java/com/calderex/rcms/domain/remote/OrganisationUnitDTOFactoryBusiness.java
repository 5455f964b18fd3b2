package com.calderex.rcms.domain.remote;

import com.calderex.domain.ClientInfo;
import com.calderex.domain.ValidationException;
import com.calderex.rcms.domain.dto.VatAccountsDTO;
import com.calderex.rcms.domain.pk.OrganisationUnitPK;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.FinderException;
import javax.ejb.RemoveException;

public interface OrganisationUnitDTOFactoryBusiness
{
    /**
     * Insert
     *
     * @param dto the OrganisationUnitDTO
     */
    void insert(com.calderex.rcms.domain.dto.OrganisationUnitDTO dto) throws CreateException,FinderException,RemoteException,ValidationException;

    /**
     * Insert
     *
     * @param dto the OrganisationUnitDTO
     * @param clientInfo the ClientInfo
     */
    void insert(com.calderex.rcms.domain.dto.OrganisationUnitDTO dto, ClientInfo clientInfo) throws CreateException,FinderException,RemoteException,ValidationException;

    /**
     * Update
     *
     * @param dto the OrganisationUnitDTO
     */
    void update(com.calderex.rcms.domain.dto.OrganisationUnitDTO dto) throws FinderException,RemoteException,ValidationException;

    /**
     * Update
     *
     * @param dto the OrganisationUnitDTO
     * @param clientInfo the ClientInfo
     */
    void update(com.calderex.rcms.domain.dto.OrganisationUnitDTO dto, ClientInfo clientInfo) throws FinderException,RemoteException,ValidationException;

    /**
     * Delete
     *
     * @param pk the OrganisationUnitPK
     */
    void delete(OrganisationUnitPK pk) throws RemoveException,RemoteException;

    /**
     * Delete
     *
     * @param pk the OrganisationUnitPK
     * @param clientInfo the ClientInfo
     */
    void delete(OrganisationUnitPK pk, ClientInfo clientInfo) throws RemoveException,RemoteException;

    /**
     * Find the OrganisationUnitDTO by its primary key
     *
     * @param pk the OrganisationUnitPK
     */
    com.calderex.rcms.domain.dto.OrganisationUnitDTO findByPrimaryKey(com.calderex.rcms.domain.pk.OrganisationUnitPK pk) throws FinderException,RemoteException;

    /**
     * Find all the OrganisationUnitDTO
     */
    com.calderex.rcms.domain.dto.OrganisationUnitDTO[] findAll() throws FinderException,RemoteException;

    /**
     * Set the allowed users for the organisation unit
     *
     * @param pk the OrganisationUnitPK
     * @param userPks the Users allowed for the organisation unit
     */
    void setAllowedUsers(com.calderex.rcms.domain.pk.OrganisationUnitPK pk, com.calderex.rcms.domain.pk.UserPK[] userPks) throws FinderException,RemoteException;

    /**
     * Set the allowed users for the organisation unit
     *
     * @param pk the OrganisationUnitPK
     * @param userPks the Users allowed for the organisation unit
     * @param clientInfo the ClientInfo
     */
    void setAllowedUsers(com.calderex.rcms.domain.pk.OrganisationUnitPK pk, com.calderex.rcms.domain.pk.UserPK[] userPks, ClientInfo clientInfo) throws FinderException,RemoteException;

    /**
     * Get the open terminals of the organisation unit
     *
     * @param pk the OrganisationUnitPK
     */
    com.calderex.rcms.domain.dto.OpenTerminalDTO[] getOpenTerminals(com.calderex.rcms.domain.pk.OrganisationUnitPK pk) throws FinderException,RemoteException;

    /**
     * Get the open skontros of the organisation unit
     *
     * @param pk the OrganisationUnitPK
     */
    com.calderex.rcms.domain.dto.OpenSkontroDTO[] getOpenSkontros(com.calderex.rcms.domain.pk.OrganisationUnitPK pk) throws FinderException,RemoteException;

    /**
     * Get the terminals of the organisation unit
     *
     * @param pk the OrganisationUnitPK
     */
    com.calderex.rcms.domain.dto.TerminalDTO[] getTerminals(com.calderex.rcms.domain.pk.OrganisationUnitPK pk) throws FinderException,RemoteException;

    /**
     * Get the skontros of the organisation unit
     *
     * @param pk the OrganisationUnitPK
     */
    com.calderex.rcms.domain.dto.SkontroDTO[] getSkontros(com.calderex.rcms.domain.pk.OrganisationUnitPK pk) throws FinderException,RemoteException;

    /**
     * Get the cdms of the organisation unit
     *
     * @param pk the OrganisationUnitPK
     */
    com.calderex.rcms.domain.dto.CdmDTO[] getCdms(com.calderex.rcms.domain.pk.OrganisationUnitPK pk) throws FinderException,RemoteException;

    /**
     * Get the users working in the organisation unit
     *
     * @param pk the OrganisationUnitPK
     */
    com.calderex.rcms.domain.dto.UserDTO[] getUsers(com.calderex.rcms.domain.pk.OrganisationUnitPK pk) throws FinderException,RemoteException;

    /**
     * Get allowed users for organisation unit
     *
     * @param pk the OrganisationUnitPK
     */
    com.calderex.rcms.domain.dto.UserDTO[] getAllowedUsers(com.calderex.rcms.domain.pk.OrganisationUnitPK pk) throws FinderException,RemoteException;

    /**
     * Get the exchange skontros of the organisation unit
     *
     * @param pk the OrganisationUnitPK
     */
    com.calderex.rcms.domain.dto.ExchangeSkontroDTO[] getExchangeSkontros(com.calderex.rcms.domain.pk.OrganisationUnitPK pk) throws FinderException,RemoteException;

    /**
     * Get the accounts for VAT of the organisation unit
     *
     * @param pk the OrganisationUnitPK
     */
    com.calderex.rcms.domain.dto.VatAccountsDTO[] getVatAccounts(com.calderex.rcms.domain.pk.OrganisationUnitPK pk) throws FinderException,RemoteException;

    /**
     * Set Vat Accounts of the organisation unit
     *
     * @param pk the OrganisationUnitPK
     * @param vatAccounts the collection of VatAccountsDTO
     */
    void setVatAccounts(OrganisationUnitPK pk, VatAccountsDTO[] vatAccounts) throws FinderException,CreateException,RemoveException,RemoteException;

    /**
     * Set VatAccounts of the organisation unit
     *
     * @param pk the OrganisationUnitPK
     * @param vatAccounts the collection of VatAccountsDTO
     * @param clientInfo the ClientInfo
     */
    void setVatAccounts(OrganisationUnitPK pk, VatAccountsDTO[] vatAccounts, ClientInfo clientInfo) throws FinderException,CreateException,RemoveException,RemoteException;
}
