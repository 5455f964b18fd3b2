package com.calderex.rcms.domain.remote;

import com.calderex.domain.ClientInfo;
import com.calderex.domain.ValidationException;
import com.calderex.rcms.domain.dto.ServiceTemplateDTO;
import com.calderex.rcms.domain.pk.ServiceTemplatePK;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.FinderException;
import javax.ejb.RemoveException;

/**
 * This class contains business methods that should be exposed
 * at the remote interface of the ServiceTemplateDTOFactory session bean.
 *
 * @see ServiceTemplateDTOFactory
 * @see ServiceTemplateDTOFactoryHome
 */
public interface ServiceTemplateDTOFactoryBusiness {

    /**
     * Insert a ServiceTemplate entity using the values provided
     * via the ServiceTemplateDTO.
     *
     * @param dto The valued ServiceTemplateDTO.
     * @ejb.interface-method view-type = "remote"
     * @throws ValidationException on failure
     */
    public void insert(ServiceTemplateDTO dto)
            throws CreateException,
            FinderException,
            RemoteException,
            ValidationException;

    /**
     * Insert a ServiceTemplate entity using the values provided
     * via the ServiceTemplateDTO. This is an overloaded method including
     * the ClientInfo parameter, useful to let the developer provide
     * client specific validation.
     *
     * @param dto The valued ServiceTemplateDTO.
     * @param info The ClientInfo object.
     * @ejb.interface-method view-type = "remote"
     * @throws ValidationException on failure
     */
    public void insert(ServiceTemplateDTO dto, ClientInfo info)
            throws CreateException,
            FinderException,
            RemoteException,
            ValidationException;

    /**
     * Update a ServiceTemplate entity using the values provided
     * via the ServiceTemplateDTO.
     *
     * @param dto The valued ServiceTemplateDTO.
     * @throws ValidationException If ServiceTemplate does not exist.
     * @ejb.interface-method view-type = "remote"
     */
    public void update(ServiceTemplateDTO dto)
            throws FinderException,
            RemoteException,
            ValidationException;

    /**
     * Update a ServiceTemplate entity using the values provided
     * via the ServiceTemplateDTO. This is an overloaded method
     * including the ClientInfo parameter, useful to let the developer
     * provide client specific validation.
     *
     * @param dto The valued ServiceTemplateDTO.
     * @param info The ClientInfo object.
     * @throws ValidationException If ServiceTemplate does not exist.
     * @ejb.interface-method view-type = "remote"
     */
    public void update(ServiceTemplateDTO dto, ClientInfo info)
            throws FinderException,
            RemoteException,
            ValidationException;

    /**
     * Removes a ServiceTemplate entity.
     *
     * @param primaryKey The primary key used to identify the entity.
     * @ejb.interface-method view-type = "remote"
     */
    public void delete(ServiceTemplatePK primaryKey)
            throws RemoveException, RemoteException;

    /**
     * Removes a ServiceTemplate entity.
     * This is an overloaded method
     * including the ClientInfo parameter, useful to let the developer
     * provide client specific validation.
     *
     * @param primaryKey The primary key used to identify the entity.
     * @param info The ClientInfo object.
     * @ejb.interface-method view-type = "remote"
     */
    public void delete(ServiceTemplatePK primaryKey, ClientInfo info)
            throws RemoveException, RemoteException;


    /**
     * Get a ServiceTemplateDTO with values corresponding
     * to the entity state in the database.
     *
     * @param primaryKey The primary key used to identify the entity.
     * @return The ServiceTemplateDTO containing the values
     *         of the entity.
     * @throws RemoteException If the entity is not found.
     * @ejb.interface-method view-type = "remote"
     */
    public ServiceTemplateDTO findByPrimaryKey(ServiceTemplatePK primaryKey)
            throws FinderException, RemoteException;


    /**
     * Find all ServiceTemplates in the database.
     *
     * @throws RemoteException If the entity is not found.
     * @ejb.interface-method view-type = "remote"
     */
    public ServiceTemplateDTO[] findAll()
            throws FinderException, RemoteException;

    /**
     * Find all ServiceTemplates in the database
     * for a given Terminal
     *
     * @throws RemoteException If the entity is not found.
     * @ejb.interface-method view-type = "remote"
     */
    public ServiceTemplateDTO[] findByTerminalName(String terminalName)
            throws FinderException, RemoteException;
}
