/*
 * Runs the teller's foreign exchange jobs through the Swing forms and checks the results in the
 * form fields, in the stub Store and in the register totals of TELLER1. The setup turns printing
 * off, logs on "teller", opens the terminal and opens the cash with 1000.00. The tests run in name
 * order and share the stored stock, so the figures carry over from test to test. 100/USD goes 5000
 * → 5100 (a), 4100 (f), 4300 (g) and 4200 (h), and CHF reaches 2500 in e before i adjusts it to
 * 2480. The helpers share one pattern: they act through whenIdle and then wait on UI or Store
 * state with waitUntil.
 */
package com.calderex.rcms.cash.forms;

import com.calderex.rcms.cash.delegate.ExchangeDelegate;
import com.calderex.rcms.cash.delegate.ExchangeListDelegate;
import com.calderex.rcms.cash.dto.CashQueryData;
import com.calderex.rcms.domain.dto.BullionStockDTO;
import com.calderex.rcms.domain.dto.ExchangeConfigDTO;
import com.calderex.rcms.domain.dto.ExchangeStockDTO;
import com.calderex.rcms.domain.dto.ExchangeTransactionDTO;
import com.calderex.rcms.domain.dto.ForeignCurrencyStockDTO;
import com.calderex.rcms.domain.dto.ForeignCurrencyTransactionDTO;
import com.calderex.rcms.domain.dto.TravelerChequeStockItemDTO;
import com.calderex.rcms.domain.pk.ExchangeStockPK;
import com.calderex.rcms.domain.pk.ExchangeTransactionPK;
import com.calderex.rcms.domain.pk.TravelerChequeStockItemPK;
import com.calderex.rcms.msf.BaseFormPanel;
import com.calderex.rcms.ui.CalderexEditField;
import com.calderex.stubs.server.MainRegister;
import com.calderex.stubs.server.Store;
import com.calderex.util.FormatUtils;

import java.awt.Component;
import java.awt.Container;
import java.math.BigDecimal;
import java.util.Iterator;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.Assert;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** The teller's foreign exchange jobs at TELLER1 (exchange till 100) on the seeded rates, fees, VAT and stock. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ExchangeTest extends TellerDriver {

  @BeforeClass
  public static void startTeller() throws Exception {
    System.setProperty("print.mode", "noPrint");
    start();
    login("teller", "teller");
    waitForUser("teller");
    openTerminal();
    openCash("1000.00");
  }

  /**
   * Looks the id up as currency stock first and falls back to bullion stock, so ids such as
   * "100/USD" and "100/AG1KG" both work.
   */
  static BigDecimal stock(String id) {
    Object stock = Store.get().find(ForeignCurrencyStockDTO.class, new ExchangeStockPK(id));
    return ((ExchangeStockDTO) (stock != null ? stock : Store.get().find(BullionStockDTO.class, new ExchangeStockPK(id)))).getAmount();
  }

  /**
   * Compares with compareTo, so scale does not matter: "19" matches 19.00.
   */
  static void waitForStock(final String id, final String amount) throws Exception {
    waitUntil("stock " + id + " " + amount, new Condition() {
      public boolean holds() {
        return stock(id).compareTo(new BigDecimal(amount)) == 0;
      }
    });
  }

  static CashQueryData totals() {
    return MainRegister.ofTerminal("TELLER1").query();
  }

  /**
   * How many cheques of the stored range have been sold; c, k and n count TC-TELLER1-100 up from 1
   * to 3.
   */
  static int sold(String item) {
    return ((TravelerChequeStockItemDTO) Store.get().find(TravelerChequeStockItemDTO.class,
        new TravelerChequeStockItemPK(item))).getSellingCount();
  }

  /** presses the button with the text once it shows enabled; answer: the same for a message, giving its text */
  static void press(final Container container, final String text) throws Exception {
    // A one-element array, because the anonymous Condition can only pass its find out through a
    // final variable.
    final AbstractButton[] button = new AbstractButton[1];
    waitUntil("the button " + text, new Condition() {
      public boolean holds() {
        List buttons = all(container, AbstractButton.class);
        // The loop does not stop at the first match, so when several buttons qualify, the last one
        // in the list is pressed.
        for (int i = 0; i < buttons.size(); i++) {
          AbstractButton b = (AbstractButton) buttons.get(i);
          if (text.equals(b.getText()) && b.isShowing() && b.isEnabled()) {
            button[0] = b;
          }
        }
        return button[0] != null;
      }
    });
    // The click is queued with invokeLater, so press returns before the click has run. Callers
    // therefore wait on its effect instead of checking right away.
    whenIdle(new Runnable() {
      public void run() {
        SwingUtilities.invokeLater(new Runnable() {
          public void run() {
            button[0].doClick();
          }
        });
      }
    });
  }

  /**
   * The message is read after pressing; the pane object still holds it once it is closed.
   */
  static String answer(String button) throws Exception {
    JOptionPane pane = (JOptionPane) waitFor(JOptionPane.class);
    press(pane, button);
    return String.valueOf(pane.getMessage());
  }

  /** opens a buy, sell or order form from the menu, chooses the article as a user does and enters the amount;
   * the form comes back once the focus has gone on to the account number and no job runs */
  static ExchangePanel trade(String menu, final String article, final String amount) throws Exception {
    // The panel starts with the focus in the article edit field. The focus is moved to the combo
    // box before selecting, because the doc comment has the article chosen as a user does.
    menu(menu);
    final ExchangePanel panel = (ExchangePanel) waitFor(ExchangePanel.class);
    waitUntil("the articles", new Condition() {
      public boolean holds() {
        return panel.articleComboBox.getItemCount() > 0 && panel.articleEditField.isFocusOwner();
      }
    });
    whenIdle(new Runnable() {
      public void run() {
        panel.articleComboBox.requestFocusInWindow();
      }
    });
    waitUntil("the article list focused", new Condition() {
      public boolean holds() {
        return panel.articleComboBox.isFocusOwner();
      }
    });
    whenIdle(new Runnable() {
      public void run() {
        panel.articleComboBox.setSelectedItem(article);
      }
    });
    // A blocked article leaves the focus where it is and shows a message instead; b and l pass a
    // null amount in those cases and read the message.
    waitUntil("the article chosen", new Condition() {
      public boolean holds() {
        return panel.foreignAmountEditField.isFocusOwner() || message(panel) != null;
      }
    });
    if (amount != null) {
      whenIdle(new Runnable() {
        public void run() {
          // Calling focusLost by hand makes the panel take the amount as if the user had left the
          // field. Focus moving on to the account number shows that the amount was accepted.
          panel.foreignAmountEditField.setValue(new BigDecimal(amount));
          panel.foreignAmountEditField_focusLost(null);
        }
      });
      waitUntil("the amount taken", new Condition() {
        public boolean holds() {
          return panel.accountNrEditField.isFocusOwner();
        }
      });
      // The empty task is there only for whenIdle's wait, so that trade returns with no job still
      // running.
      whenIdle(new Runnable() {
        public void run() {
        }
      });
    }
    return panel;
  }

  /**
   * null when the panel is not inside an ExchangeForm.
   */
  static String message(ExchangePanel panel) {
    ExchangeForm form = (ExchangeForm) SwingUtilities.getAncestorOfClass(ExchangeForm.class, panel);
    return form == null ? null : form.calderexInfoPanel.getMessage();
  }

  /**
   * The enclosing CashForm, which the tests pass to close().
   */
  static BaseFormPanel form(Component panel) {
    return (BaseFormPanel) SwingUtilities.getAncestorOfClass(CashForm.class, panel);
  }

  static void set(final CalderexEditField field, final Object value) throws Exception {
    whenIdle(new Runnable() {
      public void run() {
        field.setValue(value);
      }
    });
  }

  static void customer(CalderexEditField name, CalderexEditField street, CalderexEditField city) throws Exception {
    set(name, "Ann Smith");
    set(street, "High Street 5");
    set(city, "Springfield");
  }

  /** selects the first row of a table whose column holds the value, once there is one, and gives it */
  static int select(final JTable table, final int column, final Object value) throws Exception {
    // Rows are scanned from the bottom up and each match overwrites the last, so the lowest
    // matching row wins. Once found, the row stays set for later polls.
    final int[] row = {-1};
    waitUntil(value + " in the table", new Condition() {
      public boolean holds() {
        for (int i = table.getRowCount() - 1; i >= 0; i--) {
          Object cell = table.getValueAt(i, column);
          // BigDecimal cells are compared with compareTo, so a search for 100 finds 100.00.
          if (value.equals(cell) || (cell instanceof BigDecimal && ((BigDecimal) cell).compareTo((BigDecimal) value) == 0)) {
            row[0] = i;
          }
        }
        return row[0] >= 0;
      }
    });
    whenIdle(new Runnable() {
      public void run() {
        table.getSelectionModel().setSelectionInterval(row[0], row[0]);
      }
    });
    return row[0];
  }

  /**
   * Any stored transaction whose status is not TYPE_TRANSACTION counts as the open order; the
   * first such one found is returned, or null.
   */
  static ExchangeTransactionDTO order() {
    for (Iterator i = Store.get().all(ForeignCurrencyTransactionDTO.class).iterator(); i.hasNext();) {
      ExchangeTransactionDTO tx = (ExchangeTransactionDTO) i.next();
      if (!ExchangeTransactionDTO.TYPE_TRANSACTION.equals(tx.getStatus())) {
        return tx;
      }
    }
    return null;
  }

  static void waitForOrder(final Integer status) throws Exception {
    waitUntil("the order " + status, new Condition() {
      public boolean holds() {
        // With null it waits until no transaction is left with an order status; e uses this once
        // the order has gone to the customer.
        return status == null ? order() == null : order() != null && status.equals(order().getStatus());
      }
    });
  }

  @Test
  public void a_buysCurrencyAtTheRateLessTheMinimumFee() throws Exception {
    ExchangePanel panel = trade("Buy currency", "US Dollar", "100");
    // 88.89 matches 100 divided by the USD rate 1.1250 that j reads, and 85.89 is 88.89 less the
    // 3.00 fee. Stock 100/USD grows by the 100 bought, from 5000 to 5100.
    Assert.assertEquals(new BigDecimal("88.89"), panel.amountEditField.getValue());
    Assert.assertEquals(new BigDecimal("3.00"), panel.provisionEditField.getValue());
    Assert.assertEquals(new BigDecimal("85.89"), panel.txAmountEditField.getValue());
    press(panel, "OK");
    waitForStock("100/USD", "5100.00");
    Assert.assertEquals(new BigDecimal("85.89"), totals().getExchangeOutSum());
    close(form(panel));
  }

  @Test
  public void b_refusesABlockedSaleAndASaleBeyondTheStock() throws Exception {
    // Passing no amount is enough, because the block already shows when the article is chosen.
    ExchangePanel panel = trade("Sell currency", "Norwegian Krone", null);
    Assert.assertEquals("Selling Norwegian Krone is blocked.", message(panel));
    close(form(panel));
    panel = trade("Sell currency", "Japanese Yen", "250000");
    Assert.assertEquals(new BigDecimal("1666.67"), panel.amountEditField.getValue());
    press(panel, "OK");
    // The refused sale must leave stock 100/JPY at 200000.00, below the 250000 asked for.
    Assert.assertTrue(answer("OK").indexOf("less than 250000.00") > 0);
    Assert.assertEquals(new BigDecimal("200000.00"), stock("100/JPY"));
    close(form(panel));
  }

  @Test
  public void c_sellsTravelerChequesWithTheirAdviceAndBuysSome() throws Exception {
    ExchangePanel panel = trade("Sell traveler cheques", "American Express USD", "150");
    Assert.assertEquals(new BigDecimal("146.73"), panel.txAmountEditField.getValue());
    customer(panel.nameEditField, panel.streetEditField, panel.cityEditField);
    press(panel, "OK");
    // After OK the sale goes on in the advice form. Handing over 150 must count one 100 cheque and
    // one 50 cheque as sold.
    press((Container) waitFor(ExchangeTravelerChequeAdviceForm.class), "Create advice");
    waitUntil("the cheques handed over", new Condition() {
      public boolean holds() {
        return sold("TC-TELLER1-100") == 1 && sold("TC-TELLER1-50") == 1;
      }
    });
    close(form(panel));
    panel = trade("Buy traveler cheques", "American Express USD", "200");
    Assert.assertEquals(new BigDecimal("174.49"), panel.txAmountEditField.getValue());
    customer(panel.nameEditField, panel.streetEditField, panel.cityEditField);
    press(panel, "OK");
    waitUntil("the purchase", new Condition() {
      public boolean holds() {
        return totals().getTravelerChequeBuyingCount() == 1;
      }
    });
    close(form(panel));
  }

  @Test
  public void d_sellsBullionWithVat() throws Exception {
    ExchangePanel panel = trade("Sell bullion", "Silver bar 1 kg", "1");
    Assert.assertEquals(new BigDecimal("7.90"), panel.provisionEditField.getValue());
    Assert.assertEquals(new BigDecimal("150.10"), panel.vatEditField.getValue());
    Assert.assertEquals(new BigDecimal("948.00"), panel.txAmountEditField.getValue());
    press(panel, "OK");
    waitForStock("100/AG1KG", "19");
    Assert.assertEquals(new BigDecimal("150.10"), totals().getVatSum());
    close(form(panel));
  }

  @Test
  public void e_writesAnOrderAccountsReceivesAndHandsItOver() throws Exception {
    // With an account number set, the order's status goes from unprocessed to delivered after
    // "Account", then to received after "Receive", and the order is gone after "To customer".
    ExchangePanel panel = trade("Currency order", "Swiss Franc", "500");
    set(panel.accountNrEditField, new Long(4711000001L));
    press(panel, "OK");
    waitForOrder(ExchangeTransactionDTO.TYPE_UNPROCESSED_ORDER);
    close(form(panel));
    menu("Order list");
    ExchangeOrderListForm list = (ExchangeOrderListForm) waitFor(ExchangeOrderListForm.class);
    press(list, "Process");
    press((Container) waitFor(ExchangeProcessOrderForm.class), "Account");
    waitForStock("100/CHF", "2500.00");
    waitForOrder(ExchangeTransactionDTO.TYPE_DELIVERED_ORDER);
    press(list, "Receive");
    waitForOrder(ExchangeTransactionDTO.TYPE_RECEIVED_ORDER);
    press(list, "Process");
    press((Container) waitFor(ExchangeProcessOrderForm.class), "To customer");
    waitForOrder(null);
    close(list);
  }

  @Test
  public void f_ordersInternallyAndSellsInternally() throws Exception {
    menu("Internal currency order");
    // An internal order of 300 GBP must be stored as internal with ordering skontro 100 and must
    // not move stock; i still finds GBP at 2000.00.
    internal(((InternalCurrencyOrderForm) waitFor(InternalCurrencyOrderForm.class)).panel, "GBP", "300");
    waitUntil("the internal order", new Condition() {
      public boolean holds() {
        return order() != null && order().getInternal() && new Long(100).equals(order().getOrderingSkontroId());
      }
    });
    menu("Internal sale");
    // Selling 1000 USD internally moves it from 100/USD (5100 → 4100) to 200/USD, which reaches
    // 21000.00.
    internal(((SellCurrenciesInternalForm) waitFor(SellCurrenciesInternalForm.class)).panel, "USD", "1000");
    waitForStock("200/USD", "21000.00");
    Assert.assertEquals(new BigDecimal("4100.00"), stock("100/USD"));
  }

  /** enters currency and amount into an internal exchange panel, chooses the central skontro and presses OK */
  static void internal(final InternalExchangePanel panel, final String code, final String amount) throws Exception {
    waitUntil("the skontros", new Condition() {
      public boolean holds() {
        // Index 1 is chosen below, so the combo box needs at least two entries.
        return panel.skontroComboBox.getItemCount() > 1;
      }
    });
    whenIdle(new Runnable() {
      public void run() {
        // codeEditFieldAction is called by hand, as the field's action would run after the user
        // typed the code.
        panel.codeEditField.setValue(code);
        panel.codeEditFieldAction();
        panel.amountEditField.setValue(new BigDecimal(amount));
        panel.skontroComboBox.setSelectedIndex(1);
      }
    });
    press(panel, "OK");
    close(form(panel));
  }

  @Test
  public void g_takesOverASharedPurchase() throws Exception {
    menu("Shared buying");
    final Component processed = waitFor(ExchangeBuyingProcessingForm.class);
    // Taking over the shared purchase empties counter 300/USD and adds its 200 to 100/USD (4100 →
    // 4300). After processing, the form shows again as a new instance, told apart from the old one
    // by identity.
    press((Container) processed, "Process");
    waitForStock("300/USD", "0.00");
    Assert.assertEquals(new BigDecimal("4300.00"), stock("100/USD"));
    waitUntil("the form opened again", new Condition() {
      public boolean holds() throws Exception {
        return waitFor(ExchangeBuyingProcessingForm.class) != processed;
      }
    });
    close((BaseFormPanel) waitFor(ExchangeBuyingProcessingForm.class));
  }

  @Test
  public void gb_reversesASharedPurchaseOffTheCounterNotThisTill() throws Exception {
    // The seeded purchase is cloned under a new id on skontro 300, and the counter is given 200.00
    // again, so that there is a purchase on the counter to reverse.
    ForeignCurrencyTransactionDTO purchase = (ForeignCurrencyTransactionDTO) ((ForeignCurrencyTransactionDTO) Store.get().find(
        ForeignCurrencyTransactionDTO.class, new ExchangeTransactionPK("SHARED-TELLER2-1"))).clone();
    purchase.setId("SHARED-TELLER2-2");
    purchase.setSkontroId(new Long(300));
    Store.get().put(purchase);
    ExchangeStockDTO counter = (ExchangeStockDTO) Store.get().find(ForeignCurrencyStockDTO.class, new ExchangeStockPK("300/USD"));
    counter.setAmount(new BigDecimal("200.00"));
    Store.get().put(counter);
    BigDecimal out = totals().getExchangeOutSum();
    menu("Shared buying");
    final Component reversed = waitFor(ExchangeBuyingProcessingForm.class);
    press((Container) reversed, "Reverse");
    waitUntil("the form opened again", new Condition() {
      public boolean holds() throws Exception {
        return waitFor(ExchangeBuyingProcessingForm.class) != reversed;
      }
    });
    Assert.assertEquals(new BigDecimal("0.00"), stock("300/USD"));
    // Reversing it empties the counter and leaves this till's exchange-out total unchanged.
    Assert.assertEquals(out, totals().getExchangeOutSum());
    close((BaseFormPanel) waitFor(ExchangeBuyingProcessingForm.class));
  }

  @Test
  public void h_cancelsThePurchase() throws Exception {
    menu("Exchange cancellation");
    ExchangeCancellationForm form = (ExchangeCancellationForm) waitFor(ExchangeCancellationForm.class);
    BigDecimal out = totals().getExchangeOutSum();
    // Column 4 holds 100.00 only for the purchase from a. Reversing it takes 100 USD off the stock
    // (4300 → 4200) and 85.89 off the exchange-out total.
    select(form.transactionTable, 4, new BigDecimal("100.00"));
    press(form, "Reverse");
    answer("Yes");
    waitForStock("100/USD", "4200.00");
    Assert.assertEquals(out.subtract(new BigDecimal("85.89")), totals().getExchangeOutSum());
    close(form);
  }

  @Test
  public void i_queriesCommitsAndAdjustsTheStock() throws Exception {
    menu("Exchange stock");
    ExchangeQueryForm query = (ExchangeQueryForm) waitFor(ExchangeQueryForm.class);
    Assert.assertEquals(new BigDecimal("2000.00"), query.table.getValueAt(select(query.table, 2, "GBP"), 3));
    close(query);
    menu("Stock commit");
    ExchangeStockCommitForm commit = (ExchangeStockCommitForm) waitFor(ExchangeStockCommitForm.class);
    // The counted GBP amount of 1990.00 against the 2000.00 shown is confirmed twice: once on the
    // form and once on its summary.
    select(commit.table, 2, "GBP");
    set(commit.txtActualAmount, new BigDecimal("1990.00"));
    press(commit, "Commit");
    press((Container) waitFor(ExchangeStockCommitSummaryForm.class), "Commit");
    waitForStock("100/GBP", "1990.00");
    close(commit);
    menu("Stock adjustment");
    ExchangeStockAdujstmentForm adjust = (ExchangeStockAdujstmentForm) waitFor(ExchangeStockAdujstmentForm.class);
    waitUntil("the stock", new Condition() {
      public boolean holds() {
        return adjust.contentPanel.getComponentCount() > 0;
      }
    });
    Component[] fields = adjust.contentPanel.getComponents();
    // The adjustment panel lays out each currency as four fields: the first holds the code and the
    // fourth the new amount.
    for (int i = 0; i < fields.length; i += 4) {
      if ("CHF".equals(((CalderexEditField) fields[i]).getValidValue())) {
        set((CalderexEditField) fields[i + 3], new BigDecimal("2480.00"));
      }
    }
    press(adjust, "OK");
    answer("OK");
    waitForStock("100/CHF", "2480.00");
  }

  @Test
  public void j_showsTheSeededRatesRateListAndCrossRates() throws Exception {
    menu("Exchange rates");
    ExchangeRateForm rates = (ExchangeRateForm) waitFor(ExchangeRateForm.class);
    Assert.assertEquals(new BigDecimal("1.1250"), rates.tblCurrency.getValueAt(select(rates.tblCurrency, 0, "USD"), 3));
    close(rates);
    menu("Exchange rate list");
    ExchangeListForm list = (ExchangeListForm) waitFor(ExchangeListForm.class);
    // The sixth line of the USD rate list; its equivalent must be 95.69.
    Assert.assertEquals(new BigDecimal("95.69"),
        new ExchangeListDelegate().getExchangeListData("USD").getForeignExchangeListItems()[5].getEquivalent());
    close(list);
    menu("Cross rates");
    ExchangeCrossRatesForm cross = (ExchangeCrossRatesForm) waitFor(ExchangeCrossRatesForm.class);
    Assert.assertEquals("1 USD", cross.tblRates.getValueAt(0, 0));
    // The cross-rate cell holds formatted text, so the expected value goes through the same
    // formatter.
    Assert.assertEquals(FormatUtils.formatAmount(new BigDecimal("0.7895")), cross.tblRates.getValueAt(0, 2));
    close(cross);
  }

  @Test
  public void k_keepsTheChequeStockAndRefundsCheques() throws Exception {
    final ExchangeTravelerChequeStockForm stock = showStock();
    waitUntil("the ranges", new Condition() {
      public boolean holds() {
        // The terminal stock must list two ranges and the skontro stock one.
        return stock.tblTerminalStock.getRowCount() == 2 && stock.tblSkontroStock.getRowCount() == 1;
      }
    });
    close(stock);
    menu("Traveler cheque refund");
    final ExchangeTravelerChequeRefundForm refund = (ExchangeTravelerChequeRefundForm) waitFor(ExchangeTravelerChequeRefundForm.class);
    whenIdle(new Runnable() {
      public void run() {
        refund.cmbCode.setSelectedIndex(0);
      }
    });
    set(refund.txtAmount, new BigDecimal("100"));
    customer(refund.txtName, refund.txtStreet, refund.txtCity);
    press(refund, "Create advice");
    press(refund.adviceForm, "Create advice");
    waitUntil("the cheque refunded", new Condition() {
      public boolean holds() {
        // Refunding a 100 cheque of the first code counts one more 100 cheque as sold (1 → 2).
        return sold("TC-TELLER1-100") == 2;
      }
    });
  }

  @Test
  public void l_refusesUnderAGeneralBlockRoundsToTheSmallestUnitAndSellsOnlyChequesInStock() throws Exception {
    // The general block is set in the store and cleared again before the form closes, so the later
    // trades are not blocked.
    ExchangeConfigDTO config = (ExchangeConfigDTO) Store.get().all(ExchangeConfigDTO.class).get(0);
    config.setGeneralBlocking(true);
    Store.get().put(config);
    ExchangePanel panel = trade("Buy currency", "Pound Sterling", null);
    Assert.assertEquals("Foreign exchange is blocked.", message(panel));
    config.setGeneralBlocking(false);
    Store.get().put(config);
    close(form(panel));
    panel = trade("Buy currency", "Pound Sterling", "103");
    // 103 pounds is rounded up to 105.00, and the local amount is worked out from the rounded
    // value.
    Assert.assertEquals(new BigDecimal("105.00"), panel.foreignAmountEditField.getValue());
    Assert.assertEquals(new BigDecimal("118.64"), panel.amountEditField.getValue());
    close(form(panel));
    // For this code, 30 must not be sellable from the stock while 950 must be.
    Assert.assertFalse(new ExchangeDelegate().isTCAmountSellable("AMXUSD", new BigDecimal("30")));
    Assert.assertTrue(new ExchangeDelegate().isTCAmountSellable("AMXUSD", new BigDecimal("950")));
  }

  /** waits until the server's journal holds an entry with the text */
  static void waitForJournal(final String text) throws Exception {
    waitUntil("the journal " + text, new Condition() {
      public boolean holds() {
        return CashTransactionTest.journalContains(text);
      }
    });
  }

  @Test
  public void m_accountsAnOrderWithoutAccountToTheAdvanceAccountAndDeniesAnother() throws Exception {
    // Two orders without an account number, for 100 and 200 CHF; each must show in the journal
    // before the next form opens.
    for (int amount = 100; amount <= 200; amount += 100) {
      ExchangePanel panel = trade("Currency order", "Swiss Franc", String.valueOf(amount));
      press(panel, "OK");
      waitForJournal("Order CHF " + amount + ".00");
      close(form(panel));
    }
    menu("Order list");
    ExchangeOrderListForm list = (ExchangeOrderListForm) waitFor(ExchangeOrderListForm.class);
    // Accounting the 100 order must write a journal entry with account 4713000, and denying the
    // 200 order must write a denial entry.
    select(list.unprocessedOrdersTable, 2, new BigDecimal("100"));
    press(list, "Process");
    press((Container) waitFor(ExchangeProcessOrderForm.class), "Account");
    waitForJournal(", account 4713000");
    select(list.deliveredOrdersTable, 2, new BigDecimal("100")); // once the list shows it accounted
    select(list.unprocessedOrdersTable, 2, new BigDecimal("200"));
    press(list, "Process");
    press((Container) waitFor(ExchangeProcessOrderForm.class), "Deny");
    waitForJournal("Foreign currency order denied 200.00 CHF");
    close(list);
  }

  @Test
  public void n_createsTheChequeAdviceOnlyOnceTheEditedCountsMakeUpTheAmount() throws Exception {
    // The counts before this test, so the test does not depend on what earlier tests sold.
    final int hundreds = sold("TC-TELLER1-100"), fifties = sold("TC-TELLER1-50");
    ExchangePanel panel = trade("Sell traveler cheques", "American Express USD", "150");
    customer(panel.nameEditField, panel.streetEditField, panel.cityEditField);
    press(panel, "OK");
    final ExchangeTravelerChequeAdviceForm advice = (ExchangeTravelerChequeAdviceForm) waitFor(ExchangeTravelerChequeAdviceForm.class);
    whenIdle(new Runnable() {
      public void run() {
        // The count of the first row is edited to 0 and the editor is left open. The first "Create
        // advice" must not hand over any cheque while the counts fall short of 150.
        advice.tblItems.editCellAt(0, 4);
        ((JTextField) advice.tblItems.getEditorComponent()).setText("0");
      }
    });
    press(advice, "Create advice");
    whenIdle(new Runnable() {
      public void run() {
        // Setting the count back to 1 makes the counts add up to 150 again, and the second press
        // hands over one 100 and one 50.
        advice.tblItems.setValueAt(new Integer(1), 0, 4);
      }
    });
    Assert.assertEquals(fifties, sold("TC-TELLER1-50"));
    press(advice, "Create advice");
    waitUntil("the cheques handed over", new Condition() {
      public boolean holds() {
        return sold("TC-TELLER1-100") == hundreds + 1 && sold("TC-TELLER1-50") == fifties + 1;
      }
    });
    close(form(panel));
  }

  /** opens the traveler cheque stock and shows the stock of its first code */
  static ExchangeTravelerChequeStockForm showStock() throws Exception {
    menu("Traveler cheque stock");
    final ExchangeTravelerChequeStockForm stock = (ExchangeTravelerChequeStockForm) waitFor(ExchangeTravelerChequeStockForm.class);
    whenIdle(new Runnable() {
      public void run() {
        stock.cmbCodes.setSelectedIndex(0);
      }
    });
    press(stock, "Show stock");
    return stock;
  }

  @Test
  public void o_savesARangeWhoseChequesAreAllSold() throws Exception {
    final ExchangeTravelerChequeStockForm stock = showStock();
    // Setting the selling count of the skontro's 100 range to 50 marks all its cheques as sold.
    // The save must still succeed and store 50 for TC-SAFE-100.
    select(stock.tblSkontroStock, 0, new BigDecimal("100"));
    set(stock.txtSellingCount, new Integer(50));
    press(stock, "Save");
    waitUntil("the save", new Condition() {
      public boolean holds() {
        return stock.infoPanel.getMessage() != null;
      }
    });
    Assert.assertEquals("The range was saved.", stock.infoPanel.getMessage());
    Assert.assertEquals(50, sold("TC-SAFE-100"));
    close(stock);
  }
}
