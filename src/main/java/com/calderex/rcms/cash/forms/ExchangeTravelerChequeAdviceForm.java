/*
 * Shows the cheque ranges that will be handed out for one sale or refund, and creates the advice
 * once their total equals the foreign amount. open loads the cheque info and stock from the
 * server, keeps the usable ranges and proposes counts. afterOpen fills the fields and installs the
 * table model. Each edit of a count in ItemModel updates the stock item, recomputes the rest and
 * enables Create only when the rest is zero. create stores the advice, prints it with the returned
 * journal number and closes the form. The items array is shared state, read by open, getRest,
 * ItemModel and create.
 */
package com.calderex.rcms.cash.forms;

import com.calderex.rcms.cash.delegate.ExchangeTravelerChequeStockDelegate;
import com.calderex.rcms.cash.delegate.ServerFailureException;
import com.calderex.rcms.cash.dto.TravelerChequeAdviceItem;
import com.calderex.rcms.cash.dto.TravelerChequeInfo;
import com.calderex.rcms.cash.print.CashPrintFactory;
import com.calderex.rcms.cash.print.PrintTravelerChequeAdviceCommand;
import com.calderex.rcms.domain.dto.TravelerChequeStockItemDTO;
import com.calderex.rcms.domain.dto.TravelerChequeTransactionDTO;
import com.calderex.rcms.domain.dto.gen.TravelerChequeStockItemDTOGen;
import com.calderex.rcms.msf.OpenException;
import com.calderex.rcms.ui.CalderexButton;
import com.calderex.rcms.ui.CalderexEditField;
import com.calderex.rcms.ui.CalderexHeaderLabel;
import com.calderex.rcms.ui.CalderexInfoPanel;
import com.calderex.rcms.ui.CalderexLabel;
import com.calderex.rcms.ui.CalderexPanel;
import com.calderex.rcms.ui.CalderexScrollPane;
import com.calderex.rcms.ui.CalderexTable;
import com.calderex.util.FormatUtils;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.ResourceBundle;

import javax.swing.SwingConstants;
import javax.swing.table.AbstractTableModel;

/**
 * The advice of the traveler cheques handed to a customer (parameter
 * "transaction": the sale, or the refund the
 * {@link ExchangeTravelerChequeRefundForm} builds). It lists the ranges of
 * the cheque type in the terminal's selling stock, proposes how many cheques
 * of each make up the amount (the highest denominations first), lets the
 * teller change the counts and, once they make up the amount, creates the
 * advice (the cheques leave the stock under its journal number) and prints it.
 */
public class ExchangeTravelerChequeAdviceForm extends CashForm
{
  ResourceBundle res = ResourceBundle.getBundle("com.calderex.rcms.cash.forms.Res");
  GridBagLayout gridBagLayout1 = new GridBagLayout();
  CalderexHeaderLabel lblHeader = new CalderexHeaderLabel();
  CalderexPanel calderexPanel1 = new CalderexPanel();
  GridBagLayout gridBagLayout2 = new GridBagLayout();
  CalderexLabel lblCheque = new CalderexLabel();
  CalderexLabel lblName = new CalderexLabel();
  CalderexLabel lblAmount = new CalderexLabel();
  CalderexLabel lblRest = new CalderexLabel();
  CalderexEditField txtCheque = new CalderexEditField();
  CalderexEditField txtName = new CalderexEditField();
  CalderexEditField txtAmount = new CalderexEditField();
  CalderexEditField txtRest = new CalderexEditField();
  CalderexTable tblItems = new CalderexTable();
  CalderexScrollPane rsItems = new CalderexScrollPane(tblItems);
  CalderexButton cmdCreate = new CalderexButton();
  CalderexInfoPanel calderexInfoPanel1 = new CalderexInfoPanel();
  /**
   * Server access for the cheque info, the stock ranges and the creation of the advice.
   */
  ExchangeTravelerChequeStockDelegate delegate = new ExchangeTravelerChequeStockDelegate();
  TravelerChequeTransactionDTO transaction;
  TravelerChequeInfo chequeInfo;
  /**
   * One entry per usable range, sorted in open. Each entry carries the count the teller hands out,
   * separate from the count its stock item has already sold.
   */
  TravelerChequeAdviceItem[] items;

  public ExchangeTravelerChequeAdviceForm()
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
    // The advice is printed by create, so the button bar's print button stays off.
    buttonBar.setPrintButtonEnabled(false);
  }

  public boolean isOpenInEventDispatchThread()
  {
    // Returns false, so open need not run on the event dispatch thread; open makes two server
    // calls.
    return false;
  }

  public void open() throws OpenException
  {
    // The form needs this parameter: getCode is called on it at once, outside the catch.
    transaction = (TravelerChequeTransactionDTO) parameters.getValue("transaction");
    try {
      chequeInfo = delegate.getTravelerChequeInfo(transaction.getCode());
      TravelerChequeStockItemDTO[] stock = delegate.getTravelerChequeStockItems(transaction.getCode(), false);
      ArrayList selling = new ArrayList();
      for (int i = 0; i < stock.length; i++) {
        // Only ranges of the selling stock type that have a terminal and at least one unsold
        // cheque are offered.
        if (TravelerChequeStockItemDTOGen.STOCK_TYPE_SELLING.equals(stock[i].getStockType())
            && stock[i].getTerminal() != null && available(stock[i]) > 0) {
          selling.add(new TravelerChequeAdviceItem(stock[i]));
        }
      }
      items = (TravelerChequeAdviceItem[]) selling.toArray(new TravelerChequeAdviceItem[0]);
    }
    catch (ServerFailureException ex) {
      // A server failure stops the form from opening and shows the connection error.
      throw new OpenException(res.getString("error.serverConnectException"));
    }
    // The form does not open without cheque info or without at least one usable range.
    if (chequeInfo == null || items.length == 0) {
      throw new OpenException(res.getString("ExchangeTravelerChequeAdviceForm.error.noStock"));
    }
    // Sorts by descending denomination, then by ascending start number. The loop below then uses
    // the highest notes first, and the lowest numbers first within one denomination.
    Arrays.sort(items, new Comparator() {
      public int compare(Object o1, Object o2) {
        TravelerChequeStockItemDTO item1 = ((TravelerChequeAdviceItem) o1).getStockItem();
        TravelerChequeStockItemDTO item2 = ((TravelerChequeAdviceItem) o2).getStockItem();
        int compare = item2.getDenomination().compareTo(item1.getDenomination());
        return compare != 0 ? compare : item1.getNumberFrom() - item2.getNumberFrom();
      }
    });
    BigDecimal rest = transaction.getForeignAmount();
    // Greedy proposal. For an amount of 350 with two left at 100 and ten left at 50: the 100 range
    // gets min(2, 3) = 2, leaving 150. The 50 range gets min(10, 3) = 3, leaving 0. If no exact
    // split exists, the rest stays above zero and Create stays disabled.
    for (int i = 0; i < items.length; i++) {
      BigDecimal denomination = items[i].getStockItem().getDenomination();
      int count = Math.min(available(items[i].getStockItem()),
                           rest.divide(denomination, 0, BigDecimal.ROUND_DOWN).intValue());
      items[i].setSellingCount(count);
      rest = rest.subtract(denomination.multiply(new BigDecimal(count)));
    }
  }

  public void afterOpen()
  {
    txtCheque.setValue(chequeInfo.getCode() + " " + chequeInfo.getDescription());
    txtName.setValue(transaction.getName());
    txtAmount.setValue(transaction.getForeignAmount());
    tblItems.setModel(new ItemModel());
    // Sets the rest field, the Create button and the info panel to match the proposed counts.
    updateRest();
    tblItems.requestFocus();
  }

  static int available(TravelerChequeStockItemDTO item) {
    // The range is inclusive, minus what this stock item has already sold. For 1001 to 1010 with 3
    // sold, 10 - 3 = 7 remain.
    return item.getNumberTo() - item.getNumberFrom() + 1 - item.getSellingCount();
  }

  private BigDecimal getRest() {
    // Recomputed from scratch on each call: the amount minus each denomination times its current
    // count.
    BigDecimal rest = transaction.getForeignAmount();
    for (int i = 0; i < items.length; i++) {
      rest = rest.subtract(items[i].getStockItem().getDenomination().multiply(new BigDecimal(items[i].getSellingCount())));
    }
    return rest;
  }

  private void updateRest() {
    BigDecimal rest = getRest();
    txtRest.setValue(rest);
    // Create is enabled only at exactly zero. A negative rest, meaning the counts exceed the
    // amount, also shows the warning.
    cmdCreate.setEnabled(rest.signum() == 0);
    if (rest.signum() != 0) {
      calderexInfoPanel1.setWarning(res.getString("ExchangeTravelerChequeAdviceForm.warning.rest"));
    }
    else {
      calderexInfoPanel1.clear();
    }
  }

  private void create() {
    try {
      // The journal number the server returns is passed to the print command, so it appears on the
      // printed advice.
      int journalNr = delegate.createTravelerChequeStockAdvice(items, transaction);
      CashPrintFactory.createCashPrintFactory().getCashPrintImpl().print(
          new PrintTravelerChequeAdviceCommand(chequeInfo, transaction, items, journalNr), this);
      // The form closes only after printing. On a server failure the error is shown and the form
      // stays open, so Create can be pressed again.
      formContext.close();
    }
    catch (ServerFailureException ex) {
      // The counts in items are left unchanged here.
      calderexInfoPanel1.setError(res.getString("error.serverConnectException"));
    }
  }

  /**
   * Read-only amount fields with up to 18 digits and 2 decimals.
   */
  private void initAmountField(CalderexEditField field) {
    field.setGroupingUsed(Boolean.TRUE);
    field.setPrecision(18);
    field.setScale(2);
    field.setType(3);
    field.setColumns(15);
    field.setMinimumSize(new Dimension(96, 19));
    field.setHorizontalAlignment(SwingConstants.RIGHT);
    field.setEnabled(false);
  }

  private void jbInit() throws Exception
  {
    setLayout(gridBagLayout1);
    calderexInfoPanel1.setMinimumSize(new Dimension(0, 60));
    lblHeader.setMnemonicText(res.getString("ExchangeTravelerChequeAdviceForm.lblHeader"));
    lblCheque.setMnemonicText(res.getString("ExchangeTravelerChequeAdviceForm.lblCheque"));
    lblName.setMnemonicText(res.getString("ExchangeTravelerChequeAdviceForm.lblName"));
    lblAmount.setMnemonicText(res.getString("ExchangeTravelerChequeAdviceForm.lblAmount"));
    lblRest.setMnemonicText(res.getString("ExchangeTravelerChequeAdviceForm.lblRest"));
    txtCheque.setColumns(30);
    txtCheque.setMinimumSize(new Dimension(250, 19));
    txtCheque.setEnabled(false);
    txtName.setColumns(30);
    txtName.setMinimumSize(new Dimension(200, 19));
    txtName.setEnabled(false);
    initAmountField(txtAmount);
    initAmountField(txtRest);
    // The rest goes below zero when the counts add up to more than the amount.
    txtRest.setNegativeAllowed(true);
    cmdCreate.setMnemonicText(res.getString("ExchangeTravelerChequeAdviceForm.cmdCreate"));
    cmdCreate.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        if (tblItems.isEditing()) {
          // Ends an open edit so the typed count goes through setValueAt and is counted before the
          // rest is checked.
          tblItems.getCellEditor().stopCellEditing();
        }
        // Committing the edit above can change the rest, so it is checked again even though the
        // button was enabled.
        if (getRest().signum() != 0) {
          return;
        }
        create();
      }
    });
    calderexPanel1.setLayout(gridBagLayout2);
    add(lblHeader,
        new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
                               ,GridBagConstraints.NORTHWEST,
                               GridBagConstraints.NONE,
                               new Insets(0, 0, 5, 5), 0, 0));
    add(calderexPanel1,
        new GridBagConstraints(0, 2, 1, 1, 1.0, 0.0
                               ,GridBagConstraints.NORTHWEST,
                               GridBagConstraints.NONE,
                               new Insets(0, 0, 5, 0), 0, 0));
    add(rsItems,
        new GridBagConstraints(0, 3, 1, 1, 1.0, 1.0
                               ,GridBagConstraints.CENTER,
                               GridBagConstraints.BOTH,
                               new Insets(0, 0, 5, 0), 0, 0));
    add(cmdCreate,
        new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0
                               ,GridBagConstraints.SOUTH,
                               GridBagConstraints.NONE,
                               new Insets(0, 5, 5, 5), 0, 0));
    add(calderexInfoPanel1,
        new GridBagConstraints(0, 5, 1, 1, 1.0, 0.0
                               ,GridBagConstraints.CENTER,
                               GridBagConstraints.HORIZONTAL,
                               new Insets(0, 0, 0, 0), 0, 0));
    // Rows 0 to 3 of the inner panel: the read-only header fields above the table.
    addRow(lblCheque, txtCheque, 0);
    addRow(lblName, txtName, 1);
    addRow(lblAmount, txtAmount, 2);
    addRow(lblRest, txtRest, 3);
  }

  private void addRow(Component label, Component field, int row) {
    calderexPanel1.add(label,
        new GridBagConstraints(0, row, 1, 1, 0.0, 0.0
                               ,GridBagConstraints.WEST,
                               GridBagConstraints.NONE,
                               new Insets(0, 0, 5, 5), 0, 0));
    calderexPanel1.add(field,
        new GridBagConstraints(1, row, 1, 1, 0.0, 0.0
                               ,GridBagConstraints.WEST,
                               GridBagConstraints.NONE,
                               new Insets(0, 0, 5, 0), 0, 0));
  }

  /** the ranges of the selling stock; the count to hand over is edited */
  private class ItemModel extends AbstractTableModel
  {
    /**
     * Column 4 is the only editable one and holds an Integer. The others are display strings.
     */
    String[] columns = {
      res.getString("ExchangeTravelerChequeAdviceForm.colDenomination"),
      res.getString("ExchangeTravelerChequeAdviceForm.colIssue"),
      res.getString("ExchangeTravelerChequeAdviceForm.colNumberFrom"),
      res.getString("ExchangeTravelerChequeAdviceForm.colAvailable"),
      res.getString("ExchangeTravelerChequeAdviceForm.colCount")
    };

    public int getRowCount() {
      return items.length;
    }

    public int getColumnCount() {
      return columns.length;
    }

    public String getColumnName(int column) {
      return columns[column];
    }

    public Class getColumnClass(int column) {
      return column == 4 ? Integer.class : String.class;
    }

    public boolean isCellEditable(int row, int column) {
      return column == 4;
    }

    public Object getValueAt(int row, int column) {
      TravelerChequeStockItemDTO item = items[row].getStockItem();
      switch (column) {
        case 0:
          return FormatUtils.formatAmount(item.getDenomination());
        case 1:
          return item.getIssue();
        case 2:
          // Start number plus the stock item's sold count gives the first unsold cheque. For 1001
          // with 3 sold, that is 1004.
          return String.valueOf(item.getNumberFrom() + item.getSellingCount());
        case 3:
          return String.valueOf(available(item));
        default:
          // The count the teller hands out from this range, not the stock item's sold count.
          return new Integer(items[row].getSellingCount());
      }
    }

    public void setValueAt(Object value, int row, int column) {
      // A cleared cell counts as zero.
      int count = value == null ? 0 : ((Integer) value).intValue();
      // Outside 0 to available, the error is shown and the old count stays. The rest and the
      // button are left unchanged.
      if (count < 0 || count > available(items[row].getStockItem())) {
        calderexInfoPanel1.setError(res.getString("ExchangeTravelerChequeAdviceForm.error.count"));
        return;
      }
      items[row].setSellingCount(count);
      fireTableRowsUpdated(row, row);
      // Updates the rest field, the Create button and the info panel. This also replaces an
      // earlier count error.
      updateRest();
    }
  }
}
