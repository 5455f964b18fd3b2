/*
 * Drives the teller client through one cash opening. The tests share its state and run in name
 * order, so each expected position builds on the bookings of the tests before it. The helpers
 * below make every Swing change on the event thread and then poll with waitUntil. They read the
 * results from the client forms, from the server stubs Host, Store and MainRegister, and from the
 * split counters. booking opens a form from the menu, set and book fill it in and send it, and
 * waitForPosition compares the till total of terminal TELLER1 with an expected amount.
 */
package com.calderex.rcms.cash.forms;

import com.calderex.rcms.cash.CashCentral;
import com.calderex.rcms.cash.SplitTransactionCounters;
import com.calderex.rcms.cash.ui.AddingMachineDialog;
import com.calderex.rcms.cash.ui.CalculatorDialog;
import com.calderex.rcms.cash.ui.CashInOutCounterDialog;
import com.calderex.rcms.cash.ui.MoneyLaunderingDialog;
import com.calderex.rcms.domain.dto.CashTransactionDTO;
import com.calderex.rcms.domain.dto.JournalEntryDTO;
import com.calderex.rcms.domain.dto.MoneyLaunderingRecordDTO;
import com.calderex.rcms.domain.dto.SignatureDTO;
import com.calderex.rcms.forms.JournalEntryTreeDTO;
import com.calderex.rcms.ui.CalderexEditField;
import com.calderex.rcms.ui.CalderexInfoPanel;
import com.calderex.stubs.server.Host;
import com.calderex.stubs.server.MainRegister;
import com.calderex.stubs.server.Store;

import java.awt.Container;
import java.awt.Window;
import java.awt.event.WindowEvent;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;

import org.junit.Assert;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * The teller's bookings with the cash opened at 1000.00, in order: deposit and
 * withdrawal, refusals, the host's rejection, cancellation, a critical and an
 * offline booking, money laundering, signature check, the other booking types
 * of the transaction config, split transaction with adding machine, counter
 * and calculator, reprint.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class CashTransactionTest extends TellerDriver {

  /**
   * Runs once for the class. The properties are set before start so they are in place when the
   * client comes up. The teller then logs in and opens the terminal, and the cash opens with
   * 1000.00, the base of every position below.
   */
  @BeforeClass
  public static void openTheCash() throws Exception {
    System.setProperty("print.mode", "noPrint");
    System.setProperty("host.reconnect.timeout", "500");
    start();
    login("teller", "teller");
    waitForUser("teller");
    openTerminal();
    openCash("1000.00");
  }

  @Test
  public void a_booksADepositAndAWithdrawalIntoThePositionAndTheJournal() throws Exception {
    // 1000.00 + 250.00 = 1250.00, then 1250.00 - 100.00 = 1150.00.
    CashTransactionForm form = booking("Booking by code");
    code(form, "10");
    book(form, new Long(1000001), "250.00");
    waitForPosition("1250.00");
    form = booking("Withdrawal");
    book(form, new Long(2000001), "-100.00");
    waitForPosition("1150.00");
    menu("Electronic journal");
    final JTree journal = (JTree) find((Container) waitFor(EJournalForm.class), JTree.class);
    waitUntil("the bookings in the journal", new Condition() {
      public boolean holds() {
        // lines joins the tree's lines with line breaks, so each check finds a booking's three
        // lines one right after another.
        String lines = lines(journal);
        return lines.indexOf("Cash deposit\nAccount number: 1000001\nAmount: 250.00") >= 0
            && lines.indexOf("Cash withdrawal\nAccount number: 2000001\nAmount: -100.00") >= 0;
      }
    });
  }

  @Test
  public void b_refusesAMissingAccountNumberAndAnAmountOverTheLimit() throws Exception {
    // Both bookings are refused before they reach the till, so the position stays at the 1150.00
    // of test a.
    CashTransactionForm form = booking("Deposit");
    book(form, null, "10.00");
    waitForInfo(form, "Account number is required.");
    form = booking("Withdrawal");
    book(form, new Long(2000001), "-6000.00");
    waitForInfo(form, "The amount is beyond your limit for this transaction.");
    waitForPosition("1150.00");
  }

  @Test
  public void c_showsTheHostsRejection() throws Exception {
    // The host stub is told to reject with this message. The client shows the message in an option
    // pane and books nothing, so the position stays 1150.00.
    Host.get().setMessage("Account 1000001 is blocked");
    Host.get().reject();
    book(booking("Deposit"), new Long(1000001), "70.00");
    JDialog dialog = optionPane();
    Assert.assertTrue(labels(dialog).indexOf("Account 1000001 is blocked") >= 0);
    click(dialog, "OK");
    waitForPosition("1150.00");
  }

  @Test
  public void d_cancelsTheDepositAndRestoresThePosition() throws Exception {
    menu("Cancel a booking");
    final CashTransactionCancellationForm form = (CashTransactionCancellationForm) waitFor(CashTransactionCancellationForm.class);
    final JTable table = form.tblCancelableCashTransactions;
    waitUntil("the deposit listed", new Condition() {
      public boolean holds() {
        // The list must hold the two bookings of test a, the deposit first with 250 in column 3.
        // compareTo rather than equals lets 250 match 250.00 whatever the scale.
        return table.getRowCount() == 2 && new BigDecimal("250").compareTo((BigDecimal) table.getValueAt(0, 3)) == 0;
      }
    });
    // Cancelling the deposit takes 250.00 out: 1150.00 - 250.00 = 900.00. Afterwards only the
    // withdrawal is still offered.
    cancelFirst(form);
    waitForPosition("900.00");
    menu("Cancel a booking");
    Assert.assertEquals(1, ((CashTransactionCancellationForm) waitFor(CashTransactionCancellationForm.class)).tblCancelableCashTransactions.getRowCount());
  }

  @Test
  public void e_settlesTheCriticalBookingAndForwardsTheOfflineOne() throws Exception {
    // With the host offline, the 300.00 deposit is sent first. The 40.00 deposit is sent once the
    // cash status shows offline. The till takes both: 900.00 + 300.00 + 40.00 = 1240.00.
    Host.get().setOnline(false);
    book(booking("Deposit"), new Long(1000002), "300.00");
    waitUntil("the offline status", new Condition() {
      public boolean holds() {
        return cash().getCashStatus() == CashCentral.CASH_STATUS_OFFLINE;
      }
    });
    book(booking("Deposit"), new Long(1000003), "40.00");
    waitForPosition("1240.00");
    // Back online, the client must know the critical booking before its form is opened and
    // answered with Yes.
    Host.get().setOnline(true);
    waitUntil("the critical booking known", new Condition() {
      public boolean holds() {
        return cash().getCriticalCashTransaction() != null;
      }
    });
    menu("Critical booking");
    click((Container) waitFor(CriticalCashTransactionForm.class), "Yes");
    waitUntil("both bookings at the host", new Condition() {
      public boolean holds() {
        // Every CashTransactionDTO in the store is checked, so a single booking not yet forwarded
        // keeps the condition false.
        List bookings = Store.get().all(CashTransactionDTO.class);
        for (Iterator i = bookings.iterator(); i.hasNext();) {
          if (!CashTransactionDTO.STATUS_ONLINE.equals(((CashTransactionDTO) i.next()).getStatus())) {
            return false;
          }
        }
        return cash().getCashStatus() == CashCentral.CASH_STATUS_ONLINE;
      }
    });
  }

  @Test
  public void f_recordsTheMoneyLaunderingAboveTheLimit() throws Exception {
    // The deposit of 20000.00 brings up the money laundering dialog. The first code is chosen and
    // the name is saved. The test waits for exactly one record under Smith and for the panel to be
    // gone. 1240.00 + 20000.00 = 21240.00.
    book(booking("Deposit"), new Long(1000004), "20000.00");
    Window codes = (Window) waitFor(MoneyLaunderingDialog.class);
    final JList list = (JList) find(codes, JList.class);
    SwingUtilities.invokeAndWait(new Runnable() {
      public void run() {
        list.setSelectedIndex(0);
      }
    });
    click(codes, "OK");
    final MoneyLaunderingPanel panel = (MoneyLaunderingPanel) waitFor(MoneyLaunderingPanel.class);
    SwingUtilities.invokeAndWait(new Runnable() {
      public void run() {
        panel.txtName.setValue("Smith");
        panel.txtFirstName.setValue("John");
      }
    });
    click(panel, "Save");
    waitUntil("the record", new Condition() {
      public boolean holds() {
        return Store.get().select(MoneyLaunderingRecordDTO.class, "lastName", "Smith").size() == 1 && !panel.isShowing();
      }
    });
    waitForPosition("21240.00");
  }

  @Test
  public void g_checksTheSignatureOfAWithdrawal() throws Exception {
    // The signature for account 2000002 is put into the store before the withdrawal, so the check,
    // switched on before OK, has one to show. Yes accepts it: 21240.00 - 50.00 = 21190.00.
    SignatureDTO signature = new SignatureDTO();
    signature.setId("s1");
    signature.setAccountNr(new Long(2000002));
    signature.setSignature("10,10,1;60,40,1;110,10,1".getBytes());
    Store.get().put(signature);
    CashTransactionForm form = booking("Withdrawal");
    click(form, "Signature check");
    book(form, new Long(2000002), "-50.00");
    click((Container) waitFor(SignatureCheckForm.class), "Yes");
    waitForPosition("21190.00");
  }

  @Test
  public void h_booksATransferWithAStandardFee() throws Exception {
    // Code 30 takes an execution date, keyed as today in dd.MM.yyyy. The fee of 5.00 comes on top
    // of the 500.00: 21190.00 + 505.00 = 21695.00.
    CashTransactionForm form = booking("Booking by code");
    code(form, "30");
    set(form, "executionDate", new SimpleDateFormat("dd.MM.yyyy").format(new Date()));
    click(form, "Fee 2 - 5.00");
    book(form, new Long(3000001), "500.00");
    waitForPosition("21695.00");
  }

  @Test
  public void i_paysIntoTheAuxiliaryRegisterWithItsFee() throws Exception {
    // Code 40 needs no account number. The auxiliary register takes the 200.00 while the till
    // grows by 202.00 to 21897.00, so a fee of 2.00 comes on top.
    CashTransactionForm form = booking("Booking by code");
    code(form, "40");
    book(form, null, "200.00");
    waitUntil("the auxiliary register", new Condition() {
      public boolean holds() {
        return new BigDecimal("200").compareTo(MainRegister.ofTerminal("TELLER1").query().getAuxiliaryRegisterInSum()) == 0;
      }
    });
    waitForPosition("21897.00");
  }

  @Test
  public void j_booksThePassbookOfAnAccountNumberWithTheHostsBalance() throws Exception {
    CashTransactionForm form = passbookBooking("5000001", 1);
    book(form, null, "-20.00");
    waitForInfo(form, "Amount is more than the passbook balance.");
  }

  @Test
  public void k_splitsABookingAddedUpByTheAddingMachine() throws Exception {
    CashTransactionForm form = booking("Booking by code");
    // Split transaction is switched on before the code is keyed.
    click(form, "Split transaction");
    code(form, "10");
    tool(form, "Adding machine");
    Window machine = (Window) waitFor(AddingMachineDialog.class);
    final CalderexEditField amount = (CalderexEditField) find(machine, CalderexEditField.class);
    // Both amounts are keyed and entered in one event-thread task, and the adding machine adds
    // them up: 100 + 50.50 = 150.50.
    SwingUtilities.invokeAndWait(new Runnable() {
      public void run() {
        amount.setText("100");
        amount.postActionEvent();
        amount.setText("50.50");
        amount.postActionEvent();
      }
    });
    click(machine, "OK");
    waitForAmount(form, "150.50");
    // The amount is null here, so book keeps the 150.50 taken from the machine: 21897.00 + 150.50
    // = 22047.50.
    book(form, new Long(1000005), null);
    waitForPosition("22047.50");
    waitForSplitSum("150.50");
    code(form, "20");
    // The withdrawal lowers both the till and the split sum: 22047.50 - 30.00 = 22017.50 and
    // 150.50 - 30.00 = 120.50.
    book(form, new Long(2000003), "-30.00");
    waitForPosition("22017.50");
    waitForSplitSum("120.50");
    click(form, "Finish");
    // Finish writes the split total into the journal, whose message separates its lines with <br>.
    waitUntil("the split total in the journal", new Condition() {
      public boolean holds() {
        return journalContains("Split transaction finished<br>Total: 120.50");
      }
    });
  }

  @Test
  public void l_countsTheCashAndCalculatesTheChange() throws Exception {
    CashTransactionForm form = booking("Deposit");
    tool(form, "Count notes");
    Window counter = (Window) waitFor(CashInOutCounterDialog.class);
    List fields = all(counter, CalderexEditField.class);
    // Each count field comes just before the field holding its note's name. So the field before
    // "100 euro note" gets 3, giving 300.00.
    for (int i = 1; i < fields.size(); i++) {
      if ("100 euro note".equals(((CalderexEditField) fields.get(i)).getText())) {
        type((CalderexEditField) fields.get(i - 1), new Integer(3));
      }
    }
    click(counter, "OK");
    waitForAmount(form, "300.00");
    // Calculator is clicked before OK, so its dialog opens after the booking. Its second field
    // takes the 500.00 given by the customer, and 200.00 is paid out. The till grows only by the
    // 300.00 booked: 22017.50 + 300.00 = 22317.50.
    click(form, "Calculator");
    book(form, new Long(1000006), null);
    Window calculator = (Window) waitFor(CalculatorDialog.class);
    type((CalderexEditField) all(calculator, CalderexEditField.class).get(1), new BigDecimal("500.00"));
    click(calculator, "OK");
    waitForPosition("22317.50");
    waitUntil("the change in the journal", new Condition() {
      public boolean holds() {
        return journalContains("Given by the customer: 500.00<br>Paid out: 200.00");
      }
    });
  }

  /**
   * In name order la_ runs right after l_ and before m_, since '_' sorts before 'a'.
   */
  @Test
  public void la_takesNoAmountFromACounterClosedByItsFrame() throws Exception {
    CashTransactionForm form = booking("Deposit");
    tool(form, "Count notes");
    final Window counter = (Window) waitFor(CashInOutCounterDialog.class);
    List fields = all(counter, CalderexEditField.class);
    for (int i = 1; i < fields.size(); i++) {
      if ("100 euro note".equals(((CalderexEditField) fields.get(i)).getText())) {
        type((CalderexEditField) fields.get(i - 1), new Integer(3));
      }
    }
    // After 3 notes are keyed, the counter is closed through its frame with a window-closing event
    // instead of OK. The form's amount must then still be null.
    SwingUtilities.invokeAndWait(new Runnable() {
      public void run() {
        counter.dispatchEvent(new WindowEvent(counter, WindowEvent.WINDOW_CLOSING));
      }
    });
    whenIdle(new Runnable() {
      public void run() {
        // the counter's caller has gone on (journal and amount of a result)
      }
    });
    Assert.assertNull(((GenericCashTransactionEditor) find(form, GenericCashTransactionEditor.class)).getValue("amount"));
  }

  @Test
  public void m_listsTheReceiptsToPrintAgain() throws Exception {
    menu("Reprint");
    final PrintRepeatForm form = (PrintRepeatForm) waitFor(PrintRepeatForm.class);
    // Waits until the reprint list has rows and its first row names the first deposit of the
    // class.
    waitUntil("the receipts", new Condition() {
      public boolean holds() {
        return form.tblPrintouts.getRowCount() > 0
            && "Booking, journal number 5, amount 250.00 credit".equals(form.tblPrintouts.getValueAt(0, 0));
      }
    });
  }

  @Test
  public void n_takesACancelledExchangeOutOfTheSplitTotal() throws Exception {
    // The exchange is paid out in cash once and booked to an account once. In the cashless case
    // the split sum stays 0.
    reverseInSplit(null, "-85.89");
    reverseInSplit(new Long(4711000001L), "0"); // cashless: only in the money laundering sums
  }

  /** buys 100 US dollars in a split transaction, paid out or to the account, and reverses it */
  static void reverseInSplit(Long accountNr, String sum) throws Exception {
    // Each run buys 100 US Dollar in a new split transaction. It checks the money laundering sum
    // of 88.89 and the given split sum, then reverses the exchange and answers Yes.
    click(booking("Booking by code"), "Split transaction");
    ExchangePanel panel = ExchangeTest.trade("Buy currency", "US Dollar", "100");
    if (accountNr != null) {
      ExchangeTest.set(panel.accountNrEditField, accountNr);
    }
    ExchangeTest.press(panel, "OK");
    waitForSplitMlSum("88.89");
    waitForSplitSum(sum);
    menu("Exchange cancellation");
    ExchangeCancellationForm form = (ExchangeCancellationForm) waitFor(ExchangeCancellationForm.class);
    ExchangeTest.select(form.transactionTable, 4, new BigDecimal("100.00"));
    ExchangeTest.press(form, "Reverse");
    ExchangeTest.answer("Yes");
    // After the reversal both split sums must be back to 0, whatever the exchange added.
    waitForSplitMlSum("0");
    waitForSplitSum("0");
  }

  /** opens a booking by account number for the account; returns it once the host gave the passbook's next line */
  static CashTransactionForm passbookBooking(final String accountNr, final int line) throws Exception {
    final CashTransactionForm form = booking("Booking by account number");
    // The account number is keyed and entered on the event thread.
    SwingUtilities.invokeAndWait(new Runnable() {
      public void run() {
        form.accountNrEditField.setText(accountNr);
        form.accountNrEditField.postActionEvent();
      }
    });
    waitUntil("the host's next line " + line, new Condition() {
      public boolean holds() {
        // The editor may not be built yet, so the null check comes before passbookLine is compared
        // with the line wanted.
        GenericCashTransactionEditor editor = (GenericCashTransactionEditor) find(form, GenericCashTransactionEditor.class);
        return editor != null && new Integer(line).equals(editor.getValue("passbookLine"));
      }
    });
    return form;
  }

  /** opens a booking form with the menu leaf; returns it once it shows instead of the form before */
  static CashTransactionForm booking(String leaf) throws Exception {
    final Window main = SwingUtilities.getWindowAncestor(waitFor(com.calderex.rcms.msf.MenuTree.class));
    // The form showing before the menu click is kept, so a form still open from an earlier step is
    // not taken for the new one.
    final Object before = find(main, CashTransactionForm.class);
    menu(leaf);
    // The one-element array carries the form out of the anonymous condition.
    final CashTransactionForm[] form = new CashTransactionForm[1];
    waitUntil("the booking form", new Condition() {
      public boolean holds() {
        form[0] = (CashTransactionForm) find(main, CashTransactionForm.class);
        return form[0] != null && form[0] != before;
      }
    });
    return form[0];
  }

  static void code(final CashTransactionForm form, final String code) throws Exception {
    // The code is keyed only once its field is showing. Posting the action event then fires the
    // field's action as if the code were entered.
    waitUntil("the code field", new Condition() {
      public boolean holds() {
        return form.codeEditField.isShowing();
      }
    });
    SwingUtilities.invokeAndWait(new Runnable() {
      public void run() {
        form.codeEditField.setText(code);
        form.codeEditField.postActionEvent();
      }
    });
  }

  static void set(final CashTransactionForm form, final String field, final Object value) throws Exception {
    SwingUtilities.invokeAndWait(new Runnable() {
      public void run() {
        // The editor is looked up on the event thread, and the field is found by its name. The
        // value goes in through setValue, not as typed text.
        GenericCashTransactionEditor editor = (GenericCashTransactionEditor) find(form, GenericCashTransactionEditor.class);
        ((CalderexEditField) editor.getEditor(field)).setValue(value);
      }
    });
  }

  /** keys the account number and the amount (if given) and presses OK */
  static void book(CashTransactionForm form, Long accountNr, String amount) throws Exception {
    // A null account number or amount leaves that field as the form or a tool filled it. The split
    // and calculator tests rely on this.
    if (accountNr != null) {
      set(form, "accountNr", accountNr);
    }
    if (amount != null) {
      set(form, "amount", new BigDecimal(amount));
    }
    click(form, "OK");
  }

  /** clicks the button of the button bar with the tool tip */
  static void tool(Container form, String tip) {
    // Clicks the first button whose tool tip starts with tip. invokeLater returns at once, so the
    // test thread can go on to wait for whatever the click opens. If no button matches, the test
    // fails.
    for (Iterator i = all(form, AbstractButton.class).iterator(); i.hasNext();) {
      final AbstractButton button = (AbstractButton) i.next();
      if (button.getToolTipText() != null && button.getToolTipText().startsWith(tip)) {
        SwingUtilities.invokeLater(new Runnable() {
          public void run() {
            button.doClick();
          }
        });
        return;
      }
    }
    throw new AssertionError("no tool " + tip);
  }

  /** types a value into a field as the teller does, the field having the focus */
  static void type(final CalderexEditField field, final Object value) throws Exception {
    // Focus is requested and awaited before the value is set, so the field holds the focus when
    // the value arrives, as when the teller keys it.
    SwingUtilities.invokeAndWait(new Runnable() {
      public void run() {
        field.requestFocusInWindow();
      }
    });
    waitUntil("the focus", new Condition() {
      public boolean holds() {
        return field.hasFocus();
      }
    });
    SwingUtilities.invokeAndWait(new Runnable() {
      public void run() {
        field.setValue(value);
      }
    });
  }

  /** cancels the first booking the form lists, answering Yes */
  static void cancelFirst(final CashTransactionCancellationForm form) throws Exception {
    SwingUtilities.invokeAndWait(new Runnable() {
      public void run() {
        // Row 0 is selected on the event thread before the button is clicked. The confirmation is
        // then found among the open windows and answered.
        form.tblCancelableCashTransactions.setRowSelectionInterval(0, 0);
      }
    });
    click(form, "Cancel booking");
    click(optionPane(), "Yes");
  }

  static JDialog optionPane() throws Exception {
    final JDialog[] dialog = new JDialog[1];
    waitUntil("a message", new Condition() {
      public boolean holds() {
        // Every showing dialog that holds a JOptionPane is looked at, and the last one found is
        // kept. The condition holds once there is one.
        Window[] windows = Window.getWindows();
        for (int i = 0; i < windows.length; i++) {
          if (windows[i] instanceof JDialog && windows[i].isShowing() && find(windows[i], JOptionPane.class) != null) {
            dialog[0] = (JDialog) windows[i];
          }
        }
        return dialog[0] != null;
      }
    });
    return dialog[0];
  }

  static void waitForInfo(final Container form, final String text) throws Exception {
    waitUntil(text, new Condition() {
      public boolean holds() {
        // The info panel may not exist yet, hence the null check. The text only has to occur
        // somewhere within its labels.
        Container info = (Container) find(form, CalderexInfoPanel.class);
        return info != null && labels(info).indexOf(text) >= 0;
      }
    });
  }

  static void waitForAmount(final CashTransactionForm form, final String amount) throws Exception {
    waitUntil("the amount " + amount, new Condition() {
      public boolean holds() {
        // A null amount keeps the wait going. compareTo matches by value, so 300 equals 300.00.
        Object value = ((GenericCashTransactionEditor) find(form, GenericCashTransactionEditor.class)).getValue("amount");
        return value != null && new BigDecimal(amount).compareTo((BigDecimal) value) == 0;
      }
    });
  }

  /** the split transaction has taken the booking over: its form is done with it */
  static void waitForSplitSum(final String sum) throws Exception {
    waitUntil("the split sum " + sum, new Condition() {
      public boolean holds() {
        // Reads the sum of the shared split counters and compares it by value.
        return new BigDecimal(sum).compareTo(SplitTransactionCounters.getInstance().getCounters().getSum()) == 0;
      }
    });
  }

  /** the money laundering sum of the currency bought in the split transaction, paid out or to an account */
  static void waitForSplitMlSum(final String sum) throws Exception {
    waitUntil("the split's bought currency " + sum, new Condition() {
      public boolean holds() {
        return new BigDecimal(sum).compareTo(SplitTransactionCounters.getInstance().getCounters().getCurrencyBuyingMlSum()) == 0;
      }
    });
  }

  static BigDecimal position() {
    // The till total of terminal TELLER1, as the main register stub holds it.
    return MainRegister.ofTerminal("TELLER1").query().getTotalSum();
  }

  static void waitForPosition(final String amount) throws Exception {
    waitUntil("the position " + amount, new Condition() {
      public boolean holds() {
        return new BigDecimal(amount).compareTo(position()) == 0;
      }
    });
  }

  static boolean journalContains(String message) {
    // Looks for the text anywhere in the message of every journal entry in the store. It returns
    // false when none has it, including when the store is empty.
    for (Iterator i = Store.get().all(JournalEntryDTO.class).iterator(); i.hasNext();) {
      if (((JournalEntryDTO) i.next()).getMessage().indexOf(message) >= 0) {
        return true;
      }
    }
    return false;
  }

  /** the lines the journal tree shows, one a line */
  static String lines(JTree tree) {
    StringBuffer lines = new StringBuffer();
    // Walks the whole tree in preorder and keeps only the nodes that hold journal lines, each
    // followed by a line break.
    Enumeration nodes = ((DefaultMutableTreeNode) tree.getModel().getRoot()).preorderEnumeration();
    while (nodes.hasMoreElements()) {
      Object entry = ((DefaultMutableTreeNode) nodes.nextElement()).getUserObject();
      if (entry instanceof JournalEntryTreeDTO) {
        lines.append(((JournalEntryTreeDTO) entry).getLine()).append('\n');
      }
    }
    return lines.toString();
  }
}
