/* Stand-in for the OpenCashService session bean of the application server (rcms.cash.ejb.remote.OpenCashServiceHome); it is not in the repository. */
package com.calderex.stubs.server;

import com.calderex.rcms.cash.dto.CashClientInfo;
import com.calderex.rcms.cash.dto.OpenCashData;
import com.calderex.rcms.cash.dto.OpenCashSkontroInfo;
import com.calderex.rcms.cash.remote.HostFailureException;
import com.calderex.rcms.cash.remote.HostTxRejectedException;
import com.calderex.rcms.cash.remote.OpenCashServiceBusiness;
import com.calderex.rcms.cash.remote.SkontroAlreadyUsedException;
import com.calderex.rcms.cash.remote.SkontroNotConfiguredException;
import com.calderex.rcms.cash.remote.TerminalNotConfiguredException;
import com.calderex.rcms.domain.dto.OpenSkontroDTO;
import com.calderex.rcms.domain.dto.OpenTerminalDTO;
import com.calderex.rcms.domain.dto.SkontroDTO;
import com.calderex.rcms.domain.dto.TerminalDTO;
import com.calderex.rcms.domain.pk.MainRegisterPK;
import com.calderex.rcms.domain.pk.OpenSkontroPK;
import com.calderex.rcms.domain.pk.OpenTerminalPK;
import com.calderex.rcms.domain.pk.SkontroPK;
import com.calderex.rcms.domain.pk.TerminalPK;

import java.math.BigDecimal;
import java.rmi.RemoteException;
import java.util.Iterator;
import java.util.List;

/**
 * Stands in for the OpenCashService session bean (rcms.cash.ejb.remote.OpenCashServiceHome):
 * lists the tills of the terminal's organisation unit with the amount each
 * was last closed with (the initial amount of its next opening) and the
 * terminal it was last open at; opens a till at a terminal with an initial
 * amount once the host accepts it: the till is marked open there, the
 * terminal's OpenTerminal record points to a new OpenSkontro, and that to a
 * new register ({@link MainRegister}) holding the initial amount; the opening is journalled.
 */
public class OpenCashServiceBean implements OpenCashServiceBusiness {

  public OpenCashData getOpenCashData(String terminalName) throws RemoteException, TerminalNotConfiguredException {
    TerminalDTO terminal = terminal(terminalName);
    List skontros = Store.get().select(SkontroDTO.class, "organisationUnit", terminal.getOrganisationUnit());
    OpenCashSkontroInfo[] infos = new OpenCashSkontroInfo[skontros.size()];
    int n = 0;
    for (Iterator i = skontros.iterator(); i.hasNext();) {
      SkontroDTO skontro = (SkontroDTO) i.next();
      infos[n++] = new OpenCashSkontroInfo(skontro.getId(), skontro.getCurrency(), skontro.getLastAmount(),
          skontro.getLastTerminalName());
    }
    return new OpenCashData(infos, terminal.getDefaultSkontro() == null ? null : terminal.getDefaultSkontro().id);
  }

  public String openCash(Long skontroId, BigDecimal income, CashClientInfo info)
  throws TerminalNotConfiguredException, SkontroNotConfiguredException, HostTxRejectedException,
      SkontroAlreadyUsedException, RemoteException, HostFailureException {
    Store store = Store.get();
    synchronized (store) {
      TerminalDTO terminal = terminal(info.getTerminalName());
      SkontroDTO skontro = (SkontroDTO) store.find(SkontroDTO.class, new SkontroPK(skontroId));
      if (skontro == null || !skontro.getOrganisationUnit().equals(terminal.getOrganisationUnit())) {
        throw new SkontroNotConfiguredException();
      }
      if (skontro.getOpen() && !terminal.getName().equals(skontro.getLastTerminalName())) {
        throw new SkontroAlreadyUsedException();
      }
      String message = Host.get().ask(Host.OPEN_CASH, info);
      OpenTerminalDTO openTerminal = OpenTerminalServiceBean.open(terminal, info);
      OpenSkontroDTO till = (OpenSkontroDTO) store.find(OpenSkontroDTO.class, new OpenSkontroPK(skontroId));
      if (!skontro.getOpen() || till == null) {
        MainRegister register = new MainRegister(new Long(store.next("mainRegister")), skontroId, skontro.getCurrency(), income,
            info.getAcquisitionTime());
        till = new OpenSkontroDTO();
        till.setSkontroId(skontroId);
        till.setCurrency(skontro.getCurrency());
        till.setOnlineOpen(info.getCashStatus() != CashClientInfo.CASH_STATUS_EMERGENCY);
        till.setInitialAmount(income);
        till.setOpenTerminal((OpenTerminalPK) openTerminal.createPrimaryKey());
        till.setOrganisationUnit(terminal.getOrganisationUnit());
        till.setMainRegister(new MainRegisterPK(register.getId()));
        store.put(register);
        store.put(till);
      }
      skontro.setOpen(true);
      skontro.setLastTerminalName(terminal.getName());
      store.put(skontro);
      openTerminal.setOpenSkontro(new OpenSkontroPK(skontroId));
      store.put(openTerminal);
      JournalServiceBean.write(CloseCashServiceBean.uuid(), "Open cash, till " + skontroId + "\nAmount " + income + " " + skontro.getCurrency(), true, info);
      return message;
    }
  }

  private TerminalDTO terminal(String terminalName) throws TerminalNotConfiguredException {
    TerminalDTO terminal = (TerminalDTO) Store.get().find(TerminalDTO.class, new TerminalPK(terminalName));
    if (terminal == null) {
      throw new TerminalNotConfiguredException();
    }
    return terminal;
  }
}
