/*
 * Drives the teller client through a working day as ordered UI tests against the stub server and
 * device host, checking both the Swing windows and the objects kept in Store. JUnit runs the
 * methods by ascending name, so "a_refusesAUser…" comes before "a_refusesAWrong…" (U sorts before
 * W), "d_" before "da_" ('_' sorts before 'a') and "f_" before "fa_". Each test builds on the
 * state the previous ones leave: the logged-in user, the open terminal and cash, the open cash
 * query form and the store's role flags. Each Condition given to waitUntil holds once the screen
 * or status reaches what the test waits for.
 */
package com.calderex.rcms.cash.forms;

import com.calderex.rcms.cash.CashCentral;
import com.calderex.rcms.cash.ui.ButtonBar;
import com.calderex.rcms.domain.dto.OpenTerminalDTO;
import com.calderex.rcms.domain.dto.RoleDTO;
import com.calderex.rcms.domain.dto.SkontroDTO;
import com.calderex.rcms.domain.dto.UserDTO;
import com.calderex.rcms.domain.pk.OpenTerminalPK;
import com.calderex.rcms.domain.pk.RolePK;
import com.calderex.rcms.domain.pk.SkontroPK;
import com.calderex.rcms.domain.pk.UserPK;
import com.calderex.rcms.user.ChangePasswordDialog;
import com.calderex.rcms.user.LoginDialog;
import com.calderex.rcms.user.PasswordEncryptor;
import com.calderex.rcms.user.UserManager;
import com.calderex.stubs.devicehost.DeviceHostProcess;
import com.calderex.stubs.server.Store;
import com.calderex.stubs.server.TunnelServer;

import java.awt.Window;
import java.math.BigDecimal;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JPasswordField;
import javax.swing.SwingUtilities;

import org.junit.Assert;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * The teller's day as a user goes through it, in order: login (a wrong
 * password first), open terminal, open cash, cash position (where a
 * supervisor's login is refused three times), offline and back, logout and a
 * login with a forced password change, a login of another user, a login with
 * the card read by the card reader of the device host, and with it again
 * while the server is down.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class TellerTest extends TellerDriver {

  @BeforeClass
  public static void startTeller() throws Exception {
    // The device host gets its card-reader data before the client starts, so the reader has a card
    // to report in the card-login tests g and h.
    DeviceHostProcess.start(new String[] {"devicehost.msr.ISO2=4711000012345=2512"});
    start();
  }

  @Test
  public void a_refusesAUserWhoseRolesForbidTheLogin() throws Exception {
    String[] roles = {"teller"};
    // The teller role is barred before the attempt and allowed again right after, so the later
    // tests can still log the teller in.
    allowLogin(roles, false);
    waitForRefusal(login("teller", "teller"));
    allowLogin(roles, true);
    // Besides the refusal text, no user may have been logged in by the refused attempt.
    Assert.assertFalse(UserManager.get().isUserLoggedIn());
  }

  @Test
  public void a_refusesAWrongPasswordAndLogsTheTellerIn() throws Exception {
    final Window dialog = login("teller", "wrong");
    waitUntil("the refusal", new Condition() {
      public boolean holds() {
        return labels(dialog).indexOf("The login failed") >= 0;
      }
    });
    // A wrong password leaves the dialog open, and the correct retry below is made while it is
    // still showing.
    Assert.assertTrue(dialog.isShowing());
    login("teller", "teller");
    waitForUser("teller");
  }

  @Test
  public void b_opensTheTerminal() throws Exception {
    openTerminal();
    // The stored terminal row must be marked open online, and the journal must hold the matching
    // entry.
    Assert.assertTrue(((OpenTerminalDTO) Store.get().find(OpenTerminalDTO.class, new OpenTerminalPK("TELLER1"))).getOnlineOpen());
    Assert.assertTrue(CashTransactionTest.journalContains("Terminal TELLER1 opened"));
  }

  @Test
  public void c_opensTheCashWithAnInitialAmount() throws Exception {
    openCash("1500.00");
    // The cash opened here is the till with key 1, and it must record the terminal it was opened
    // on.
    SkontroDTO till = (SkontroDTO) Store.get().find(SkontroDTO.class, new SkontroPK(new Long(1)));
    Assert.assertTrue(till.getOpen());
    Assert.assertEquals("TELLER1", till.getLastTerminalName());
    Assert.assertTrue(CashTransactionTest.journalContains("Open cash, till 1"));
  }

  @Test
  public void d_showsTheInitialAmountInTheCashPosition() throws Exception {
    menu("Cash position");
    final CashQueryForm form = (CashQueryForm) waitFor(CashQueryForm.class);
    waitUntil("the totals", new Condition() {
      public boolean holds() throws Exception {
        // The test waits until entry 14 of the totals is filled before it reads any value, so it
        // never reads a half-filled form.
        return form.cashSums[14].getValue() != null;
      }
    });
    // With only the opening amount booked, entries 0 and 14 both equal 1500.00, and the count in
    // entry 1 stays 0.
    Assert.assertEquals(new BigDecimal("1500.00"), form.cashSums[0].getValue());
    Assert.assertEquals(new BigDecimal("1500.00"), form.cashSums[14].getValue());
    Assert.assertEquals(new Integer(0), form.cashCounts[1].getValue());
  }

  @Test
  public void da_refusesASupervisorWhoseRolesForbidTheLoginAndStopsTheCardReaderAtTheThirdTry() throws Exception {
    String[] roles = {"admin", "teller"};
    allowLogin(roles, false);
    CashQueryForm form = (CashQueryForm) waitFor(CashQueryForm.class);
    List buttons = all(form, AbstractButton.class);
    for (int i = 0; i < buttons.size(); i++) {
      final AbstractButton button = (AbstractButton) buttons.get(i);
      // The supervisor button is found by its action command. invokeLater returns at once, so the
      // test thread stays free to answer the login dialog that the click opens.
      if (ButtonBar.ACTION_SUPERVISOR.equals(button.getActionCommand())) {
        SwingUtilities.invokeLater(new Runnable() {
          public void run() {
            button.doClick();
          }
        });
      }
    }
    final Window dialog = login("admin", "admin");
    waitForRefusal(dialog);
    // A refused supervisor must not become the second user.
    Assert.assertNull(UserManager.get().getSecondUserName());
    login("admin", "admin");
    // After three refused tries the dialog is expected to close. The roles are restored only
    // afterwards, so all three tries are refused.
    login("admin", "admin"); // the third try: the dialog gives up
    allowLogin(roles, true);
    waitUntil("the dialog given up and its card reader stopped", new Condition() {
      public boolean holds() {
        // The nested card-reader thread class of LoginDialog is matched by name. The wait ends
        // only when no such thread is alive and the dialog is hidden.
        Thread[] threads = (Thread[]) Thread.getAllStackTraces().keySet().toArray(new Thread[0]);
        for (int i = 0; i < threads.length; i++) {
          if (threads[i].isAlive() && threads[i].getClass().getName().equals(LoginDialog.class.getName() + "$MSRReader")) {
            return false;
          }
        }
        return !dialog.isShowing();
      }
    });
    // Closing the form returns the client to its main screen for the menu steps that follow.
    close(form);
  }

  @Test
  public void e_goesOfflineAndBackOnline() throws Exception {
    // The same menu item toggles the state, so choosing it twice goes offline and then online
    // again.
    menu("Offline/online");
    waitUntil("offline", new Condition() {
      public boolean holds() {
        return cash().getCashStatus() == CashCentral.CASH_STATUS_OFFLINE;
      }
    });
    menu("Offline/online");
    waitUntil("online", new Condition() {
      public boolean holds() {
        return cash().getCashStatus() == CashCentral.CASH_STATUS_ONLINE;
      }
    });
  }

  @Test
  public void f_logsOutAndInWithAForcedPasswordChange() throws Exception {
    UserDTO user = (UserDTO) Store.get().find(UserDTO.class, new UserPK("teller"));
    // The flag is set in the store before logging out, so the next login must go through the
    // change-password dialog.
    user.setForcePasswordChange(true);
    Store.get().put(user);
    menu("Log out");
    login("teller", "teller");
    final Window dialog = (Window) waitFor(ChangePasswordDialog.class);
    // The three password fields are filled on the event thread in their component order: the
    // current password, then the new one twice.
    SwingUtilities.invokeAndWait(new Runnable() {
      public void run() {
        String[] passwords = {"teller", "secret", "secret"};
        for (int i = 0; i < passwords.length; i++) {
          ((JPasswordField) all(dialog, JPasswordField.class).get(i)).setText(passwords[i]);
        }
      }
    });
    click(dialog, "Change");
    waitUntil("the changed password", new Condition() {
      public boolean holds() {
        return !dialog.isShowing() && "teller".equals(cash().getUserName());
      }
    });
    user = (UserDTO) Store.get().find(UserDTO.class, new UserPK("teller"));
    // The stored password must equal the Base64 form that PasswordEncryptor gives for the new
    // password, and the force flag must be cleared.
    Assert.assertEquals(PasswordEncryptor.get().encryptToBase64String("secret"), user.getPassword());
    Assert.assertFalse(user.getForcePasswordChange());
  }

  @Test
  public void fa_logsInAnotherUserWithAPassword() throws Exception {
    menu("Log out");
    login("admin", "admin");
    waitForUser("admin");
  }

  @Test
  public void g_logsInWithACardFromTheReader() throws Exception {
    // After the card reader is chosen, the login dialog opened by the logout reads the card, and
    // no name or password is typed.
    chooseDevice("Card reader", 2);
    menu("Log out");
    final Window dialog = (Window) waitFor(LoginDialog.class);
    waitUntil("the login by card", new Condition() {
      public boolean holds() {
        return !dialog.isShowing() && "teller".equals(cash().getUserName());
      }
    });
  }

  @Test
  public void h_logsInWithTheCardWhileTheServerIsDown() throws Exception {
    // With the tunnel server stopped, the client must reach emergency status before the card login
    // is tried without the server.
    TunnelServer.stop();
    waitUntil("the emergency mode", new Condition() {
      public boolean holds() {
        return cash().getCashStatus() == CashCentral.CASH_STATUS_EMERGENCY;
      }
    });
    menu("Log out");
    final Window dialog = (Window) waitFor(LoginDialog.class);
    waitUntil("the login by card from the cached profiles", new Condition() {
      public boolean holds() {
        return !dialog.isShowing() && "teller".equals(cash().getUserName());
      }
    });
  }

  /** lets the users of the roles log in, or not */
  static void allowLogin(String[] roles, boolean allowed) {
    // Each role is read, changed and written back to the store. An empty array changes nothing.
    for (int i = 0; i < roles.length; i++) {
      RoleDTO role = (RoleDTO) Store.get().find(RoleDTO.class, new RolePK(roles[i]));
      role.setLoginAllowed(allowed);
      Store.get().put(role);
    }
  }

  static void waitForRefusal(final Window dialog) throws Exception {
    waitUntil("the refusal", new Condition() {
      public boolean holds() {
        // The refusal is recognised by this exact text among the dialog's labels.
        return labels(dialog).indexOf("The user is not allowed to log in.") >= 0;
      }
    });
  }
}
