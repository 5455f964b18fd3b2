/*
 * Remote business contract for bullion records: create, update, delete and find DTOs by key, find
 * them by external reference, and read the stock entries linked to one bullion record. Each write
 * has an overload that also takes a ClientInfo.
 */
package com.calderex.rcms.domain.remote;

import com.calderex.domain.ClientInfo;
import com.calderex.domain.ValidationException;
import com.calderex.rcms.domain.dto.BullionDTO;
import com.calderex.rcms.domain.dto.BullionStockDTO;
import com.calderex.rcms.domain.pk.BullionPK;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.FinderException;
import javax.ejb.RemoveException;

public interface BullionDTOFactoryBusiness
{
  /**
   * Insert also declares FinderException, so a lookup can fail during creation.
   */
  public void insert(BullionDTO dto) throws CreateException, FinderException, RemoteException, ValidationException;

  public void insert(BullionDTO dto, ClientInfo clientInfo) throws CreateException, FinderException, RemoteException,
      ValidationException;

  public void update(BullionDTO dto) throws FinderException, RemoteException, ValidationException;

  public void update(BullionDTO dto, ClientInfo clientInfo) throws FinderException, RemoteException, ValidationException;

  public void delete(BullionPK pk) throws RemoveException, RemoteException;

  public void delete(BullionPK pk, ClientInfo clientInfo) throws RemoveException, RemoteException;

  public BullionDTO findByPrimaryKey(BullionPK pk) throws FinderException, RemoteException;

  public BullionDTO[] findAll() throws FinderException, RemoteException;

  public BullionDTO[] findReferences() throws FinderException, RemoteException;

  /**
   * Returns an array, so one reference can match several bullion records.
   */
  public BullionDTO[] findByReference(String external_ref) throws FinderException, RemoteException;

  /**
   * Reads the stock DTOs tied to the bullion record with this key.
   */
  public BullionStockDTO[] getBullionStocks(BullionPK pk) throws FinderException, RemoteException;
}
