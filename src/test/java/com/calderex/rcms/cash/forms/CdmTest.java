/*
 * Drives the teller's dispenser forms against a running device host. It checks cassette stocks
 * read from the device through a delegate, and the dispenser register read from the server store.
 * All tests share one session and one device state, so NAME_ASCENDING order matters: each test's
 * expected counts build on the earlier ones. For example, cassette 2 goes from 200 to 225 on the
 * fill, then to 224, 223 and 221 on the payouts. UI changes run on the event thread through
 * invokeAndWait, and results are awaited by polling conditions. The static helpers are also used
 * by CdmRecyclerTest.
 */
package com.calderex.rcms.cash.forms;

import com.calderex.device.cdm.ModuleDenomination;
import com.calderex.device.cdm.ModuleIdentification;
import com.calderex.rcms.cash.device.delegate.CdmDelegate;
import com.calderex.rcms.cash.ui.PasswordDialog;
import com.calderex.rcms.domain.dto.CdmSkontroRegisterDTO;
import com.calderex.rcms.domain.dto.JournalEntryDTO;
import com.calderex.rcms.domain.pk.CdmSkontroRegisterPK;
import com.calderex.rcms.ui.CalderexEditField;
import com.calderex.stubs.devicehost.DeviceHostProcess;
import com.calderex.stubs.server.Store;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.math.BigDecimal;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JOptionPane;
import javax.swing.JPasswordField;
import javax.swing.SwingUtilities;

import org.junit.Assert;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * The cash dispenser jobs of the teller against the dispenser CDM1 of the
 * device host (cassettes of 10, 20, 50 and 100 EUR) and its register in the
 * server stand-in, in order: fill, empty, change notes, query, open the door,
 * reset, a withdrawal paid out in the dispenser's mix and one in special
 * denominations.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class CdmTest extends TellerDriver {

  /**
   * Runs once before all tests with no device-host settings; CdmRecyclerTest passes its own
   * settings to startWithDispenser instead.
   */
  @BeforeClass
  public static void startTellerWithItsDispenser() throws Exception {
    startWithDispenser(new String[0]);
  }

  /** starts the device host with the settings and the teller, opens the cash and assigns the dispenser CDM1 */
  static void startWithDispenser(String[] settings) throws Exception {
    System.setProperty("print.mode", "noPrint");
    // The device host is started before the teller so the dispenser exists when the teller assigns
    // it.
    DeviceHostProcess.start(settings);
    start();
    login("teller", "teller");
    waitForUser("teller");
    openTerminal();
    // The cash opens at 1000.00; later withdrawal positions count down from this, e.g. 1000.00 -
    // 280.00 = 720.00.
    openCash("1000.00");
    chooseDevice("Cash dispenser", 0);
    // Assignment completes asynchronously; both the assigned dispenser and its session must exist
    // before any dispenser form is used.
    waitUntil("the dispenser assigned with its session", new Condition() {
      public boolean holds() {
        return cash().getDeviceManager().getAssignedCashDispenser() != null
            && cash().getDeviceManager().getAssignedCashDispenser().getSession() != null;
      }
    });
  }

  @Test
  public void a_fillsTheKeyedNotesIntoTheDispenserAndItsRegister() throws Exception {
    menu("Fill dispenser");
    final CdmFillForm form = (CdmFillForm) waitFor(CdmFillForm.class);
    // Polls until the panel is inside the form, since it may be added after the form is shown.
    final DispenserFillPanel panel = (DispenserFillPanel) waitForPart(form, DispenserFillPanel.class);
    SwingUtilities.invokeAndWait(new Runnable() {
      public void run() {
        // the enabled fields are the fill amount and the new stock of each cassette
        ((CalderexEditField) enabled(panel.fillDenominationPanel).get(2)).setValue(new BigDecimal("500"));
      }
    });
    // The keyed 500 adds 500 / 20 = 25 notes to cassette 2, taking it from 200 to 225, as the
    // asserts below check.
    click(panel, "Fill");
    waitUntil("the fill", new Condition() {
      public boolean holds() {
        return !form.isShowing();
      }
    });
    Assert.assertEquals(new Integer(225), stock(2));
    Assert.assertEquals(1, register().getFillCount());
    Assert.assertEquals(0, new BigDecimal("500").compareTo(register().getFillSum()));
  }

  @Test
  public void b_emptiesACassetteCompletely() throws Exception {
    menu("Empty dispenser");
    final CdmEmptyForm form = (CdmEmptyForm) waitFor(CdmEmptyForm.class);
    // Waits for the four cassette check boxes; index 3 is cassette 4.
    final List boxes = waitForParts(form, JCheckBox.class, 4);
    SwingUtilities.invokeAndWait(new Runnable() {
      public void run() {
        ((CalderexEditField) enabled(form).get(0)).setValue(new Integer(0)); // a count of 0 (cassette 1) empties nothing
        ((AbstractButton) boxes.get(3)).doClick();
      }
    });
    click(form, "Empty");
    waitUntil("the emptied cassette 4", new Condition() {
      public boolean holds() throws Exception {
        // Polls both sources, the register in the store and the stock from the device, as each is
        // read separately.
        return register().getEmptyCount() > 0 && stock(4).intValue() == 0;
      }
    });
    // Emptying cassette 4 books its whole content as 5000, the value of 50 notes of 100.
    Assert.assertEquals(0, new BigDecimal("5000").compareTo(register().getEmptySum()));
    close(form);
  }

  @Test
  public void c_changesNotesPaidOutInTheMixOfTheDispenser() throws Exception {
    menu("Change notes");
    final MoneyExchangeForm form = (MoneyExchangeForm) waitFor(MoneyExchangeForm.class);
    final DispenserExchangePanel panel = (DispenserExchangePanel) waitForPart(form, DispenserExchangePanel.class);
    SwingUtilities.invokeAndWait(new Runnable() {
      public void run() {
        panel.amountEditField.setValue(new BigDecimal("180"));
        // Fires the field's action listeners as Enter would, after the value is set and before Pay
        // out is clicked.
        panel.amountEditField.postActionEvent();
      }
    });
    click(panel, "Pay out");
    waitUntil("the payout", new Condition() {
      public boolean holds() {
        return !form.isShowing();
      }
    });
    // cassette 4 (100) is empty: 3 x 50, 1 x 20, 1 x 10
    Assert.assertEquals(new Integer(97), stock(3));
    Assert.assertEquals(new Integer(224), stock(2));
    Assert.assertEquals(new Integer(199), stock(1));
    // This is the first payout, so the out sum equals the 180 changed.
    Assert.assertEquals(0, new BigDecimal("180").compareTo(register().getOutSum()));
  }

  @Test
  public void d_queryShowsTheStocksAndCounters() throws Exception {
    menu("Dispenser query");
    final CdmQueryForm form = (CdmQueryForm) waitFor(CdmQueryForm.class);
    waitUntil("the counters", new Condition() {
      public boolean holds() throws Exception {
        // The query fills its fields after the form shows; a non-null sum out marks the counters
        // as loaded.
        return form.txtSumOut.getValue() != null;
      }
    });
    // 199 x 10 + 224 x 20 + 97 x 50
    Assert.assertEquals(0, new BigDecimal("11320").compareTo((BigDecimal) form.txtTotalSum.getValue()));
    // The fill count and empty sum carry over from the fill and empty tests.
    Assert.assertEquals(new Integer(1), form.txtCountFill.getValue());
    Assert.assertEquals(0, new BigDecimal("5000").compareTo((BigDecimal) form.txtSumEmpty.getValue()));
    close(form);
  }

  @Test
  public void e_refusesTheDoorToAWrongPassword() throws Exception {
    menu("Open dispenser door");
    CdmOpenForm form = (CdmOpenForm) waitFor(CdmOpenForm.class);
    openDoor(form, "1234");
    waitForJournal("Cash dispenser CDM1: open refused, wrong password");
    // The correct password comes after the refusal, and the form stays open between the two tries.
    openDoor(form, "4711");
    waitForJournal("Cash dispenser CDM1 opened");
    // A successful open shows a message box, closed through the window that holds the JOptionPane.
    click(SwingUtilities.getWindowAncestor(waitFor(JOptionPane.class)), "OK");
    close(form);
  }

  @Test
  public void f_resetsTheDispenser() throws Exception {
    menu("Reset dispenser");
    CdmResetForm form = (CdmResetForm) waitFor(CdmResetForm.class);
    click(form, "Carry out");
    waitForJournal("Cash dispenser CDM1 reset");
  }

  @Test
  public void g_paysAWithdrawalOutInTheMixOfTheDispenser() throws Exception {
    CashTransactionForm form = CashTransactionTest.booking("Withdrawal");
    option(form, "Cash dispenser");
    CashTransactionTest.book(form, new Long(2000001), "-280.00");
    // cassette 4 (100) is empty: 5 x 50, 1 x 20, 1 x 10
    waitUntil("the payout", new Condition() {
      public boolean holds() throws Exception {
        // An out count of 2 means this payout follows the change in test c; cassette 3 drops from
        // 97 to 92.
        return register().getOutCount() == 2 && stock(3).intValue() == 92;
      }
    });
    Assert.assertEquals(new Integer(223), stock(2));
    Assert.assertEquals(new Integer(198), stock(1));
    // 180 + 280 = 460 paid out by the dispenser so far.
    Assert.assertEquals(0, new BigDecimal("460").compareTo(register().getOutSum()));
    // 1000.00 - 280.00 = 720.00, so the note change in test c left the position unchanged.
    CashTransactionTest.waitForPosition("720.00");
  }

  @Test
  public void h_paysAWithdrawalOutInTheSpecialDenominationsKeyed() throws Exception {
    CashTransactionForm booking = CashTransactionTest.booking("Withdrawal");
    option(booking, "Cash dispenser, special denominations");
    CashTransactionTest.book(booking, new Long(2000001), "-100.00");
    final SpecialDenominationForm form = (SpecialDenominationForm) waitFor(SpecialDenominationForm.class);
    final SpecialDenominationPanel panel = (SpecialDenominationPanel) waitForPart(form, SpecialDenominationPanel.class);
    SwingUtilities.invokeAndWait(new Runnable() {
      public void run() {
        // the mix proposed is 2 x 50; the customer wants 1 x 50 and 2 x 20, the rest by hand
        List counts = enabled(panel.mixPanel);
        ((CalderexEditField) counts.get(4)).setValue(new Integer(1));
        ((CalderexEditField) counts.get(2)).setValue(new Integer(2));
      }
    });
    // The rest is paid by hand: 100 - 1 x 50 - 2 x 20 = 10.
    Assert.assertEquals(0, new BigDecimal("10").compareTo((BigDecimal) panel.handDispenseEditField.getValue()));
    click(panel, "Pay out");
    waitUntil("the payout", new Condition() {
      public boolean holds() throws Exception {
        return !form.isShowing() && register().getOutCount() == 3;
      }
    });
    // Only the machine part reaches device and register: cassette 3 loses one, cassette 2 two, and
    // 460 + 50 + 40 = 550.
    Assert.assertEquals(new Integer(91), stock(3));
    Assert.assertEquals(new Integer(221), stock(2));
    Assert.assertEquals(0, new BigDecimal("550").compareTo(register().getOutSum()));
  }

  /** ticks the option of a booking once the form shows it */
  static void option(final Container form, final String text) throws Exception {
    waitUntil("the option " + text, new Condition() {
      public boolean holds() {
        try {
          // withText fails with an AssertionError while no such check box exists yet, which counts
          // as not yet holding.
          return withText(form, JCheckBox.class, text).isShowing();
        } catch (AssertionError e) {
          return false;
        }
      }
    });
    click(form, text);
  }

  private static void openDoor(CdmOpenForm form, final String password) throws Exception {
    click(form, "Open");
    final Window dialog = (Window) waitFor(PasswordDialog.class);
    SwingUtilities.invokeAndWait(new Runnable() {
      public void run() {
        ((JPasswordField) find(dialog, JPasswordField.class)).setText(password);
      }
    });
    click(dialog, "OK");
  }

  /** the note count of a cassette of the dispenser */
  static Integer stock(int cassette) throws Exception {
    // Each call asks the device anew through a fresh delegate; the stock is a map keyed by module,
    // searched for the matching number, or null if none matches.
    ModuleDenomination stock = new CdmDelegate().getStock();
    for (Iterator i = ((Map) stock).keySet().iterator(); i.hasNext();) {
      ModuleIdentification module = (ModuleIdentification) i.next();
      if (module.getNumber() == cassette) {
        return stock.get(module);
      }
    }
    return null;
  }

  /** the register of till 1 for the dispenser CDM1 */
  static CdmSkontroRegisterDTO register() {
    CdmSkontroRegisterDTO register = (CdmSkontroRegisterDTO) Store.get().find(CdmSkontroRegisterDTO.class,
        new CdmSkontroRegisterPK(new Long(1), "CDM1"));
    // A missing register row yields an empty DTO instead of null, so conditions can call its
    // getters before the first booking creates the row.
    return register != null ? register : new CdmSkontroRegisterDTO();
  }

  static void waitForJournal(final String message) throws Exception {
    waitUntil("the journal entry " + message, new Condition() {
      public boolean holds() {
        List entries = Store.get().all(JournalEntryDTO.class);
        for (int i = 0; i < entries.size(); i++) {
          // Requires the exact message text; each poll rescans every journal entry.
          if (message.equals(((JournalEntryDTO) entries.get(i)).getMessage())) {
            return true;
          }
        }
        return false;
      }
    });
  }

  static Component waitForPart(Container form, Class type) throws Exception {
    return (Component) waitForParts(form, type, 1).get(0);
  }

  static List waitForParts(final Container form, final Class type, final int count) throws Exception {
    waitUntil(type.getName(), new Condition() {
      public boolean holds() {
        // At least count parts must exist; the list is read again after the wait and may hold
        // more.
        return all(form, type).size() >= count;
      }
    });
    return all(form, type);
  }

  static List enabled(Container container) {
    // Only enabled edit fields are kept, in the order all() gives; callers' indexes refer to this
    // filtered list.
    List fields = all(container, CalderexEditField.class);
    for (Iterator i = fields.iterator(); i.hasNext();) {
      if (!((Component) i.next()).isEnabled()) {
        i.remove();
      }
    }
    return fields;
  }
}
