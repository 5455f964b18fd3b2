/*
 * Remote business contract for exchange account entries: insert, update and delete them as DTOs,
 * and find one by key or all of them. Each write method has an overload that also takes a
 * ClientInfo.
 */
package com.calderex.rcms.domain.remote;

import com.calderex.domain.ClientInfo;
import com.calderex.domain.ValidationException;
import com.calderex.rcms.domain.dto.ExchangeAccountsDTO;
import com.calderex.rcms.domain.pk.ExchangeAccountsPK;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.FinderException;
import javax.ejb.RemoveException;

public interface ExchangeAccountsDTOFactoryBusiness
{
  /**
   * Insert also declares FinderException, so callers must handle a lookup failure during creation
   * as well as validation errors.
   */
  public void insert(ExchangeAccountsDTO dto) throws CreateException, FinderException, RemoteException, ValidationException;

  public void insert(ExchangeAccountsDTO dto, ClientInfo clientInfo) throws CreateException, FinderException, RemoteException,
      ValidationException;

  public void update(ExchangeAccountsDTO dto) throws FinderException, RemoteException, ValidationException;

  public void update(ExchangeAccountsDTO dto, ClientInfo clientInfo) throws FinderException, RemoteException, ValidationException;

  public void delete(ExchangeAccountsPK pk) throws RemoveException, RemoteException;

  public void delete(ExchangeAccountsPK pk, ClientInfo clientInfo) throws RemoveException, RemoteException;

  public ExchangeAccountsDTO findByPrimaryKey(ExchangeAccountsPK pk) throws FinderException, RemoteException;

  /**
   * findAll also declares FinderException, which covers a failure of the bulk lookup.
   */
  public ExchangeAccountsDTO[] findAll() throws FinderException, RemoteException;
}
