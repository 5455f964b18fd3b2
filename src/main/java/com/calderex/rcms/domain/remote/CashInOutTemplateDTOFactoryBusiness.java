/*
 * Remote business contract for cash-in/cash-out templates: insert, update and delete template
 * DTOs, and find them by key or all at once. Each write method has an overload that also takes a
 * ClientInfo, and every method declares RemoteException.
 */
package com.calderex.rcms.domain.remote;

import com.calderex.domain.ClientInfo;
import com.calderex.domain.ValidationException;
import com.calderex.rcms.domain.dto.CashInOutTemplateDTO;
import com.calderex.rcms.domain.pk.CashInOutTemplatePK;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.FinderException;
import javax.ejb.RemoveException;

public interface CashInOutTemplateDTOFactoryBusiness
{
  /**
   * Insert can fail with CreateException or ValidationException but declares no FinderException.
   */
  public void insert(CashInOutTemplateDTO dto) throws CreateException, RemoteException, ValidationException;

  public void insert(CashInOutTemplateDTO dto, ClientInfo clientInfo) throws CreateException, RemoteException,
      ValidationException;

  public void update(CashInOutTemplateDTO dto) throws FinderException, RemoteException, ValidationException;

  public void update(CashInOutTemplateDTO dto, ClientInfo clientInfo) throws FinderException, RemoteException,
      ValidationException;

  public void delete(CashInOutTemplatePK pk) throws RemoveException, RemoteException;

  public void delete(CashInOutTemplatePK pk, ClientInfo clientInfo) throws RemoveException, RemoteException;

  /**
   * Returns one DTO for the key; a failed lookup is reported as FinderException.
   */
  public CashInOutTemplateDTO findByPrimaryKey(CashInOutTemplatePK pk) throws FinderException, RemoteException;

  public CashInOutTemplateDTO[] findAll() throws FinderException, RemoteException;
}
