/*
 * Drives the teller client, with the host simulation's AdminForm open beside it, through
 * administration forms and host behaviours, checking results both in the windows and in the Store.
 * The tests run in name order. Test a opens the terminal and the cash that the later bookings
 * need. The card configured when the device host starts is read in test d. Buttons clicked on the
 * host simulation change how the host answers the bookings that follow. The helpers at the end
 * click buttons and select table rows on the event thread, and they wait for stored records and
 * booking counts.
 */
package com.calderex.rcms.cash.forms;

import com.calderex.rcms.cash.CashCentral;
import com.calderex.rcms.cash.device.discovery.CashDeviceManager;
import com.calderex.rcms.cash.host.simulation.AdminForm;
import com.calderex.rcms.domain.dto.CashTransactionDTO;
import com.calderex.rcms.domain.dto.JournalEntryDTO;
import com.calderex.rcms.domain.dto.MoneyLaunderingRecordDTO;
import com.calderex.rcms.domain.dto.SignatureDTO;
import com.calderex.rcms.domain.dto.UserDTO;
import com.calderex.rcms.domain.pk.UserPK;
import com.calderex.rcms.user.LoginDialog;
import com.calderex.stubs.devicehost.DeviceHostProcess;
import com.calderex.stubs.server.Store;

import java.awt.Container;
import java.awt.Window;

import javax.swing.AbstractButton;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import org.junit.Assert;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * The teller's administration jobs and the host simulation, in order: the host
 * refuses to open the terminal while told so; money-laundering records entered,
 * changed and deleted; a signature captured, stored and shown by the signature
 * check; a card read, assigned, logging the user in, and removed; the host's
 * message, rejection and going offline as the host simulation sets them.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class TellerAdministrationTest extends TellerDriver {

  /**
   * Track data the device host's card reader returns; test d compares the teller's stored track 2
   * bytes with it.
   */
  static final String CARD = "4711000099999=2612";

  /**
   * Shared by all tests; clicking its buttons switches the host's answers for the transactions
   * that follow.
   */
  static AdminForm hostSimulation;

  @BeforeClass
  public static void startTeller() throws Exception {
    DeviceHostProcess.start(new String[] {"devicehost.msr.ISO2=" + CARD});
    // No print system, so bookings do not stop at printer prompts.
    System.setProperty("print.mode", "noPrint");
    start();
    login("teller", "teller");
    waitForUser("teller");
    hostSimulation = new AdminForm();
    hostSimulation.setSize(640, 480);
    hostSimulation.setVisible(true);
  }

  @Test
  public void a_opensTheTerminalOnlyOnceTheHostSimulationLetsIt() throws Exception {
    // Clicked once before the refused open and once more at the next click on it, after which the
    // terminal opens normally.
    click(hostSimulation, "Open terminal");
    menu("Open terminal");
    click((Container) waitFor(OpenTerminalForm.class), "Open terminal");
    Container refusal = CashTransactionTest.optionPane();
    Assert.assertTrue(labels(refusal).indexOf("The host rejected the transaction.") >= 0);
    click(refusal, "OK");
    click(hostSimulation, "Open terminal");
    openTerminal();
    openCash("1000.00");
  }

  @Test
  public void b_entersChangesAndDeletesMoneyLaunderingRecords() throws Exception {
    menu("Money laundering records");
    final MoneyLaunderingAdminForm form = (MoneyLaunderingAdminForm) waitFor(MoneyLaunderingAdminForm.class);
    // Creates Anna Miller, then edits row 0 with a null name so only the first name changes to
    // Anne, then creates Bob Brown.
    enter(form, form.cmdNew, "Miller", "Anna");
    select(form.tblMoneyLaundering, 0);
    enter(form, form.cmdEdit, null, "Anne");
    enter(form, form.cmdNew, "Brown", "Bob");
    // Two records after new, edit and new prove that the edit changed a record rather than adding
    // one.
    Assert.assertEquals(2, Store.get().all(MoneyLaunderingRecordDTO.class).size());
    select(form.tblMoneyLaundering, 1);
    press(form.cmdDelete);
    click(CashTransactionTest.optionPane(), "Yes");
    // Deletion is confirmed both in the table, down to one row, and in the Store, with no Brown
    // left.
    waitUntil("the deletion", new Condition() {
      public boolean holds() {
        return form.tblMoneyLaundering.getRowCount() == 1 && Store.get().select(MoneyLaunderingRecordDTO.class, "lastName", "Brown").isEmpty();
      }
    });
    // Column 2 shows the first and last name of the record that remains.
    Assert.assertEquals("Anne Miller", form.tblMoneyLaundering.getValueAt(0, 2));
  }

  @Test
  public void c_storesACapturedSignatureThatTheSignatureCheckShows() throws Exception {
    // The signature pad is assigned first so that Capture has a device to read from.
    chooseDevice("Signature pad", CashDeviceManager.SIGNATURE_CAPTURE);
    menu("Signatures");
    final SignatureAdminForm form = (SignatureAdminForm) waitFor(SignatureAdminForm.class);
    SwingUtilities.invokeAndWait(new Runnable() {
      public void run() {
        form.txtAccountNumber.setText("2000005");
        // Fires the field's action as Enter would, so the form takes up account 2000005 before
        // capturing.
        form.txtAccountNumber.postActionEvent();
      }
    });
    click(form, "Capture");
    waitUntil("the captured signature", new Condition() {
      public boolean holds() {
        return form.btnSave.isEnabled();
      }
    });
    click(form, "Save");
    waitUntil("the signature stored", new Condition() {
      public boolean holds() {
        return Store.get().select(SignatureDTO.class, "accountNr", new Long(2000005)).size() == 1;
      }
    });
    CashTransactionForm booking = CashTransactionTest.booking("Withdrawal");
    // With the signature check selected, booking the withdrawal opens the check form, which must
    // show exactly the one signature saved above.
    click(booking, "Signature check");
    CashTransactionTest.book(booking, new Long(2000005), "-50.00");
    SignatureCheckForm check = (SignatureCheckForm) waitFor(SignatureCheckForm.class);
    Assert.assertEquals(1, check.savedSignatures.size());
    click(check, "Yes");
    // The booking is stored only after "Yes" confirms the signature.
    waitForBookings(new Long(2000005), 1);
  }

  @Test
  public void d_assignsTheCardThatThenLogsTheUserInAndRemovesIt() throws Exception {
    chooseDevice("Card reader", CashDeviceManager.CARD_DEVICE);
    menu("Assign user card");
    click((Container) waitFor(UserAssignCard.class), "Assign");
    waitUntil("the card assigned", new Condition() {
      public boolean holds() {
        byte[] track = teller().getCardTrack2();
        return track != null && CARD.equals(new String(track));
      }
    });
    // Login entries are counted before logging out, so the final check sees exactly the one login
    // made by the card.
    int logins = Store.get().select(JournalEntryDTO.class, "message", "Login of user teller").size();
    menu("Log out");
    // Nothing is typed into the login dialog; the card reader logs the teller in, and the dialog
    // closes.
    final Window dialog = (Window) waitFor(LoginDialog.class);
    waitUntil("the login by card", new Condition() {
      public boolean holds() {
        return !dialog.isShowing() && "teller".equals(cash().getUserName());
      }
    });
    menu("Remove user card");
    click((Container) waitFor(UserAssignCard.class), "Remove");
    waitUntil("the card removed", new Condition() {
      public boolean holds() {
        return teller().getCardTrack2() == null;
      }
    });
    Assert.assertEquals(logins + 1, Store.get().select(JournalEntryDTO.class, "message", "Login of user teller").size());
  }

  @Test
  public void e_showsTheHostsMessageRejectsAndGoesOfflineAsTheHostSimulationSays() throws Exception {
    ((JTextArea) all(hostSimulation, JTextArea.class).get(0)).setText("Check the customer's ID");
    click(hostSimulation, "Message:");
    CashTransactionTest.book(CashTransactionTest.booking("Deposit"), new Long(1000008), "60.00");
    Container message = CashTransactionTest.optionPane();
    Assert.assertTrue(labels(message).indexOf("Check the customer's ID") >= 0);
    click(message, "OK");
    click(hostSimulation, "Reject");
    CashTransactionForm form = CashTransactionTest.booking("Deposit");
    CashTransactionTest.book(form, new Long(1000009), "70.00");
    CashTransactionTest.waitForInfo(form, "The host rejected the transaction.");
    // After "Online" is clicked the teller goes offline, yet the booking of 80.00 is still stored.
    click(hostSimulation, "Online");
    CashTransactionTest.book(CashTransactionTest.booking("Deposit"), new Long(1000010), "80.00");
    waitUntil("the offline status", new Condition() {
      public boolean holds() {
        return cash().getCashStatus() == CashCentral.CASH_STATUS_OFFLINE;
      }
    });
    waitForBookings(new Long(1000010), 1);
  }

  /** opens the record panel with the button, keys the names given and saves; waits for the record stored */
  static void enter(final MoneyLaunderingAdminForm form, AbstractButton button, final String name, final String firstName)
  throws Exception {
    // The click runs later on the event thread, so the test waits for the record panel before
    // typing.
    press(button);
    waitUntil("the record panel", new Condition() {
      public boolean holds() {
        return form.pnlMoneyLaundering.isShowing();
      }
    });
    SwingUtilities.invokeAndWait(new Runnable() {
      public void run() {
        // A null name leaves the name already in the panel, which is how an edit changes only the
        // first name.
        if (name != null) {
          form.pnlMoneyLaundering.txtName.setValue(name);
        }
        form.pnlMoneyLaundering.txtFirstName.setValue(firstName);
      }
    });
    click(form.pnlMoneyLaundering, "Save");
    // Waits for exactly one record with that first name and for the table to show again, so the
    // next step acts on the list.
    waitUntil("the record of " + firstName, new Condition() {
      public boolean holds() {
        return Store.get().select(MoneyLaunderingRecordDTO.class, "firstName", firstName).size() == 1
            && form.tblMoneyLaundering.isShowing();
      }
    });
  }

  /**
   * Clicks later on the event thread, so a modal dialog the button opens cannot block the test
   * thread.
   */
  static void press(final AbstractButton button) {
    SwingUtilities.invokeLater(new Runnable() {
      public void run() {
        button.doClick();
      }
    });
  }

  /**
   * Waits for the exact count, so an extra booking would time out as well.
   */
  static void waitForBookings(final Long accountNr, final int bookings) throws Exception {
    waitUntil(bookings + " bookings of " + accountNr, new Condition() {
      public boolean holds() {
        return Store.get().select(CashTransactionDTO.class, "accountNr", accountNr).size() == bookings;
      }
    });
  }

  static void select(final JTable table, final int row) throws Exception {
    SwingUtilities.invokeAndWait(new Runnable() {
      public void run() {
        // The caller waits for the selection to finish, so the row is selected before the next
        // button is pressed.
        table.setRowSelectionInterval(row, row);
      }
    });
  }

  static UserDTO teller() {
    // Reads the teller's user record from the Store, where test d checks the card track that was
    // assigned and then removed.
    return (UserDTO) Store.get().find(UserDTO.class, new UserPK("teller"));
  }
}
