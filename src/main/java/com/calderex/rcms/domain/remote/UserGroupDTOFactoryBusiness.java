package com.calderex.rcms.domain.remote;

import com.calderex.domain.ClientInfo;
import com.calderex.domain.ValidationException;
import com.calderex.rcms.domain.dto.RoleDTO;
import com.calderex.rcms.domain.dto.UserGroupDTO;
import com.calderex.rcms.domain.pk.RolePK;
import com.calderex.rcms.domain.pk.UserGroupPK;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.FinderException;
import javax.ejb.RemoveException;

/**
 * This class contains business methods that should be exposed
 * at the remote interface of the UserGroupDTOFactory session bean.
 *
 * @see UserGroupDTOFactory
 * @see UserGroupDTOFactoryHome
 */
public interface UserGroupDTOFactoryBusiness {

	/**
	 * Insert a UserGroup entity using the values provided
	 * via the UserGroupDTO.
	 *
	 * @param dto The valued UserGroupDTO.
	 * @ejb.interface-method view-type = "remote"
	 * @throws ValidationException on failure
	 */
	public void insert(UserGroupDTO dto)
		throws CreateException,
		RemoteException,
		ValidationException;

	/**
	 * Insert a UserGroup entity using the values provided
	 * via the UserGroupDTO. This is an overloaded method including
	 * the ClientInfo parameter, useful to let the developer provide
	 * client specific validation.
	 *
	 * @param dto The valued UserGroupDTO.
	 * @param info The ClientInfo object.
	 * @ejb.interface-method view-type = "remote"
	 * @throws ValidationException on failure
	 */
	public void insert(UserGroupDTO dto, ClientInfo info)
	throws CreateException,
	RemoteException,
	ValidationException;

	/**
	 * Update a UserGroup entity using the values provided
	 * via the UserGroupDTO.
	 *
	 * @param dto The valued UserGroupDTO.
	 * @throws ValidationException If UserGroup does not exist.
	 * @ejb.interface-method view-type = "remote"
	 */
	public void update(UserGroupDTO dto)
		throws FinderException,
		RemoteException,
		ValidationException;

	/**
	 * Update a UserGroup entity using the values provided
	 * via the UserGroupDTO. This is an overloaded method
	 * including the ClientInfo parameter, useful to let the developer
	 * provide client specific validation.
	 *
	 * @param dto The valued UserGroupDTO.
	 * @param info The ClientInfo object.
	 * @throws ValidationException If UserGroup does not exist.
	 * @ejb.interface-method view-type = "remote"
	 */
	public void update(UserGroupDTO dto, ClientInfo info)
	throws FinderException,
	RemoteException,
	ValidationException;

	/**
	 * Removes a UserGroup entity.
	 *
	 * @param primaryKey The primary key used to identify the entity.
	 * @ejb.interface-method view-type = "remote"
	 */
	public void delete(UserGroupPK primaryKey)
		throws RemoveException, RemoteException;

	/**
	 * Removes a UserGroup entity.
	 * This is an overloaded method including
	 * the ClientInfo parameter, useful to let the developer provide
	 * client specific validation.
	 *
	 * @param primaryKey The primary key used to identify the entity.
	 * @param info The ClientInfo object.
	 * @ejb.interface-method view-type = "remote"
	 */
	public void delete(UserGroupPK primaryKey, ClientInfo info)
	throws RemoveException, RemoteException;


	/**
	 * Get a UserGroupDTO with values corresponding
	 * to the entity state in the database.
	 *
	 * @param primaryKey The primary key used to identify the entity.
	 * @return The UserGroupDTO containing the values
	 *    of the entity.
	 * @throws RemoteException If the entity is not found.
	 * @ejb.interface-method view-type = "remote"
	 */
	public UserGroupDTO findByPrimaryKey(UserGroupPK primaryKey)
		throws FinderException, RemoteException;

	/**
     * Find all UserGroups in the database.
     *
     * @throws RemoteException If the entity is not found.
	 * @ejb.interface-method view-type = "remote"
	 */
     public UserGroupDTO[] findAll()
     throws FinderException, RemoteException;

	/**
     * Get all Roles tied to a specific UserGroup.
	 *
	 * This is a many-to-many relationship, where intermediary
	 * CMR-field RoleID is managed by the UserGroup.
	 *
	 * To clean up, use setRoles(key, []).
	 *
     * @param userGroupPK The primary key of interest.
     * @return The array of RoleDTOs.
     * @throws RemoteException If some communication fails.
	 * @ejb.interface-method view-type = "remote"
	 */
     public RoleDTO[] getRoles(UserGroupPK userGroupPK)
     throws FinderException, RemoteException;

	/**
     * Set all Roles for a specific UserGroup.
	 *
	 * This is a many-to-many relationship, where intermediary
	 * CMR-field RoleID is managed by the UserGroup.
	 *
	 * To clean up, use setRoles(key, []).
	 *
     * @param userGroupPK The primary key of interest.
     * @param rolePKs The array of Role primary keys referencing
	 *    objects to associate with the UserGroup.
     * @throws RemoteException If some communication fails.
	 * @ejb.interface-method view-type = "remote"
	 */
	public void setRoles(UserGroupPK userGroupPK, RolePK[] rolePKs)
	throws FinderException, RemoteException;

	/**
     * Set all Roles for a specific UserGroup.
	 *
	 * This is a many-to-many relationship, where intermediary
	 * CMR-field RoleID is managed by the UserGroup.
	 *
	 * To clean up, use setRoles(key, []).
	 *
	 * This is an overloaded method
	 * including the ClientInfo parameter, useful to let the developer
	 * provide client specific validation.
	 *
     * @param userGroupPK The primary key of interest.
     * @param rolePKs The array of Role primary keys referencing
	 *    objects to associate with the UserGroup.
     * @param info The ClientInfo object.
     * @throws RemoteException If some communication fails.
	 * @ejb.interface-method view-type = "remote"
	 */
	public void setRoles(UserGroupPK userGroupPK, RolePK[] rolePKs, ClientInfo info)
	throws FinderException, RemoteException;


}
