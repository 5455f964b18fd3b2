/*
 * Remote business contract for CMS configuration entries: insert, update and delete them as DTOs,
 * and find one by key or all of them. Each write method has a second overload that also takes a
 * ClientInfo, and each method declares RemoteException.
 */
package com.calderex.rcms.domain.remote;

import com.calderex.domain.ClientInfo;
import com.calderex.domain.ValidationException;
import com.calderex.rcms.domain.dto.CmsConfigDTO;
import com.calderex.rcms.domain.pk.CmsConfigPK;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.FinderException;
import javax.ejb.RemoveException;

public interface CmsConfigDTOFactoryBusiness
{
  public void insert(CmsConfigDTO dto) throws CreateException, RemoteException, ValidationException;

  public void insert(CmsConfigDTO dto, ClientInfo clientInfo) throws CreateException, RemoteException, ValidationException;

  public void update(CmsConfigDTO dto) throws FinderException, RemoteException, ValidationException;

  public void update(CmsConfigDTO dto, ClientInfo clientInfo) throws FinderException, RemoteException, ValidationException;

  /**
   * Delete takes only the key and reports failure as RemoveException.
   */
  public void delete(CmsConfigPK pk) throws RemoveException, RemoteException;

  public void delete(CmsConfigPK pk, ClientInfo clientInfo) throws RemoveException, RemoteException;

  /**
   * A failed lookup by key is reported as FinderException.
   */
  public CmsConfigDTO findByPrimaryKey(CmsConfigPK pk) throws FinderException, RemoteException;

  public CmsConfigDTO[] findAll() throws FinderException, RemoteException;
}
