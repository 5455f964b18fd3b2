package com.calderex.rcms.domain.remote;

import com.calderex.domain.ClientInfo;
import com.calderex.domain.ValidationException;
import com.calderex.rcms.domain.dto.TravelerChequeDTO;
import com.calderex.rcms.domain.dto.TravelerChequeStockItemDTO;
import com.calderex.rcms.domain.pk.TravelerChequePK;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.FinderException;
import javax.ejb.RemoveException;

/**
 * This class contains business methods that should be exposed
 * at the remote interface of the TravelerChequeDTOFactory session bean.
 *
 * @see TravelerChequeDTOFactory
 * @see TravelerChequeDTOFactoryHome
 */
public interface TravelerChequeDTOFactoryBusiness {

    /**
     * Insert a TravelerCheque entity using the values provided
     * via the TravelerChequeDTO.
     *
     * @param dto The valued TravelerChequeDTO.
     * @ejb.interface-method view-type = "remote"
     * @throws ValidationException on failure
     */
    public void insert(TravelerChequeDTO dto)
            throws CreateException,
            RemoteException,
            ValidationException;

    /**
     * Insert a TravelerCheque entity using the values provided
     * via the TravelerChequeDTO. This is an overloaded method including
     * the ClientInfo parameter, useful to let the developer provide
     * client specific validation.
     *
     * @param dto The valued TravelerChequeDTO.
     * @param info The ClientInfo object.
     * @ejb.interface-method view-type = "remote"
     * @throws ValidationException on failure
     */
    public void insert(TravelerChequeDTO dto, ClientInfo info)
            throws CreateException,
            RemoteException,
            ValidationException;

    /**
     * Update a TravelerCheque entity using the values provided
     * via the TravelerChequeDTO.
     *
     * @param dto The valued TravelerChequeDTO.
     * @throws ValidationException If TravelerCheque does not exist.
     * @ejb.interface-method view-type = "remote"
     */
    public void update(TravelerChequeDTO dto)
            throws FinderException,
            RemoteException,
            ValidationException;

    /**
     * Update a TravelerCheque entity using the values provided
     * via the TravelerChequeDTO. This is an overloaded method
     * including the ClientInfo parameter, useful to let the developer
     * provide client specific validation.
     *
     * @param dto The valued TravelerChequeDTO.
     * @param info The ClientInfo object.
     * @throws ValidationException If TravelerCheque does not exist.
     * @ejb.interface-method view-type = "remote"
     */
    public void update(TravelerChequeDTO dto, ClientInfo info)
            throws FinderException,
            RemoteException,
            ValidationException;

    /**
     * Removes a TravelerCheque entity.
     *
     * @param primaryKey The primary key used to identify the entity.
     * @ejb.interface-method view-type = "remote"
     */
    public void delete(TravelerChequePK primaryKey)
            throws RemoveException, RemoteException;

    /**
     * Removes a TravelerCheque entity.
     * This is an overloaded method including
     * the ClientInfo parameter, useful to let the developer provide
     * client specific validation.
     *
     * @param primaryKey The primary key used to identify the entity.
     * @param info The ClientInfo object.
     * @ejb.interface-method view-type = "remote"
     */
    public void delete(TravelerChequePK primaryKey, ClientInfo info)
            throws RemoveException, RemoteException;


    /**
     * Get a TravelerChequeDTO with values corresponding
     * to the entity state in the database.
     *
     * @param primaryKey The primary key used to identify the entity.
     * @return The TravelerChequeDTO containing the values
     *         of the entity.
     * @throws RemoteException If the entity is not found.
     * @ejb.interface-method view-type = "remote"
     */
    public TravelerChequeDTO findByPrimaryKey(TravelerChequePK primaryKey)
            throws FinderException, RemoteException;


    /**
     * Find all TravelerCheques in the database.
     *
     * @throws RemoteException If the entity is not found.
     * @ejb.interface-method view-type = "remote"
     */
    public TravelerChequeDTO[] findAll()
            throws FinderException, RemoteException;

    /**
     * Get all TravelerChequeStockItems tied to a specific TravelerCheque.
     *
     * This is a many-to-one relationship, where the destination tier holds
     * the foreign key.
     *
     * @param travelerChequePK The primary key of interest.
     * @return The array of TravelerChequeStockItemDTOs.
     * @throws RemoteException If some communication fails.
     * @ejb.interface-method view-type = "remote"
     */
    public TravelerChequeStockItemDTO[] getTravelerChequeStockItems(TravelerChequePK travelerChequePK)
            throws FinderException, RemoteException;


}
