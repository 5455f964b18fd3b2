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
 * at the remote interface of the TransactionTypeDTOFactory session bean.
 *
 * @see TransactionTypeDTOFactory
 * @see TransactionTypeDTOFactoryHome
 */
public interface TransactionTypeDTOFactoryBusiness {

    /**
     * Insert a TransactionType entity using the values provided
     * via the TransactionTypeDTO.
     *
     * @param dto The valued TransactionTypeDTO.
     * @ejb.interface-method view-type = "remote"
     * @throws ValidationException on failure
     */
    public void insert(TransactionTypeDTO dto)
            throws CreateException,
            RemoteException,
            ValidationException;

    /**
     * Insert a TransactionType entity using the values provided
     * via the TransactionTypeDTO. This is an overloaded method including
     * the ClientInfo parameter, useful to let the developer provide
     * client specific validation.
     *
     * @param dto The valued TransactionTypeDTO.
     * @param info The ClientInfo object.
     * @ejb.interface-method view-type = "remote"
     * @throws ValidationException on failure
     */
    public void insert(TransactionTypeDTO dto, ClientInfo info)
            throws CreateException,
            RemoteException,
            ValidationException;

    /**
     * Update a TransactionType entity using the values provided
     * via the TransactionTypeDTO.
     *
     * @param dto The valued TransactionTypeDTO.
     * @throws ValidationException If TransactionType does not exist.
     * @ejb.interface-method view-type = "remote"
     */
    public void update(TransactionTypeDTO dto)
            throws FinderException,
            RemoteException,
            ValidationException;

    /**
     * Update a TransactionType entity using the values provided
     * via the TransactionTypeDTO. This is an overloaded method
     * including the ClientInfo parameter, useful to let the developer
     * provide client specific validation.
     *
     * @param dto The valued TransactionTypeDTO.
     * @param info The ClientInfo object.
     * @throws ValidationException If TransactionType does not exist.
     * @ejb.interface-method view-type = "remote"
     */
    public void update(TransactionTypeDTO dto, ClientInfo info)
            throws FinderException,
            RemoteException,
            ValidationException;

    /**
     * Removes a TransactionType entity.
     *
     * @param primaryKey The primary key used to identify the entity.
     * @ejb.interface-method view-type = "remote"
     */
    public void delete(TransactionTypePK primaryKey)
            throws RemoveException, RemoteException;

    /**
     * Removes a TransactionType entity.
     * This is an overloaded method including
     * the ClientInfo parameter, useful to let the developer provide
     * client specific validation.
     *
     * @param primaryKey The primary key used to identify the entity.
     * @param info The ClientInfo object.
     * @ejb.interface-method view-type = "remote"
     */
    public void delete(TransactionTypePK primaryKey, ClientInfo info)
            throws RemoveException, RemoteException;


    /**
     * Get a TransactionTypeDTO with values corresponding
     * to the entity state in the database.
     *
     * @param primaryKey The primary key used to identify the entity.
     * @return The TransactionTypeDTO containing the values
     *         of the entity.
     * @throws RemoteException If the entity is not found.
     * @ejb.interface-method view-type = "remote"
     */
    public TransactionTypeDTO findByPrimaryKey(TransactionTypePK primaryKey)
            throws FinderException, RemoteException;

    /**
     * Find all TransactionTypes in the database.
     *
     * @throws RemoteException If the entity is not found.
     * @ejb.interface-method view-type = "remote"
     */
    public TransactionTypeDTO[] findAll()
            throws FinderException, RemoteException;

    /**
     * Get all TransactionTypeGroups tied to a specific TransactionType.
     *
     * This is a many-to-many relationship, where intermediary
     * CMR-field TransactionTypeGroupID is managed by the TransactionType.
     *
     * To clean up, use setTransactionTypeGroups(key, []).
     *
     * @param transactionTypePK The primary key of interest.
     * @return The array of TransactionTypeGroupDTOs.
     * @throws RemoteException If some communication fails.
     * @ejb.interface-method view-type = "remote"
     */
    public TransactionTypeGroupDTO[] getTransactionTypeGroups(TransactionTypePK transactionTypePK)
            throws FinderException, RemoteException;

    /**
     * Set all TransactionTypeGroups for a specific TransactionType.
     *
     * This is a many-to-many relationship, where intermediary
     * CMR-field TransactionTypeGroupID is managed by the TransactionType.
     *
     * To clean up, use setTransactionTypeGroups(key, []).
     *
     * @param transactionTypePK The primary key of interest.
     * @param transactionTypeGroupPKs The array of TransactionTypeGroup primary keys referencing
     *    objects to associate with the TransactionType.
     * @throws RemoteException If some communication fails.
     * @ejb.interface-method view-type = "remote"
     */
    public void setTransactionTypeGroups(TransactionTypePK transactionTypePK, TransactionTypeGroupPK[] transactionTypeGroupPKs)
            throws FinderException, RemoteException;

    /**
     * Set all TransactionTypeGroups for a specific TransactionType.
     *
     * This is a many-to-many relationship, where intermediary
     * CMR-field TransactionTypeGroupID is managed by the TransactionType.
     *
     * To clean up, use setTransactionTypeGroups(key, []).
     *
     * This is an overloaded method
     * including the ClientInfo parameter, useful to let the developer
     * provide client specific validation.
     *
     * @param transactionTypePK The primary key of interest.
     * @param transactionTypeGroupPKs The array of TransactionTypeGroup primary keys referencing
     *    objects to associate with the TransactionType.
     * @param info The ClientInfo object.
     * @throws RemoteException If some communication fails.
     * @ejb.interface-method view-type = "remote"
     */
    public void setTransactionTypeGroups(TransactionTypePK transactionTypePK, TransactionTypeGroupPK[] transactionTypeGroupPKs, ClientInfo info)
            throws FinderException, RemoteException;


}
