/* Stand-in for the ExchangeAccountsDTOFactory session bean of the application server; it is not in the repository. */
package com.calderex.stubs.server;

import com.calderex.domain.ClientInfo;
import com.calderex.domain.ValidationException;
import com.calderex.domain.dto.AbstractDTO;
import com.calderex.rcms.domain.dto.ExchangeAccountsDTO;

import javax.ejb.CreateException;

/**
 * Stands in for the ExchangeAccountsDTOFactory session bean: as the generic
 * factory, and an inserted set of accounts becomes the exchangeAccounts of its
 * owner (the organisation unit, exchange skontro or exchange config it names),
 * where ExchangeAccountsPanel looks for it.
 */
public class ExchangeAccountsDTOFactoryBean extends DTOFactoryBean {

  public ExchangeAccountsDTOFactoryBean(Class businessInterface) {
    super(businessInterface);
  }

  public void insert(ExchangeAccountsDTO dto) throws CreateException, ValidationException {
    insert(dto, null);
  }

  public void insert(ExchangeAccountsDTO dto, ClientInfo info) throws CreateException, ValidationException {
    synchronized (store()) {
      insert((AbstractDTO) dto, info);
      Object[] owners = new Object[] {dto.getOrganisationUnit(), dto.getExchangeSkontro(), dto.getExchangeConfig()};
      for (int i = 0; i < owners.length; i++) {
        if (owners[i] != null) {
          AbstractDTO owner = store().find(Store.dtoClassOf(owners[i].getClass()), owners[i]);
          if (owner != null) {
            Store.setProperty(owner, "exchangeAccounts", dto.createPrimaryKey());
            store().put(owner);
          }
        }
      }
    }
  }
}
