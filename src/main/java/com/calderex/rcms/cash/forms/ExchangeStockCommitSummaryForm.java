/*
 * Loads the booked stock of one exchange item in open(), fills read-only fields from it in
 * afterOpen(), and on commit hands the counted amount to the exchange delegate and writes a
 * journal entry. The query row and counted amount come from the form parameters. open() stores
 * them, together with the fetched stock, in fields that afterOpen() and commit() then read, so
 * open() must run first. Every server call branches on whether the row is bullion or foreign
 * currency. A server failure while opening becomes an OpenException; during commit it leaves the
 * form open with an error.
 */
package com.calderex.rcms.cash.forms;

import com.calderex.rcms.cash.delegate.ExchangeQueryDelegate;
import com.calderex.rcms.cash.delegate.JournalServiceDelegate;
import com.calderex.rcms.cash.delegate.ServerFailureException;
import com.calderex.rcms.cash.dto.ExchangeQueryData;
import com.calderex.rcms.domain.dto.ExchangeStockDTO;
import com.calderex.rcms.msf.OpenException;
import com.calderex.rcms.ui.CalderexButton;
import com.calderex.rcms.ui.CalderexEditField;
import com.calderex.rcms.ui.CalderexHeaderLabel;
import com.calderex.rcms.ui.CalderexInfoPanel;
import com.calderex.rcms.ui.CalderexLabel;
import com.calderex.rcms.ui.CalderexPanel;
import com.calderex.util.FormatUtils;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.math.BigDecimal;
import java.text.DateFormat;
import java.text.MessageFormat;
import java.util.Date;
import java.util.ResourceBundle;

import javax.swing.SwingConstants;

/**
 * The summary of a stock commit, opened by the {@link ExchangeStockCommitForm}
 * with the query row of the stock (parameter "queryRow") and the counted
 * amount (parameter "actualAmount"): it shows the booked stock of the
 * currency or bullion at its exchange skontro, its last inventory, the counted
 * amount and the difference; committing makes the counted amount the stock
 * and its last inventory, and journals it.
 */
public class ExchangeStockCommitSummaryForm extends CashForm
{
  ResourceBundle res = ResourceBundle.getBundle("com.calderex.rcms.cash.forms.Res");
  GridBagLayout gridBagLayout1 = new GridBagLayout();
  CalderexHeaderLabel lblHeader = new CalderexHeaderLabel();
  CalderexPanel calderexPanel1 = new CalderexPanel();
  GridBagLayout gridBagLayout2 = new GridBagLayout();
  CalderexPanel buttonPanel = new CalderexPanel();
  CalderexLabel lblSkontro = new CalderexLabel();
  CalderexLabel lblCode = new CalderexLabel();
  CalderexLabel lblStock = new CalderexLabel();
  CalderexLabel lblLastInventory = new CalderexLabel();
  CalderexLabel lblActualAmount = new CalderexLabel();
  CalderexLabel lblDifference = new CalderexLabel();
  CalderexEditField txtSkontro = new CalderexEditField();
  CalderexEditField txtCode = new CalderexEditField();
  CalderexEditField txtStock = new CalderexEditField();
  CalderexEditField txtLastInventory = new CalderexEditField();
  CalderexEditField txtActualAmount = new CalderexEditField();
  CalderexEditField txtDifference = new CalderexEditField();
  CalderexButton cmdCommit = new CalderexButton();
  CalderexButton cmdCancel = new CalderexButton();
  CalderexInfoPanel calderexInfoPanel1 = new CalderexInfoPanel();
  /**
   * Server calls for reading and committing the stock; journalDelegate writes the journal entry
   * only after a commit call has returned.
   */
  ExchangeQueryDelegate delegate = new ExchangeQueryDelegate();
  JournalServiceDelegate journalDelegate = new JournalServiceDelegate();
  /**
   * Set in open() from the form parameters and read by afterOpen() and commit(); null before
   * open().
   */
  ExchangeQueryData.ExchangeQueryRow queryRow;
  BigDecimal actualAmount;
  /**
   * Booked stock as fetched in open(); commit() journals this amount as the old stock without
   * fetching it again.
   */
  ExchangeStockDTO stock;

  /**
   * Builds the components in jbInit() before init() configures the inherited button bar; an
   * exception from either is printed and the form is still constructed.
   */
  public ExchangeStockCommitSummaryForm()
  {
    try {
      jbInit();
      init();
    }
    catch(Exception e) {
      e.printStackTrace();
    }
  }

  protected void init()
  {
    super.init();
    // Only the print button differs from the superclass setup.
    buttonBar.setPrintButtonEnabled(false);
  }

  /**
   * Returns false for this form, whose open() waits on delegate server calls.
   */
  public boolean isOpenInEventDispatchThread()
  {
    return false;
  }

  public void open() throws OpenException
  {
    // Both parameters are cast without checks, so the opening form must supply an ExchangeQueryRow
    // under "queryRow" and a BigDecimal under "actualAmount".
    queryRow = (ExchangeQueryData.ExchangeQueryRow) parameters.getValue("queryRow");
    actualAmount = (BigDecimal) parameters.getValue("actualAmount");
    try {
      // Bullion and foreign currency stocks are read through separate delegate calls, both keyed
      // by the row's skontro id and item code.
      if (queryRow.isBullion()) {
        stock = delegate.getBullionStock(queryRow.getSkontroId(), queryRow.getItem().getCode());
      }
      else {
        stock = delegate.getForeignCurrencyStock(queryRow.getSkontroId(), queryRow.getItem().getCode());
      }
    }
    catch (ServerFailureException ex) {
      throw new OpenException(res.getString("error.serverConnectException"));
    }
  }

  public void afterOpen()
  {
    txtSkontro.setValue(queryRow.getSkontroId());
    txtCode.setValue(queryRow.getItem().getCode() + " " + queryRow.getItem().getDescription());
    txtStock.setValue(stock.getAmount());
    // The last inventory line is filled only when the stock has an inventory date; otherwise the
    // field stays empty. The date is a Long of epoch milliseconds, shown after the formatted
    // amount and two spaces in the default locale's short date and time style.
    if (stock.getLastInventoryDate() != null) {
      txtLastInventory.setValue(FormatUtils.formatAmount(stock.getLastInventoryAmount()) + "  "
          + DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT)
          .format(new Date(stock.getLastInventoryDate().longValue())));
    }
    txtActualAmount.setValue(actualAmount);
    // Difference is counted minus booked, so a shortage is negative: booked 1000.00 and counted
    // 985.50 give -14.50. This is why only this field allows negative values.
    txtDifference.setValue(actualAmount.subtract(stock.getAmount()));
    // Focus goes to the commit button because every field on the form is disabled.
    cmdCommit.requestFocus();
  }

  /**
   * Writes the counted amount through the delegate method that matches the row's kind, then
   * journals the change and closes the form. A ServerFailureException from either call shows the
   * connection error in the info panel and leaves the form open, so the user can commit again or
   * cancel. A failure in the journal call comes after the commit call has already returned.
   */
  private void commit() {
    try {
      String code = queryRow.getItem().getCode();
      if (queryRow.isBullion()) {
        delegate.commitBullionStock(queryRow.getSkontroId(), code, actualAmount);
      }
      else {
        delegate.commitForeignCurrencyStock(queryRow.getSkontroId(), code, actualAmount);
      }
      // The message pattern receives, in order, the item code, the skontro id as text, the stock
      // fetched in open() and the counted amount, both amounts formatted by
      // FormatUtils.formatAmount.
      journalDelegate.writeJournal(MessageFormat.format(res.getString("ExchangeStockCommitSummaryForm.journal"),
          new Object[] {code, queryRow.getSkontroId().toString(), FormatUtils.formatAmount(stock.getAmount()),
                        FormatUtils.formatAmount(actualAmount)}), true);
      formContext.close();
    }
    catch (ServerFailureException ex) {
      calderexInfoPanel1.setError(res.getString("error.serverConnectException"));
    }
  }

  /**
   * Shared setup for the three amount fields: right-aligned, grouped, two decimal places, and
   * disabled so that they only display values.
   */
  private void initAmountField(CalderexEditField field) {
    field.setGroupingUsed(Boolean.TRUE);
    field.setPrecision(18);
    field.setScale(2);
    field.setType(3);
    field.setColumns(15);
    field.setHorizontalAlignment(SwingConstants.RIGHT);
    field.setEnabled(false);
  }

  private void jbInit() throws Exception
  {
    setLayout(gridBagLayout1);
    calderexInfoPanel1.setMinimumSize(new Dimension(0, 60));
    lblHeader.setMnemonicText(res.getString("ExchangeStockCommitSummaryForm.lblHeader"));
    lblSkontro.setMnemonicText(res.getString("ExchangeStockCommitSummaryForm.lblSkontro"));
    lblCode.setMnemonicText(res.getString("ExchangeStockCommitSummaryForm.lblCode"));
    lblStock.setMnemonicText(res.getString("ExchangeStockCommitSummaryForm.lblStock"));
    lblLastInventory.setMnemonicText(res.getString("ExchangeStockCommitSummaryForm.lblLastInventory"));
    lblActualAmount.setMnemonicText(res.getString("ExchangeStockCommitSummaryForm.lblActualAmount"));
    lblDifference.setMnemonicText(res.getString("ExchangeStockCommitSummaryForm.lblDifference"));
    txtSkontro.setColumns(15);
    txtSkontro.setEnabled(false);
    txtCode.setColumns(25);
    txtCode.setEnabled(false);
    txtLastInventory.setColumns(25);
    txtLastInventory.setEnabled(false);
    initAmountField(txtStock);
    initAmountField(txtActualAmount);
    initAmountField(txtDifference);
    // Stock and counted amount keep negatives off; only the difference can go below zero.
    txtDifference.setNegativeAllowed(true);
    cmdCommit.setMnemonicText(res.getString("ExchangeStockCommitSummaryForm.cmdCommit"));
    cmdCommit.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        commit();
      }
    });
    cmdCancel.setMnemonicText(res.getString("ExchangeStockCommitSummaryForm.cmdCancel"));
    // Cancel closes the form without any server call, so nothing is committed or journaled.
    cmdCancel.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        formContext.close();
      }
    });
    calderexPanel1.setLayout(gridBagLayout2);
    buttonPanel.setLayout(new GridBagLayout());
    // Outer grid: header in row 1, the fields panel in row 2 taking the spare space, the buttons
    // in row 3, and the info panel for errors in row 4, stretched to full width.
    add(lblHeader,
        new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
                               ,GridBagConstraints.NORTHWEST,
                               GridBagConstraints.NONE,
                               new Insets(0, 0, 5, 5), 0, 0));
    add(calderexPanel1,
        new GridBagConstraints(0, 2, 1, 1, 1.0, 1.0
                               ,GridBagConstraints.NORTHWEST,
                               GridBagConstraints.NONE,
                               new Insets(0, 0, 0, 0), 0, 0));
    add(buttonPanel,
        new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0
                               ,GridBagConstraints.SOUTH,
                               GridBagConstraints.NONE,
                               new Insets(0, 5, 5, 5), 0, 0));
    add(calderexInfoPanel1,
        new GridBagConstraints(0, 4, 1, 1, 1.0, 0.0
                               ,GridBagConstraints.CENTER,
                               GridBagConstraints.HORIZONTAL,
                               new Insets(0, 0, 0, 0), 0, 0));
    buttonPanel.add(cmdCommit,
        new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
                               ,GridBagConstraints.CENTER,
                               GridBagConstraints.NONE,
                               new Insets(0, 0, 0, 10), 0, 0));
    buttonPanel.add(cmdCancel,
        new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0
                               ,GridBagConstraints.CENTER,
                               GridBagConstraints.NONE,
                               new Insets(0, 0, 0, 0), 0, 0));
    addRow(lblSkontro, txtSkontro, 0, 5);
    addRow(lblCode, txtCode, 1, 5);
    addRow(lblStock, txtStock, 2, 5);
    addRow(lblLastInventory, txtLastInventory, 3, 5);
    addRow(lblActualAmount, txtActualAmount, 4, 5);
    // A larger bottom gap separates the difference row from the buttons below.
    addRow(lblDifference, txtDifference, 5, 15);
  }

  /**
   * Puts the label in column 0 and the field in column 1 of the same grid row, both anchored west.
   * The label keeps a 5-pixel gap to its field, and bottom sets the gap below the row.
   */
  private void addRow(Component label, Component field, int row, int bottom) {
    calderexPanel1.add(label,
        new GridBagConstraints(0, row, 1, 1, 0.0, 0.0
                               ,GridBagConstraints.WEST,
                               GridBagConstraints.NONE,
                               new Insets(0, 0, bottom, 5), 0, 0));
    calderexPanel1.add(field,
        new GridBagConstraints(1, row, 1, 1, 0.0, 0.0
                               ,GridBagConstraints.WEST,
                               GridBagConstraints.NONE,
                               new Insets(0, 0, bottom, 0), 0, 0));
  }
}
