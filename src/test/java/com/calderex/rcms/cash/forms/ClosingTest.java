/*
 * Runs the teller's end of day on one cash opening, in name order, each test relying on the state
 * the earlier ones left. The bookings come from the helpers of CashTransactionTest. totals opens a
 * totals form, picks a display, runs the query and collects the texts of the report preview.
 * closings lists the store's bookings whose types start with an underscore, so each closing test
 * checks the whole list built up so far. Settlement and the closing of auxiliary registers, fees
 * and cash dispensers lead up to closing the cash. A second opening is then closed by force.
 */
package com.calderex.rcms.cash.forms;

import com.calderex.rcms.cash.reports.CashReportEngineTest;
import com.calderex.rcms.domain.dto.CashTransactionDTO;
import com.calderex.rcms.domain.dto.CdmSkontroRegisterDTO;
import com.calderex.rcms.domain.dto.SkontroDTO;
import com.calderex.rcms.domain.pk.SkontroPK;
import com.calderex.rcms.ui.CalderexEditField;
import com.calderex.stubs.server.MainRegister;
import com.calderex.stubs.server.Store;
import com.jrefinery.report.preview.PreviewFrame;

import java.awt.Container;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import javax.swing.SwingUtilities;

import org.junit.Assert;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * The teller's totals, settlement and closing, in order, after a deposit of
 * 250.00, a withdrawal of 100.00, a transfer of 500.00 with fee 2 (5.00) and a
 * payment of 200.00 into auxiliary register 1 (fee 2.00) into a cash opened at 1000.00.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ClosingTest extends TellerDriver {

  /**
   * Positions: 1000.00 + 250.00 = 1250.00, then - 100.00 = 1150.00, then + 500.00 + 5.00 fee =
   * 1655.00, then + 200.00 + 2.00 fee = 1857.00.
   */
  @BeforeClass
  public static void book() throws Exception {
    System.setProperty("print.mode", "noPrint");
    start();
    login("teller", "teller");
    waitForUser("teller");
    openTerminal();
    openCash("1000.00");
    CashTransactionTest.book(CashTransactionTest.booking("Deposit"), new Long(1000001), "250.00");
    CashTransactionTest.waitForPosition("1250.00");
    CashTransactionTest.book(CashTransactionTest.booking("Withdrawal"), new Long(2000001), "-100.00");
    CashTransactionTest.waitForPosition("1150.00");
    CashTransactionForm form = CashTransactionTest.booking("Booking by code");
    CashTransactionTest.code(form, "30");
    CashTransactionTest.set(form, "executionDate", new java.text.SimpleDateFormat("dd.MM.yyyy").format(new java.util.Date()));
    click(form, "Fee 2 - 5.00");
    CashTransactionTest.book(form, new Long(3000001), "500.00");
    CashTransactionTest.waitForPosition("1655.00");
    form = CashTransactionTest.booking("Booking by code");
    CashTransactionTest.code(form, "40");
    CashTransactionTest.book(form, null, "200.00");
    CashTransactionTest.waitForPosition("1857.00");
  }

  @Test
  public void a_showsTheTotalsByUser() throws Exception {
    List texts = totals("Totals by user", TotalQueryUserForm.class, "Per transaction type");
    Assert.assertTrue(texts.toString(), texts.contains("teller") && texts.contains("Cash deposit") && texts.contains("250.00")
        && texts.contains("Cash withdrawal") && texts.contains("100.00") && texts.contains("5.00"));
  }

  @Test
  public void b_showsTheTotalsByWorkstation() throws Exception {
    // The run reads 1 debit of 100.00, 3 credits of 950.00 = 250.00 + 500.00 + 200.00, and 2 fees
    // of 7.00 = 5.00 + 2.00. The transfer gets no line of its own in this display, and the run
    // must start after the first text.
    List texts = totals("Totals by workstation", TotalQueryWorkstationForm.class, "Sum"); // one line: debits, credits, fees
    Assert.assertTrue(texts.toString(), texts.contains("TELLER1") && !texts.contains("Cash transfer")
        && Collections.indexOfSubList(texts, Arrays.asList(new String[] {"Total", "1", "100.00", "3", "950.00", "2", "7.00"})) > 0);
  }

  @Test
  public void c_showsTheTotalsByBranch() throws Exception {
    List texts = totals("Totals by branch", TotalQueryBranchForm.class, "Per transaction type");
    Assert.assertTrue(texts.toString(), texts.contains("Payment into the auxiliary register") && texts.contains("200.00")
        && texts.contains("2.00"));
  }

  @Test
  public void ca_showsTheTotalsOfADayOf25Hours() throws Exception {
    // The current zone is kept for the finally. The new zone has today's offset; its summer time
    // begins on the 1st, six months on, and ends today by the end rule given here, so today has 25
    // hours.
    TimeZone zone = TimeZone.getDefault();
    Calendar today = Calendar.getInstance();
    // the clocks go back from 2 to 1 o'clock today
    TimeZone.setDefault(new SimpleTimeZone(zone.getOffset(today.getTimeInMillis()), "Back today",
        (today.get(Calendar.MONTH) + 6) % 12, 1, 0, 0, today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH), 0, 7200000));
    try {
      // Formatting and parsing in dd.MM.yyyy gives midnight of today in the new zone, as if the
      // date were keyed. Each of the three queries must still find its amounts.
      Date day = new SimpleDateFormat("dd.MM.yyyy").parse(new SimpleDateFormat("dd.MM.yyyy").format(new Date())); // as typed
      Assert.assertTrue(totals("Totals by user", TotalQueryUserForm.class, "Per transaction type", day).contains("250.00"));
      Assert.assertTrue(totals("Totals by workstation", TotalQueryWorkstationForm.class, "Sum", day).contains("950.00"));
      Assert.assertTrue(totals("Totals by branch", TotalQueryBranchForm.class, "Per transaction type", day).contains("200.00"));
    } finally {
      // The zone is restored even when an assertion fails, so later tests run in the real zone.
      TimeZone.setDefault(zone);
    }
  }

  @Test
  public void d_correctsTheInitialAmount() throws Exception {
    menu("Initial amount correction");
    final InitialAmountCorrectionForm form = (InitialAmountCorrectionForm) waitFor(InitialAmountCorrectionForm.class);
    // The form shows the opening amount of 1000. An empty correction is refused with a message.
    // 1010.00 raises the position by 10.00: 1857.00 + 10.00 = 1867.00.
    Assert.assertEquals(0, new BigDecimal("1000").compareTo((BigDecimal) form.txtInitialAmount.getValue()));
    set(form.txtCorrectedInitialAmount, null);
    click(form, "OK");
    click(CashTransactionTest.optionPane(), "OK"); // a missing amount is refused
    set(form.txtCorrectedInitialAmount, new BigDecimal("1010.00"));
    click(form, "OK");
    CashTransactionTest.waitForPosition("1867.00");
    waitUntil("the correction form closed", closed(form));
  }

  @Test
  public void e_keepsTheCountedStockInHand() throws Exception {
    CashSettlementForm form = settlement();
    List fields = all(form.dataPanel, CalderexEditField.class); // the total, then the 4 denominations 10, 20, 50, 100
    // Among the denominations 10, 20, 50 and 100, only 50 and 100 give 1850 with counts 1 and 18:
    // 1 × 50 + 18 × 100 = 1850. Reopening shows the same total, so it was stored.
    CashTransactionTest.type((CalderexEditField) fields.get(11), new Integer(1));
    CashTransactionTest.type((CalderexEditField) fields.get(15), new Integer(18));
    Assert.assertEquals(0, new BigDecimal("1850").compareTo((BigDecimal) form.txtTotalSum.getValue()));
    click(form, "Save");
    waitUntil("the settlement saved", closed(form));
    form = settlement();
    Assert.assertEquals(0, new BigDecimal("1850").compareTo((BigDecimal) form.txtTotalSum.getValue()));
    click(form, "Save");
    waitUntil("the settlement saved", closed(form));
  }

  @Test
  public void ea_refusesToCloseTheCashWithAnAuxiliaryRegisterOpen() throws Exception {
    // Auxiliary register 1 is still open, so the close form explains why and keeps its close
    // button disabled.
    menu("Close cash");
    CloseCashForm form = (CloseCashForm) waitFor(CloseCashForm.class);
    CashTransactionTest.waitForInfo(form, "The auxiliary registers must be closed first.");
    Assert.assertFalse(form.closeButton.isEnabled());
  }

  @Test
  public void eb_countsNoNotesForASumNotAMultipleOfTheUnit() throws Exception {
    CashSettlementForm form = settlement();
    // 75 is not a multiple of that field's unit, so no notes are counted there. The 50 of test e
    // drops out: 1850 - 50 = 1800.
    CashTransactionTest.type((CalderexEditField) all(form.dataPanel, CalderexEditField.class).get(12), new BigDecimal("75"));
    Assert.assertEquals(0, new BigDecimal("1800").compareTo((BigDecimal) form.txtTotalSum.getValue()));
    close(form);
  }

  @Test
  public void f_closesTheAuxiliaryRegisterAndItsFee() throws Exception {
    // Closing the auxiliary register books its 200.00 as _1 and its fee of 2.00 as _2.
    close("Close auxiliary registers", CloseAuxiliaryRegistersForm.class);
    Assert.assertEquals("_1 200.00 _2 2.00 ", closings());
  }

  @Test
  public void g_closesTheStandardFee() throws Exception {
    // The standard fee of 5.00 follows as _3.
    close("Close fees", CloseFeesForm.class);
    Assert.assertEquals("_1 200.00 _2 2.00 _3 5.00 ", closings());
    String line = "Closing of registers and fees"; // _1 to _3 in one line
    List texts = totals("Totals by user", TotalQueryUserForm.class, "Per transaction type");
    // The totals show the three closing bookings as a single line, since its first and last index
    // agree. It has count 3 and 200.00 + 2.00 + 5.00 = 207.00 in the first pair, and zeros in the
    // others.
    Assert.assertTrue(texts.toString(), texts.indexOf(line) == texts.lastIndexOf(line)
        && Collections.indexOfSubList(texts, Arrays.asList(new String[] {line, "3", "207.00", "0", "0.00", "0", "0.00"})) > 0);
  }

  @Test
  public void h_closesTheCashDispenserOneSumABooking() throws Exception {
    // The dispenser record in the store holds 300.00 in over 2 bookings and 100.00 out over 1.
    // Closing books each sum once, as _4 and _5, and must leave the in sum at zero.
    CdmSkontroRegisterDTO cdm = new CdmSkontroRegisterDTO();
    cdm.setSkontroId(new Long(1));
    cdm.setCdmId("CDM1");
    cdm.setInSum(new BigDecimal("300.00"));
    cdm.setInCount(2);
    cdm.setOutSum(new BigDecimal("100.00"));
    cdm.setOutCount(1);
    cdm.setFillSum(new BigDecimal("0.00"));
    cdm.setEmptySum(new BigDecimal("0.00"));
    Store.get().put(cdm);
    close("Close cash dispensers", CloseCdmForm.class);
    Assert.assertEquals("_1 200.00 _2 2.00 _3 5.00 _4 300.00 _5 100.00 ", closings());
    Assert.assertEquals(0, ((CdmSkontroRegisterDTO) Store.get().find(CdmSkontroRegisterDTO.class, cdm.createPrimaryKey())).getInSum().signum());
  }

  @Test
  public void i_closesTheCashBookingTheDifference() throws Exception {
    menu("Close cash");
    CloseCashForm form = (CloseCashForm) waitFor(CloseCashForm.class);
    // The counted 1850 against the expected 1867 gives 1850 - 1867 = -17, which is booked as _11
    // 17.00.
    waitUntil("the difference", visible(form.differenceEditField));
    Assert.assertEquals(0, new BigDecimal("1867").compareTo((BigDecimal) form.expectedAmountEditField.getValue()));
    Assert.assertEquals(0, new BigDecimal("-17").compareTo((BigDecimal) form.differenceEditField.getValue()));
    click(form, "Book difference and close");
    waitUntil("the cash closed", new Condition() {
      public boolean holds() {
        // The cash counts as closed once it has no open state and the stub holds no register for
        // TELLER1. 1850 is then kept as the last amount.
        return cash().getOpenState() == null && MainRegister.ofTerminal("TELLER1") == null;
      }
    });
    Assert.assertEquals("_1 200.00 _2 2.00 _3 5.00 _4 300.00 _5 100.00 _11 17.00 ", closings());
    Assert.assertEquals(0, new BigDecimal("1850").compareTo(((SkontroDTO) Store.get().find(SkontroDTO.class, new SkontroPK(new Long(1)))).getLastAmount()));
    menu("Open terminal");
  }

  @Test
  public void j_closesACashOfAnEarlierDay() throws Exception {
    openTerminal();
    // The new opening starts from 1850.00, the last amount of test i. None of the bookings of the
    // closed opening may be offered for cancelling.
    openCash("1850.00");
    menu("Cancel a booking"); // the bookings of the closed opening are not offered
    Assert.assertEquals(0, ((CashTransactionCancellationForm) waitFor(CashTransactionCancellationForm.class)).tblCancelableCashTransactions.getRowCount());
    // After the flag is set, the teller logs out and back in. Reusing test e recounts 1850 before
    // the forced close, which must clear both the flag and the open state.
    cash().setForcedClosing(true); // as the start finds a cash opened on an earlier day
    menu("Log out");
    login("teller", "teller");
    e_keepsTheCountedStockInHand();
    menu("Forced close cash");
    ForcedCloseCashForm form = (ForcedCloseCashForm) waitFor(ForcedCloseCashForm.class);
    waitUntil("the counted amount", visible(form.closeButton));
    click(form, "Close cash");
    waitUntil("the cash closed", new Condition() {
      public boolean holds() {
        return cash().getOpenState() == null && !cash().isForcedClosing();
      }
    });
  }

  /** queries the totals of today with the form of the menu leaf, shown as the display chosen; the texts of the preview */
  static List totals(String leaf, Class type, String display) throws Exception {
    return totals(leaf, type, display, null);
  }

  /** queries the totals of the day as typed into the form (null: the form's own date, today) */
  static List totals(String leaf, Class type, String display, Date day) throws Exception {
    menu(leaf);
    Container form = (Container) waitFor(type);
    if (day != null) {
      // With a day given, the form's txtDate field is read by reflection and set, so every form
      // class passed here needs a field of that name.
      ExchangeTest.set((CalderexEditField) type.getDeclaredField("txtDate").get(form), day);
    }
    click(form, display);
    click(form, "Query");
    PreviewFrame preview = (PreviewFrame) waitFor(PreviewFrame.class);
    List texts = new ArrayList();
    CashReportEngineTest.collect(preview, texts);
    // The preview is disposed once its texts are collected, so the next query waits for a new
    // preview.
    preview.dispose();
    return texts;
  }

  static CashSettlementForm settlement() throws Exception {
    menu("Cash settlement in hand");
    final CashSettlementForm form = (CashSettlementForm) waitFor(CashSettlementInHandForm.class);
    waitUntil("the stock", new Condition() {
      public boolean holds() {
        // The settlement is ready once the form shows all 17 fields: the total plus four for each
        // of the four denominations.
        return form.isShowing() && all(form.dataPanel, CalderexEditField.class).size() == 17;
      }
    });
    return form;
  }

  static void close(String leaf, Class type) throws Exception {
    menu(leaf);
    Container form = (Container) waitFor(type);
    // Clicks Close and waits until the form no longer shows.
    click(form, "Close");
    waitUntil("the closing", closed(form));
  }

  /** the closing bookings of the server, type and amount */
  static String closings() {
    StringBuffer text = new StringBuffer();
    // Every stored booking whose type starts with "_" adds its type and amount, each followed by a
    // space, in the order the store returns them.
    for (Iterator i = Store.get().all(CashTransactionDTO.class).iterator(); i.hasNext();) {
      CashTransactionDTO dto = (CashTransactionDTO) i.next();
      if (dto.getType().startsWith("_")) {
        text.append(dto.getType()).append(' ').append(dto.getAmount()).append(' ');
      }
    }
    return text.toString();
  }

  static void set(final CalderexEditField field, final Object value) throws Exception {
    SwingUtilities.invokeAndWait(new Runnable() {
      public void run() {
        field.setValue(value);
      }
    });
  }

  /**
   * A form counts as closed for waitUntil once it no longer shows.
   */
  static Condition closed(final Container form) {
    return new Condition() {
      public boolean holds() {
        return !form.isShowing();
      }
    };
  }

  /**
   * Holds once the component is on screen.
   */
  static Condition visible(final java.awt.Component component) {
    return new Condition() {
      public boolean holds() {
        return component.isShowing();
      }
    };
  }
}
