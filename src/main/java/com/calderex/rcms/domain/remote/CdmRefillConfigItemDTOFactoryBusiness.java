/*
 * Remote business contract for refill config items: insert, update and delete item DTOs, and find
 * one by its model-and-module key or all of them. Each write method has an overload that also
 * takes a ClientInfo.
 */
package com.calderex.rcms.domain.remote;

import com.calderex.domain.ClientInfo;
import com.calderex.domain.ValidationException;
import com.calderex.rcms.domain.dto.CdmRefillConfigItemDTO;
import com.calderex.rcms.domain.pk.CdmRefillConfigItemPK;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.FinderException;
import javax.ejb.RemoveException;

public interface CdmRefillConfigItemDTOFactoryBusiness
{
  /**
   * Insert declares no FinderException, only creation, validation and remote failures.
   */
  public void insert(CdmRefillConfigItemDTO dto) throws CreateException, RemoteException, ValidationException;

  public void insert(CdmRefillConfigItemDTO dto, ClientInfo clientInfo) throws CreateException, RemoteException,
      ValidationException;

  public void update(CdmRefillConfigItemDTO dto) throws FinderException, RemoteException, ValidationException;

  public void update(CdmRefillConfigItemDTO dto, ClientInfo clientInfo) throws FinderException, RemoteException,
      ValidationException;

  /**
   * Delete takes a CdmRefillConfigItemPK, whose model and module id together name one item.
   */
  public void delete(CdmRefillConfigItemPK pk) throws RemoveException, RemoteException;

  public void delete(CdmRefillConfigItemPK pk, ClientInfo clientInfo) throws RemoveException, RemoteException;

  public CdmRefillConfigItemDTO findByPrimaryKey(CdmRefillConfigItemPK pk) throws FinderException, RemoteException;

  public CdmRefillConfigItemDTO[] findAll() throws FinderException, RemoteException;
}
