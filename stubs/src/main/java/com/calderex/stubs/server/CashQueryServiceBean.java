/* Stand-in for the CashQueryService session bean of the application server (rcms.cash.ejb.remote.CashQueryServiceHome); it is not in the repository. */
package com.calderex.stubs.server;

import com.calderex.rcms.cash.dto.CashClientInfo;
import com.calderex.rcms.cash.dto.CashQueryData;
import com.calderex.rcms.cash.remote.CashQueryServiceBusiness;

import java.rmi.RemoteException;

/**
 * Stands in for the CashQueryService session bean (rcms.cash.ejb.remote.CashQueryServiceHome):
 * the totals of the register of the till open at the teller's terminal.
 */
public class CashQueryServiceBean implements CashQueryServiceBusiness {

  public CashQueryData getCashQueryData(CashClientInfo info) throws RemoteException {
    MainRegister register = MainRegister.ofTerminal(info.getTerminalName());
    if (register == null) {
      throw new RemoteException("no till is open at terminal " + info.getTerminalName());
    }
    return register.query();
  }
}
