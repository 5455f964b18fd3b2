/*
 * Remote business contract for exchange configuration: create, update, delete and find config DTOs
 * by key, plus read and set the VAT account DTOs attached to one config. Each write, including the
 * VAT account setter, has an overload that also takes a ClientInfo.
 */
package com.calderex.rcms.domain.remote;

import com.calderex.domain.ClientInfo;
import com.calderex.domain.ValidationException;
import com.calderex.rcms.domain.dto.ExchangeConfigDTO;
import com.calderex.rcms.domain.dto.VatAccountsDTO;
import com.calderex.rcms.domain.pk.ExchangeConfigPK;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.FinderException;
import javax.ejb.RemoveException;

public interface ExchangeConfigDTOFactoryBusiness
{
  public void insert(ExchangeConfigDTO dto) throws CreateException, FinderException, RemoteException, ValidationException;

  public void insert(ExchangeConfigDTO dto, ClientInfo clientInfo) throws CreateException, FinderException, RemoteException,
      ValidationException;

  public void update(ExchangeConfigDTO dto) throws FinderException, RemoteException, ValidationException;

  public void update(ExchangeConfigDTO dto, ClientInfo clientInfo) throws FinderException, RemoteException, ValidationException;

  public void delete(ExchangeConfigPK pk) throws RemoveException, RemoteException;

  public void delete(ExchangeConfigPK pk, ClientInfo clientInfo) throws RemoveException, RemoteException;

  public ExchangeConfigDTO findByPrimaryKey(ExchangeConfigPK pk) throws FinderException, RemoteException;

  public ExchangeConfigDTO[] findAll() throws FinderException, RemoteException;

  /**
   * Reads the VAT account DTOs attached to the config with this key.
   */
  public VatAccountsDTO[] getVatAccounts(ExchangeConfigPK pk) throws FinderException, RemoteException;

  /**
   * Takes a whole array for one config key and declares FinderException, CreateException and
   * RemoveException, so a call can fail while finding the config, creating entries or removing
   * them.
   */
  public void setVatAccounts(ExchangeConfigPK pk, VatAccountsDTO[] dtos) throws FinderException, CreateException, RemoveException,
      RemoteException;

  public void setVatAccounts(ExchangeConfigPK pk, VatAccountsDTO[] dtos, ClientInfo clientInfo) throws FinderException,
      CreateException, RemoveException, RemoteException;
}
