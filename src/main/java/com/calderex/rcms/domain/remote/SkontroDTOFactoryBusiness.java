package com.calderex.rcms.domain.remote;

import com.calderex.domain.ClientInfo;
import com.calderex.domain.ValidationException;
import com.calderex.rcms.domain.dto.MoneyLaunderingRecordDTO;
import com.calderex.rcms.domain.dto.SettlementItemDTO;
import com.calderex.rcms.domain.dto.SkontroDTO;
import com.calderex.rcms.domain.pk.SkontroPK;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.FinderException;
import javax.ejb.RemoveException;

/**
 * This class contains business methods that should be exposed
 * at the remote interface of the SkontroDTOFactory session bean.
 *
 * @see SkontroDTOFactory
 * @see SkontroDTOFactoryHome
 */
public interface SkontroDTOFactoryBusiness {

    /**
     * Insert a Skontro entity using the values provided
     * via the SkontroDTO.
     *
     * @param dto The valued SkontroDTO.
     * @ejb.interface-method view-type = "remote"
     * @throws ValidationException on failure
     */
    public void insert(SkontroDTO dto)
            throws CreateException,
            FinderException,
            RemoteException,
            ValidationException;

    /**
     * Insert a Skontro entity using the values provided
     * via the SkontroDTO. This is an overloaded method including
     * the ClientInfo parameter, useful to let the developer provide
     * client specific validation.
     *
     * @param dto The valued SkontroDTO.
     * @param info The ClientInfo object.
     * @ejb.interface-method view-type = "remote"
     * @throws ValidationException on failure
     */
    public void insert(SkontroDTO dto, ClientInfo info)
            throws CreateException,
            FinderException,
            RemoteException,
            ValidationException;

    /**
     * Update a Skontro entity using the values provided
     * via the SkontroDTO.
     *
     * @param dto The valued SkontroDTO.
     * @throws ValidationException If Skontro does not exist.
     * @ejb.interface-method view-type = "remote"
     */
    public void update(SkontroDTO dto)
            throws FinderException,
            RemoteException,
            ValidationException;

    /**
     * Update a Skontro entity using the values provided
     * via the SkontroDTO. This is an overloaded method
     * including the ClientInfo parameter, useful to let the developer
     * provide client specific validation.
     *
     * @param dto The valued SkontroDTO.
     * @param info The ClientInfo object.
     * @throws ValidationException If Skontro does not exist.
     * @ejb.interface-method view-type = "remote"
     */
    public void update(SkontroDTO dto, ClientInfo info)
            throws FinderException,
            RemoteException,
            ValidationException;

    /**
     * Removes a Skontro entity.
     *
     * @param primaryKey The primary key used to identify the entity.
     * @ejb.interface-method view-type = "remote"
     */
    public void delete(SkontroPK primaryKey)
            throws RemoveException, RemoteException;

    /**
     * Removes a Skontro entity.
     * This is an overloaded method including
     * the ClientInfo parameter, useful to let the developer provide
     * client specific validation.
     *
     * @param primaryKey The primary key used to identify the entity.
     * @param info The ClientInfo object.
     * @ejb.interface-method view-type = "remote"
     */
    public void delete(SkontroPK primaryKey, ClientInfo info)
            throws RemoveException, RemoteException;


    /**
     * Get a SkontroDTO with values corresponding
     * to the entity state in the database.
     *
     * @param primaryKey The primary key used to identify the entity.
     * @return The SkontroDTO containing the values
     *         of the entity.
     * @throws RemoteException If the entity is not found.
     * @ejb.interface-method view-type = "remote"
     */
    public SkontroDTO findByPrimaryKey(SkontroPK primaryKey)
            throws FinderException, RemoteException;

    /**
     * Find all Skontros in the database.
     *
     * @throws RemoteException If the entity is not found.
     * @ejb.interface-method view-type = "remote"
     */
    public SkontroDTO[] findAll()
            throws FinderException, RemoteException;

    /**
     * Find all Skontros for OU in the database.
     *
     * @throws RemoteException If the entity is not found.
     * @ejb.interface-method view-type = "remote"
     */
    public SkontroDTO[] findByOrganisationUnitId(Long organisationUnitId)
            throws FinderException, RemoteException;


    /**
     * Get all MoneyLaunderingRecords tied to a specific Skontro.
     *
     * @param skontroPK The primary key of interest.
     * @return The array of MoneyLaunderingRecordDTOs.
     * @throws RemoteException If some communication fails.
     * @ejb.interface-method view-type = "remote"
     */
    public MoneyLaunderingRecordDTO[] getMoneyLaunderingRecords(SkontroPK skontroPK)
            throws FinderException, RemoteException;

    /**
     * Get all SettlementItems tied to a specific Skontro.
     * These SettlementItems are those containing the backsafe stock for
     * the cash in the Skontro.
     *
     * @param skontroPK The primary key of interest.
     * @return The array of SettlementItemDTOs.
     * @throws RemoteException If some communication fails.
     * @ejb.interface-method view-type = "remote"
     */
    public SettlementItemDTO[] getBackSafeStockItems(SkontroPK skontroPK)
            throws FinderException, RemoteException;

    /**
     * Set all MoneyLaunderingRecords for a specific Skontro.
     * This is a many-to-one relationship, where the Parent holds
     * the foreign key.
     *
     * To clean up, use setMoneyLaunderingRecords(key, []).
     *
     * @param skontroPK The primary key to whom set the MoneyLaunderingRecords.
     * @param dtos The array of MoneyLaunderingRecordDTOs
     *    to associate with the Skontro.
     * @throws RemoteException If some communication fails.
     * @ejb.interface-method view-type = "remote"
     */
    public void setMoneyLaunderingRecords(SkontroPK skontroPK, MoneyLaunderingRecordDTO[] dtos)
            throws FinderException, CreateException, RemoveException, RemoteException;

    /**
     * Set all MoneyLaunderingRecords for a specific Skontro.
     * This is a many-to-one relationship, where the Parent holds
     * the foreign key. This is an overloaded method including
     * the ClientInfo parameter, useful to let the developer provide
     * client specific validation.
     *
     * To clean up, use setMoneyLaunderingRecords(key, [], info).
     *
     * @param skontroPK The primary key to whom set the MoneyLaunderingRecords.
     * @param dtos The array of MoneyLaunderingRecordDTOs
     *    to associate with the Skontro.
     * @param info The ClientInfo object.
     * @throws RemoteException If some communication fails.
     * @ejb.interface-method view-type = "remote"
     */
    public void setMoneyLaunderingRecords(SkontroPK skontroPK, MoneyLaunderingRecordDTO[] dtos, ClientInfo info)
            throws FinderException, CreateException, RemoveException, RemoteException;

    /**
     * Set all SettlementItems for a specific Skontro.
     * This creates a many-to-one relationship, where the Skontro holds
     * the foreign key.
     *
     * To clean up, use setBackSafeStockItems(key, []).
     *
     * This method will create non-existing SettlementItems for the
     * configuration of the backsafe put in by an organisation
     * unit.
     *
     * @param skontroPK The primary key to whom set the SettlementItems.
     * @param dtos The array of SettlementItemDTOs
     *    to associate with the Skontro.
     * @throws RemoteException If some communication fails.
     * @ejb.interface-method view-type = "remote"
     */
    public void setBackSafeStockItems(SkontroPK skontroPK, SettlementItemDTO[] dtos)
            throws FinderException, CreateException, RemoveException, RemoteException;

    /**
     * Set all SettlementItems for a specific Skontro.
     * This creates a many-to-one relationship, where the Skontro holds
     * the foreign key. This is an overloaded method including
     * the ClientInfo parameter, useful to let the developer provide
     * client specific validation.
     *
     * To clean up, use setBackSafeStockItems(key, [], info).
     *
     * This method will create non-existing SettlementItems for the
     * configuration of the backsafe put in by an organisation
     * unit.
     *
     * @param skontroPK The primary key to whom set the SettlementItems.
     * @param dtos The array of SettlementItemDTOs
     *    to associate with the Skontro.
     * @param info The ClientInfo object.
     * @throws RemoteException If some communication fails.
     * @ejb.interface-method view-type = "remote"
     */
    public void setBackSafeStockItems(SkontroPK skontroPK, SettlementItemDTO[] dtos, ClientInfo info)
            throws FinderException, CreateException, RemoveException, RemoteException;


}
