/*
 * Shows the shared buying exchange transactions for this cash terminal in a table, and lets the
 * user process or reverse the selected one. open() first checks with the exchange delegate that
 * the terminal may process them, then loads the transactions into transactionData; afterOpen()
 * builds the table model from that data and selects the first row. The Process and Reverse buttons
 * are enabled only while a row is selected. After a successful server call the form closes its
 * context and opens a new instance of itself, so the list is fetched again. Errors are shown in
 * the info panel and the form stays open.
 */
package com.calderex.rcms.cash.forms;

import com.calderex.debug.Debug;
import com.calderex.rcms.cash.delegate.ExchangeDelegate;
import com.calderex.rcms.cash.delegate.JournalServiceDelegate;
import com.calderex.rcms.cash.delegate.ServerFailureException;
import com.calderex.rcms.cash.dto.ExchangeTransactionData;
import com.calderex.rcms.cash.remote.ExchangeTransactionNotFoundException;
import com.calderex.rcms.cash.remote.ExchangeTxRejectedException;
import com.calderex.rcms.cash.remote.NoExchangeSkontroException;
import com.calderex.rcms.msf.CloseException;
import com.calderex.rcms.msf.Form;
import com.calderex.rcms.msf.OpenException;
import com.calderex.rcms.ui.CalderexButton;
import com.calderex.rcms.ui.CalderexHeaderLabel;
import com.calderex.rcms.ui.CalderexInfoPanel;
import com.calderex.rcms.ui.CalderexLabel;
import com.calderex.rcms.ui.CalderexPanel;
import com.calderex.rcms.ui.CalderexScrollPane;
import com.calderex.rcms.ui.CalderexTable;
import com.calderex.ui.UiUtils;
import com.calderex.util.FormatUtils;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.math.BigDecimal;
import java.util.ResourceBundle;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;

public class ExchangeBuyingProcessingForm extends CashForm implements ListSelectionListener {
  /**
   * Holds the localized texts for the form, the buttons, the messages and the table headers; the
   * nested table model reads it through its form reference.
   */
  ResourceBundle res = ResourceBundle.getBundle("com.calderex.rcms.cash.forms.Res");
  GridBagLayout gridBagLayout1 = new GridBagLayout();
  CalderexHeaderLabel titleLabel = new CalderexHeaderLabel();
  CalderexPanel calderexPanel1 = new CalderexPanel();
  GridBagLayout gridBagLayout2 = new GridBagLayout();
  CalderexInfoPanel calderexInfoPanel = new CalderexInfoPanel();
  CalderexPanel detailPanel = new CalderexPanel();

  CalderexTable sharedBuyingTransactionsTable = new CalderexTable();
  CalderexScrollPane sharedBuyingRs = new CalderexScrollPane(sharedBuyingTransactionsTable);
  GridBagLayout gridBagLayout5 = new GridBagLayout();
  CalderexLabel lblSharedBuyingTransactions = new CalderexLabel();
  CalderexButton btnProcess = new CalderexButton();
  CalderexPanel calderexPanel = new CalderexPanel();

  /**
   * Server access used by open() and by the Process and Reverse actions.
   */
  private ExchangeDelegate delegate = new ExchangeDelegate();
  private JournalServiceDelegate journalDelegate = new JournalServiceDelegate();
  /**
   * Set by open() and read by the table model, the focus handler and getSelectedOrderRow; it is
   * null until open() has run.
   */
  private ExchangeTransactionData transactionData;
  private int lastSelectedDeliveredIndex = 0;
  private int lastSelectedUnprocessedIndex = 0;
  private int lastSelectedDeniedIndex = 0;
  GridBagLayout gridBagLayout3 = new GridBagLayout();
  CalderexButton btnCancel = new CalderexButton();
  CalderexButton btnReverse = new CalderexButton();

  /**
   * Any exception from building the components or from init() is only logged, so construction
   * always finishes, possibly with a partly built form.
   */
  public ExchangeBuyingProcessingForm() {
    try {
      jbInit();
      init();
    }
    catch (Exception e) {
      Debug.exception(e);
    }
  }
  private void jbInit() throws Exception {
    titleLabel.setMnemonicText(res.getString("ExchangeBuyingProcessingForm.titleLabel"));
    lblSharedBuyingTransactions.setMnemonicText(res.getString("ExchangeBuyingProcessingForm.sharedBuyingTransactions"));
    lblSharedBuyingTransactions.setLabelFor(sharedBuyingTransactionsTable);
    this.setLayout(gridBagLayout1);
    calderexPanel1.setLayout(gridBagLayout2);
    // Formats the amount columns and sets the alignment of every column.
    sharedBuyingTransactionsTable.setDefaultRenderer(Object.class, new ExchangeTransactionListCellRenderer(this));
    detailPanel.setLayout(gridBagLayout5);
    // Keeps at least 60 pixels of height for error messages, even when the table takes most of the
    // space.
    calderexInfoPanel.setMinimumSize(new Dimension(0, 60));
    btnProcess.setMnemonicText(res.getString("ExchangeBuyingProcessingForm.btnProcess.label"));
    btnProcess.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        btnProcess_actionPerformed(e);
      }
    });
    // Registers the form's own valueChanged, which does nothing; the button state follows the
    // listener that afterOpen() adds.
    sharedBuyingTransactionsTable.getSelectionModel().addListSelectionListener(this);
    sharedBuyingTransactionsTable.isFocusTraversable();
    sharedBuyingTransactionsTable.addFocusListener(new java.awt.event.FocusAdapter() {
      public void focusGained(FocusEvent e) {
        deliveredOrdersTable_focusGained(e);
      }
    });
    calderexPanel.setLayout(gridBagLayout3);
    btnCancel.setMnemonicText(res.getString("ExchangeBuyingProcessingForm.btnCancel.label"));
    btnCancel.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        btnCancel_actionPerformed(e);
      }
    });
    btnReverse.setMnemonicText(res.getString("ExchangeBuyingProcessingForm.btnReverse.label"));
    btnReverse.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        btnReverse_actionPerformed(e);
      }
    });
    calderexPanel1.add(detailPanel,
        new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0
        , GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(5, 0, 0, 0), 0, 0));
    detailPanel.add(lblSharedBuyingTransactions,
                    new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
                    , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 0, 0, 0), 0, 0));
    // The vertical weight of 3.0 gives the table's scroll pane most of the extra height in the
    // detail panel.
    detailPanel.add(sharedBuyingRs,
                    new GridBagConstraints(0, 1, 1, 1, 1.0, 3.0
                                           , GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
    calderexPanel1.add(calderexPanel,               new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(10, 0, 10, 0), 0, 0));
    // The grid columns, not the order of the add calls, decide the button order: Process at 0,
    // Reverse at 1 and Cancel at 2.
    calderexPanel.add(btnProcess,   new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 5), 0, 0));
    calderexPanel.add(btnCancel,   new GridBagConstraints(2, 2, 1, 1, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
    calderexPanel.add(btnReverse,   new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 5, 0, 5), 0, 0));
    this.add(titleLabel,   new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 5, 5), 0, 0));
    this.add(calderexPanel1,                                new GridBagConstraints(0, 2, 1, 1, 1.0, 1.0
                                           ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
    this.add(calderexInfoPanel,   new GridBagConstraints(0, 3, 1, 1, 1.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));

  }

  /**
   * Left empty on purpose; updateForm() is driven by the separate listener registered in
   * afterOpen().
   */
  public void valueChanged(ListSelectionEvent e) {
  }
  /**
   * Requires transactionData from open(), because the model constructor reads the national
   * currency from it. For a non-empty list the first row is selected and focus is requested later;
   * the explicit updateForm() still disables the buttons when the list is empty.
   */
  protected void setTableModels() {
    sharedBuyingTransactionsTable.setModel(new ExchangeTransactionsTableModel(this, transactionData.getTransactions()));
    if (transactionData.getTransactions().length > 0) {
      sharedBuyingTransactionsTable.getSelectionModel().setSelectionInterval(0, 0);
      UiUtils.requestFocusLater(sharedBuyingTransactionsTable);
    }
    updateForm();
  }

  /**
   * The selection listener is added before setTableModels(), so selecting row 0 there already
   * updates the buttons.
   */
  public void afterOpen() {
    sharedBuyingTransactionsTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
      public void valueChanged(ListSelectionEvent e) {
        updateForm();
      }});
    setTableModels();
  }

  protected void init() {
    super.init();
  }

  /**
   * Returns false, so open() and its server calls are not required to run on the Swing event
   * thread.
   */
  public boolean isOpenInEventDispatchThread() {
    return false;
  }


  /**
   * Two checks happen in order: the permission check, then loading the list. A server failure or a
   * missing exchange skontro is turned into an OpenException with a localized message, so the form
   * does not open without data.
   */
  public void open() throws OpenException {
    try {
      if (!delegate.canProcessSharedBuyingTransactions(cashCentral.getTerminalName())) {
        throw new OpenException(res.getString("ExchangeBuyingProcessingForm.msgCannotProcessSharedBuying"));
      }
      transactionData = delegate.getSharedBuyingExchangeTransactions(cashCentral.getTerminalName());
    }
    catch (ServerFailureException ex) {
      throw new OpenException(res.getString("error.serverConnectException"));
    }
    catch (NoExchangeSkontroException ex) {
      throw new OpenException(res.getString("ExchangeBuyingProcessingForm.msgNoExchangeSkontro"));
    }

  }

  /**
   * Only clears the messages in the info panel; the loaded data stays in transactionData.
   */
  public void close() throws CloseException {
    calderexInfoPanel.clear();
  }

  public void print() {
  }

  /**
   * Process and Reverse both depend only on whether a row is selected; getSelectedRow() returns -1
   * when there is none.
   */
  private void updateForm() {
    if (sharedBuyingTransactionsTable.getSelectedRow()<0) {
      btnProcess.setEnabled(false);
      btnReverse.setEnabled(false);
    } else {
      btnProcess.setEnabled(true);
      btnReverse.setEnabled(true);
    }
  }

  /**
   * Columns 2 and 3 hold the amount and its national-currency equivalent. They are right-aligned
   * and formatted with FormatUtils.formatAmount, so their values must be BigDecimal or null; null
   * keeps the default empty text. Column 4 is right-aligned, and the others are left-aligned.
   */
  static class ExchangeTransactionListCellRenderer extends DefaultTableCellRenderer {
    private final ExchangeBuyingProcessingForm form;

    ExchangeTransactionListCellRenderer(ExchangeBuyingProcessingForm form) {
      this.form = form;
    }
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
      JLabel lbl = (JLabel) super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
      switch (column) {
        case 0: lbl.setHorizontalAlignment(SwingConstants.LEFT); break;
        case 1: lbl.setHorizontalAlignment(SwingConstants.LEFT); break;
        case 2: lbl.setHorizontalAlignment(SwingConstants.RIGHT);
          if (value != null)
            lbl.setText(FormatUtils.formatAmount((BigDecimal)value));
          break;
        case 3: lbl.setHorizontalAlignment(SwingConstants.RIGHT);
          if (value != null)
            lbl.setText(FormatUtils.formatAmount((BigDecimal)value));
          break;
        case 4: lbl.setHorizontalAlignment(SwingConstants.RIGHT); break;
        case 5: lbl.setHorizontalAlignment(SwingConstants.LEFT); break;
      }
      return lbl;
    }  }

  /**
   * Read-only model over the given array: rows keep the array order and columns follow the order
   * of cols, which matches the cases in getValueAt.
   */
  static class ExchangeTransactionsTableModel extends AbstractTableModel {
    private String[] cols;
    private ExchangeTransactionData.ExchangeTransactionRow[] transactions;
    private final ExchangeBuyingProcessingForm form;

    public ExchangeTransactionsTableModel(ExchangeBuyingProcessingForm form, ExchangeTransactionData.ExchangeTransactionRow[] transactions) {
      this.form = form;
      // The equivalent-amount header gets the national currency appended; for example, a header
      // text "Equivalent " with currency "EUR" becomes "Equivalent EUR".
      cols = new String[] {
          form.res.getString("ExchangeBuyingProcessingForm.table.colOrgUnit"),
          form.res.getString("ExchangeBuyingProcessingForm.table.colCode"),
          form.res.getString("ExchangeBuyingProcessingForm.table.colAmount"),
          form.res.getString("ExchangeBuyingProcessingForm.table.colEquivalentAmount") + form.transactionData.getNationalCurrency(),
          form.res.getString("ExchangeBuyingProcessingForm.table.colSkontro"),
          form.res.getString("ExchangeBuyingProcessingForm.table.colReference")
      };

      this.transactions = transactions;
    }

    public int getRowCount() {
      return transactions.length;
    }

    public int getColumnCount() {
      return cols.length;
    }

    /**
     * Columns 1, 2, 3 and 5 come from the row's item, and columns 0 and 4 from the row itself; an
     * index outside 0 to 5 gives null.
     */
    public Object getValueAt(int row, int col) {
      ExchangeTransactionData. ExchangeTransactionRow transaction = transactions[row];
      switch (col) {
        case 0:
          return transaction.getOrganisationUnitName();
        case 1:
          return transaction.getItem().getCode();
        case 2:
          return transaction.getItem().getAmount();
        case 3: return transaction.getItem().getEquivalentAmount();
        case 4: return transaction.getSkontroId();
        case 5: return transaction.getItem().getReference();
      }
      return null;
    }

    public String getColumnName(int column) {
      return cols[column];
    }
  }

  // Restores the last known selection when the table gets focus without a selected row
  void deliveredOrdersTable_focusGained(FocusEvent event) {
    // The row-count check avoids selecting in an empty table; with rows present, the row at
    // lastSelectedDeliveredIndex is selected.
    if (sharedBuyingTransactionsTable.getSelectedRow()<0 && transactionData.getTransactions().length>0) {
      sharedBuyingTransactionsTable.getSelectionModel().setSelectionInterval(lastSelectedDeliveredIndex, lastSelectedDeliveredIndex);
    }
  }

  /**
   * It does nothing when no row is selected. On success the current form context is closed and a
   * new ExchangeBuyingProcessingForm is opened, whose open() reloads the list from the server. The
   * updateForm() call afterwards acts on this closed instance. Each of the three failures leaves
   * the form open with a localized error.
   */
  void btnProcess_actionPerformed(ActionEvent e) {
    ExchangeTransactionData.ExchangeTransactionRow row = getSelectedOrderRow();
    if (row != null) {
      try {
        delegate.processSharedBuyingTransaction(row.getItem().getId());
        formContext.close();
        Form form = new Form();
        form.setClassName("com.calderex.rcms.cash.forms.ExchangeBuyingProcessingForm");
        formContext.open(form);
        updateForm();
      }
      catch (NoExchangeSkontroException ex) {
        calderexInfoPanel.setError(res.getString("ExchangeBuyingProcessingForm.msgNoExchangeSkontro"));
      }
      catch (ExchangeTransactionNotFoundException ex) {
        calderexInfoPanel.setError(res.getString("ExchangeBuyingProcessingForm.msgTransactionNotFound"));
      }
      catch (ServerFailureException ex) {
        calderexInfoPanel.setError(res.getString("error.serverConnectException"));
      }
    }
  }

  /**
   * The table's view row is used directly as an index into transactionData's array; this is the
   * same array, in the same order, that the model shows.
   */
  ExchangeTransactionData.ExchangeTransactionRow getSelectedOrderRow() {
    if (sharedBuyingTransactionsTable.getSelectedRow()>-1)
      return transactionData.getTransactions()[sharedBuyingTransactionsTable.getSelectedRow()];
    else
      return null;
  }

  /**
   * Closes without any server call; nothing has been changed.
   */
  void btnCancel_actionPerformed(ActionEvent e) {
    formContext.close();
  }

  /**
   * Needs a selected row: with none, getSelectedOrderRow() returns null and this throws a
   * NullPointerException; the same holds for the next three helpers.
   */
  private String getTransactionCode() {
    return getSelectedOrderRow().getItem().getCode();
  }

  private String getOrderAmount() {
    return FormatUtils.formatAmount(getSelectedOrderRow().getItem().getAmount());
  }

  private String getOrderIdentification() {
      return getSelectedOrderRow().getItem().getReference();
  }


  private String localizeOrderType() {
    // Any type that matches neither constant, for example 3, falls through to the traveler cheque
    // text.
    ExchangeTransactionData.ExchangeTransactionRow row = getSelectedOrderRow();
    // type 1 = foreign currency, 2 = bullion, anything else = traveler cheques
    if (row.getType() == ExchangeTransactionData.TYPE_FOREIGN_CURRNECY_TRANSACTION)
      return res.getString("ExchangeBuyingProcessingForm.msg.foreignCurrencyTransaction");
    else if (row.getType() == ExchangeTransactionData.TYPE_BULLION_TRANSACTION)
      return res.getString("ExchangeBuyingProcessingForm.msg.bullionTransaction");
    return res.getString("ExchangeBuyingProcessingForm.msg.travelerChequeTransaction");
  }

  /**
   * Follows the same pattern as Process: nothing happens without a selection, and on success the
   * form reopens itself to reload the list. A rejection from the server is shown with the
   * exception's own message instead of a text from the resource bundle.
   */
  void btnReverse_actionPerformed(ActionEvent e) {
    ExchangeTransactionData.ExchangeTransactionRow row = getSelectedOrderRow();
    if (row != null) {
      try {
        delegate.reverseSharedBuyingTransaction(row.getItem().getId());
        formContext.close();
        Form form = new Form();
        form.setClassName("com.calderex.rcms.cash.forms.ExchangeBuyingProcessingForm");
        formContext.open(form);
        updateForm();
      }
      catch (ExchangeTxRejectedException ex) {
        calderexInfoPanel.setError(ex.getMessage());
      }
      catch (NoExchangeSkontroException ex) {
        calderexInfoPanel.setError(res.getString("ExchangeBuyingProcessingForm.msgNoExchangeSkontro"));
      }
      catch (ExchangeTransactionNotFoundException ex) {
        calderexInfoPanel.setError(res.getString("ExchangeBuyingProcessingForm.msgTransactionNotFound"));
      }
      catch (ServerFailureException ex) {
        calderexInfoPanel.setError(res.getString("error.serverConnectException"));
      }
    }
  }
}
