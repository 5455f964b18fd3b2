/* Stand-in for the bank's host system as the application server reaches it; it is not in the repository. */
package com.calderex.stubs.server;

import com.calderex.rcms.cash.dto.CashClientInfo;
import com.calderex.rcms.cash.remote.HostFailureException;
import com.calderex.rcms.cash.remote.HostRandomSupervisorException;
import com.calderex.rcms.cash.remote.HostTxRejectedException;
import com.calderex.rcms.domain.dto.CashTransactionDTO;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Stands in for the bank's host system behind the application server. The
 * cash services send it their requests (opening a terminal, opening a till,
 * ...) through {@link #send} and their bookings through {@link #book}; the
 * host simulation steers its state. Online, it accepts a request and answers
 * with its message; not online, a request fails with a HostFailureException.
 * The message is given with the next answer only (the answer to a rejected
 * booking is the rejection's text). fail, reject and randomSupervisor hold for
 * the next booking: it fails as if the host did not answer, is rejected, or
 * asks for a supervisor. The accounts the host keeps are the bookings it
 * accepted. The host simulation's Admin bean sets this state; while one of
 * the flags openTerminal, openCash, correctInitialAmount, closeCash is cleared
 * the host refuses that request ({@link #ask}).
 */
public class Host {

  public static final String OPEN_TERMINAL = "openTerminal";

  public static final String OPEN_CASH = "openCash";

  public static final String EXCHANGE = "exchange";

  public static final String POST_CASH_TRANSACTION = "postCashTransaction";

  public static final String FORWARD_CASH_TRANSACTION = "forwardCashTransaction";

  public static final String HOST_QUERY = "hostQuery";

  public static final String CORRECT_INITIAL_AMOUNT = "correctInitialAmount";

  public static final String CLOSE_REGISTER = "closeRegister";

  public static final String CLOSE_CASH = "closeCash";

  private static Host current = new Host();

  private boolean online = true;

  private String message;

  private boolean fail;

  private boolean reject;

  private boolean randomSupervisor;

  /** the requests the host accepts (request name -> Boolean) */
  private Map accepted = new HashMap();

  private boolean printTransactionFields;

  public static Host get() {
    return current;
  }

  public synchronized boolean isOnline() {
    return online;
  }

  public synchronized void setOnline(boolean online) {
    this.online = online;
  }

  /** the message of the next answer (none for null or an empty text) */
  public synchronized void setMessage(String message) {
    this.message = message == null || message.length() == 0 ? null : message;
  }

  /** the next booking fails as if the host did not answer */
  public synchronized void fail() {
    fail = true;
  }

  /** the next booking is rejected */
  public synchronized void reject() {
    reject = true;
  }

  /** the next booking needs a supervisor */
  public synchronized void randomSupervisor() {
    randomSupervisor = true;
  }

  /** whether the host accepts a request of {@link #ask} (all do at first) */
  public synchronized boolean isAccepting(String request) {
    return !Boolean.FALSE.equals(accepted.get(request));
  }

  public synchronized void setAccepting(String request, boolean accepting) {
    accepted.put(request, Boolean.valueOf(accepting));
  }

  public synchronized boolean isPrintTransactionFields() {
    return printTransactionFields;
  }

  /** whether the host gives the fields of a booking to print on its receipt */
  public synchronized void setPrintTransactionFields(boolean printTransactionFields) {
    this.printTransactionFields = printTransactionFields;
  }

  /**
   * The fields the host gives to print on the receipt of a booking it took
   * (its reference: day, terminal and journal number, and the account's
   * balance), or null while it gives none.
   */
  public synchronized String printData(CashTransactionDTO dto) {
    if (!printTransactionFields || !CashTransactionDTO.STATUS_ONLINE.equals(dto.getStatus())) {
      return null;
    }
    String text = "HOST " + new SimpleDateFormat("yyMMdd").format(new Date()) + " " + dto.getTerminalName() + "/" + dto.getJournalNr();
    return dto.getAccountNr() == null ? text : text + " BAL " + balance(dto.getAccountNr());
  }

  /** writes a text into the host's log (the server's output) */
  public void log(String text) {
    System.out.println("Host log: " + text);
  }

  /**
   * Sends a request the host may refuse (opening a terminal or a till,
   * correcting the initial amount, closing a till): not online, it fails;
   * refused, it is rejected with the message; else it is accepted with the
   * message.
   */
  public synchronized String ask(String request, CashClientInfo info) throws HostFailureException, HostTxRejectedException {
    if (online && !isAccepting(request)) {
      String answer = message;
      message = null;
      throw new HostTxRejectedException(answer);
    }
    return send(request, info);
  }

  /** sends a request of a cash service to the host; returns the host's message, or null */
  public synchronized String send(String request, CashClientInfo info) throws HostFailureException {
    if (!online) {
      throw new HostFailureException();
    }
    String answer = message;
    message = null;
    return answer;
  }

  /**
   * Sends a booking to the host: it fails (not online, or fail set), is
   * rejected with the message (reject set), asks for a supervisor
   * (randomSupervisor set), or is accepted with the message.
   */
  public synchronized String book(String request, CashClientInfo info)
  throws HostFailureException, HostTxRejectedException, HostRandomSupervisorException {
    if (fail) {
      fail = false;
      throw new HostFailureException();
    }
    if (online && reject) {
      reject = false;
      String answer = message;
      message = null;
      throw new HostTxRejectedException(answer);
    }
    if (online && randomSupervisor) {
      randomSupervisor = false;
      throw new HostRandomSupervisorException();
    }
    return send(request, info);
  }

  /** the balance of an account: the credits less the debits the host accepted, cancelled ones left out */
  public BigDecimal balance(Long accountNr) {
    BigDecimal balance = new BigDecimal("0.00");
    for (Iterator i = Store.get().select(CashTransactionDTO.class, "accountNr", accountNr).iterator(); i.hasNext();) {
      CashTransactionDTO dto = (CashTransactionDTO) i.next();
      if (CashTransactionDTO.STATUS_ONLINE.equals(dto.getStatus()) && !dto.getCancelled() && !dto.getCancellation()
          && dto.getAmount() != null) {
        balance = dto.getDebit() ? balance.subtract(dto.getAmount()) : balance.add(dto.getAmount());
      }
    }
    return balance;
  }
}
