/*
 * Lists the offline cash transactions and forwards them to the server through the delegate, either
 * one selected row at a time or as a block on a background thread, depending on the configured
 * forward mode. open fetches the transactions from the server, and afterOpen loads them, or the
 * offline manager's own list, into the table model. In automatic mode the form also listens to the
 * manager's "transactions" property until close, so changes replace the model's list on the event
 * dispatch thread. ForwardJob makes the server call in run and updates the model in processed, and
 * ForwardThread repeats that job on the top row. Model is both the table model and the cell
 * renderer over one shared list.
 */
package com.calderex.rcms.cash.forms;

import com.calderex.debug.Debug;
import com.calderex.rcms.cash.CashCentral;
import com.calderex.rcms.cash.delegate.CashTransactionServiceDelegate;
import com.calderex.rcms.cash.delegate.ServerFailureException;
import com.calderex.rcms.cash.offline.OfflineCashTransactionsManager;
import com.calderex.rcms.cash.remote.HostFailureException;
import com.calderex.rcms.domain.dto.CashTransactionDTO;
import com.calderex.rcms.domain.dto.JournalEntryDTO;
import com.calderex.rcms.domain.dto.gen.CashTransactionDTOGen;
import com.calderex.rcms.domain.dto.gen.CmsConfigDTOGen;
import com.calderex.rcms.msf.Job;
import com.calderex.rcms.msf.OpenException;
import com.calderex.rcms.ui.CalderexButton;
import com.calderex.rcms.ui.CalderexHeaderLabel;
import com.calderex.rcms.ui.CalderexPanel;
import com.calderex.rcms.ui.CalderexScrollPane;
import com.calderex.rcms.ui.CalderexTable;
import com.calderex.util.FormatUtils;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.lang.reflect.InvocationTargetException;
import java.math.BigDecimal;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.ResourceBundle;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableModel;

public class ForwardingForm extends CashForm implements PropertyChangeListener {
  /**
   * Used for every label and message, and also read by Model through form.res for the column
   * names.
   */
  private ResourceBundle res = ResourceBundle.getBundle("com.calderex.rcms.cash.forms.Res");
  GridBagLayout gridBagLayout1 = new GridBagLayout();
  CalderexHeaderLabel headerLabel = new CalderexHeaderLabel();
  CalderexScrollPane calderexScrollPane1 = new CalderexScrollPane();
  CalderexTable table = new CalderexTable();
  /**
   * The form is passed in so the model can reach the table, the bundle and selectionChanged when a
   * row is removed.
   */
  Model model = new Model(this);
  CalderexPanel buttonPanel = new CalderexPanel();
  GridBagLayout gridBagLayout2 = new GridBagLayout();
  CalderexButton forwardButton = new CalderexButton();
  CalderexButton detailsButton = new CalderexButton();
  /**
   * Shared by open, ForwardJob and CashTransactionInfoJob for all server calls.
   */
  private CashTransactionServiceDelegate cashTransactionServiceDelegate = new CashTransactionServiceDelegate();
  CalderexButton startButton = new CalderexButton();
  CalderexButton stopButton = new CalderexButton();
  /**
   * Set by the start button and then terminated through the stop button's job.
   */
  private ForwardThread forwardThread;
  /**
   * Read once in init; it decides which buttons are visible and whether afterOpen and close
   * subscribe to the offline manager.
   */
  private Integer forwardMode;
  /**
   * The server's list from open, used by afterOpen unless the offline manager holds a non-empty
   * list.
   */
  private CashTransactionDTO[] transactions;

  public ForwardingForm() {
    // Any exception from building or initialising is printed and swallowed, so the form can end up
    // only partly set up.
    try {
      jbInit();
      init();
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }

  private void jbInit() throws Exception {
    headerLabel.setMnemonicText(res.getString("ForwardingForm.headerLabel"));
    setLayout(gridBagLayout1);
    buttonPanel.setLayout(gridBagLayout2);
    // All four buttons start disabled: selectionChanged enables forward and details, afterOpen
    // enables start, and the start handler enables stop.
    forwardButton.setEnabled(false);
    forwardButton.setMnemonicText(res.getString("ForwardingForm.forwardButton"));
    forwardButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        forwardButton_actionPerformed(e);
      }
    });
    detailsButton.setEnabled(false);
    detailsButton.setMnemonicText(res.getString("ForwardingForm.detailsButton"));
    detailsButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        detailsButton_actionPerformed(e);
      }
    });
    startButton.setEnabled(false);
    startButton.setMnemonicText(res.getString("ForwardingForm.startButton"));
    startButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        startButton_actionPerformed(e);
      }
    });
    stopButton.setEnabled(false);
    stopButton.setMnemonicText(res.getString("ForwardingForm.stopButton"));
    stopButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        stopButton_actionPerformed(e);
      }
    });
    // Header in grid row 1, the table in row 2 taking all spare space, buttons in row 3 stretched
    // across.
    add(headerLabel, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
        , GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 0, 5, 0), 0, 0));
    add(calderexScrollPane1, new GridBagConstraints(0, 2, 1, 1, 1.0, 1.0
        , GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
    add(buttonPanel, new GridBagConstraints(0, 3, 1, 1, 1.0, 0.0
        ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
    calderexScrollPane1.getViewport().add(table, null);
    // Column order in the panel is forward 0, start 1, stop 2, details 3; only details has
    // horizontal weight, so its cell takes the spare width and the buttons stay packed to the
    // left.
    buttonPanel.add(forwardButton, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
            , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 0, 5, 5), 0, 0));
    buttonPanel.add(detailsButton, new GridBagConstraints(3, 0, 1, 1, 1.0, 0.0
            , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 0, 5, 0), 0, 0));
    buttonPanel.add(startButton, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0
            , GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(5, 0, 5, 5), 0, 0));
    buttonPanel.add(stopButton, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0
            , GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(5, 0, 5, 5), 0, 0));
  }

  protected void init() {
    super.init();
    // getColumnClass returns Object for every column, so this renderer draws every cell.
    table.setDefaultRenderer(Object.class, model);
    table.setModel(model);
    table.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
      public void valueChanged(ListSelectionEvent e) {
        selectionChanged();
      }
    });

    // The comparisons below use equals on the constants, so a null mode hides the forward, start
    // and stop buttons and afterOpen does not subscribe.
    forwardMode = CashCentral.getInstance().getOfflineParams().getCmsConfig().getForwardMode();

    // Block mode shows start and stop, manual mode shows forward; the details button is visible in
    // every mode.
    startButton.setVisible(CmsConfigDTOGen.FORWARD_MODE_MANUAL_BLOCK.equals(forwardMode));
    stopButton.setVisible(CmsConfigDTOGen.FORWARD_MODE_MANUAL_BLOCK.equals(forwardMode));
    forwardButton.setVisible(CmsConfigDTOGen.FORWARD_MODE_MANUAL.equals(forwardMode));
  }

  private void selectionChanged() {
    // getSelectedRow gives -1 with no selection, which disables both row buttons; Model.removeRow
    // also calls this after moving the selection.
    int row = table.getSelectedRow();
    forwardButton.setEnabled(row > -1);
    detailsButton.setEnabled(row > -1);
  }

  public boolean isOpenInEventDispatchThread() {
    return false;
  }

  /**
   * On server failure the field keeps its earlier value and the form fails to open with the
   * localized connection message.
   */
  public void open() throws OpenException {
    try {
      transactions = cashTransactionServiceDelegate.getOfflineCashTransactions();
    }
    catch (ServerFailureException e) {
      throw new OpenException(res.getString("error.serverConnectException"));
    }
  }

// called by offline cash transactions manager, when the transactions have changed.

  public void propertyChange(final PropertyChangeEvent e) {
    // The event can arrive on any thread, so the new array, which must be a CashTransactionDTO[],
    // is handed to the model on the event dispatch thread.
    SwingUtilities.invokeLater(new Runnable() {
      public void run() {
        model.setCashTransactions((CashTransactionDTO[]) e.getNewValue());
      }
    });
  }

  public void close() {
    // Unsubscribes only in automatic mode, matching the only place where afterOpen subscribes.
    if(CmsConfigDTOGen.FORWARD_MODE_AUTOMATIC.equals(forwardMode))
      CashCentral.getInstance().getOfflineCashTransactionsManager().removePropertyChangeListener("transactions", this);

  }

  public void afterOpen() {
    if(CmsConfigDTOGen.FORWARD_MODE_AUTOMATIC.equals(forwardMode)) {
      OfflineCashTransactionsManager offlineCashTransactionsManager = CashCentral.getInstance().getOfflineCashTransactionsManager();
      // The read of the manager's list and the listener registration happen under the manager's
      // monitor, so code that also locks the manager sees them as one step.
      synchronized(offlineCashTransactionsManager) {

// the offline cash transactions of the local
// manager may have changed while opening the form.
// if the manager has any cash transactions then
// use the transactions of the manager otherwise
// use the transactions received from the server.
// Later changes reach the form through propertyChange,
// which applies them on the event dispatch thread.

        CashTransactionDTO[] ctds = offlineCashTransactionsManager.getTransactions();
        if(ctds.length > 0) model.setCashTransactions(ctds); else model.setCashTransactions(transactions);
        offlineCashTransactionsManager.addPropertyChangeListener("transactions", this);
      }
    }
    else
      model.setCashTransactions(transactions);

    // Start is enabled only with at least one row; it is shown only in block mode.
    startButton.setEnabled(model.getRowCount() > 0);
  }

  void forwardButton_actionPerformed(ActionEvent e) {
    // The forward button is enabled only while a row is selected, so the index passed here is at
    // least 0.
    formContext.processJob(new ForwardJob(table.getSelectedRow()));
  }

  void detailsButton_actionPerformed(ActionEvent e) {
    // The transaction object is taken now, so a later change of the list does not change which
    // entry is looked up.
    formContext.processJob(new CashTransactionInfoJob(model.getCashTransaction(table.getSelectedRow())
        , this, cashTransactionServiceDelegate));
  }

  void startButton_actionPerformed(ActionEvent e) {
    // Exit and start stay disabled while the thread runs; the thread's final step re-enables them.
    // Clearing the selection also disables forward and details through selectionChanged.
    buttonBar.setExitButtonEnabled(false);
    startButton.setEnabled(false);
    stopButton.setEnabled(true);
    table.getSelectionModel().clearSelection();
    forwardThread = new ForwardThread(this);
    forwardThread.start();
  }

  void stopButton_actionPerformed(ActionEvent e) {
    // terminate waits in join until the loop ends, and the loop itself waits on the event dispatch
    // thread through invokeAndWait, so the wait is handed to processJob rather than done in this
    // listener.
    formContext.processJob(new Job(){
      public void run() {
        forwardThread.terminate();
      }
    });
  }

  /**
   * Forwards rows one by one from the top of the list until the starting count is reached, the
   * stop button sets terminated, or the workstation is no longer online.
   */
  static class ForwardThread extends Thread {
    /**
     * Checked only between passes, so a forward already in progress always completes.
     */
    private boolean terminated;
    final ForwardingForm form;

    private ForwardThread(ForwardingForm form) {
      this.form = form;
    }

    /**
     * Sets the flag and blocks until the thread has finished its current pass and final update; an
     * interrupt while waiting just ends the wait.
     */
    private void terminate() {
      terminated = true;
      try {
        join();
      }
      catch(InterruptedException e) {
        // ignore
      }
    }

    public void run() {
      try {
        // The count is taken once, so the loop runs at most that many passes. With 3 rows, if the
        // first forward loses the connection, processed keeps row 0 and shows the error, and the
        // next pass tries the same row 0 again.
        int k = form.model.getRowCount();
        for(int i=0; i<k && !terminated; i++) {

// job must be declared final because
// following runnable will have access
// to it.

          final ForwardJob job = form.new ForwardJob(0); // always forward top row

// calling job's run method, forwards the
// cash transaction, the job's processed
// method will be called from the event
// dispatcher thread

          job.run();

// the job's processed method removes the
// cash transaction from the model and this
// method should be called from the event
// dispatch thread. So we use invokeAndWait
// at this point.

          SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
              job.processed();
              form.table.getSelectionModel().clearSelection();
            }
          });

// if the cash status is no longer online (1), the
// cash workstation has become offline as a result
// of the last operation, so terminate this loop:

          if(CashCentral.CASH_STATUS_ONLINE != CashCentral.getInstance().getCashStatus())
            break;
        }

// last operation on this thread: enable
// the form

        SwingUtilities.invokeAndWait(new Runnable() {
          public void run() {
            form.startButton.setEnabled(form.model.getRowCount() > 0);
            form.stopButton.setEnabled(false);
            form.buttonBar.setExitButtonEnabled(true);
          }
        });
      }
      catch(InvocationTargetException e) {
        // Failures of either invokeAndWait call are only logged through Debug.
        Debug.exception(e);
      }
      catch(InterruptedException e) {
        Debug.exception(e);
      }
    }
  }

  /**
   * Looks up the journal entry of one transaction in run and shows it, or an error, in processed.
   */
  static class CashTransactionInfoJob extends Job {
    private CashTransactionDTO ctd;
    private JournalEntryDTO jed;
    /**
     * Set in run when the server call fails; processed then shows the connection error instead of
     * the entry.
     */
    private boolean connectionLost;
    private CashForm parent;
    private CashTransactionServiceDelegate cashTransactionServiceDelegate;

    private ResourceBundle res = ResourceBundle.getBundle("com.calderex.rcms.cash.forms.Res");

    CashTransactionInfoJob(CashTransactionDTO ctd, CashForm parent
        , CashTransactionServiceDelegate cashTransactionServiceDelegate) {
      this.ctd = ctd;
      this.parent = parent;
      this.cashTransactionServiceDelegate = cashTransactionServiceDelegate;
    }

    /**
     * Three outcomes: connection lost gives the connection error, an entry gives its lines each
     * followed by a newline in an info dialog, and no entry gives the "not available" error.
     */
    public void processed() {
      if(connectionLost)
        JOptionPane.showMessageDialog(parent
            , res.getString("error.serverConnectException")
            , res.getString("dlg.title.error"), JOptionPane.ERROR_MESSAGE);
      else {
        if(jed != null) {
          StringBuffer sb = new StringBuffer();
          String[] sa = jed.getLines();
          for(int i=0; i<sa.length; i++)
            sb.append(sa[i]).append('\n');
          JOptionPane.showMessageDialog(parent
              , sb.toString()
              , res.getString("ForwardingForm.dlg.title.journalInfo"), JOptionPane.INFORMATION_MESSAGE);
        }
        else {
          JOptionPane.showMessageDialog(parent
              , res.getString("ForwardingForm.error.journalDataNotAvailable")
              , res.getString("dlg.title.error"), JOptionPane.ERROR_MESSAGE);
        }
      }
    }

    public void run() {
      try {
        // The entry is found by terminal name, acquisition time turned from its Long milliseconds
        // into a Date, and journal number.
        jed = cashTransactionServiceDelegate.getCashTransactionJournalEntry(ctd.getTerminalName()
            , new Date(ctd.getAcquisitionTime().longValue())
            , ctd.getJournalNr());
      }
      catch(ServerFailureException e) {
        connectionLost = true;
      }
    }
  }

  /**
   * An inner class, so it works on the enclosing form's model, delegate and bundle.
   */
  class ForwardJob extends Job {
    private int row;
    private Integer status;
    /**
     * Both flags false means the forward succeeded; processed reads them in that order.
     */
    private boolean connectionLost, offline;

    private ForwardJob(int row) {
      this.row = row;
    }

    public void processed() {
      // Only a successful forward removes the row; a failure leaves it in place and shows one of
      // two error dialogs.
      if(!connectionLost && !offline)
        model.removeRow(row);
      else if(connectionLost)
        JOptionPane.showMessageDialog(ForwardingForm.this
            , res.getString("error.serverConnectException")
            , res.getString("dlg.title.error"), JOptionPane.ERROR_MESSAGE);
      else
        JOptionPane.showMessageDialog(ForwardingForm.this
            , res.getString("ForwardingForm.error.notOnline")
            , res.getString("dlg.title.error"), JOptionPane.ERROR_MESSAGE);
    }

    public void run() {
      try {
        // The online status is checked before any server call; a false result from the delegate
        // counts as a lost connection, and HostFailureException counts as offline.
        if(CashCentral.CASH_STATUS_ONLINE != CashCentral.getInstance().getCashStatus())
          offline = true;
        else
          connectionLost = !cashTransactionServiceDelegate.forwardCashTransaction(model.getCashTransaction(row).getId());
      }
      catch(ServerFailureException e) {
        connectionLost = true;
      }
      catch(HostFailureException e) {
        offline = true;
      }
    }
  }

  /**
   * Keeps its own listener list and fires events by hand; all rows come from the cashTransactions
   * list.
   */
  static class Model extends DefaultTableCellRenderer implements TableModel {
    private ArrayList tableModelListeners, cashTransactions;
    /**
     * These indices must match getValueAt, getColumnName and the renderer's switch; getColumnCount
     * returns 5 for them.
     */
    private final int JNO_COL = 0, TIME_COL = 1, ACCOUNT_NR_COL = 2, AMOUNT_COL = 3, FEE_COL = 4;
    /**
     * Time-of-day only, in the default locale.
     */
    private DateFormat df = DateFormat.getTimeInstance();
    private final ForwardingForm form;

    private Model(ForwardingForm form) {
      this.form = form;
      cashTransactions = new ArrayList();
      tableModelListeners = new ArrayList();
    }

    private CashTransactionDTO getCashTransaction(int row) {
      return (CashTransactionDTO)cashTransactions.get(row);
    }

    private void setCashTransactions(CashTransactionDTO[] sort) {
      // The array is copied into a new list, then every listener gets an event for the whole
      // table, which makes the table rebuild its rows.
      cashTransactions = new ArrayList<CashTransactionDTO>(Arrays.asList(sort));
      for(int i=0; i<tableModelListeners.size(); i++)
        ((TableModelListener)tableModelListeners.get(i)).tableChanged(new TableModelEvent(this));
    }

    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
      // Starts from the default label for colours and selection, then sets alignment and text by
      // column.
      JLabel retValue = (JLabel)super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);

      switch(column) {
      case JNO_COL:
        retValue.setHorizontalAlignment(JLabel.LEFT);
        break;
      case TIME_COL:
        retValue.setHorizontalAlignment(JLabel.LEFT);
        if(value != null)
          retValue.setText(df.format(new Date(((Long)value).longValue())));
        break;
      case ACCOUNT_NR_COL:
        retValue.setHorizontalAlignment(JLabel.LEFT);
        break;
      case AMOUNT_COL:
        retValue.setHorizontalAlignment(JLabel.RIGHT);
        if(value != null) {
          // The amount is read again from the transaction because the sign depends on its debit
          // flag: a debit shows the formatted amount followed by "-", anything else by "+".
          BigDecimal amount = getCashTransaction(row).getAmount();
          if(getCashTransaction(row).getDebit())
            retValue.setText(FormatUtils.formatAmount(amount) + "-");
          else
            retValue.setText(FormatUtils.formatAmount(amount) + "+");
        }

        break;
      case FEE_COL:
        retValue.setHorizontalAlignment(JLabel.RIGHT);
        // The fee shows the formatted amount with no sign.
        if(value != null)
          retValue.setText(FormatUtils.formatAmount((BigDecimal)value));
        break;
      }
      return retValue;
    }

    public void addTableModelListener(TableModelListener l) { tableModelListeners.add(l); }
    public void removeTableModelListener(TableModelListener l) { tableModelListeners.remove(l); }
    /**
     * Every cell is read-only.
     */
    public boolean isCellEditable(int row, int col) { return false; }
    public Class getColumnClass(int col) { return Object.class; }
    public int getColumnCount() { return 5; }
    public int getRowCount() { return cashTransactions.size(); }

    public String getColumnName(int col) {
      switch(col) {
      case JNO_COL:
        return form.res.getString("ForwardingForm.table.colJournalNr");
      case TIME_COL:
        return form.res.getString("ForwardingForm.table.colTime");
      case ACCOUNT_NR_COL:
        return form.res.getString("ForwardingForm.table.colAccountNr");
      case AMOUNT_COL:
        return form.res.getString("ForwardingForm.table.colAmount");
      case FEE_COL:
        return form.res.getString("ForwardingForm.table.colFee");
      }
      return null;
    }

    public void setValueAt(Object v, int row, int col) {
    }

    public Object getValueAt(int row, int col) {
      // Each call reads one field of the transaction at that row; an index outside the list throws
      // from the ArrayList.
      CashTransactionDTOGen ctd = getCashTransaction(row);
      switch(col) {
      case JNO_COL:
        return ctd.getJournalNr();
      case TIME_COL:
        return ctd.getAcquisitionTime();
      case ACCOUNT_NR_COL:
        return ctd.getAccountNr();
      case AMOUNT_COL:
        return ctd.getAmount();
      case FEE_COL:
        return ctd.getFee();
      }
      return null;
    }

    private void removeRow(int row) {
      // The event uses first and last row equal to the removed index, -1 for all columns, and -1
      // for a delete, so the table drops just that row.
      cashTransactions.remove(row);
      for(int i=0; i<tableModelListeners.size(); i++)
        ((TableModelListener)tableModelListeners.get(i)).tableChanged(new TableModelEvent(this, row, row, -1, -1));
      // Selects the row that moved into the removed index: removing row 2 of 5 selects the new row
      // 2, while removing the last row leaves whatever selection the table kept, and
      // selectionChanged then updates the buttons.
      if(row < cashTransactions.size())
        form.table.setRowSelectionInterval(row, row);
      form.selectionChanged();
    }
  }
}
