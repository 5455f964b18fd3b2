package com.calderex.rcms.domain.remote;

import com.calderex.domain.ClientInfo;
import com.calderex.domain.ValidationException;
import com.calderex.rcms.domain.dto.VatAccountsDTO;
import com.calderex.rcms.domain.pk.VatAccountsPK;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.FinderException;
import javax.ejb.RemoveException;

/**
 * This class contains business methods that should be exposed
 * at the remote interface of the VatAccountsDTOFactory session bean.
 *
 * @see VatAccountsDTOFactory
 * @see VatAccountsDTOFactoryHome
 */
public interface VatAccountsDTOFactoryBusiness {

	/**
	 * Insert a VatAccounts entity using the values provided
	 * via the VatAccountsDTO.
	 *
	 * @param dto The valued VatAccountsDTO.
	 * @ejb.interface-method view-type = "remote"
	 * @throws ValidationException on failure
	 */
	public void insert(VatAccountsDTO dto)
		throws CreateException,
		FinderException,
		RemoteException,
		ValidationException;

	/**
	 * Insert a VatAccounts entity using the values provided
	 * via the VatAccountsDTO. This is an overloaded method including
	 * the ClientInfo parameter, useful to let the developer provide
	 * client specific validation.
	 *
	 * @param dto The valued VatAccountsDTO.
	 * @param info The ClientInfo object.
	 * @ejb.interface-method view-type = "remote"
	 * @throws ValidationException on failure
	 */
	public void insert(VatAccountsDTO dto, ClientInfo info)
	throws CreateException,
	FinderException,
	RemoteException,
	ValidationException;

	/**
	 * Update a VatAccounts entity using the values provided
	 * via the VatAccountsDTO.
	 *
	 * @param dto The valued VatAccountsDTO.
	 * @throws ValidationException If VatAccounts does not exist.
	 * @ejb.interface-method view-type = "remote"
	 */
	public void update(VatAccountsDTO dto)
		throws FinderException,
		RemoteException,
		ValidationException;

	/**
	 * Update a VatAccounts entity using the values provided
	 * via the VatAccountsDTO. This is an overloaded method
	 * including the ClientInfo parameter, useful to let the developer
	 * provide client specific validation.
	 *
	 * @param dto The valued VatAccountsDTO.
	 * @param info The ClientInfo object.
	 * @throws ValidationException If VatAccounts does not exist.
	 * @ejb.interface-method view-type = "remote"
	 */
	public void update(VatAccountsDTO dto, ClientInfo info)
	throws FinderException,
	RemoteException,
	ValidationException;

	/**
	 * Removes a VatAccounts entity.
	 *
	 * @param primaryKey The primary key used to identify the entity.
	 * @ejb.interface-method view-type = "remote"
	 */
	public void delete(VatAccountsPK primaryKey)
		throws RemoveException, RemoteException;

	/**
	 * Removes a VatAccounts entity.
	 * This is an overloaded method including
	 * the ClientInfo parameter, useful to let the developer provide
	 * client specific validation.
	 *
	 * @param primaryKey The primary key used to identify the entity.
	 * @param info The ClientInfo object.
	 * @ejb.interface-method view-type = "remote"
	 */
	public void delete(VatAccountsPK primaryKey, ClientInfo info)
	throws RemoveException, RemoteException;


	/**
	 * Get a VatAccountsDTO with values corresponding
	 * to the entity state in the database.
	 *
	 * @param primaryKey The primary key used to identify the entity.
	 * @return The VatAccountsDTO containing the values
	 *    of the entity.
	 * @throws RemoteException If the entity is not found.
	 * @ejb.interface-method view-type = "remote"
	 */
	public VatAccountsDTO findByPrimaryKey(VatAccountsPK primaryKey)
		throws FinderException, RemoteException;

	/**
     * Find all VatAccounts in the database.
     *
     * @throws RemoteException If the entity is not found.
	 * @ejb.interface-method view-type = "remote"
	 */
     public VatAccountsDTO[] findAll()
     throws FinderException, RemoteException;


}
