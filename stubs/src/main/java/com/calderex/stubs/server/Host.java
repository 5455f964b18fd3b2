/* Stand-in for the bank's host system as the application server reaches it; it is not in the repository. */
package com.calderex.stubs.server;

import com.calderex.rcms.cash.dto.CashClientInfo;
import com.calderex.rcms.cash.remote.HostFailureException;

/**
 * Stands in for the bank's host system behind the application server. The
 * cash services send it their requests (opening a terminal, opening a till,
 * ...) through {@link #send}; the host simulation steers its state. Online, it
 * accepts a request and answers with its message (none so far); not online,
 * a request fails with a HostFailureException.
 */
public class Host {

  public static final String OPEN_TERMINAL = "openTerminal";

  public static final String OPEN_CASH = "openCash";

  private static Host current = new Host();

  private boolean online = true;

  private String message;

  public static Host get() {
    return current;
  }

  public synchronized boolean isOnline() {
    return online;
  }

  /** sends a request of a cash service to the host; returns the host's message, or null */
  public synchronized String send(String request, CashClientInfo info) throws HostFailureException {
    if (!online) {
      throw new HostFailureException();
    }
    return message;
  }
}
