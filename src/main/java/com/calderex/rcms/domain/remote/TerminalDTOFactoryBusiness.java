package com.calderex.rcms.domain.remote;

import com.calderex.domain.ClientInfo;
import com.calderex.domain.ValidationException;
import com.calderex.rcms.domain.dto.ServiceTemplateDTO;
import com.calderex.rcms.domain.dto.TerminalDTO;
import com.calderex.rcms.domain.dto.TravelerChequeStockItemDTO;
import com.calderex.rcms.domain.dto.UserDTO;
import com.calderex.rcms.domain.pk.TerminalPK;
import com.calderex.rcms.domain.pk.UserPK;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.FinderException;
import javax.ejb.RemoveException;

/**
 * This class contains business methods that should be exposed
 * at the remote interface of the TerminalDTOFactory session bean.
 *
 * @see TerminalDTOFactory
 * @see TerminalDTOFactoryHome
 */
public interface TerminalDTOFactoryBusiness {

    /**
     * Insert a Terminal entity using the values provided
     * via the TerminalDTO.
     *
     * @param dto The valued TerminalDTO.
     * @ejb.interface-method view-type = "remote"
     * @throws ValidationException on failure
     */
    public void insert(TerminalDTO dto)
            throws CreateException,
            FinderException,
            RemoteException,
            ValidationException;

    /**
     * Insert a Terminal entity using the values provided
     * via the TerminalDTO. This is an overloaded method including
     * the ClientInfo parameter, useful to let the developer provide
     * client specific validation.
     *
     * @param dto The valued TerminalDTO.
     * @param info The ClientInfo object.
     * @ejb.interface-method view-type = "remote"
     * @throws ValidationException on failure
     */
    public void insert(TerminalDTO dto, ClientInfo info)
            throws CreateException,
            FinderException,
            RemoteException,
            ValidationException;

    /**
     * Update a Terminal entity using the values provided
     * via the TerminalDTO.
     *
     * @param dto The valued TerminalDTO.
     * @throws ValidationException If Terminal does not exist.
     * @ejb.interface-method view-type = "remote"
     */
    public void update(TerminalDTO dto)
            throws FinderException,
            RemoteException,
            ValidationException;

    /**
     * Update a Terminal entity using the values provided
     * via the TerminalDTO. This is an overloaded method
     * including the ClientInfo parameter, useful to let the developer
     * provide client specific validation.
     *
     * @param dto The valued TerminalDTO.
     * @param info The ClientInfo object.
     * @throws ValidationException If Terminal does not exist.
     * @ejb.interface-method view-type = "remote"
     */
    public void update(TerminalDTO dto, ClientInfo info)
            throws FinderException,
            RemoteException,
            ValidationException;

    /**
     * Removes a Terminal entity.
     *
     * @param primaryKey The primary key used to identify the entity.
     * @ejb.interface-method view-type = "remote"
     */
    public void delete(TerminalPK primaryKey)
            throws RemoveException, RemoteException;

    /**
     * Removes a Terminal entity.
     * This is an overloaded method including
     * the ClientInfo parameter, useful to let the developer provide
     * client specific validation.
     *
     * @param primaryKey The primary key used to identify the entity.
     * @param info The ClientInfo object.
     * @ejb.interface-method view-type = "remote"
     */
    public void delete(TerminalPK primaryKey, ClientInfo info)
            throws RemoveException, RemoteException;


    /**
     * Get a TerminalDTO with values corresponding
     * to the entity state in the database.
     *
     * @param primaryKey The primary key used to identify the entity.
     * @return The TerminalDTO containing the values
     *         of the entity.
     * @throws RemoteException If the entity is not found.
     * @ejb.interface-method view-type = "remote"
     */
    public TerminalDTO findByPrimaryKey(TerminalPK primaryKey)
            throws FinderException, RemoteException;

    /**
     * Find all Terminals in the database.
     *
     * @throws RemoteException If the entity is not found.
     * @ejb.interface-method view-type = "remote"
     */
    public TerminalDTO[] findAll()
            throws FinderException, RemoteException;


    /**
     * Find all Terminals for the provided Organisation unit.
     *
     * @throws RemoteException If the entity is not found.
     * @ejb.interface-method view-type = "remote"
     */
    public TerminalDTO[] findByOrganisationUnitId(Long orgId)
            throws FinderException, RemoteException;


    /**
     * Find all Terminals for the provided Skontro.
     *
     * @throws RemoteException If the entity is not found.
     * @ejb.interface-method view-type = "remote"
     */
    public TerminalDTO[] findBySkontro(Long skontroId)
            throws FinderException, RemoteException;

    /**
     * Get all Users tied to a specific Terminal.
     *
     * This is a many-to-many relationship, where intermediary
     * CMR-field UserID is managed by the User.
     *
     * To clean up, use setAllowedUsers(key, []).
     *
     * @param terminalPK The primary key of interest.
     * @return The array of UserDTOs.
     * @throws RemoteException If some communication fails.
     * @ejb.interface-method view-type = "remote"
     */
    public UserDTO[] getAllowedUsers(TerminalPK terminalPK)
            throws FinderException, RemoteException;

    /**
     * Get all ServiceTemplates tied to a specific Terminal.
     *
     * This is a many-to-one relationship, where the destination tier holds
     * the foreign key.
     *
     * To clean up, use setServiceTemplates(key, []).
     *
     * @param terminalPK The primary key of interest.
     * @return The array of ServiceTemplateDTOs.
     * @throws RemoteException If some communication fails.
     * @ejb.interface-method view-type = "remote"
     */
    public ServiceTemplateDTO[] getServiceTemplates(TerminalPK terminalPK)
            throws FinderException, RemoteException;


    /**
     * Get all TravelerChequeStockItems tied to a specific Terminal.
     *
     * This is a many-to-one relationship, where the destination tier holds
     * the foreign key.
     *
     * @param terminalPK The primary key of interest.
     * @return The array of TravelerChequeStockItemDTOs.
     * @throws RemoteException If some communication fails.
     * @ejb.interface-method view-type = "remote"
     */
    public TravelerChequeStockItemDTO[] getTravelerChequeStockItems(TerminalPK terminalPK)
            throws FinderException, RemoteException;

    /**
     * Set all Users for a specific Terminal.
     *
     * This is a many-to-many relationship, where intermediary
     * CMR-field UserID is managed by the User.
     *
     * To clean up, use setAllowedUsers(key, []).
     *
     * @param terminalPK The primary key of interest.
     * @param userPKs The array of User primary keys referencing
     *    objects to associate with the Terminal.
     * @throws RemoteException If some communication fails.
     * @ejb.interface-method view-type = "remote"
     */
    public void setAllowedUsers(TerminalPK terminalPK, UserPK[] userPKs)
            throws FinderException, RemoteException;

    /**
     * Set all Users for a specific Terminal.
     *
     * This is a many-to-many relationship, where intermediary
     * CMR-field UserID is managed by the User.
     *
     * To clean up, use setAllowedUsers(key, []).
     *
     * This is an overloaded method
     * including the ClientInfo parameter, useful to let the developer
     * provide client specific validation.
     *
     * @param terminalPK The primary key of interest.
     * @param userPKs The array of User primary keys referencing
     *    objects to associate with the Terminal.
     * @param info The ClientInfo object.
     * @throws RemoteException If some communication fails.
     * @ejb.interface-method view-type = "remote"
     */
    public void setAllowedUsers(TerminalPK terminalPK, UserPK[] userPKs, ClientInfo info)
            throws FinderException, RemoteException;

    /**
     * Set all ServiceTemplates for a specific Terminal.
     * This creates a many-to-one relationship, where the Terminal holds
     * the foreign key.
     *
     * To clean up, use setServiceTemplates(key, []).
     *
     * @param terminalPK The primary key to whom set the ServiceTemplates.
     * @param dtos The array of ServiceTemplateDTOs
     *    to associate with the Terminal.
     * @throws RemoteException If some communication fails.
     * @ejb.interface-method view-type = "remote"
     */
    public void setServiceTemplates(TerminalPK terminalPK, ServiceTemplateDTO[] dtos)
            throws FinderException, CreateException, RemoveException, RemoteException;

    /**
     * Set all ServiceTemplates for a specific Terminal.
     * This creates a many-to-one relationship, where the Terminal holds
     * the foreign key. This is an overloaded method including
     * the ClientInfo parameter, useful to let the developer provide
     * client specific validation.
     *
     * To clean up, use setServiceTemplates(key, [], info).
     *
     * @param terminalPK The primary key to whom set the ServiceTemplates.
     * @param dtos The array of ServiceTemplateDTOs
     *    to associate with the Terminal.
     * @param info The ClientInfo object.
     * @throws RemoteException If some communication fails.
     * @ejb.interface-method view-type = "remote"
     */
    public void setServiceTemplates(TerminalPK terminalPK, ServiceTemplateDTO[] dtos, ClientInfo info)
            throws FinderException, CreateException, RemoveException, RemoteException;


}
