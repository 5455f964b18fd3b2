/* Stand-in for the CashTransactionService session bean of the application server (rcms.cash.ejb.remote.CashTransactionServiceHome); it is not in the repository. */
package com.calderex.stubs.server;

import com.calderex.rcms.cash.dto.CashClientInfo;
import com.calderex.rcms.cash.dto.CashQueryData;
import com.calderex.rcms.cash.dto.HostQueryResult;
import com.calderex.rcms.cash.dto.PostCashTransactionResult;
import com.calderex.rcms.cash.remote.CashTransactionRejectedException;
import com.calderex.rcms.cash.remote.CashTransactionServiceBusiness;
import com.calderex.rcms.cash.remote.HostFailureException;
import com.calderex.rcms.cash.remote.HostRandomSupervisorException;
import com.calderex.rcms.cash.remote.HostTxRejectedException;
import com.calderex.rcms.domain.dto.CashTransactionDTO;
import com.calderex.rcms.domain.dto.CmsConfigDTO;
import com.calderex.rcms.domain.dto.JournalEntryDTO;
import com.calderex.rcms.domain.dto.TerminalDTO;
import com.calderex.rcms.domain.dto.TransactionTypeDTO;
import com.calderex.rcms.domain.pk.CashTransactionPK;
import com.calderex.rcms.domain.pk.TerminalPK;
import com.calderex.rcms.domain.pk.TransactionTypePK;
import com.calderex.rcms.user.PermissionDeniedException;
import com.calderex.rcms.user.UserProfile;

import java.math.BigDecimal;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Stands in for the CashTransactionService session bean (rcms.cash.ejb.remote.CashTransactionServiceHome).
 * A booking of a teller is stored once under its id (a replayed offline
 * booking is not booked twice) with the terminal, till, user and time, the
 * next journal number of the terminal (its journal entry holds the
 * description of its transaction type and the text the teller sends) and a status: online when the host accepted it, offline when
 * the teller booked without the host (status offline or emergency), critical
 * when the host did not answer. Its amount, fee and count go to the register
 * of the open till, by status (online or offline), to the auxiliary registers
 * or to the cashless totals. A cancellation names the booking it cancels,
 * which is marked cancelled and taken off the register again. The user (or
 * the supervisor) needs the transaction type and its limit; a booking of a
 * till that is not open or beyond the limits is rejected.
 */
public class CashTransactionServiceBean implements CashTransactionServiceBusiness {

  public PostCashTransactionResult postCashTransaction(CashTransactionDTO dto, String journalMessage, CashClientInfo info)
  throws RemoteException, HostTxRejectedException, HostRandomSupervisorException, CashTransactionRejectedException {
    Store store = Store.get();
    synchronized (store) {
      CashTransactionDTO booked = find(dto.getId());
      if (booked != null) {
        return result(booked, null);
      }
      MainRegister register = MainRegister.ofTerminal(info.getTerminalName());
      CashTransactionDTO cancelled = dto.getCancellation() ? find(dto.getCancellationId()) : null;
      if (register == null || !permitted(dto, info) || dto.getCancellation() && (cancelled == null || cancelled.getCancelled()
          || !register.isOfOpening(cancelled))) {
        throw new CashTransactionRejectedException();
      }
      String message = null;
      dto.setStatus(CashTransactionDTO.STATUS_OFFLINE);
      if (info.getCashStatus() == CashClientInfo.CASH_STATUS_ONLINE) {
        try {
          message = Host.get().book(Host.POST_CASH_TRANSACTION, info);
          dto.setStatus(CashTransactionDTO.STATUS_ONLINE);
        } catch (HostFailureException e) {
          dto.setStatus(CashTransactionDTO.STATUS_CRITICAL);
        }
      }
      stamp(dto, register, info);
      if (dto.getFeeNr() != null) {
        dto.setFeeAccountNr(feeAccountNr(dto.getFeeNr().intValue()));
      }
      TransactionTypeDTO type = (TransactionTypeDTO) store.find(TransactionTypeDTO.class, new TransactionTypePK(dto.getType()));
      if (type != null) {
        journalMessage = type.getDescription() + (journalMessage == null ? "" : "\n" + journalMessage);
      }
      if (cancelled != null) {
        cancelled.setCancelled(true);
        store.put(cancelled);
        journalMessage = "Cancellation of journal number " + cancelled.getJournalNr()
            + (journalMessage == null ? "" : "\n" + journalMessage);
      }
      journal(dto, journalMessage, info);
      book(register.getTotals(), cancelled != null ? cancelled : dto, cancelled != null ? -1 : 1);
      store.put(register);
      store.put(dto);
      return result(dto, message);
    }
  }

  /** stamps a booking with the terminal, till, user, branch and time of the request */
  static void stamp(CashTransactionDTO dto, MainRegister register, CashClientInfo info) {
    TerminalDTO terminal = (TerminalDTO) Store.get().find(TerminalDTO.class, new TerminalPK(info.getTerminalName()));
    dto.setTerminalName(info.getTerminalName());
    dto.setSkontroId(register.getTotals().getSkontroId());
    dto.setUserName(info.getUserName());
    dto.setOrganisationUnit(terminal.getOrganisationUnit() == null ? null : new Long(terminal.getOrganisationUnit().id));
    dto.setAcquisitionTime(new Long(info.getAcquisitionTime().getTime()));
  }

  /** journals a booking under the terminal's next journal number, which the booking takes */
  static void journal(CashTransactionDTO dto, String message, CashClientInfo info) {
    JournalEntryDTO entry = JournalServiceBean.write(dto.getId(), message, true, info);
    entry.setCashTransaction(true);
    entry.setAmount(dto.getAmount());
    entry.setDebit(dto.getDebit());
    entry.setCashless(dto.getCashless());
    entry.setCancellation(dto.getCancellation());
    entry.setAccountNr(dto.getAccountNr());
    Store.get().put(entry);
    dto.setJournalNr(new Integer(entry.getJournalNr()));
  }

  public HostQueryResult hostQuery(String hostQuery, Map fieldMap, CashClientInfo info)
  throws RemoteException, HostFailureException {
    String message = Host.get().send(Host.HOST_QUERY, info);
    HashMap fields = new HashMap(fieldMap);
    Long accountNr = (Long) fieldMap.get("accountNr");
    if (accountNr != null) {
      int lines = 0;
      for (Iterator i = Store.get().select(CashTransactionDTO.class, "accountNr", accountNr).iterator(); i.hasNext();) {
        lines += ((CashTransactionDTO) i.next()).getPassbookLine() != null ? 1 : 0;
      }
      fields.put("passbookBalance", Host.get().balance(accountNr));
      fields.put("passbookLine", new Integer(lines + 1));
    }
    HostQueryResult result = new HostQueryResult();
    result.setFields(fields);
    result.setMessage(message);
    return result;
  }

  /**
   * The bookings of the opening of the till open at a terminal acquired between the times
   * that may still be cancelled: neither cancelled nor cancellations, nor
   * critical, nor bookings of the server (types _1 to _13), in journal order.
   */
  public CashTransactionDTO[] getCancelableCashTransactions(Date dateFrom, Date dateTo, String terminalName)
  throws RemoteException {
    MainRegister register = MainRegister.ofTerminal(terminalName);
    List result = new ArrayList();
    for (Iterator i = Store.get().select(CashTransactionDTO.class, "terminalName", terminalName).iterator(); i.hasNext();) {
      CashTransactionDTO dto = (CashTransactionDTO) i.next();
      long time = dto.getAcquisitionTime().longValue();
      if (register != null && register.isOfOpening(dto)
          && time >= dateFrom.getTime() && time <= dateTo.getTime() && !dto.getCancelled() && !dto.getCancellation()
          && !CashTransactionDTO.STATUS_CRITICAL.equals(dto.getStatus()) && !dto.getType().startsWith("_")) {
        result.add(dto);
      }
    }
    return (CashTransactionDTO[]) result.toArray(new CashTransactionDTO[0]);
  }

  public CashTransactionDTO[] getOfflineCashTransactions(String terminalName) throws RemoteException {
    return (CashTransactionDTO[]) inStatus(terminalName, CashTransactionDTO.STATUS_OFFLINE).toArray(new CashTransactionDTO[0]);
  }

  public CashTransactionDTO getCriticalCashTransaction(String terminalName) throws RemoteException {
    List critical = inStatus(terminalName, CashTransactionDTO.STATUS_CRITICAL);
    return critical.isEmpty() ? null : (CashTransactionDTO) critical.get(0);
  }

  /**
   * sends an offline booking to the host; from then on it is online, and it moves from the offline
   * to the online totals of the register of its opening (a cancelled booking or a cancellation is on none)
   */
  public void forwardCashTransaction(String transactionId, CashClientInfo info) throws RemoteException, HostFailureException {
    Store store = Store.get();
    synchronized (store) {
      CashTransactionDTO dto = find(transactionId);
      if (dto != null && CashTransactionDTO.STATUS_OFFLINE.equals(dto.getStatus())) {
        Host.get().send(Host.FORWARD_CASH_TRANSACTION, info);
        MainRegister register = MainRegister.ofTerminal(dto.getTerminalName());
        boolean moves = register != null && register.isOfOpening(dto) && !dto.getCancelled() && !dto.getCancellation();
        if (moves) {
          book(register.getTotals(), dto, -1);
        }
        dto.setStatus(CashTransactionDTO.STATUS_ONLINE);
        if (moves) {
          book(register.getTotals(), dto, 1);
          store.put(register);
        }
        store.put(dto);
      }
    }
  }

  /** the entry that opened a journal number of a terminal on the day of a time */
  public JournalEntryDTO getCashTransactionJournalEntry(String terminalName, Date journalDate, int journalNr)
  throws RemoteException {
    List entries = Store.get().select(JournalEntryDTO.class, "terminalName", terminalName);
    Collections.sort(entries, JournalServiceBean.BY_TIME);
    long day = JournalServiceBean.day(journalDate.getTime());
    for (Iterator i = entries.iterator(); i.hasNext();) {
      JournalEntryDTO entry = (JournalEntryDTO) i.next();
      if (entry.getJournalNr() == journalNr && entry.getAcquisitionDate().longValue() == day) {
        return entry;
      }
    }
    return null;
  }

  /**
   * The teller says whether the host booked a critical booking: if so it is
   * online, else it is an offline booking to be forwarded (a cancellation
   * stays taken off the register).
   */
  public void processCriticalCashTransaction(String transactionId, boolean success, CashClientInfo info)
  throws RemoteException {
    Store store = Store.get();
    synchronized (store) {
      CashTransactionDTO dto = find(transactionId);
      MainRegister register = MainRegister.ofTerminal(dto.getTerminalName());
      book(register.getTotals(), dto, dto.getCancellation() ? 0 : -1);
      dto.setStatus(success ? CashTransactionDTO.STATUS_ONLINE : CashTransactionDTO.STATUS_OFFLINE);
      book(register.getTotals(), dto, dto.getCancellation() ? 0 : 1);
      store.put(register);
      store.put(dto);
    }
  }

  /** a critical booking that did not take place: taken off the register and removed */
  public void deleteCriticalCashTransaction(String transactionId, CashClientInfo info) throws RemoteException {
    Store store = Store.get();
    synchronized (store) {
      CashTransactionDTO dto = find(transactionId);
      MainRegister register = MainRegister.ofTerminal(dto.getTerminalName());
      CashTransactionDTO cancelled = dto.getCancellation() ? find(dto.getCancellationId()) : null;
      if (cancelled != null) {
        cancelled.setCancelled(false);
        store.put(cancelled);
      }
      book(register.getTotals(), cancelled != null ? cancelled : dto, cancelled != null ? 1 : -1);
      store.put(register);
      store.remove(CashTransactionDTO.class, dto.createPrimaryKey());
    }
  }

  public Object getPassbookAddendum(Long transactionId, BigDecimal interestAmount, Integer interestAmountType,
      CashClientInfo info) throws RemoteException, HostFailureException {
    throw new RemoteException("getPassbookAddendum is not served by the server stand-in");
  }

  /**
   * Adds a booking to the totals of a register (sign 1) or takes it off (-1, 0 does nothing):
   * its count and amount to the cashless totals, the auxiliary registers or
   * the online or offline totals (a critical booking counts as online), in or
   * out by debit; its fee to the fees.
   */
  static void book(CashQueryData totals, CashTransactionDTO dto, int sign) {
    if (dto.getAmount() == null || sign == 0) {
      return;
    }
    BigDecimal amount = sign < 0 ? dto.getAmount().negate() : dto.getAmount();
    boolean offline = CashTransactionDTO.STATUS_OFFLINE.equals(dto.getStatus());
    if (dto.getCashless()) {
      if (offline) {
        totals.setOfflineCountCashless(totals.getOfflineCountCashless() + sign);
        totals.setOfflineSumCashless(totals.getOfflineSumCashless().add(amount));
      } else {
        totals.setOnlineCountCashless(totals.getOnlineCountCashless() + sign);
        totals.setOnlineSumCashless(totals.getOnlineSumCashless().add(amount));
      }
    } else if (dto.getAuxiliaryRegisterId() != null && dto.getDebit()) {
      totals.setAuxiliaryRegisterOutCount(totals.getAuxiliaryRegisterOutCount() + sign);
      totals.setAuxiliaryRegisterOutSum(totals.getAuxiliaryRegisterOutSum().add(amount));
    } else if (dto.getAuxiliaryRegisterId() != null) {
      totals.setAuxiliaryRegisterInCount(totals.getAuxiliaryRegisterInCount() + sign);
      totals.setAuxiliaryRegisterInSum(totals.getAuxiliaryRegisterInSum().add(amount));
    } else if (dto.getDebit() && offline) {
      totals.setOfflineOutCount(totals.getOfflineOutCount() + sign);
      totals.setOfflineOutSum(totals.getOfflineOutSum().add(amount));
    } else if (dto.getDebit()) {
      totals.setOnlineOutCount(totals.getOnlineOutCount() + sign);
      totals.setOnlineOutSum(totals.getOnlineOutSum().add(amount));
    } else if (offline) {
      totals.setOfflineInCount(totals.getOfflineInCount() + sign);
      totals.setOfflineInSum(totals.getOfflineInSum().add(amount));
    } else {
      totals.setOnlineInCount(totals.getOnlineInCount() + sign);
      totals.setOnlineInSum(totals.getOnlineInSum().add(amount));
    }
    if (dto.getFee() != null && dto.getFee().signum() != 0) {
      totals.setFeeCount(totals.getFeeCount() + sign);
      totals.setFeeSum(totals.getFeeSum().add(sign < 0 ? dto.getFee().negate() : dto.getFee()));
    }
  }

  /** whether the user, or else the supervisor, may book the type and amount; a cancellation needs no limit */
  private static boolean permitted(CashTransactionDTO dto, CashClientInfo info) throws RemoteException {
    if (dto.getCancellation() || dto.getAmount() == null) {
      return true;
    }
    String[] users = {info.getUserName(), info.getSupervisorUserName()};
    for (int i = 0; i < users.length; i++) {
      UserProfile profile = users[i] == null ? null : new LoginServiceBean().getUserProfile(users[i], null);
      try {
        if (profile != null && dto.getDebit()) {
          profile.checkDebitLimitPermission(dto.getType(), dto.getAmount());
          return true;
        } else if (profile != null) {
          profile.checkCreditLimitPermission(dto.getType(), dto.getAmount());
          return true;
        }
      } catch (PermissionDeniedException e) {
      }
    }
    return false;
  }

  /** the account of the fees of a standard fee (1 to 3) of the configuration */
  private static Long feeAccountNr(int feeNr) {
    List configs = Store.get().all(CmsConfigDTO.class);
    if (configs.isEmpty()) {
      return null;
    }
    CmsConfigDTO config = (CmsConfigDTO) configs.get(0);
    return feeNr == 1 ? config.getFee1AccountNr() : feeNr == 2 ? config.getFee2AccountNr() : feeNr == 3 ? config.getFee3AccountNr() : null;
  }

  private static PostCashTransactionResult result(CashTransactionDTO dto, String message) {
    PostCashTransactionResult result = new PostCashTransactionResult();
    result.setJournalNr(dto.getJournalNr());
    result.setCashTransactionStatus(dto.getStatus());
    result.setHostMessage(message);
    result.setHostPrintData(Host.get().printData(dto));
    return result;
  }

  private static CashTransactionDTO find(String id) {
    return id == null ? null : (CashTransactionDTO) Store.get().find(CashTransactionDTO.class, new CashTransactionPK(id));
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
