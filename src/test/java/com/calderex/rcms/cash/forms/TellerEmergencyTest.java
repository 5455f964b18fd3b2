/*
 * Drives the teller client through a server outage. After an online login the tunnel server is
 * stopped and the client's status turns to emergency. A fresh login, a terminal and till opening
 * and a deposit of 60.00 are then made while the server stays down. Restarting the server on the
 * same port brings the status back online. The test then checks the stored till, the cash position
 * and the forwarding of the deposit, and cancels the deposit.
 */
package com.calderex.rcms.cash.forms;

import com.calderex.rcms.cash.CashCentral;
import com.calderex.rcms.domain.dto.CashTransactionDTO;
import com.calderex.rcms.domain.dto.OpenSkontroDTO;
import com.calderex.rcms.domain.pk.OpenSkontroPK;
import com.calderex.stubs.server.Store;
import com.calderex.stubs.server.TunnelServer;

import java.net.URL;

import org.junit.Assert;
import org.junit.Test;

/**
 * Emergency mode: with the server stopped the teller logs in from the profile
 * it cached, opens terminal and cash, which it records; when the server runs
 * again the recorded openings and bookings reach it, are forwarded and can be cancelled.
 */
public class TellerEmergencyTest extends TellerDriver {

  @Test
  public void recordsTheOpeningWhileTheServerIsDownAndReplaysItLater() throws Exception {
    System.setProperty("print.mode", "noPrint");
    start();
    login("teller", "teller");
    waitForUser("teller");
    // Taken from httpTunnelURL before stopping, so the server restarts on that same port.
    int port = new URL(System.getProperty("httpTunnelURL")).getPort();
    TunnelServer.stop();
    waitUntil("the emergency mode", new Condition() {
      public boolean holds() {
        return cash().getCashStatus() == CashCentral.CASH_STATUS_EMERGENCY;
      }
    });
    menu("Log out");
    login("teller", "teller");
    waitForUser("teller");
    openTerminal();
    openCash("800.00");
    CashTransactionTest.book(CashTransactionTest.booking("Deposit"), new Long(1000001), "60.00");
    // A non-empty queue shows that the opening and the deposit were recorded instead of sent.
    Assert.assertFalse(cash().getOfflineInvocationRecorder().isQueueEmpty());
    TunnelServer.start(port);
    waitUntil("the replay", new Condition() {
      public boolean holds() {
        return cash().getCashStatus() == CashCentral.CASH_STATUS_ONLINE;
      }
    });
    OpenSkontroDTO till = (OpenSkontroDTO) Store.get().find(OpenSkontroDTO.class, new OpenSkontroPK(new Long(1)));
    Assert.assertFalse(till.getOnlineOpen());
    // The opening amount 800.00 plus the deposit of 60.00 gives 860.00.
    CashTransactionTest.waitForPosition("860.00");
    waitUntil("the deposit forwarded", new Condition() {
      public boolean holds() {
        return Store.get().select(CashTransactionDTO.class, "status", CashTransactionDTO.STATUS_OFFLINE).isEmpty();
      }
    });
    Assert.assertEquals(1, ExchangeTest.totals().getOnlineInCount());
    Assert.assertEquals(0, ExchangeTest.totals().getOfflineInCount());
    menu("Cancel a booking"); // the deposit is of the replayed opening
    CashTransactionCancellationForm form = (CashTransactionCancellationForm) waitFor(CashTransactionCancellationForm.class);
    Assert.assertEquals(1, form.tblCancelableCashTransactions.getRowCount());
    CashTransactionTest.cancelFirst(form);
    // Cancelling takes the 60.00 back out, so 860.00 minus 60.00 leaves 800.00, and both in-counts
    // drop to zero.
    CashTransactionTest.waitForPosition("800.00");
    Assert.assertEquals(0, ExchangeTest.totals().getOnlineInCount());
    Assert.assertEquals(0, ExchangeTest.totals().getOfflineInCount());
  }
}
