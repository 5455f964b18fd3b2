/*
 * Remote business contract for creating, changing, removing and finding account number ranges as
 * DTOs, with each range identified by its key class. Each write operation comes in two overloads,
 * one of which also takes a ClientInfo, and every method declares RemoteException, so callers must
 * handle failures of the remote call.
 */
package com.calderex.rcms.domain.remote;

import com.calderex.domain.ClientInfo;
import com.calderex.domain.ValidationException;
import com.calderex.rcms.domain.dto.AccountNrRangeDTO;
import com.calderex.rcms.domain.pk.AccountNrRangePK;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.FinderException;
import javax.ejb.RemoveException;

public interface AccountNrRangeDTOFactoryBusiness
{
  /**
   * Insert also declares FinderException, so a lookup can fail while a range is being created.
   */
  public void insert(AccountNrRangeDTO dto) throws CreateException, FinderException, RemoteException, ValidationException;

  public void insert(AccountNrRangeDTO dto, ClientInfo clientInfo) throws CreateException, FinderException, RemoteException,
      ValidationException;

  public void update(AccountNrRangeDTO dto) throws FinderException, RemoteException, ValidationException;

  public void update(AccountNrRangeDTO dto, ClientInfo clientInfo) throws FinderException, RemoteException, ValidationException;

  public void delete(AccountNrRangePK pk) throws RemoveException, RemoteException;

  public void delete(AccountNrRangePK pk, ClientInfo clientInfo) throws RemoveException, RemoteException;

  public AccountNrRangeDTO findByPrimaryKey(AccountNrRangePK pk) throws FinderException, RemoteException;

  public AccountNrRangeDTO[] findAll() throws FinderException, RemoteException;

  /**
   * Returns every range whose account type matches the given value.
   */
  public AccountNrRangeDTO[] findByAccountType(Integer accountType) throws FinderException, RemoteException;
}
