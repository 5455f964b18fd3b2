/*
 * Remote business contract for auxiliary register configuration entries: insert, update and delete
 * them as DTOs, and find one by key or all of them. Each write method has a second overload that
 * also takes a ClientInfo.
 */
package com.calderex.rcms.domain.remote;

import com.calderex.domain.ClientInfo;
import com.calderex.domain.ValidationException;
import com.calderex.rcms.domain.dto.AuxiliaryRegisterConfigDTO;
import com.calderex.rcms.domain.pk.AuxiliaryRegisterConfigPK;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.FinderException;
import javax.ejb.RemoveException;

public interface AuxiliaryRegisterConfigDTOFactoryBusiness
{
  public void insert(AuxiliaryRegisterConfigDTO dto) throws CreateException, RemoteException, ValidationException;

  public void insert(AuxiliaryRegisterConfigDTO dto, ClientInfo clientInfo) throws CreateException, RemoteException,
      ValidationException;

  /**
   * Update declares FinderException, so callers must handle a lookup failure on update as well as
   * validation errors.
   */
  public void update(AuxiliaryRegisterConfigDTO dto) throws FinderException, RemoteException, ValidationException;

  public void update(AuxiliaryRegisterConfigDTO dto, ClientInfo clientInfo) throws FinderException, RemoteException,
      ValidationException;

  /**
   * Delete takes just the key and reports failure as RemoveException.
   */
  public void delete(AuxiliaryRegisterConfigPK pk) throws RemoveException, RemoteException;

  public void delete(AuxiliaryRegisterConfigPK pk, ClientInfo clientInfo) throws RemoveException, RemoteException;

  public AuxiliaryRegisterConfigDTO findByPrimaryKey(AuxiliaryRegisterConfigPK pk) throws FinderException, RemoteException;

  public AuxiliaryRegisterConfigDTO[] findAll() throws FinderException, RemoteException;
}
