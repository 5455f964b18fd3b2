package com.calderex.rcms.domain.remote;

import com.calderex.domain.ClientInfo;
import com.calderex.domain.ValidationException;
import com.calderex.rcms.domain.dto.SettlementConfigDTO;
import com.calderex.rcms.domain.pk.SettlementConfigPK;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.FinderException;
import javax.ejb.RemoveException;

/**
 * This class contains business methods that should be exposed
 * at the remote interface of the SettlementConfigDTOFactory session bean.
 *
 * @see SettlementConfigDTOFactory
 * @see SettlementConfigDTOFactoryHome
 */
public interface SettlementConfigDTOFactoryBusiness {

    /**
     * Insert a SettlementConfig entity using the values provided
     * via the SettlementConfigDTO.
     *
     * @param dto The valued SettlementConfigDTO.
     * @ejb.interface-method view-type = "remote"
     * @throws ValidationException on failure
     */
    public void insert(SettlementConfigDTO dto)
            throws CreateException,
            RemoteException,
            ValidationException;

    /**
     * Insert a SettlementConfig entity using the values provided
     * via the SettlementConfigDTO. This is an overloaded method including
     * the ClientInfo parameter, useful to let the developer provide
     * client specific validation.
     *
     * @param dto The valued SettlementConfigDTO.
     * @param info The ClientInfo object.
     * @ejb.interface-method view-type = "remote"
     * @throws ValidationException on failure
     */
    public void insert(SettlementConfigDTO dto, ClientInfo info)
            throws CreateException,
            RemoteException,
            ValidationException;

    /**
     * Update a SettlementConfig entity using the values provided
     * via the SettlementConfigDTO.
     *
     * @param dto The valued SettlementConfigDTO.
     * @throws ValidationException If SettlementConfig does not exist.
     * @ejb.interface-method view-type = "remote"
     */
    public void update(SettlementConfigDTO dto)
            throws FinderException,
            RemoteException,
            ValidationException;

    /**
     * Update a SettlementConfig entity using the values provided
     * via the SettlementConfigDTO. This is an overloaded method
     * including the ClientInfo parameter, useful to let the developer
     * provide client specific validation.
     *
     * @param dto The valued SettlementConfigDTO.
     * @param info The ClientInfo object.
     * @throws ValidationException If SettlementConfig does not exist.
     * @ejb.interface-method view-type = "remote"
     */
    public void update(SettlementConfigDTO dto, ClientInfo info)
            throws FinderException,
            RemoteException,
            ValidationException;

    /**
     * Removes a SettlementConfig entity.
     *
     * @param primaryKey The primary key used to identify the entity.
     * @ejb.interface-method view-type = "remote"
     */
    public void delete(SettlementConfigPK primaryKey)
            throws RemoveException, RemoteException;

    /**
     * Removes a SettlementConfig entity.
     * This is an overloaded method including
     * the ClientInfo parameter, useful to let the developer provide
     * client specific validation.
     *
     * @param primaryKey The primary key used to identify the entity.
     * @param info The ClientInfo object.
     * @ejb.interface-method view-type = "remote"
     */
    public void delete(SettlementConfigPK primaryKey, ClientInfo info)
            throws RemoveException, RemoteException;


    /**
     * Get a SettlementConfigDTO with values corresponding
     * to the entity state in the database.
     *
     * @param primaryKey The primary key used to identify the entity.
     * @return The SettlementConfigDTO containing the values
     *         of the entity.
     * @throws RemoteException If the entity is not found.
     * @ejb.interface-method view-type = "remote"
     */
    public SettlementConfigDTO findByPrimaryKey(SettlementConfigPK primaryKey)
            throws FinderException, RemoteException;


    /**
     * Find all SettlementConfigs in the database.
     *
     * @throws RemoteException If the entity is not found.
     * @ejb.interface-method view-type = "remote"
     */
    public SettlementConfigDTO[] findAll()
            throws FinderException, RemoteException;

}
