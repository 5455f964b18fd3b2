/* Stand-in for the OpenTerminalService session bean of the application server (rcms.cash.ejb.remote.OpenTerminalServiceHome); it is not in the repository. */
package com.calderex.stubs.server;

import com.calderex.rcms.cash.dto.CashClientInfo;
import com.calderex.rcms.cash.remote.HostFailureException;
import com.calderex.rcms.cash.remote.HostTxRejectedException;
import com.calderex.rcms.cash.remote.OpenTerminalServiceBusiness;
import com.calderex.rcms.cash.remote.TerminalNotConfiguredException;
import com.calderex.rcms.domain.dto.OpenTerminalDTO;
import com.calderex.rcms.domain.dto.TerminalDTO;
import com.calderex.rcms.domain.pk.OpenTerminalPK;
import com.calderex.rcms.domain.pk.TerminalPK;

import java.rmi.RemoteException;

/**
 * Stands in for the OpenTerminalService session bean (rcms.cash.ejb.remote.OpenTerminalServiceHome):
 * opens a configured terminal once the host accepts it, as an OpenTerminal
 * record (online open unless the teller opened it in emergency mode), journals
 * it and returns the host's message.
 */
public class OpenTerminalServiceBean implements OpenTerminalServiceBusiness {

  public String openTerminal(CashClientInfo info)
  throws RemoteException, TerminalNotConfiguredException, HostTxRejectedException, HostFailureException {
    Store store = Store.get();
    synchronized (store) {
      TerminalDTO terminal = (TerminalDTO) store.find(TerminalDTO.class, new TerminalPK(info.getTerminalName()));
      if (terminal == null) {
        throw new TerminalNotConfiguredException();
      }
      String message = Host.get().ask(Host.OPEN_TERMINAL, info);
      store.put(open(terminal, info));
      JournalServiceBean.write(CloseCashServiceBean.uuid(), "Terminal " + terminal.getName() + " opened\nUser: " + info.getUserName(), true, info);
      return message;
    }
  }

  /** the OpenTerminal record of a terminal, made if there is none, marked as opened now */
  static OpenTerminalDTO open(TerminalDTO terminal, CashClientInfo info) {
    OpenTerminalDTO open = (OpenTerminalDTO) Store.get().find(OpenTerminalDTO.class, new OpenTerminalPK(terminal.getName()));
    if (open == null) {
      open = new OpenTerminalDTO();
      open.setTerminalName(terminal.getName());
    }
    open.setOnlineOpen(info.getCashStatus() != CashClientInfo.CASH_STATUS_EMERGENCY);
    open.setTerminalNr(terminal.getTerminalNr());
    open.setOrganisationUnit(terminal.getOrganisationUnit());
    return open;
  }
}
