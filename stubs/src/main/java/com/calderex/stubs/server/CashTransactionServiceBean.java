/* Stand-in for the CashTransactionService session bean of the application server (rcms.cash.ejb.remote.CashTransactionServiceHome); it is not in the repository. */
package com.calderex.stubs.server;

import com.calderex.rcms.domain.dto.CashTransactionDTO;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Stands in for the CashTransactionService session bean (rcms.cash.ejb.remote.CashTransactionServiceHome)
 * with the members the teller's start and its automatic forwarding call: the
 * critical booking of a terminal is its stored booking in status critical (one
 * the host did not answer), if any; its offline bookings are those in status
 * offline (booked while the host was offline, not yet forwarded).
 */
public class CashTransactionServiceBean {

  public CashTransactionDTO getCriticalCashTransaction(String terminalName) throws RemoteException {
    List critical = inStatus(terminalName, CashTransactionDTO.STATUS_CRITICAL);
    return critical.isEmpty() ? null : (CashTransactionDTO) critical.get(0);
  }

  public CashTransactionDTO[] getOfflineCashTransactions(String terminalName) throws RemoteException {
    return (CashTransactionDTO[]) inStatus(terminalName, CashTransactionDTO.STATUS_OFFLINE).toArray(new CashTransactionDTO[0]);
  }

  /** the bookings of a terminal in a status, in the order they were stored */
  private static List inStatus(String terminalName, Integer status) {
    List result = new ArrayList();
    for (Iterator i = Store.get().select(CashTransactionDTO.class, "terminalName", terminalName).iterator(); i.hasNext();) {
      CashTransactionDTO dto = (CashTransactionDTO) i.next();
      if (status.equals(dto.getStatus())) {
        result.add(dto);
      }
    }
    return result;
  }
}
