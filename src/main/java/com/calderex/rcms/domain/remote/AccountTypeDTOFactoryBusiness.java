/*
 * Remote business contract for account types: create, update, delete and find type DTOs by key,
 * plus a step from one type to its account number ranges. Each write has an overload that also
 * takes a ClientInfo, and every method can fail with RemoteException.
 */
package com.calderex.rcms.domain.remote;

import com.calderex.domain.ClientInfo;
import com.calderex.domain.ValidationException;
import com.calderex.rcms.domain.dto.AccountNrRangeDTO;
import com.calderex.rcms.domain.dto.AccountTypeDTO;
import com.calderex.rcms.domain.pk.AccountTypePK;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.FinderException;
import javax.ejb.RemoveException;

public interface AccountTypeDTOFactoryBusiness
{
  public void insert(AccountTypeDTO dto) throws CreateException, RemoteException, ValidationException;

  public void insert(AccountTypeDTO dto, ClientInfo clientInfo) throws CreateException, RemoteException, ValidationException;

  public void update(AccountTypeDTO dto) throws FinderException, RemoteException, ValidationException;

  public void update(AccountTypeDTO dto, ClientInfo clientInfo) throws FinderException, RemoteException, ValidationException;

  public void delete(AccountTypePK pk) throws RemoveException, RemoteException;

  public void delete(AccountTypePK pk, ClientInfo clientInfo) throws RemoveException, RemoteException;

  public AccountTypeDTO findByPrimaryKey(AccountTypePK pk) throws FinderException, RemoteException;

  public AccountTypeDTO[] findAll() throws FinderException, RemoteException;

  /**
   * Reads the account number range DTOs linked to the type with this key; these are the same DTO
   * type the range contract returns, and FinderException covers a failed lookup.
   */
  public AccountNrRangeDTO[] getAccountNrRanges(AccountTypePK pk) throws FinderException, RemoteException;
}
