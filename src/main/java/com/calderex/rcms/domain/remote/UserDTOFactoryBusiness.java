package com.calderex.rcms.domain.remote;

import com.calderex.domain.ClientInfo;
import com.calderex.domain.ValidationException;
import com.calderex.rcms.domain.dto.OrganisationUnitDTO;
import com.calderex.rcms.domain.dto.RoleDTO;
import com.calderex.rcms.domain.dto.TerminalDTO;
import com.calderex.rcms.domain.dto.UserDTO;
import com.calderex.rcms.domain.pk.OrganisationUnitPK;
import com.calderex.rcms.domain.pk.RolePK;
import com.calderex.rcms.domain.pk.TerminalPK;
import com.calderex.rcms.domain.pk.UserPK;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.FinderException;
import javax.ejb.RemoveException;

/**
 * This class contains business methods that should be exposed
 * at the remote interface of the UserDTOFactory session bean.
 *
 * @see UserDTOFactory
 * @see UserDTOFactoryHome
 */
public interface UserDTOFactoryBusiness {

	/**
	 * Insert a User entity using the values provided
	 * via the UserDTO.
	 *
	 * @param dto The valued UserDTO.
	 * @ejb.interface-method view-type = "remote"
	 * @throws ValidationException on failure
	 */
	public void insert(UserDTO dto)
		throws CreateException,
		FinderException,
		RemoteException,
		ValidationException;

	/**
	 * Insert a User entity using the values provided
	 * via the UserDTO. This is an overloaded method including
	 * the ClientInfo parameter, useful to let the developer provide
	 * client specific validation.
	 *
	 * @param dto The valued UserDTO.
	 * @param info The ClientInfo object.
	 * @ejb.interface-method view-type = "remote"
	 * @throws ValidationException on failure
	 */
	public void insert(UserDTO dto, ClientInfo info)
	throws CreateException,
	FinderException,
	RemoteException,
	ValidationException;

	/**
	 * Update a User entity using the values provided
	 * via the UserDTO.
	 *
	 * @param dto The valued UserDTO.
	 * @throws ValidationException If User does not exist.
	 * @ejb.interface-method view-type = "remote"
	 */
	public void update(UserDTO dto)
		throws FinderException,
		RemoteException,
		ValidationException;

	/**
	 * Update a User entity using the values provided
	 * via the UserDTO. This is an overloaded method
	 * including the ClientInfo parameter, useful to let the developer
	 * provide client specific validation.
	 *
	 * @param dto The valued UserDTO.
	 * @param info The ClientInfo object.
	 * @throws ValidationException If User does not exist.
	 * @ejb.interface-method view-type = "remote"
	 */
	public void update(UserDTO dto, ClientInfo info)
	throws FinderException,
	RemoteException,
	ValidationException;

	/**
	 * Removes a User entity.
	 *
	 * @param primaryKey The primary key used to identify the entity.
	 * @ejb.interface-method view-type = "remote"
	 */
	public void delete(UserPK primaryKey)
		throws RemoveException, RemoteException;

	/**
	 * Removes a User entity.
	 * This is an overloaded method including
	 * the ClientInfo parameter, useful to let the developer provide
	 * client specific validation.
	 *
	 * @param primaryKey The primary key used to identify the entity.
	 * @param info The ClientInfo object.
	 * @ejb.interface-method view-type = "remote"
	 */
	public void delete(UserPK primaryKey, ClientInfo info)
	throws RemoveException, RemoteException;


	/**
	 * Get a UserDTO with values corresponding
	 * to the entity state in the database.
	 *
	 * @param primaryKey The primary key used to identify the entity.
	 * @return The UserDTO containing the values
	 *    of the entity.
	 * @throws RemoteException If the entity is not found.
	 * @ejb.interface-method view-type = "remote"
	 */
	public UserDTO findByPrimaryKey(UserPK primaryKey)
		throws FinderException, RemoteException;

	/**
     * Find all Users in the database.
     *
     * @throws RemoteException If the entity is not found.
	 * @ejb.interface-method view-type = "remote"
	 */
     public UserDTO[] findAll()
     throws FinderException, RemoteException;

	/**
     * Get all OrganisationUnits tied to a specific User.
	 *
	 * This is a many-to-many relationship, where intermediary
	 * CMR-field OrganisationUnitID is managed by the User.
	 *
	 * To clean up, use setOrganisationUnits(key, []).
	 *
     * @param userPK The primary key of interest.
     * @return The array of OrganisationUnitDTOs.
     * @throws RemoteException If some communication fails.
	 * @ejb.interface-method view-type = "remote"
	 */
     public OrganisationUnitDTO[] getOrganisationUnits(UserPK userPK)
     throws FinderException, RemoteException;

	/**
     * Get all Terminals tied to a specific User.
	 *
	 * This is a many-to-many relationship, where intermediary
	 * CMR-field TerminalID is managed by the User.
	 *
	 * To clean up, use setTerminals(key, []).
	 *
     * @param userPK The primary key of interest.
     * @return The array of TerminalDTOs.
     * @throws RemoteException If some communication fails.
	 * @ejb.interface-method view-type = "remote"
	 */
     public TerminalDTO[] getTerminals(UserPK userPK)
     throws FinderException, RemoteException;

	/**
     * Get all Roles tied to a specific User.
	 *
	 * This is a many-to-many relationship, where intermediary
	 * CMR-field RoleID is managed by the User.
	 *
	 * To clean up, use setRoles(key, []).
	 *
     * @param userPK The primary key of interest.
     * @return The array of RoleDTOs.
     * @throws RemoteException If some communication fails.
	 * @ejb.interface-method view-type = "remote"
	 */
     public RoleDTO[] getRoles(UserPK userPK)
     throws FinderException, RemoteException;

	/**
     * Set all OrganisationUnits for a specific User.
	 *
	 * This is a many-to-many relationship, where intermediary
	 * CMR-field OrganisationUnitID is managed by the User.
	 *
	 * To clean up, use setOrganisationUnits(key, []).
	 *
     * @param userPK The primary key of interest.
     * @param organisationUnitPKs The array of OrganisationUnit primary keys referencing
	 *    objects to associate with the User.
     * @throws RemoteException If some communication fails.
	 * @ejb.interface-method view-type = "remote"
	 */
	public void setOrganisationUnits(UserPK userPK, OrganisationUnitPK[] organisationUnitPKs)
	throws FinderException, RemoteException;

	/**
     * Set all OrganisationUnits for a specific User.
	 *
	 * This is a many-to-many relationship, where intermediary
	 * CMR-field OrganisationUnitID is managed by the User.
	 *
	 * To clean up, use setOrganisationUnits(key, []).
	 *
	 * This is an overloaded method
	 * including the ClientInfo parameter, useful to let the developer
	 * provide client specific validation.
	 *
     * @param userPK The primary key of interest.
     * @param organisationUnitPKs The array of OrganisationUnit primary keys referencing
	 *    objects to associate with the User.
     * @param info The ClientInfo object.
     * @throws RemoteException If some communication fails.
	 * @ejb.interface-method view-type = "remote"
	 */
	public void setOrganisationUnits(UserPK userPK, OrganisationUnitPK[] organisationUnitPKs, ClientInfo info)
	throws FinderException, RemoteException;

	/**
     * Set all Terminals for a specific User.
	 *
	 * This is a many-to-many relationship, where intermediary
	 * CMR-field TerminalID is managed by the User.
	 *
	 * To clean up, use setTerminals(key, []).
	 *
     * @param userPK The primary key of interest.
     * @param terminalPKs The array of Terminal primary keys referencing
	 *    objects to associate with the User.
     * @throws RemoteException If some communication fails.
	 * @ejb.interface-method view-type = "remote"
	 */
	public void setTerminals(UserPK userPK, TerminalPK[] terminalPKs)
	throws FinderException, RemoteException;

	/**
     * Set all Terminals for a specific User.
	 *
	 * This is a many-to-many relationship, where intermediary
	 * CMR-field TerminalID is managed by the User.
	 *
	 * To clean up, use setTerminals(key, []).
	 *
	 * This is an overloaded method
	 * including the ClientInfo parameter, useful to let the developer
	 * provide client specific validation.
	 *
     * @param userPK The primary key of interest.
     * @param terminalPKs The array of Terminal primary keys referencing
	 *    objects to associate with the User.
     * @param info The ClientInfo object.
     * @throws RemoteException If some communication fails.
	 * @ejb.interface-method view-type = "remote"
	 */
	public void setTerminals(UserPK userPK, TerminalPK[] terminalPKs, ClientInfo info)
	throws FinderException, RemoteException;

	/**
     * Set all Roles for a specific User.
	 *
	 * This is a many-to-many relationship, where intermediary
	 * CMR-field RoleID is managed by the User.
	 *
	 * To clean up, use setRoles(key, []).
	 *
     * @param userPK The primary key of interest.
     * @param rolePKs The array of Role primary keys referencing
	 *    objects to associate with the User.
     * @throws RemoteException If some communication fails.
	 * @ejb.interface-method view-type = "remote"
	 */
	public void setRoles(UserPK userPK, RolePK[] rolePKs)
	throws FinderException, RemoteException;

	/**
     * Set all Roles for a specific User.
	 *
	 * This is a many-to-many relationship, where intermediary
	 * CMR-field RoleID is managed by the User.
	 *
	 * To clean up, use setRoles(key, []).
	 *
	 * This is an overloaded method
	 * including the ClientInfo parameter, useful to let the developer
	 * provide client specific validation.
	 *
     * @param userPK The primary key of interest.
     * @param rolePKs The array of Role primary keys referencing
	 *    objects to associate with the User.
     * @param info The ClientInfo object.
     * @throws RemoteException If some communication fails.
	 * @ejb.interface-method view-type = "remote"
	 */
	public void setRoles(UserPK userPK, RolePK[] rolePKs, ClientInfo info)
	throws FinderException, RemoteException;


}
