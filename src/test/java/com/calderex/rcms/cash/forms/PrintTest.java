/*
 * Drives the teller client through its printouts in each print mode and checks the text that the
 * simulated printer writes as numbered page files. Each test counts the files in the printer
 * directory before it acts, and printed() then waits for new pages, answers the insert prompts and
 * joins the new pages together. The tests run in name order and share state: later tests rely on
 * the bookings of earlier ones. The print.mode property set by one test also stays in force for
 * the tests after it.
 */
package com.calderex.rcms.cash.forms;

import com.calderex.domain.ClientInfo;
import com.calderex.ejb.SessionObjectFactory;
import com.calderex.rcms.cash.print.CashPrintFactory;
import com.calderex.rcms.cash.print.LaserPrint;
import com.calderex.rcms.cash.print.PrintCurrencyExchangeRateCommand;
import com.calderex.rcms.cash.print.PrintMoneyLaunderingCommand;
import com.calderex.rcms.cash.ui.DrubeansPreviewDialog;
import com.calderex.rcms.cash.ui.PrintSystemChooser;
import com.calderex.rcms.domain.dto.CashTransactionDTO;
import com.calderex.rcms.domain.dto.ForeignCurrencyDTO;
import com.calderex.rcms.domain.dto.MoneyLaunderingCodeDTO;
import com.calderex.rcms.domain.dto.MoneyLaunderingRecordDTO;
import com.calderex.rcms.domain.pk.ForeignCurrencyPK;
import com.calderex.rcms.domain.pk.MoneyLaunderingCodePK;
import com.calderex.rcms.domain.remote.ForeignCurrencyDTOFactoryBusiness;
import com.calderex.rcms.msf.WaitDialog;
import com.calderex.stubs.devicehost.DeviceHostProcess;
import com.calderex.stubs.server.Host;
import com.calderex.stubs.server.Store;
import com.jrefinery.report.preview.PreviewFrame;

import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.math.BigDecimal;

import javax.swing.JOptionPane;
import javax.swing.JTextArea;
import javax.swing.JTree;
import javax.swing.SwingUtilities;

import org.junit.Assert;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * The teller's printouts in each print mode, in order: a receipt and a passbook
 * line with its stripe on the simulated printer, the receipt again, the journal
 * on the printer chosen, the preview, the laser reports, no print, a passbook
 * line of the second page, a money laundering record.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class PrintTest extends TellerDriver {

  /**
   * Directory where the device host writes each printed page as page-number .txt; its entry count
   * before an action is the number that printed() starts after.
   */
  static File printer;

  @BeforeClass
  public static void openTheCash() throws Exception {
    // The device host starts with a configured passbook stripe, which test b reads back; pages
    // land in its "printer" subdirectory.
    printer = new File(DeviceHostProcess.start(new String[] {"devicehost.printer.stripe=5000001>0>10000>3>2026501"}),
        "printer");
    // Set before start(), so tests a to d print in this mode until test e changes it.
    System.setProperty("print.mode", "drubeansPrint");
    start();
    login("teller", "teller");
    waitForUser("teller");
    openTerminal();
    openCash("1000.00");
    chooseDevice("Printer", 1);
    // Printing tests need an assigned printer with an open session, so this waits for both before
    // any test books.
    waitUntil("the printer assigned", new Condition() {
      public boolean holds() {
        return cash().getDeviceManager().getAssignedPrinter() != null
            && cash().getDeviceManager().getAssignedPrinter().getSession() != null;
      }
    });
  }

  @Test
  public void a_printsTheReceiptOfADepositWithTheHostsFields() throws Exception {
    Host.get().setPrintTransactionFields(true);
    // Counted before booking, so printed(pages) returns only this receipt and not earlier pages.
    int pages = printer.list().length;
    CashTransactionTest.book(CashTransactionTest.booking("Deposit"), new Long(1000001), "250.00");
    String page = printed(pages);
    // The flag is cleared before the assertions, so a failing assertion cannot leave later
    // receipts printing the host's fields.
    Host.get().setPrintTransactionFields(false);
    Assert.assertTrue(page, page.indexOf("Deposit") > 0 && page.indexOf("Account       1000001") > 0);
    Assert.assertTrue(page, page.indexOf("Paid in                           250.00") > 0);
    Assert.assertTrue(page, page.indexOf("HOST ") > 0 && page.indexOf("TELLER1/") > 0 && page.indexOf(" BAL 250.00") > 0);
  }

  @Test
  public void b_readsThePassbookStripeAndPrintsTheLineAndTheNewStripe() throws Exception {
    Assert.assertEquals("3 100.00", stripe());
    int pages = printer.list().length;
    // stripe() left the booking form open with the account read from the stripe, so the same form
    // is booked with no account number.
    CashTransactionTest.book((CashTransactionForm) waitFor(CashTransactionForm.class), null, "50.00");
    String page = printed(pages);
    Assert.assertTrue(page, page.indexOf("  H           50.00          150.00          M") > 0);
    Assert.assertEquals("4 150.00", stripe());
  }

  @Test
  public void c_printsTheReceiptAgainAsACopy() throws Exception {
    // The assertion expects 250.00, test a's deposit, so row 0 of the reprint list must be that
    // receipt.
    menu("Reprint");
    final PrintRepeatForm form = (PrintRepeatForm) waitFor(PrintRepeatForm.class);
    waitUntil("the receipts", new Condition() {
      public boolean holds() {
        return form.tblPrintouts.getRowCount() > 0;
      }
    });
    // Selecting on the event thread and waiting for it ensures the row is selected before "Print
    // again" is clicked.
    SwingUtilities.invokeAndWait(new Runnable() {
      public void run() {
        form.tblPrintouts.setRowSelectionInterval(0, 0);
      }
    });
    int pages = printer.list().length;
    click(form, "Print again");
    String page = printed(pages);
    Assert.assertTrue(page, page.indexOf("COPY") > 0 && page.indexOf("250.00") > 0);
  }

  @Test
  public void d_printsTheJournalOnTheDocumentPrinterChosen() throws Exception {
    // Waits until the journal shows test a's deposit line, so the printed journal must contain it.
    Container journal = journal("Cash deposit");
    int pages = printer.list().length;
    CashTransactionTest.tool(journal, "Print");
    // The chooser appears because printing the journal asks for a print system; "Document printer"
    // sends it to the simulated printer.
    click((Container) waitFor(PrintSystemChooser.class), "Document printer");
    String page = printed(pages);
    Assert.assertTrue(page, page.indexOf("Electronic journal") >= 0 && page.indexOf("Cash deposit") > 0);
  }

  @Test
  public void e_showsTheReceiptInThePreview() throws Exception {
    // In preview mode no page is written, and the receipt text appears in the dialog's text area;
    // the withdrawal of -100.00 shows as "Paid out 100.00".
    System.setProperty("print.mode", "drubeansPreview");
    CashTransactionTest.book(CashTransactionTest.booking("Withdrawal"), new Long(2000001), "-100.00");
    Window preview = (Window) waitFor(DrubeansPreviewDialog.class);
    String text = ((JTextArea) find(preview, JTextArea.class)).getText();
    Assert.assertTrue(text, text.indexOf("Withdrawal") > 0 && text.indexOf("Paid out                          100.00") > 0);
    click(preview, "Close");
  }

  @Test
  public void f_showsTheJournalAndTheRatesAsReports() throws Exception {
    // In laser mode the journal opens as a report preview frame, which is checked through its
    // labels and disposed so the next waitFor finds the rates report.
    System.setProperty("print.mode", "laserPrint");
    CashTransactionTest.tool(journal("Cash withdrawal"), "Print");
    Window report = (Window) waitFor(PreviewFrame.class);
    Assert.assertTrue(labels(report), labels(report).indexOf("Cash withdrawal") >= 0);
    report.dispose();
    // Prints the exchange rates of every currency in the Store directly through LaserPrint,
    // without going through the teller's menu.
    new LaserPrint().print(new PrintCurrencyExchangeRateCommand((ForeignCurrencyDTO[]) Store.get().all(
        ForeignCurrencyDTO.class).toArray(new ForeignCurrencyDTO[0]), false), null);
    report = (Window) waitFor(PreviewFrame.class);
    Assert.assertTrue(labels(report), labels(report).indexOf("USD") >= 0);
    report.dispose();
  }

  @Test
  public void g_printsNothingWithoutAPrintSystem() throws Exception {
    System.setProperty("print.mode", "noPrint");
    int pages = printer.list().length;
    CashTransactionTest.book(CashTransactionTest.booking("Deposit"), new Long(1000001), "10.00");
    // The position is 1000.00 opened + 250.00 (a) + 50.00 (b) - 100.00 (e) + 10.00 here = 1210.00;
    // waiting for it proves this booking is done.
    CashTransactionTest.waitForPosition("1210.00");
    // Gives a late printout time to appear before the page count is compared.
    Thread.sleep(500);
    Assert.assertEquals(pages, printer.list().length);
  }

  @Test
  public void h_printsTheExchangeListOfACurrencyQuotedPerHundredAtItsRate() throws Exception {
    // Sets USD on the server as quoted per 100 units with selling rate 95.69, so the exchange list
    // must show "100" next to "95.69".
    ForeignCurrencyDTOFactoryBusiness currencies = (ForeignCurrencyDTOFactoryBusiness) SessionObjectFactory
        .createSessionObject("com.calderex.rcms.domain.ejb.remote.ForeignCurrencyDTOFactoryHome");
    ForeignCurrencyDTO usd = currencies.findByPrimaryKey(new ForeignCurrencyPK("USD"));
    usd.setPriceQuotation(true);
    usd.setCrossRate(false);
    usd.setFactor(new Integer(100));
    usd.setBuyingRate(new BigDecimal("91.00"));
    usd.setSellingRate(new BigDecimal("95.69"));
    currencies.update(usd, new ClientInfo("admin", "ADMIN"));
    System.setProperty("print.mode", "drubeansPrint");
    final int pages = printer.list().length;
    ExchangePanel panel = ExchangeTest.trade("Sell currency", "US Dollar", "100");
    ExchangeTest.press(panel, "OK");
    // The exchange list can follow other pages, so printed() is polled until the new pages contain
    // it, answering prompts on each poll.
    waitUntil("the exchange list", new Condition() {
      public boolean holds() throws Exception {
        return printed(pages).indexOf("Exchange list") >= 0;
      }
    });
    String page = printed(pages);
    Assert.assertTrue(page, page.indexOf("100          95.69") > 0);
    ExchangeTest.close(ExchangeTest.form(panel));
  }

  @Test
  public void ha_printsAPassbookLineBeyondTheFirstPageAtItsRowOfTheNextPage() throws Exception {
    System.setProperty("print.mode", "drubeansPrint");
    for (int line = 1; line <= 24; line++) { // the first page (24 lines) is full: the host gives line 25
      CashTransactionDTO booked = new CashTransactionDTO();
      booked.setId("passbook line " + line);
      booked.setAccountNr(new Long(5000024));
      booked.setPassbookLine(new Integer(line));
      Store.get().put(booked);
    }
    CashTransactionForm form = CashTransactionTest.passbookBooking("5000024", 25);
    int pages = printer.list().length;
    CashTransactionTest.book(form, null, "70.00");
    String page = printed(pages + 1); // the second page: its start position, then its first line
    // The page must begin with the next page's start position, five characters, followed by a line
    // starting with a digit and holding the amount 70.00.
    Assert.assertTrue(page, page.startsWith("\n\n\n\r\n") && Character.isDigit(page.charAt(5)) && page.indexOf("70.00") > 0);
  }

  @Test
  public void i_printsTheMoneyLaunderingRecordWithItsCode() throws Exception {
    final MoneyLaunderingRecordDTO record = new MoneyLaunderingRecordDTO();
    record.setAcquisitionTime(new Long(System.currentTimeMillis()));
    record.setIdentificationStatus(MoneyLaunderingRecordDTO.IDENTIFICATION_STATUS_IDENTIFIED);
    record.setTransactionForStatus(MoneyLaunderingRecordDTO.TRANSACTION_FOR_STATUS_OWN_ACCOUNT);
    record.setMoneyLaunderingCode(new MoneyLaunderingCodePK(new Integer(2)));
    // The codes come from the teller's offline parameters, and each print command gets them
    // together with the record's code key 2.
    final MoneyLaunderingCodeDTO[] codes = cash().getOfflineParams().getMoneyLaunderingCodes();
    int pages = printer.list().length;
    // Printing runs on the event thread, which leaves the test thread free to answer the printer's
    // prompts inside printed().
    SwingUtilities.invokeLater(new Runnable() {
      public void run() {
        CashPrintFactory.createCashPrintFactory().getCashPrintImpl().print(new PrintMoneyLaunderingCommand(record, codes), null);
      }
    });
    String page = printed(pages);
    Assert.assertTrue(page, page.indexOf("Customer identified by passport") > 0);
    // The same record is then printed through LaserPrint, and its report must show the same
    // identification text.
    new LaserPrint().print(new PrintMoneyLaunderingCommand(record, codes), null);
    Window report = (Window) waitFor(PreviewFrame.class);
    Assert.assertTrue(labels(report), labels(report).indexOf("Customer identified by passport") >= 0);
    report.dispose();
  }

  /** reads the passbook's stripe into a booking by account number; returns the line and the balance read */
  static String stripe() throws Exception {
    // Returns the booking form still open, so test b can book into it after reading the stripe.
    final CashTransactionForm form = CashTransactionTest.booking("Booking by account number");
    click(form, "Passbook stripe");
    click(CashTransactionTest.optionPane(), "OK");
    // A one-element array lets the polling condition hand the found editor back to this method.
    final GenericCashTransactionEditor[] editor = new GenericCashTransactionEditor[1];
    waitUntil("the stripe's balance", new Condition() {
      public boolean holds() {
        editor[0] = (GenericCashTransactionEditor) find(form, GenericCashTransactionEditor.class);
        return editor[0] != null && editor[0].getValue("passbookBalance") != null;
      }
    });
    // The account number is read from the stripe, and it must match the account in the device
    // host's stripe configuration.
    Assert.assertEquals(new Long(5000001), editor[0].getValue("accountNr"));
    return editor[0].getValue("passbookLine") + " " + editor[0].getValue("passbookBalance");
  }

  /** opens the electronic journal; returns it once it shows the line */
  static Container journal(final String line) throws Exception {
    menu("Electronic journal");
    final Container form = (Container) waitFor(EJournalForm.class);
    waitUntil(line + " in the journal", new Condition() {
      public boolean holds() {
        JTree tree = (JTree) find(form, JTree.class);
        return tree != null && CashTransactionTest.lines(tree).indexOf(line) >= 0;
      }
    });
    return form;
  }

  /** clicks OK on each insert message of the printer until it printed; returns the new pages */
  static String printed(final int pages) throws Exception {
    waitUntil("the printout", new Condition() {
      public boolean holds() {
        // Each poll clicks OK on every showing option pane, which covers the printer's insert
        // prompts; a showing WaitDialog means printing is still running.
        Window[] windows = Window.getWindows();
        boolean printing = false;
        for (int i = 0; i < windows.length; i++) {
          if (windows[i].isShowing() && find(windows[i], JOptionPane.class) != null) {
            click(windows[i], "OK");
          }
          printing |= windows[i].isShowing() && windows[i] instanceof WaitDialog;
        }
        // Finished only when a page was added and no wait dialog shows, so a printout spanning
        // several prompts is not cut short.
        return printer.list().length > pages && !printing;
      }
    });
    StringBuffer text = new StringBuffer();
    // Joins consecutive page files after pages until one is missing, so a printout of several
    // pages comes back as one string.
    for (int page = pages + 1; new File(printer, page + ".txt").exists(); page++) {
      text.append(DeviceHostProcess.read(new File(printer, page + ".txt")));
    }
    return text.toString();
  }
}
