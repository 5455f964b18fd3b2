package com.calderex.rcms.domain.remote;

import com.calderex.domain.ClientInfo;
import com.calderex.domain.ValidationException;
import com.calderex.rcms.domain.dto.TransactionTypeDTO;
import com.calderex.rcms.domain.dto.TransactionTypeGroupDTO;
import com.calderex.rcms.domain.pk.TransactionTypeGroupPK;
import com.calderex.rcms.domain.pk.TransactionTypePK;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.FinderException;
import javax.ejb.RemoveException;

/**
 * This class contains business methods that should be exposed
 * at the remote interface of the TransactionTypeGroupDTOFactory session bean.
 *
 * @see TransactionTypeGroupDTOFactory
 * @see TransactionTypeGroupDTOFactoryHome
 */
public interface TransactionTypeGroupDTOFactoryBusiness {

    /**
     * Insert a TransactionTypeGroup entity using the values provided
     * via the TransactionTypeGroupDTO.
     *
     * @param dto The valued TransactionTypeGroupDTO.
     * @ejb.interface-method view-type = "remote"
     * @throws ValidationException on failure
     */
    public void insert(TransactionTypeGroupDTO dto)
            throws CreateException,
            RemoteException,
            ValidationException;

    /**
     * Insert a TransactionTypeGroup entity using the values provided
     * via the TransactionTypeGroupDTO. This is an overloaded method including
     * the ClientInfo parameter, useful to let the developer provide
     * client specific validation.
     *
     * @param dto The valued TransactionTypeGroupDTO.
     * @param info The ClientInfo object.
     * @ejb.interface-method view-type = "remote"
     * @throws ValidationException on failure
     */
    public void insert(TransactionTypeGroupDTO dto, ClientInfo info)
            throws CreateException,
            RemoteException,
            ValidationException;

    /**
     * Update a TransactionTypeGroup entity using the values provided
     * via the TransactionTypeGroupDTO.
     *
     * @param dto The valued TransactionTypeGroupDTO.
     * @throws ValidationException If TransactionTypeGroup does not exist.
     * @ejb.interface-method view-type = "remote"
     */
    public void update(TransactionTypeGroupDTO dto)
            throws FinderException,
            RemoteException,
            ValidationException;

    /**
     * Update a TransactionTypeGroup entity using the values provided
     * via the TransactionTypeGroupDTO. This is an overloaded method
     * including the ClientInfo parameter, useful to let the developer
     * provide client specific validation.
     *
     * @param dto The valued TransactionTypeGroupDTO.
     * @param info The ClientInfo object.
     * @throws ValidationException If TransactionTypeGroup does not exist.
     * @ejb.interface-method view-type = "remote"
     */
    public void update(TransactionTypeGroupDTO dto, ClientInfo info)
            throws FinderException,
            RemoteException,
            ValidationException;

    /**
     * Removes a TransactionTypeGroup entity.
     *
     * @param primaryKey The primary key used to identify the entity.
     * @ejb.interface-method view-type = "remote"
     */
    public void delete(TransactionTypeGroupPK primaryKey)
            throws RemoveException, RemoteException;

    /**
     * Removes a TransactionTypeGroup entity.
     * This is an overloaded method including
     * the ClientInfo parameter, useful to let the developer provide
     * client specific validation.
     *
     * @param primaryKey The primary key used to identify the entity.
     * @param info The ClientInfo object.
     * @ejb.interface-method view-type = "remote"
     */
    public void delete(TransactionTypeGroupPK primaryKey, ClientInfo info)
            throws RemoveException, RemoteException;


    /**
     * Get a TransactionTypeGroupDTO with values corresponding
     * to the entity state in the database.
     *
     * @param primaryKey The primary key used to identify the entity.
     * @return The TransactionTypeGroupDTO containing the values
     *         of the entity.
     * @throws RemoteException If the entity is not found.
     * @ejb.interface-method view-type = "remote"
     */
    public TransactionTypeGroupDTO findByPrimaryKey(TransactionTypeGroupPK primaryKey)
            throws FinderException, RemoteException;

    /**
     * Find all TransactionTypeGroups in the database.
     *
     * @throws RemoteException If the entity is not found.
     * @ejb.interface-method view-type = "remote"
     */
    public TransactionTypeGroupDTO[] findAll()
            throws FinderException, RemoteException;

    /**
     * Get all TransactionTypes tied to a specific TransactionTypeGroup.
     *
     * This is a many-to-many relationship, where intermediary
     * CMR-field TransactionTypeID is managed by the TransactionTypeGroup.
     *
     * To clean up, use setTransactionTypes(key, []).
     *
     * @param transactionTypeGroupPK The primary key of interest.
     * @return The array of TransactionTypeDTOs.
     * @throws RemoteException If some communication fails.
     * @ejb.interface-method view-type = "remote"
     */
    public TransactionTypeDTO[] getTransactionTypes(TransactionTypeGroupPK transactionTypeGroupPK)
            throws FinderException, RemoteException;

    /**
     * Set all TransactionTypes for a specific TransactionTypeGroup.
     *
     * This is a many-to-many relationship, where intermediary
     * CMR-field TransactionTypeID is managed by the TransactionTypeGroup.
     *
     * To clean up, use setTransactionTypes(key, []).
     *
     * @param transactionTypeGroupPK The primary key of interest.
     * @param transactionTypePKs The array of TransactionType primary keys referencing
     *    objects to associate with the TransactionTypeGroup.
     * @throws RemoteException If some communication fails.
     * @ejb.interface-method view-type = "remote"
     */
    public void setTransactionTypes(TransactionTypeGroupPK transactionTypeGroupPK, TransactionTypePK[] transactionTypePKs)
            throws FinderException, RemoteException;

    /**
     * Set all TransactionTypes for a specific TransactionTypeGroup.
     *
     * This is a many-to-many relationship, where intermediary
     * CMR-field TransactionTypeID is managed by the TransactionTypeGroup.
     *
     * To clean up, use setTransactionTypes(key, []).
     *
     * This is an overloaded method
     * including the ClientInfo parameter, useful to let the developer
     * provide client specific validation.
     *
     * @param transactionTypeGroupPK The primary key of interest.
     * @param transactionTypePKs The array of TransactionType primary keys referencing
     *    objects to associate with the TransactionTypeGroup.
     * @param info The ClientInfo object.
     * @throws RemoteException If some communication fails.
     * @ejb.interface-method view-type = "remote"
     */
    public void setTransactionTypes(TransactionTypeGroupPK transactionTypeGroupPK, TransactionTypePK[] transactionTypePKs, ClientInfo info)
            throws FinderException, RemoteException;


}
