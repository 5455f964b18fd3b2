/*
 * Remote business contract for exchange list items: insert, update and delete item DTOs, and find
 * one by key or all of them. Each write has an overload that also takes a ClientInfo.
 */
package com.calderex.rcms.domain.remote;

import com.calderex.domain.ClientInfo;
import com.calderex.domain.ValidationException;
import com.calderex.rcms.domain.dto.ExchangeListItemDTO;
import com.calderex.rcms.domain.pk.ExchangeListItemPK;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.FinderException;
import javax.ejb.RemoveException;

public interface ExchangeListItemDTOFactoryBusiness
{
  /**
   * Insert also declares FinderException, so a lookup can fail during creation.
   */
  public void insert(ExchangeListItemDTO dto) throws CreateException, FinderException, RemoteException, ValidationException;

  public void insert(ExchangeListItemDTO dto, ClientInfo clientInfo) throws CreateException, FinderException, RemoteException,
      ValidationException;

  public void update(ExchangeListItemDTO dto) throws FinderException, RemoteException, ValidationException;

  public void update(ExchangeListItemDTO dto, ClientInfo clientInfo) throws FinderException, RemoteException, ValidationException;

  /**
   * Delete takes an ExchangeListItemPK, whose currency code, denomination and foreign flag
   * together name one item.
   */
  public void delete(ExchangeListItemPK pk) throws RemoveException, RemoteException;

  public void delete(ExchangeListItemPK pk, ClientInfo clientInfo) throws RemoveException, RemoteException;

  public ExchangeListItemDTO findByPrimaryKey(ExchangeListItemPK pk) throws FinderException, RemoteException;

  public ExchangeListItemDTO[] findAll() throws FinderException, RemoteException;
}
