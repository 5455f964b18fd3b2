package com.calderex.rcms.domain.remote;

import com.calderex.domain.ClientInfo;
import com.calderex.domain.ValidationException;
import com.calderex.rcms.domain.dto.BullionDTO;
import com.calderex.rcms.domain.dto.VatAccountsDTO;
import com.calderex.rcms.domain.dto.VatDTO;
import com.calderex.rcms.domain.pk.VatPK;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.FinderException;
import javax.ejb.RemoveException;

/**
 * This class contains business methods that should be exposed
 * at the remote interface of the VatDTOFactory session bean.
 *
 * @see VatDTOFactory
 * @see VatDTOFactoryHome
 */
public interface VatDTOFactoryBusiness {

	/**
	 * Insert a Vat entity using the values provided
	 * via the VatDTO.
	 *
	 * @param dto The valued VatDTO.
	 * @ejb.interface-method view-type = "remote"
	 * @throws ValidationException on failure
	 */
	public void insert(VatDTO dto)
		throws CreateException,
		RemoteException,
		ValidationException;

	/**
	 * Insert a Vat entity using the values provided
	 * via the VatDTO. This is an overloaded method including
	 * the ClientInfo parameter, useful to let the developer provide
	 * client specific validation.
	 *
	 * @param dto The valued VatDTO.
	 * @param info The ClientInfo object.
	 * @ejb.interface-method view-type = "remote"
	 * @throws ValidationException on failure
	 */
	public void insert(VatDTO dto, ClientInfo info)
	throws CreateException,
	RemoteException,
	ValidationException;

	/**
	 * Update a Vat entity using the values provided
	 * via the VatDTO.
	 *
	 * @param dto The valued VatDTO.
	 * @throws ValidationException If Vat does not exist.
	 * @ejb.interface-method view-type = "remote"
	 */
	public void update(VatDTO dto)
		throws FinderException,
		RemoteException,
		ValidationException;

	/**
	 * Update a Vat entity using the values provided
	 * via the VatDTO. This is an overloaded method
	 * including the ClientInfo parameter, useful to let the developer
	 * provide client specific validation.
	 *
	 * @param dto The valued VatDTO.
	 * @param info The ClientInfo object.
	 * @throws ValidationException If Vat does not exist.
	 * @ejb.interface-method view-type = "remote"
	 */
	public void update(VatDTO dto, ClientInfo info)
	throws FinderException,
	RemoteException,
	ValidationException;

	/**
	 * Removes a Vat entity.
	 *
	 * @param primaryKey The primary key used to identify the entity.
	 * @ejb.interface-method view-type = "remote"
	 */
	public void delete(VatPK primaryKey)
		throws RemoveException, RemoteException;

	/**
	 * Removes a Vat entity.
	 * This is an overloaded method including
	 * the ClientInfo parameter, useful to let the developer provide
	 * client specific validation.
	 *
	 * @param primaryKey The primary key used to identify the entity.
	 * @param info The ClientInfo object.
	 * @ejb.interface-method view-type = "remote"
	 */
	public void delete(VatPK primaryKey, ClientInfo info)
	throws RemoveException, RemoteException;


	/**
	 * Get a VatDTO with values corresponding
	 * to the entity state in the database.
	 *
	 * @param primaryKey The primary key used to identify the entity.
	 * @return The VatDTO containing the values
	 *    of the entity.
	 * @throws RemoteException If the entity is not found.
	 * @ejb.interface-method view-type = "remote"
	 */
	public VatDTO findByPrimaryKey(VatPK primaryKey)
		throws FinderException, RemoteException;

	/**
     * Find all Vats in the database.
     *
     * @throws RemoteException If the entity is not found.
	 * @ejb.interface-method view-type = "remote"
	 */
     public VatDTO[] findAll()
     throws FinderException, RemoteException;

	/**
     * Get all Bullions tied to a specific Vat.
	 *
     * @param vatPK The primary key of interest.
     * @return The array of BullionDTOs.
     * @throws RemoteException If some communication fails.
	 * @ejb.interface-method view-type = "remote"
	 */
     public BullionDTO[] getBullions(VatPK vatPK)
     throws FinderException, RemoteException;

	/**
     * Get all VatAccounts tied to a specific Vat.
	 *
	 * This is a many-to-one relationship, where the destination tier holds
	 * the foreign key.
	 *
     * @param vatPK The primary key of interest.
     * @return The array of VatAccountsDTOs.
     * @throws RemoteException If some communication fails.
	 * @ejb.interface-method view-type = "remote"
	 */
     public VatAccountsDTO[] getVatAccounts(VatPK vatPK)
     throws FinderException, RemoteException;
}
