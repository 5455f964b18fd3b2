/*
 * Remote business contract for maintaining account number shortcuts: insert, update and delete
 * them as DTOs, and look them up by key or all at once. Each write operation has an overload that
 * also takes a ClientInfo.
 */
package com.calderex.rcms.domain.remote;

import com.calderex.domain.ClientInfo;
import com.calderex.domain.ValidationException;
import com.calderex.rcms.domain.dto.AccountNrShortcutDTO;
import com.calderex.rcms.domain.pk.AccountNrShortcutPK;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.FinderException;
import javax.ejb.RemoveException;

public interface AccountNrShortcutDTOFactoryBusiness
{
  /**
   * Insert here declares no FinderException, only creation, validation and remote failures.
   */
  public void insert(AccountNrShortcutDTO dto) throws CreateException, RemoteException, ValidationException;

  public void insert(AccountNrShortcutDTO dto, ClientInfo clientInfo) throws CreateException, RemoteException,
      ValidationException;

  public void update(AccountNrShortcutDTO dto) throws FinderException, RemoteException, ValidationException;

  public void update(AccountNrShortcutDTO dto, ClientInfo clientInfo) throws FinderException, RemoteException,
      ValidationException;

  /**
   * Delete takes only the key, not a full DTO, and reports failure as RemoveException.
   */
  public void delete(AccountNrShortcutPK pk) throws RemoveException, RemoteException;

  public void delete(AccountNrShortcutPK pk, ClientInfo clientInfo) throws RemoveException, RemoteException;

  public AccountNrShortcutDTO findByPrimaryKey(AccountNrShortcutPK pk) throws FinderException, RemoteException;

  public AccountNrShortcutDTO[] findAll() throws FinderException, RemoteException;
}
