/*
 * Remote business contract for CDM records: create, update, delete and find DTOs by key, find them
 * by organisation unit and by skontro id, and read the skontro register entries linked to one
 * record. Each write has an overload that also takes a ClientInfo.
 */
package com.calderex.rcms.domain.remote;

import com.calderex.domain.ClientInfo;
import com.calderex.domain.ValidationException;
import com.calderex.rcms.domain.dto.CdmDTO;
import com.calderex.rcms.domain.dto.CdmSkontroRegisterDTO;
import com.calderex.rcms.domain.pk.CdmPK;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.FinderException;
import javax.ejb.RemoveException;

public interface CdmDTOFactoryBusiness
{
  /**
   * Insert also declares FinderException, so a lookup can fail while a record is being created.
   */
  public void insert(CdmDTO dto) throws CreateException, FinderException, RemoteException, ValidationException;

  public void insert(CdmDTO dto, ClientInfo clientInfo) throws CreateException, FinderException, RemoteException, ValidationException;

  public void update(CdmDTO dto) throws FinderException, RemoteException, ValidationException;

  public void update(CdmDTO dto, ClientInfo clientInfo) throws FinderException, RemoteException, ValidationException;

  public void delete(CdmPK pk) throws RemoveException, RemoteException;

  public void delete(CdmPK pk, ClientInfo clientInfo) throws RemoveException, RemoteException;

  public CdmDTO findByPrimaryKey(CdmPK pk) throws FinderException, RemoteException;

  public CdmDTO[] findAll() throws FinderException, RemoteException;

  public CdmDTO[] findByOrganisationUnitId(Long organisation_unit_id) throws FinderException, RemoteException;

  /**
   * Returns an array, so several records can share one skontro id.
   */
  public CdmDTO[] findBySkontro(Long skontro_id) throws FinderException, RemoteException;

  /**
   * Reads the skontro register DTOs tied to the record with this key.
   */
  public CdmSkontroRegisterDTO[] getCdmSkontroRegisters(CdmPK pk) throws FinderException, RemoteException;
}
