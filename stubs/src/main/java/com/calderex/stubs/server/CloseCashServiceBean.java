/* Stand-in for the CloseCashService session bean of the application server (rcms.cash.ejb.remote.CloseCashServiceHome); it is not in the repository. */
package com.calderex.stubs.server;

import com.calderex.rcms.cash.dto.CashClientInfo;
import com.calderex.rcms.cash.dto.CloseAuxiliaryRegistersData;
import com.calderex.rcms.cash.dto.CloseCashData;
import com.calderex.rcms.cash.dto.CloseResult;
import com.calderex.rcms.cash.remote.CloseCashServiceBusiness;
import com.calderex.rcms.cash.remote.HostFailureException;
import com.calderex.rcms.cash.remote.HostRandomSupervisorException;
import com.calderex.rcms.cash.remote.HostTxRejectedException;
import com.calderex.rcms.domain.dto.CashTransactionDTO;
import com.calderex.rcms.domain.dto.CdmSkontroRegisterDTO;
import com.calderex.rcms.domain.dto.CmsConfigDTO;
import com.calderex.rcms.domain.dto.MoneyLaunderingRecordDTO;
import com.calderex.rcms.domain.dto.OpenSkontroDTO;
import com.calderex.rcms.domain.dto.OpenTerminalDTO;
import com.calderex.rcms.domain.dto.SkontroDTO;
import com.calderex.rcms.domain.dto.TransactionTypeDTO;
import com.calderex.rcms.domain.pk.OpenSkontroPK;
import com.calderex.rcms.domain.pk.OpenTerminalPK;
import com.calderex.rcms.domain.pk.SkontroPK;
import com.calderex.rcms.domain.pk.TransactionTypePK;
import com.calderex.util.UUIDFactory;

import java.math.BigDecimal;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Stands in for the CloseCashService session bean (rcms.cash.ejb.remote.CloseCashServiceHome).
 * The close cash data of the till open at a terminal: the amount its register
 * expects (the total of the cash position), the amount counted in its
 * settlement (in hand, front and back safe; none before the stock in hand was
 * counted in this opening) and whether its cash dispenser registers and
 * auxiliary registers are closed, a booking is critical or a money-laundering
 * record is not settled. The difference between the counted and the expected
 * amount is booked (type _11, to the deficit or surplus account of the
 * configuration) into the register; closing the till, once the host took it,
 * keeps the counted amount as the till's amount for its next opening, closes
 * its money-laundering records and ends its opening.
 * The bookings of the closing jobs (_1 to _11) go through {@link #post}.
 */
public class CloseCashServiceBean implements CloseCashServiceBusiness {

  public CloseCashData getCloseCashData(String terminalName) throws RemoteException {
    MainRegister register = register(terminalName);
    Long skontroId = register.getTotals().getSkontroId();
    CloseCashData data = new CloseCashData();
    data.setSkontroId(skontroId);
    data.setCurrency(register.getTotals().getCurrency());
    data.setExpectedAmount(register.query().getTotalSum());
    data.setSettlementAmount(CashSettlementServiceBean.counted(terminalName));
    boolean cdmClosed = true;
    for (Iterator i = new CloseCdmServiceBean().registers(skontroId).iterator(); i.hasNext();) {
      CdmSkontroRegisterDTO cdm = (CdmSkontroRegisterDTO) i.next();
      cdmClosed &= cdm.getInSum().signum() == 0 && cdm.getOutSum().signum() == 0 && cdm.getFillSum().signum() == 0
          && cdm.getEmptySum().signum() == 0;
    }
    data.setCdmClosed(cdmClosed);
    boolean auxiliaryClosed = true;
    CloseAuxiliaryRegistersData[] auxiliary = new CloseAuxiliaryRegistersServiceBean().getAuxiliaryRegisters(terminalName);
    for (int i = 0; i < auxiliary.length; i++) {
      auxiliaryClosed &= auxiliary[i].getSum().signum() == 0 && auxiliary[i].getFeeSum().signum() == 0;
    }
    data.setAuxiliaryRegistersClosed(auxiliaryClosed);
    data.setCriticalCashTransaction(new CashTransactionServiceBean().getCriticalCashTransaction(terminalName) != null);
    data.setUnsettledMLRecords(!unsettledRecords().isEmpty());
    return data;
  }

  /** books the difference (counted less expected) of the till open at the client's terminal */
  public CloseResult closeDifference(BigDecimal difference, CashClientInfo info)
  throws HostTxRejectedException, HostRandomSupervisorException, RemoteException {
    Store store = Store.get();
    synchronized (store) {
      MainRegister register = register(info.getTerminalName());
      CmsConfigDTO config = (CmsConfigDTO) store.all(CmsConfigDTO.class).get(0);
      CashTransactionDTO dto = new CashTransactionDTO();
      dto.setType(CashTransactionDTO.TYPE_CASH_DIFFERENCE);
      dto.setAmount(difference.abs());
      dto.setDebit(difference.signum() < 0);
      dto.setAccountNr(difference.signum() < 0 ? config.getDeficitAccountNr() : config.getSurplusAccountNr());
      return post(new CloseResult(), dto, register, true, info);
    }
  }

  public String closeCash(BigDecimal amount, boolean forceClosing, CashClientInfo info)
  throws HostTxRejectedException, HostFailureException, RemoteException {
    Store store = Store.get();
    synchronized (store) {
      MainRegister register = MainRegister.ofTerminal(info.getTerminalName());
      if (register == null) {
        return null; // closed before: a replayed offline close
      }
      String message = null;
      HostFailureException failure = null;
      try {
        message = Host.get().ask(Host.CLOSE_CASH, info);
      } catch (HostFailureException e) {
        failure = e;
      }
      Long skontroId = register.getTotals().getSkontroId();
      SkontroDTO skontro = (SkontroDTO) store.find(SkontroDTO.class, new SkontroPK(skontroId));
      skontro.setOpen(false);
      skontro.setLastAmount(amount != null ? amount : register.query().getTotalSum());
      store.put(skontro);
      store.remove(OpenSkontroDTO.class, new OpenSkontroPK(skontroId));
      OpenTerminalDTO terminal = (OpenTerminalDTO) store.find(OpenTerminalDTO.class, new OpenTerminalPK(info.getTerminalName()));
      terminal.setOpenSkontro(null);
      store.put(terminal);
      for (Iterator i = unsettledRecords().iterator(); i.hasNext();) {
        MoneyLaunderingRecordDTO record = (MoneyLaunderingRecordDTO) i.next();
        record.setClosed(true);
        store.put(record);
      }
      JournalServiceBean.write(uuid(), "Close cash, till " + skontroId + (forceClosing ? " (forced)" : "")
          + "\nAmount " + skontro.getLastAmount() + " " + skontro.getCurrency(), true, info);
      if (failure != null) {
        throw failure;
      }
      return message;
    }
  }

  /**
   * Books a booking of a closing job in the till of a register: sends it to
   * the host (when the teller works online; a host that does not answer leaves
   * it offline and says so in the result), stores and journals it under the
   * terminal's next journal number; a booking of cash (cash true) goes into
   * the register's totals.
   */
  static CloseResult post(CloseResult result, CashTransactionDTO dto, MainRegister register, boolean cash, CashClientInfo info)
  throws HostTxRejectedException, HostRandomSupervisorException, RemoteException {
    Store store = Store.get();
    String message = null;
    dto.setId(uuid());
    dto.setStatus(CashTransactionDTO.STATUS_OFFLINE);
    if (info.getCashStatus() == CashClientInfo.CASH_STATUS_ONLINE) {
      try {
        message = Host.get().book(Host.CLOSE_REGISTER, info);
        dto.setStatus(CashTransactionDTO.STATUS_ONLINE);
      } catch (HostFailureException e) {
        result.setHostFailure(true);
      }
    }
    CashTransactionServiceBean.stamp(dto, register, info);
    TransactionTypeDTO type = (TransactionTypeDTO) store.find(TransactionTypeDTO.class, new TransactionTypePK(dto.getType()));
    CashTransactionServiceBean.journal(dto, (type != null ? type.getDescription() : dto.getType())
        + "\nAmount " + dto.getAmount() + (dto.getDebit() ? " debit" : " credit") + ", account " + dto.getAccountNr(), info);
    if (cash) {
      CashTransactionServiceBean.book(register.getTotals(), dto, 1);
      store.put(register);
    }
    store.put(dto);
    result.setCashTransaction(dto);
    result.setHostMessage(message);
    return result;
  }

  /** the bookings of the till of a register made since it was opened, cancelled ones and cancellations left out */
  static List bookings(MainRegister register) {
    List result = new ArrayList();
    for (Iterator i = Store.get().select(CashTransactionDTO.class, "skontroId", register.getTotals().getSkontroId()).iterator(); i.hasNext();) {
      CashTransactionDTO dto = (CashTransactionDTO) i.next();
      if (register.isOfOpening(dto) && !dto.getCancelled() && !dto.getCancellation()) {
        result.add(dto);
      }
    }
    return result;
  }

  /** the register of the till open at a terminal */
  static MainRegister register(String terminalName) throws RemoteException {
    MainRegister register = MainRegister.ofTerminal(terminalName);
    if (register == null) {
      throw new RemoteException("no till is open at terminal " + terminalName);
    }
    return register;
  }

  static String uuid() throws RemoteException {
    try {
      return UUIDFactory.getFactory().getUUID();
    } catch (Exception e) {
      throw new RemoteException("no UUID", e);
    }
  }

  /** the money-laundering records neither settled nor closed by a close of cash */
  private static List unsettledRecords() {
    List result = new ArrayList();
    for (Iterator i = Store.get().all(MoneyLaunderingRecordDTO.class).iterator(); i.hasNext();) {
      MoneyLaunderingRecordDTO record = (MoneyLaunderingRecordDTO) i.next();
      if (!record.getSettled() && !record.getClosed()) {
        result.add(record);
      }
    }
    return result;
  }
}
