/* Stand-in for the InitialAmountCorrectionService session bean of the application server (rcms.cash.ejb.remote.InitialAmountCorrectionServiceHome); it is not in the repository. */
package com.calderex.stubs.server;

import com.calderex.rcms.cash.dto.CashClientInfo;
import com.calderex.rcms.cash.dto.InitialAmountCorrectionData;
import com.calderex.rcms.cash.remote.HostFailureException;
import com.calderex.rcms.cash.remote.HostTxRejectedException;
import com.calderex.rcms.cash.remote.InitialAmountCorrectionServiceBusiness;
import com.calderex.rcms.domain.dto.OpenSkontroDTO;
import com.calderex.rcms.domain.pk.OpenSkontroPK;

import java.math.BigDecimal;
import java.rmi.RemoteException;

/**
 * Stands in for the InitialAmountCorrectionService session bean
 * (rcms.cash.ejb.remote.InitialAmountCorrectionServiceHome): the initial amount
 * of the till open at a terminal, and its correction: the host is told, the
 * till and its register take the corrected amount and the correction is
 * journalled. No offline sums of a last opening are kept (the teller books
 * offline into the open till's register), so none are given.
 */
public class InitialAmountCorrectionServiceBean implements InitialAmountCorrectionServiceBusiness {

  public InitialAmountCorrectionData getInitialAmountCorrectionData(String terminalName) throws RemoteException {
    MainRegister register = CloseCashServiceBean.register(terminalName);
    return new InitialAmountCorrectionData(register.getTotals().getSkontroId(), register.getTotals().getCurrency(),
        register.getTotals().getInitialAmount(), terminalName, null, null);
  }

  /** corrects the initial amount (a missing one is refused); a host that does not answer is told after the correction was made */
  public String correctInitialAmount(BigDecimal amount, CashClientInfo info)
  throws HostTxRejectedException, HostFailureException, RemoteException {
    if (amount == null) {
      throw new HostTxRejectedException("The corrected initial amount is missing.");
    }
    Store store = Store.get();
    synchronized (store) {
      MainRegister register = CloseCashServiceBean.register(info.getTerminalName());
      String message = null;
      HostFailureException failure = null;
      try {
        message = Host.get().ask(Host.CORRECT_INITIAL_AMOUNT, info);
      } catch (HostFailureException e) {
        failure = e;
      }
      BigDecimal before = register.getTotals().getInitialAmount();
      register.getTotals().setInitialAmount(amount);
      store.put(register);
      OpenSkontroDTO till = (OpenSkontroDTO) store.find(OpenSkontroDTO.class, new OpenSkontroPK(register.getTotals().getSkontroId()));
      till.setInitialAmount(amount);
      store.put(till);
      JournalServiceBean.write(CloseCashServiceBean.uuid(), "Initial amount correction, till " + till.getSkontroId()
          + "\nfrom " + before + " to " + amount + " " + till.getCurrency(), true, info);
      if (failure != null) {
        throw failure;
      }
      return message;
    }
  }
}
