package com.calderex.rcms.cash.forms;

import com.calderex.rcms.cash.delegate.ExchangeDelegate;
import com.calderex.rcms.cash.delegate.ExchangeListDelegate;
import com.calderex.rcms.cash.dto.CashQueryData;
import com.calderex.rcms.cash.dto.ExchangeListData;
import com.calderex.rcms.domain.dto.BullionStockDTO;
import com.calderex.rcms.domain.dto.ExchangeConfigDTO;
import com.calderex.rcms.domain.dto.ExchangeTransactionDTO;
import com.calderex.rcms.domain.dto.ForeignCurrencyStockDTO;
import com.calderex.rcms.domain.dto.ForeignCurrencyTransactionDTO;
import com.calderex.rcms.domain.dto.TravelerChequeStockItemDTO;
import com.calderex.rcms.domain.pk.ExchangeStockPK;
import com.calderex.rcms.domain.pk.TravelerChequeStockItemPK;
import com.calderex.rcms.msf.BaseFormPanel;
import com.calderex.rcms.msf.WaitDialog;
import com.calderex.rcms.ui.CalderexEditField;
import com.calderex.stubs.server.MainRegister;
import com.calderex.stubs.server.Store;
import com.calderex.util.FormatUtils;

import java.awt.Component;
import java.awt.Container;
import java.awt.GridBagLayout;
import java.awt.Window;
import java.math.BigDecimal;
import java.util.Iterator;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.Assert;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * The foreign exchange jobs of the teller at terminal TELLER1 (exchange till
 * 100) against the seeded rates, fees, VAT and stock, in order: purchase,
 * refused sales, traveler cheques with their advice, bullion, an order from
 * writing to the customer, internal order and sale, shared buying, the
 * cancellation of the purchase, stock query, commit and adjustment, rates,
 * rate list, cross rates, cheque stock and refund.
 */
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

  static BigDecimal stock(String id) {
    Object stock = Store.get().find(ForeignCurrencyStockDTO.class, new ExchangeStockPK(id));
    return ((com.calderex.rcms.domain.dto.ExchangeStockDTO) (stock != null ? stock
        : Store.get().find(BullionStockDTO.class, new ExchangeStockPK(id)))).getAmount();
  }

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

  static int sold(String item) {
    return ((TravelerChequeStockItemDTO) Store.get().find(TravelerChequeStockItemDTO.class,
        new TravelerChequeStockItemPK(item))).getSellingCount();
  }

  /** runs on the event thread once no job of the teller runs (a user cannot act while its wait dialog shows) */
  static void run(Runnable runnable) throws Exception {
    waitUntil("the jobs done", new Condition() {
      public boolean holds() {
        Window[] windows = Window.getWindows();
        for (int i = 0; i < windows.length; i++) {
          if (windows[i] instanceof WaitDialog && windows[i].isShowing()) {
            return false;
          }
        }
        return true;
      }
    });
    SwingUtilities.invokeAndWait(runnable);
  }

  static void close(final BaseFormPanel form) throws Exception {
    run(new Runnable() {
      public void run() {
        form.getFormContext().close();
      }
    });
    waitUntil("the form closed", new Condition() {
      public boolean holds() {
        return !form.isShowing();
      }
    });
  }

  /** answers the message or question showing with the button, returns its text */
  static String answer(String button) throws Exception {
    JOptionPane pane = (JOptionPane) waitFor(JOptionPane.class);
    press(pane, button);
    return String.valueOf(pane.getMessage());
  }

  /** opens a buy, sell or order form from the menu, chooses the article and enters the foreign amount */
  static ExchangePanel trade(String menu, final String article, final String amount) throws Exception {
    menu(menu);
    final ExchangePanel panel = (ExchangePanel) waitFor(ExchangePanel.class);
    waitUntil("the articles", new Condition() {
      public boolean holds() {
        return panel.articleComboBox.getItemCount() > 0 && panel.articleEditField.isFocusOwner();
      }
    });
    run(new Runnable() {
      public void run() {
        panel.articleComboBox.requestFocusInWindow();
      }
    });
    waitUntil("the article list focused", new Condition() {
      public boolean holds() {
        return panel.articleComboBox.isFocusOwner();
      }
    });
    run(new Runnable() {
      public void run() {
        SwingUtilities.invokeLater(new Runnable() {
          public void run() {
            panel.articleComboBox.setSelectedItem(article);
          }
        });
      }
    });
    waitUntil("the article chosen", new Condition() {
      public boolean holds() {
        return (panel.foreignAmountEditField.isEnabled() && panel.foreignAmountEditField.isFocusOwner())
            || (form(panel) != null && form(panel).calderexInfoPanel.getMessage() != null);
      }
    });
    if (amount != null) {
      run(new Runnable() {
        public void run() {
          panel.foreignAmountEditField.setValue(new BigDecimal(amount));
          panel.foreignAmountEditField_focusLost(null);
        }
      });
    }
    return panel;
  }

  static ExchangeForm form(ExchangePanel panel) {
    return (ExchangeForm) SwingUtilities.getAncestorOfClass(ExchangeForm.class, panel);
  }

  static void customer(final ExchangePanel panel) throws Exception {
    run(new Runnable() {
      public void run() {
        panel.nameEditField.setValue("Ann Smith");
        panel.streetEditField.setValue("High Street 5");
        panel.cityEditField.setValue("Springfield");
      }
    });
  }

  /** presses the showing and enabled button of a container with the text, once there is one */
  static void press(Container container, String text) throws Exception {
    final AbstractButton button = button(container, text);
    run(new Runnable() {
      public void run() {
      }
    });
    SwingUtilities.invokeLater(new Runnable() {
      public void run() {
        button.doClick();
      }
    });
  }

  static AbstractButton button(final Container container, final String text) throws Exception {
    final AbstractButton[] button = new AbstractButton[1];
    waitUntil("the button " + text, new Condition() {
      public boolean holds() {
        List buttons = all(container, AbstractButton.class);
        for (int i = 0; i < buttons.size(); i++) {
          AbstractButton b = (AbstractButton) buttons.get(i);
          if (text.equals(b.getText()) && b.isShowing() && b.isEnabled()) {
            button[0] = b;
          }
        }
        return button[0] != null;
      }
    });
    return button[0];
  }

  /** selects the row of a table whose column holds the value, once there is one, and gives its index */
  static int select(final JTable table, final int column, final Object value) throws Exception {
    final int[] row = {-1};
    waitUntil(value + " in the table", new Condition() {
      public boolean holds() {
        for (int i = 0; i < table.getRowCount() && row[0] < 0; i++) {
          Object cell = table.getValueAt(i, column);
          if (value.equals(cell) || (cell instanceof BigDecimal && ((BigDecimal) cell).compareTo((BigDecimal) value) == 0)) {
            row[0] = i;
          }
        }
        return row[0] >= 0;
      }
    });
    run(new Runnable() {
      public void run() {
        table.getSelectionModel().setSelectionInterval(row[0], row[0]);
      }
    });
    return row[0];
  }

  @Test
  public void a_buysCurrencyAtTheRateLessTheMinimumFee() throws Exception {
    ExchangePanel panel = trade("Buy currency", "US Dollar", "100");
    Assert.assertEquals(new BigDecimal("88.89"), panel.amountEditField.getValue());
    Assert.assertEquals(new BigDecimal("3.00"), panel.provisionEditField.getValue());
    Assert.assertEquals(new BigDecimal("85.89"), panel.txAmountEditField.getValue());
    press(panel, "OK");
    waitForStock("100/USD", "5100.00");
    Assert.assertEquals(new BigDecimal("85.89"), totals().getExchangeOutSum());
    Assert.assertEquals(new BigDecimal("88.89"), totals().getCurrencyBuyingSum());
    close(form(panel));
  }

  @Test
  public void b_refusesABlockedSaleAndASaleBeyondTheStock() throws Exception {
    ExchangePanel panel = trade("Sell currency", "Swedish Krona", null);
    Assert.assertEquals("Selling Swedish Krona is blocked.", form(panel).calderexInfoPanel.getMessage());
    close(form(panel));
    panel = trade("Sell currency", "Japanese Yen", "250000");
    Assert.assertEquals(new BigDecimal("1666.67"), panel.amountEditField.getValue());
    press(panel, "OK");
    Assert.assertTrue(answer("OK").indexOf("less than 250000.00") > 0);
    Assert.assertEquals(new BigDecimal("200000.00"), stock("100/JPY"));
    close(form(panel));
  }

  @Test
  public void c_sellsTravelerChequesWithTheirAdviceAndBuysSome() throws Exception {
    ExchangePanel panel = trade("Sell traveler cheques", "American Express USD", "150");
    Assert.assertEquals(new BigDecimal("146.73"), panel.txAmountEditField.getValue());
    customer(panel);
    press(panel, "OK");
    ExchangeTravelerChequeAdviceForm advice = (ExchangeTravelerChequeAdviceForm) waitFor(ExchangeTravelerChequeAdviceForm.class);
    press(advice, "Create advice");
    waitUntil("the cheques handed over", new Condition() {
      public boolean holds() {
        return sold("TC-TELLER1-100") == 1 && sold("TC-TELLER1-50") == 1;
      }
    });
    close(form(panel));
    panel = trade("Buy traveler cheques", "American Express USD", "200");
    Assert.assertEquals(new BigDecimal("174.49"), panel.txAmountEditField.getValue());
    customer(panel);
    press(panel, "OK");
    waitUntil("the purchase", new Condition() {
      public boolean holds() {
        return totals().getTravelerChequeBuyingCount() == 1;
      }
    });
    close(form(panel));
  }

  @Test
  public void d_sellsBullionWithVatAndBuysBullion() throws Exception {
    ExchangePanel panel = trade("Sell bullion", "Silver bar 1 kg", "1");
    Assert.assertEquals(new BigDecimal("7.90"), panel.provisionEditField.getValue());
    Assert.assertEquals(new BigDecimal("150.10"), panel.vatEditField.getValue());
    Assert.assertEquals(new BigDecimal("948.00"), panel.txAmountEditField.getValue());
    press(panel, "OK");
    waitForStock("100/AG1KG", "19");
    Assert.assertEquals(new BigDecimal("150.10"), totals().getVatSum());
    close(form(panel));
    panel = trade("Buy bullion", "Krugerrand 1 oz", "2");
    Assert.assertEquals(new BigDecimal("3482.50"), panel.txAmountEditField.getValue());
    press(panel, "OK");
    waitForStock("100/KR1OZ", "12");
    close(form(panel));
  }

  @Test
  public void e_writesAnOrderAccountsReceivesAndHandsItOver() throws Exception {
    final ExchangePanel panel = trade("Currency order", "Swiss Franc", "500");
    run(new Runnable() {
      public void run() {
        panel.accountNrEditField.setValue(new Long(4711000001L));
      }
    });
    press(panel, "OK");
    waitUntil("the order", new Condition() {
      public boolean holds() {
        return order() != null;
      }
    });
    close((BaseFormPanel) SwingUtilities.getAncestorOfClass(ExchangeOrderForm.class, panel));
    menu("Order list");
    ExchangeOrderListForm list = (ExchangeOrderListForm) waitFor(ExchangeOrderListForm.class);
    press(list, "Process");
    ExchangeProcessOrderForm process = (ExchangeProcessOrderForm) waitFor(ExchangeProcessOrderForm.class);
    button(process, "Deny");
    press(process, "Account");
    waitForStock("100/CHF", "2500.00");
    waitUntil("the delivered order", new Condition() {
      public boolean holds() {
        return ExchangeTransactionDTO.TYPE_DELIVERED_ORDER.equals(order().getStatus());
      }
    });
    press(list, "Receive");
    waitUntil("the received order", new Condition() {
      public boolean holds() {
        return ExchangeTransactionDTO.TYPE_RECEIVED_ORDER.equals(order().getStatus());
      }
    });
    press(list, "Process");
    press((ExchangeProcessOrderForm) waitFor(ExchangeProcessOrderForm.class), "To customer");
    waitUntil("the order handed over", new Condition() {
      public boolean holds() {
        return order() == null;
      }
    });
    close(list);
  }

  static ExchangeTransactionDTO order() {
    for (Iterator i = Store.get().all(ForeignCurrencyTransactionDTO.class).iterator(); i.hasNext();) {
      ExchangeTransactionDTO tx = (ExchangeTransactionDTO) i.next();
      if (!ExchangeTransactionDTO.TYPE_TRANSACTION.equals(tx.getStatus())) {
        return tx;
      }
    }
    return null;
  }

  @Test
  public void f_ordersInternallyAndSellsInternally() throws Exception {
    menu("Internal currency order");
    InternalCurrencyOrderForm orderForm = (InternalCurrencyOrderForm) waitFor(InternalCurrencyOrderForm.class);
    internal(orderForm.panel, "GBP", "300");
    waitUntil("the internal order", new Condition() {
      public boolean holds() {
        return order() != null && order().getInternal() && new Long(100).equals(order().getOrderingSkontroId());
      }
    });
    close(orderForm);
    menu("Internal sale");
    SellCurrenciesInternalForm sale = (SellCurrenciesInternalForm) waitFor(SellCurrenciesInternalForm.class);
    internal(sale.panel, "USD", "1000");
    waitForStock("200/USD", "21000.00");
    Assert.assertEquals(new BigDecimal("4100.00"), stock("100/USD"));
    close(sale);
  }

  /** enters currency and amount into an internal exchange panel, chooses the central skontro and presses OK */
  static void internal(final InternalExchangePanel panel, final String code, final String amount) throws Exception {
    waitUntil("the skontros", new Condition() {
      public boolean holds() {
        return panel.skontroComboBox.getItemCount() > 1;
      }
    });
    run(new Runnable() {
      public void run() {
        panel.codeEditField.setValue(code);
        panel.codeEditFieldAction();
        panel.amountEditField.setValue(new BigDecimal(amount));
        panel.skontroComboBox.setSelectedIndex(1);
      }
    });
    press(panel, "OK");
  }

  @Test
  public void g_takesOverASharedPurchase() throws Exception {
    menu("Shared buying");
    ExchangeBuyingProcessingForm form = (ExchangeBuyingProcessingForm) waitFor(ExchangeBuyingProcessingForm.class);
    press(form, "Process");
    waitForStock("300/USD", "0.00");
    Assert.assertEquals(new BigDecimal("4300.00"), stock("100/USD"));
    final ExchangeBuyingProcessingForm processed = form;
    waitUntil("the form opened again", new Condition() {
      public boolean holds() throws Exception {
        return waitFor(ExchangeBuyingProcessingForm.class) != processed;
      }
    });
    close((BaseFormPanel) waitFor(ExchangeBuyingProcessingForm.class));
  }

  @Test
  public void h_cancelsThePurchase() throws Exception {
    menu("Exchange cancellation");
    ExchangeCancellationForm form = (ExchangeCancellationForm) waitFor(ExchangeCancellationForm.class);
    BigDecimal out = totals().getExchangeOutSum();
    select(form.transactionTable, 4, new BigDecimal("100.00"));
    press(form, "Reverse");
    answer("Yes");
    waitForStock("100/USD", "4200.00");
    Assert.assertEquals(out.subtract(new BigDecimal("85.89")), totals().getExchangeOutSum());
    Assert.assertEquals(0, totals().getCurrencyBuyingCount());
    close(form);
  }

  @Test
  public void i_queriesCommitsAndAdjustsTheStock() throws Exception {
    menu("Exchange stock");
    ExchangeQueryForm query = (ExchangeQueryForm) waitFor(ExchangeQueryForm.class);
    Assert.assertEquals(new BigDecimal("2000.00"), query.table.getValueAt(select(query.table, 2, "GBP"), 3));
    close(query);
    menu("Stock commit");
    final ExchangeStockCommitForm commit = (ExchangeStockCommitForm) waitFor(ExchangeStockCommitForm.class);
    select(commit.table, 2, "GBP");
    run(new Runnable() {
      public void run() {
        commit.txtActualAmount.setValue(new BigDecimal("1990.00"));
      }
    });
    press(commit, "Commit");
    press((ExchangeStockCommitSummaryForm) waitFor(ExchangeStockCommitSummaryForm.class), "Commit");
    waitForStock("100/GBP", "1990.00");
    close(commit);
    menu("Stock adjustment");
    final ExchangeStockAdujstmentForm adjust = (ExchangeStockAdujstmentForm) waitFor(ExchangeStockAdujstmentForm.class);
    run(new Runnable() {
      public void run() {
        GridBagLayout layout = (GridBagLayout) adjust.contentPanel.getLayout();
        Component[] fields = adjust.contentPanel.getComponents();
        for (int i = 0; i < fields.length; i++) {
          if ("CHF".equals(((CalderexEditField) fields[i]).getValidValue())) {
            for (int j = 0; j < fields.length; j++) {
              if (layout.getConstraints(fields[j]).gridy == layout.getConstraints(fields[i]).gridy
                  && layout.getConstraints(fields[j]).gridx == 3) {
                ((CalderexEditField) fields[j]).setValue(new BigDecimal("2480.00"));
              }
            }
          }
        }
      }
    });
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
    Assert.assertEquals(4, list.cmbCurrency.getItemCount());
    ExchangeListData usd = new ExchangeListDelegate().getExchangeListData("USD");
    Assert.assertEquals(new BigDecimal("95.69"), usd.getForeignExchangeListItems()[5].getEquivalent());
    close(list);
    menu("Cross rates");
    ExchangeCrossRatesForm cross = (ExchangeCrossRatesForm) waitFor(ExchangeCrossRatesForm.class);
    Assert.assertEquals("1 USD", cross.tblRates.getValueAt(0, 0));
    Assert.assertEquals(FormatUtils.formatAmount(new BigDecimal("0.7895")), cross.tblRates.getValueAt(0, 2));
    Assert.assertEquals("-", cross.tblRates.getValueAt(0, 1));
    close(cross);
  }

  @Test
  public void k_keepsTheChequeStockAndRefundsCheques() throws Exception {
    menu("Traveler cheque stock");
    final ExchangeTravelerChequeStockForm stock = (ExchangeTravelerChequeStockForm) waitFor(ExchangeTravelerChequeStockForm.class);
    run(new Runnable() {
      public void run() {
        stock.cmbCodes.setSelectedIndex(0);
      }
    });
    waitUntil("the code chosen", new Condition() {
      public boolean holds() {
        return stock.cmdMaintain.isEnabled();
      }
    });
    press(stock, "Show stock");
    waitUntil("the ranges", new Condition() {
      public boolean holds() {
        return stock.tblTerminalStock.getRowCount() == 2 && stock.tblSkontroStock.getRowCount() == 1;
      }
    });
    close(stock);
    menu("Traveler cheque refund");
    final ExchangeTravelerChequeRefundForm refund = (ExchangeTravelerChequeRefundForm) waitFor(ExchangeTravelerChequeRefundForm.class);
    run(new Runnable() {
      public void run() {
        refund.cmbCode.setSelectedIndex(0);
        refund.txtAmount.setValue(new BigDecimal("100"));
        refund.txtName.setValue("Ann Smith");
        refund.txtStreet.setValue("High Street 5");
        refund.txtCity.setValue("Springfield");
      }
    });
    press(refund, "Create advice");
    waitUntil("the advice", new Condition() {
      public boolean holds() {
        return refund.adviceForm.isShowing() && refund.adviceForm.cmdCreate.isEnabled();
      }
    });
    press(refund.adviceForm, "Create advice");
    waitUntil("the cheque refunded", new Condition() {
      public boolean holds() {
        return sold("TC-TELLER1-100") == 2;
      }
    });
  }

  @Test
  public void l_refusesUnderAGeneralBlockRoundsToTheSmallestUnitAndSellsOnlyChequesInStock() throws Exception {
    ExchangeConfigDTO config = (ExchangeConfigDTO) Store.get().all(ExchangeConfigDTO.class).get(0);
    config.setGeneralBlocking(true);
    Store.get().put(config);
    ExchangePanel panel = trade("Buy currency", "Pound Sterling", null);
    Assert.assertEquals("Foreign exchange is blocked.", form(panel).calderexInfoPanel.getMessage());
    config.setGeneralBlocking(false);
    Store.get().put(config);
    close(form(panel));
    panel = trade("Buy currency", "Pound Sterling", "103");
    Assert.assertEquals(new BigDecimal("105.00"), panel.foreignAmountEditField.getValue());
    Assert.assertEquals(new BigDecimal("118.64"), panel.amountEditField.getValue());
    close(form(panel));
    Assert.assertFalse(new ExchangeDelegate().isTCAmountSellable("AMXUSD", new BigDecimal("30")));
    Assert.assertTrue(new ExchangeDelegate().isTCAmountSellable("AMXUSD", new BigDecimal("950")));
  }
}
