/* Stand-in for the CashTransactionService session bean of the application server (rcms.cash.ejb.remote.CashTransactionServiceHome); it is not in the repository. */
package com.calderex.stubs.server;

import com.calderex.rcms.domain.dto.CashTransactionDTO;

import java.rmi.RemoteException;
import java.util.Iterator;

/**
 * Stands in for the CashTransactionService session bean (rcms.cash.ejb.remote.CashTransactionServiceHome)
 * with the members the teller's start calls: the critical booking of a
 * terminal is its stored booking in status critical (one the host did not
 * answer), if any.
 */
public class CashTransactionServiceBean {

  public CashTransactionDTO getCriticalCashTransaction(String terminalName) throws RemoteException {
    for (Iterator i = Store.get().select(CashTransactionDTO.class, "terminalName", terminalName).iterator(); i.hasNext();) {
      CashTransactionDTO dto = (CashTransactionDTO) i.next();
      if (CashTransactionDTO.STATUS_CRITICAL.equals(dto.getStatus())) {
        return dto;
      }
    }
    return null;
  }
}
