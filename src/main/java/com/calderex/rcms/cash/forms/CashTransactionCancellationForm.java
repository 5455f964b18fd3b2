/*
 * Shows a form that lists cash transactions that can be cancelled, and posts a cancellation for
 * each row the user picks. On open, the server is asked for the cancelable transactions of the
 * current day. The shared cashTransactions list then backs the table model, the cell renderer and
 * the row actions, so each change to it must be followed by a table-model event. A selection tab
 * narrows the list by day, debit or credit, amount, account, time window and journal number: a job
 * fetches from the server again and filters the result locally. Cancelling copies the chosen
 * transaction into a new one flagged as a cancellation and posts it through a job. It then handles
 * host rejection or a supervisor demand, updates the split-transaction counters and prints the
 * posted transaction.
 */
package com.calderex.rcms.cash.forms;

import com.calderex.rcms.cash.SplitTransactionCounters;
import com.calderex.rcms.cash.delegate.CashTransactionServiceDelegate;
import com.calderex.rcms.cash.delegate.ServerFailureException;
import com.calderex.rcms.cash.print.CashPrintFactory;
import com.calderex.rcms.cash.print.PrintCashTransactionCommand;
import com.calderex.rcms.cash.print.TransactionPrintData;
import com.calderex.rcms.cash.remote.HostRandomSupervisorException;
import com.calderex.rcms.cash.remote.HostTxRejectedException;
import com.calderex.rcms.domain.dto.CashTransactionDTO;
import com.calderex.rcms.msf.Job;
import com.calderex.rcms.msf.OpenException;
import com.calderex.rcms.ui.CalderexButton;
import com.calderex.rcms.ui.CalderexCheckBox;
import com.calderex.rcms.ui.CalderexComboBox;
import com.calderex.rcms.ui.CalderexDataPanel;
import com.calderex.rcms.ui.CalderexEditField;
import com.calderex.rcms.ui.CalderexHeaderLabel;
import com.calderex.rcms.ui.CalderexInfoPanel;
import com.calderex.rcms.ui.CalderexLabel;
import com.calderex.rcms.ui.CalderexOptionPane;
import com.calderex.rcms.ui.CalderexScrollPane;
import com.calderex.rcms.ui.CalderexTabbedPane;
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
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.ResourceBundle;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;

public class CashTransactionCancellationForm extends CashForm implements ActionListener {

    /**
     * Both the captions here and the filter texts below are read from this bundle, so it must be
     * set up before the filter fields that follow.
     */
    private ResourceBundle res = ResourceBundle.getBundle("com.calderex.rcms.cash.forms.Res");
    /**
     * Used by open and applyFilter to fetch the cancelable transactions, and passed to the details
     * job.
     */
    private CashTransactionServiceDelegate delegate = new CashTransactionServiceDelegate();
    /**
     * These localized texts serve as combo box items and, in applyFilter, as the keys that pick
     * the filter branch by equals. The items and the comparisons therefore always use the same
     * strings.
     */
    private final String FILTER_TURNOVER_ALL = res.getString("CashTransactionCancellationForm.FILTER_TURNOVER_ALL");
    private final String FILTER_TURNOVER_DEBIT = res.getString("CashTransactionCancellationForm.FILTER_TURNOVER_DEBIT");
    private final String FILTER_TURNOVER_CREDIT = res.getString("CashTransactionCancellationForm.FILTER_TURNOVER_CREDIT");
    private final String FILTER_TURNOVER_AMOUNT_ALL = res.getString("CashTransactionCancellationForm.FILTER_TURNOVER_AMOUNT_ALL");
    private final String FILTER_TURNOVER_AMOUNT_EQUALS = res.getString("CashTransactionCancellationForm.FILTER_TURNOVER_AMOUNT_EQUALS");
    private final String FILTER_TURNOVER_AMOUNT_LESS_EQUALS = res
            .getString("CashTransactionCancellationForm.FILTER_TURNOVER_AMOUNT_LESS_EQUALS");
    private final String FILTER_TURNOVER_AMOUNT_GREATER_EQUALS = res
            .getString("CashTransactionCancellationForm.FILTER_TURNOVER_AMOUNT_GREATER_EQUALS");

    /**
     * The array order is the order shown in the type combo box; the first entry (all) leaves every
     * transaction through.
     */
    private String[] filterCashTransactionType = { FILTER_TURNOVER_ALL, FILTER_TURNOVER_DEBIT, FILTER_TURNOVER_CREDIT };
    /**
     * The first entry (all) matches no branch in applyFilter, so it keeps every amount even when
     * the amount box is checked.
     */
    private String[] filterAmountType = { FILTER_TURNOVER_AMOUNT_ALL, FILTER_TURNOVER_AMOUNT_EQUALS, FILTER_TURNOVER_AMOUNT_LESS_EQUALS,
            FILTER_TURNOVER_AMOUNT_GREATER_EQUALS };

    /**
     * Created in afterOpen, so any call that fires model events (applyFilter, row deletion) needs
     * afterOpen to have run first.
     */
    private CashTransactionTableModel model;
    private CashTransactionCellRenderer renderer;
    /**
     * Set in open and reused by initTimeSelectionCriteria, which fails if open has not run.
     */
    private Calendar calendar;
    /**
     * timeFrom and timeTo hold the query window sent to the server; initTimeSelectionCriteria or
     * the time filter in applyFilter overwrites them.
     */
    private Date timeFrom;
    private Date timeTo;
    /**
     * Rows shown in the table, in table order; the table model, the renderer, the cancel action
     * and the details action all index into this list by row number.
     */
    private ArrayList cashTransactions = new ArrayList();
    /**
     * The day shown when the form first opens; the date field starts with this value.
     */
    private Date cashTransactionDate = new Date();

    GridBagLayout gridBagLayout1 = new GridBagLayout();
    CalderexTabbedPane tabPane = new CalderexTabbedPane();

    CalderexDataPanel pnlCashTransaction = new CalderexDataPanel();
    CalderexDataPanel pnlSelection = new CalderexDataPanel();
    CalderexScrollPane rsSelection = new CalderexScrollPane(pnlSelection);
    CalderexInfoPanel calderexInfoPanel = new CalderexInfoPanel();
    CalderexHeaderLabel lblHeaderCashTransaction = new CalderexHeaderLabel();
    CalderexTable tblCancelableCashTransactions = new CalderexTable();
    CalderexScrollPane rs = new CalderexScrollPane(tblCancelableCashTransactions);
    CalderexButton cmdCancel = new CalderexButton();
    CalderexButton cmdDetails = new CalderexButton();
    CalderexHeaderLabel lblHeaderSelection = new CalderexHeaderLabel();
    CalderexLabel lblDate = new CalderexLabel();
    CalderexEditField txtDate = new CalderexEditField();
    CalderexHeaderLabel lblRestrictions = new CalderexHeaderLabel();
    CalderexCheckBox chkCashTransactionType = new CalderexCheckBox();
    CalderexComboBox cmbCashTransactionType = new CalderexComboBox(filterCashTransactionType);
    CalderexCheckBox chkAmountType = new CalderexCheckBox();
    CalderexComboBox cmbAmountType = new CalderexComboBox(filterAmountType);
    CalderexEditField txtAmount = new CalderexEditField();
    CalderexCheckBox chkAccountNumber = new CalderexCheckBox();
    CalderexEditField txtAccountNumber = new CalderexEditField();
    CalderexCheckBox chkTime = new CalderexCheckBox();
    CalderexEditField txtTimeFrom = new CalderexEditField();
    CalderexLabel lblTimeTo = new CalderexLabel();
    CalderexEditField txtTimeTo = new CalderexEditField();
    CalderexCheckBox chkJournalNumber = new CalderexCheckBox();
    CalderexEditField txtJournalNumberFrom = new CalderexEditField();
    CalderexLabel lblJournalNumberTo = new CalderexLabel();
    CalderexEditField txtJournalNumberTo = new CalderexEditField();
    CalderexButton cmdSelect = new CalderexButton();
    CalderexLabel lblFiller = new CalderexLabel();
    /**
     * Cache for the Class of java.lang.Object, filled on first use in afterOpen.
     */
    static Class objectClass;

    /**
     * Builds the components first, then lets the base form initialise. It then ties the table's
     * selection events to selectionChanged so the action buttons follow the selection. Any failure
     * is only printed, leaving a partly built form.
     */
    public CashTransactionCancellationForm() {
        try {
            jbInit();
            super.init();
            tblCancelableCashTransactions.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
                public void valueChanged(ListSelectionEvent e) {
                    selectionChanged();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches the rows before the table exists: it sets the calendar, computes the current day's
     * full window and loads the server's cancelable transactions into the shared list. A server
     * failure becomes an OpenException with a localized connect message. The list is filled with
     * addAll, so it is expected to be empty at this point.
     */
    public void open() throws OpenException {
        try {
            this.calendar = DateFormat.getTimeInstance().getCalendar();
            initTimeSelectionCriteria(cashTransactionDate);
            cashTransactions.addAll(Arrays.asList(delegate.getCancelableCashTransactions(timeFrom, timeTo)));
        } catch (ServerFailureException e) {
            throw new OpenException(res.getString("error.serverConnectException"));
        }
    }

    /**
     * Returns false to the framework's question about running open on the event dispatch thread;
     * open makes a server call.
     */
    public boolean isOpenInEventDispatchThread() {
        return false;
    }

    /**
     * Runs after open has filled the list. It attaches a model and renderer that read that list,
     * then puts the filter fields to their starting values: the day being shown, a zero amount,
     * that day's window, and journal numbers 1 to 9999.
     */
    public void afterOpen() {
        model = new CashTransactionTableModel(this);
        tblCancelableCashTransactions.setModel(model);
        renderer = new CashTransactionCellRenderer(this);
        // AbstractTableModel reports Object as the class of every column, so registering the
        // renderer for Object makes it render all five columns.
        tblCancelableCashTransactions.setDefaultRenderer((objectClass == null) ? (objectClass = classForName("java.lang.Object")) : objectClass, renderer);
        txtDate.setValue(cashTransactionDate);
        txtAmount.setValue(new BigDecimal(0.0));
        txtTimeFrom.setValue(timeFrom);
        txtTimeTo.setValue(timeTo);
        txtJournalNumberFrom.setValue(new Integer(1));
        txtJournalNumberTo.setValue(new Integer(9999));
        tblCancelableCashTransactions.requestFocus();
    }

    /**
     * Fetches the chosen day's cancelable transactions again and keeps those that pass every
     * checked restriction, evaluated in turn; b falls to false at the first failed test and later
     * tests are skipped. The list is cleared before anything else. If a step throws, the list may
     * stay empty or hold only part of the rows, and the exception goes to FilterJob.
     */
    private void applyFilter() throws Exception {
        try {
            cashTransactions.clear();
            Calendar dateCalendar = Calendar.getInstance();
            dateCalendar.setTime((Date) txtDate.getValue());
            // With the time box checked, the window sent to the server runs from the time-from
            // field to the time-to field on the chosen day: the hour and minute come from the time
            // fields and the year, month and day from the date field. Example: a time-from value
            // of 08:15 and a chosen day D give D at 08:15. Otherwise the window is the whole
            // chosen day.
            if (chkTime.isSelected()) {
                Calendar timeFromCalendar = Calendar.getInstance();
                timeFromCalendar.setTime((Date) txtTimeFrom.getValue());
                timeFromCalendar.set(dateCalendar.get(Calendar.YEAR), dateCalendar.get(Calendar.MONTH), dateCalendar.get(Calendar.DAY_OF_MONTH));
                timeFrom = timeFromCalendar.getTime();
                Calendar timeToCalendar = Calendar.getInstance();
                timeToCalendar.setTime((Date) txtTimeTo.getValue());
                timeToCalendar.set(dateCalendar.get(Calendar.YEAR), dateCalendar.get(Calendar.MONTH), dateCalendar.get(Calendar.DAY_OF_MONTH));
                timeTo = timeToCalendar.getTime();
            } else {
                initTimeSelectionCriteria(dateCalendar.getTime());
            }
            CashTransactionDTO[] cancelableCashTransactions = delegate.getCancelableCashTransactions(timeFrom, timeTo);
            for (int i = 0; i < cancelableCashTransactions.length; i++) {
                boolean b = true;
                if (chkCashTransactionType.isSelected()) {
                    // The credit choice keeps non-debit rows and the debit choice keeps debit
                    // rows; the all choice leaves b true.
                    if (cmbCashTransactionType.getSelectedItem().equals(FILTER_TURNOVER_CREDIT)) {
                        b = !cancelableCashTransactions[i].getDebit();
                    } else if (cmbCashTransactionType.getSelectedItem().equals(FILTER_TURNOVER_DEBIT)) {
                        b = cancelableCashTransactions[i].getDebit();
                    }
                }
                // compareTo returns -1, 0 or 1, so "> -1" means at least the entered value and "<
                // 1" means at most. BigDecimal.compareTo ignores scale: with 100 entered, an
                // amount of 100.00 gives 0 and passes the equals, at-least and at-most tests
                // alike.
                if (b && chkAmountType.isSelected()) {
                    BigDecimal value = (BigDecimal) txtAmount.getValue();
                    if (cmbAmountType.getSelectedItem().equals(FILTER_TURNOVER_AMOUNT_EQUALS)) {
                        b = cancelableCashTransactions[i].getAmount().compareTo(value) == 0;
                    } else if (cmbAmountType.getSelectedItem().equals(FILTER_TURNOVER_AMOUNT_GREATER_EQUALS)) {
                        b = cancelableCashTransactions[i].getAmount().compareTo(value) > -1;
                    } else if (cmbAmountType.getSelectedItem().equals(FILTER_TURNOVER_AMOUNT_LESS_EQUALS)) {
                        b = cancelableCashTransactions[i].getAmount().compareTo(value) < 1;
                    }
                }
                if (b && chkAccountNumber.isSelected()) {
                    // Account filtering is an exact equals between the field value and the
                    // transaction's account number, so both must be of the same type to match.
                    b = txtAccountNumber.getValue().equals(cancelableCashTransactions[i].getAccountNr());
                }
                if (b && chkTime.isSelected()) {
                    // Acquisition time is a Long of epoch milliseconds, compared inclusively
                    // against the window's bounds. The server query has already used the same
                    // window, so this check repeats it locally.
                    b = cancelableCashTransactions[i].getAcquisitionTime().compareTo(new Long(timeFrom.getTime())) >= 0
                            && cancelableCashTransactions[i].getAcquisitionTime().compareTo(new Long(timeTo.getTime())) <= 0;
                }
                if (b && chkJournalNumber.isSelected()) {
                    // Inclusive journal-number range: the number must be Comparable against the
                    // field values. With the defaults 1 and 9999, a journal number of 42 passes.
                    b = ((Comparable) (cancelableCashTransactions[i].getJournalNr())).compareTo(txtJournalNumberFrom.getValue()) >= 0
                            && ((Comparable) (cancelableCashTransactions[i].getJournalNr())).compareTo(txtJournalNumberTo.getValue()) <= 0;
                }
                if (b) {
                    cashTransactions.add(cancelableCashTransactions[i]);
                }
            }
        } catch (Exception e) {
            // Rethrown so the filter job can report the error.
            throw e;
        } finally {
            // Always fires, even on failure, because the list has already been cleared and the
            // table must not keep showing rows that are no longer in it.
            model.fireTableDataChanged();
        }
    }

    /**
     * Puts timeFrom at 00:00:00 and timeTo at 23:59:00 of the given date's day, through the shared
     * calendar. Example: a date at 14:30:15 gives that day 00:00:00 to 23:59:00. Milliseconds are
     * not touched.
     */
    private void initTimeSelectionCriteria(Date date) {
        calendar.setTime(date);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        timeFrom = calendar.getTime();
        calendar.set(Calendar.HOUR_OF_DAY, 23);
        calendar.set(Calendar.MINUTE, 59);
        calendar.set(Calendar.SECOND, 0);
        timeTo = calendar.getTime();
    }

    /**
     * Posts a cancellation for one transaction and returns true once it has been posted and
     * printed. The form first runs its random supervisor check. The post itself runs as a job, and
     * its outcome is read back from the job, which rethrows any host exception it stored.
     * Reassigning cashTransaction here is local only, so callers keep their own reference to the
     * original row.
     */
    static boolean cancelCashTransaction(CashForm form, CalderexInfoPanel infoPanel, CashTransactionDTO cashTransaction) {
        ResourceBundle res = ResourceBundle.getBundle("com.calderex.rcms.cash.forms.Res");
        Object hostPrintData = null;
        try {
            form.randomSupervisor();
            PostCashTransactionJob job = new PostCashTransactionJob(cashTransaction);
            form.getFormContext().processJob(job);
            CashTransactionServiceDelegate.PostResult result = job.postCashTransaction();
            // A null result leaves the original transaction and no host print data; that pair is
            // what gets counted and printed below.
            if (result != null) {
                if (result.getHostMessage() != null) {
                    form.displayHostMessage(result.getHostMessage());
                }
                cashTransaction = result.getCashTransaction();
                hostPrintData = result.getHostPrintData();
            }
        } catch (HostRandomSupervisorException e) {
            // The host asked for a supervisor: once form.supervisor() returns, the whole
            // cancellation is tried again by recursion. The exception comes before the result is
            // read, so the original transaction is passed along again.
            form.supervisor();
            return cancelCashTransaction(form, infoPanel, cashTransaction);
        } catch (HostTxRejectedException e) {
            // A rejection message from the host is shown through the form; without one, a generic
            // localized rejection text goes to the info panel.
            if (e.getMessage() != null) {
                form.displayHostErrorMessage(e.getMessage());
            } else {
                infoPanel.setError(res.getString("error.rejectedByHost"));
            }
            return false;
        } catch (ServerFailureException e) {
            infoPanel.setError(res.getString("error.serverConnectException"));
            return false;
        }
        // Reports the posted cancellation to the split-transaction counters only while a split
        // transaction is open.
        if (SplitTransactionCounters.getInstance().isOpen()) {
            SplitTransactionCounters.getInstance().transactionProcessed(cashTransaction);
        }
        CashPrintFactory.createCashPrintFactory().getCashPrintImpl()
                .print(new PrintCashTransactionCommand(new TransactionPrintData(cashTransaction, hostPrintData)), form);
        return true;
    }

    /**
     * Handles one selected row. Once the static overload reports success, the row is found by
     * identity-based indexOf of the original DTO, removed from the shared list and announced to
     * the table. selectionChanged then updates the buttons for the new selection.
     */
    private void cancelCashTransaction(CashTransactionDTO cashTransaction) {
        SplitTransactionCounters stc = SplitTransactionCounters.getInstance();
        // While a split transaction is open, only transactions known to it can be cancelled.
        if (stc.isOpen() && stc.getCashTransactionById(cashTransaction.getId()) == null) {
            JOptionPane.showMessageDialog(this, res.getString("CashTransactionCancellationForm.error.notInSplitTx"),
                    res.getString("dlg.title.error"), JOptionPane.ERROR_MESSAGE);
        } else {
            if (cancelCashTransaction(this, calderexInfoPanel, cashTransaction)) {
                int indexOf = cashTransactions.indexOf(cashTransaction);
                cashTransactions.remove(indexOf);
                model.fireTableRowsDeleted(indexOf, indexOf);
                selectionChanged();
            }
        }

    }

    /**
     * Builds the layout: a two-tab pane (transaction list first, selection criteria second) above
     * the info panel. Every restriction field and combo starts disabled to match its unchecked
     * box, and the cancel and details buttons stay disabled until a row is selected.
     */
    private void jbInit() throws Exception {
        this.setLayout(gridBagLayout1);
        // Multiple interval selection lets cmdCancelAction cancel several rows in one confirmed
        // action.
        tblCancelableCashTransactions.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        calderexInfoPanel.setMinimumSize(new Dimension(0, 60));
        lblHeaderCashTransaction.setMnemonicText(res.getString("CashTransactionCancellationForm.lblHeaderCashTransaction"));
        cmdCancel.setEnabled(false);
        cmdCancel.setMnemonicText(res.getString("CashTransactionCancellationForm.cmdCancel.caption"));
        cmdCancel.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                cmdCancelAction();
            }
        });
        cmdDetails.setEnabled(false);
        cmdDetails.setMnemonicText(res.getString("CashTransactionCancellationForm.cmdDetails.caption"));
        cmdDetails.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                cmdDetails_actionPerformed(e);
            }
        });
        lblHeaderSelection.setMnemonicText(res.getString("CashTransactionCancellationForm.lblHeaderSelection"));
        lblDate.setMnemonicText(res.getString("CashTransactionCancellationForm.lblDate"));
        lblDate.setLabelFor(txtDate);
        txtDate.setType(4);
        txtDate.setColumns(11);
        txtDate.setMinimumSize(new Dimension(88, 19));
        lblRestrictions.setMnemonicText(res.getString("CashTransactionCancellationForm.lblRestrictions"));
        chkCashTransactionType.setMnemonicText(res.getString("CashTransactionCancellationForm.lblCashTransactionType"));
        chkAmountType.setMnemonicText(res.getString("CashTransactionCancellationForm.lblAmountType"));
        txtAmount.setGroupingUsed(Boolean.TRUE);
        txtAmount.setPrecision(18);
        txtAmount.setScale(2);
        txtAmount.setType(3);
        txtAmount.setEnabled(false);
        txtAmount.setColumns(16);
        txtAmount.setValue(new BigDecimal(0.0));
        txtAmount.setHorizontalAlignment(SwingConstants.RIGHT);
        chkAccountNumber.setMnemonicText(res.getString("CashTransactionCancellationForm.lblAccountNumber"));
        txtAccountNumber.setGroupingUsed(Boolean.FALSE);
        txtAccountNumber.setType(2);
        txtAccountNumber.setEnabled(false);
        txtAccountNumber.setMinimumSize(new Dimension(88, 19));
        txtAccountNumber.setColumns(11);
        txtTimeFrom.setType(5);
        txtTimeFrom.setEnabled(false);
        txtTimeFrom.setMinimumSize(new Dimension(88, 19));
        txtTimeFrom.setColumns(11);
        chkTime.setMnemonicText(res.getString("CashTransactionCancellationForm.lblTimeFrom"));
        lblTimeTo.setMnemonicText(res.getString("CashTransactionCancellationForm.lblTimeTo"));
        lblTimeTo.setLabelFor(txtTimeTo);
        txtTimeTo.setType(5);
        txtTimeTo.setEnabled(false);
        txtTimeTo.setMinimumSize(new Dimension(88, 19));
        txtTimeTo.setColumns(11);
        chkJournalNumber.setMnemonicText(res.getString("CashTransactionCancellationForm.lblJournalNumberFrom"));
        txtJournalNumberFrom.setGroupingUsed(Boolean.FALSE);
        txtJournalNumberFrom.setType(1);
        txtJournalNumberFrom.setEnabled(false);
        txtJournalNumberFrom.setMinimumSize(new Dimension(32, 19));
        txtJournalNumberFrom.setColumns(4);
        lblJournalNumberTo.setMnemonicText(res.getString("CashTransactionCancellationForm.lblJournalNumberTo"));
        lblJournalNumberTo.setLabelFor(txtJournalNumberTo);
        txtJournalNumberTo.setGroupingUsed(Boolean.FALSE);
        txtJournalNumberTo.setType(1);
        txtJournalNumberTo.setEnabled(false);
        txtJournalNumberTo.setMinimumSize(new Dimension(32, 19));
        txtJournalNumberTo.setColumns(4);
        cmdSelect.setMnemonicText(res.getString("CashTransactionCancellationForm.cmdSelect.caption"));
        cmdSelect.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Filtering runs as a job through the form context rather than directly in the
                // listener; FilterJob handles the button state and the result message.
                formContext.processJob(new FilterJob());
            }
        });
        cmbAmountType.setEnabled(false);
        cmbCashTransactionType.setEnabled(false);
        // Each box gets its own handler instance; all of them dispatch on the event source.
        chkAccountNumber.addActionListener(new CheckBoxActionHandler());
        chkAmountType.addActionListener(new CheckBoxActionHandler());
        chkJournalNumber.addActionListener(new CheckBoxActionHandler());
        chkTime.addActionListener(new CheckBoxActionHandler());
        chkCashTransactionType.addActionListener(new CheckBoxActionHandler());
        this.add(tabPane, new GridBagConstraints(0, 2, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
        this.add(calderexInfoPanel, new GridBagConstraints(0, 3, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                new Insets(5, 0, 0, 0), 0, 0));
        tabPane.add(pnlCashTransaction, res.getString("CashTransactionCancellationForm.tabCashTransaction"));
        pnlCashTransaction.add(lblHeaderCashTransaction, new GridBagConstraints(0, 0, 2, 1, 0.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.NONE, new Insets(5, 5, 5, 0), 0, 0));
        tabPane.add(rsSelection, res.getString("CashTransactionCancellationForm.tabSelection"));
        pnlSelection.add(lblHeaderSelection, new GridBagConstraints(0, 0, 2, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(
                5, 5, 5, 5), 0, 0));
        pnlCashTransaction.add(rs, new GridBagConstraints(0, 1, 2, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(5, 0, 5,
                5), 0, 0));
        pnlCashTransaction.add(cmdCancel, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5,
                0, 5, 5), 0, 0));
        pnlCashTransaction.add(cmdDetails, new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5,
                0, 5, 5), 0, 0));

        pnlSelection.add(lblDate, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5),
                0, 0));
        pnlSelection.add(txtDate, new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5),
                0, 0));
        pnlSelection.add(lblRestrictions, new GridBagConstraints(0, 2, 2, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5,
                5, 5), 0, 0));
        pnlSelection.add(chkCashTransactionType, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(5, 5, 5, 5), 0, 0));
        pnlSelection.add(cmbCashTransactionType, new GridBagConstraints(2, 3, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(5, 5, 5, 5), 0, 0));
        pnlSelection.add(chkAmountType, new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5,
                5, 5), 0, 0));
        pnlSelection.add(cmbAmountType, new GridBagConstraints(2, 4, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5,
                5, 5), 0, 0));
        pnlSelection.add(txtAmount, new GridBagConstraints(3, 4, 2, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5),
                0, 0));
        pnlSelection.add(chkAccountNumber, new GridBagConstraints(0, 5, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5,
                5, 5), 0, 0));
        pnlSelection.add(txtAccountNumber, new GridBagConstraints(2, 5, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5,
                5, 5), 0, 0));
        pnlSelection.add(chkTime, new GridBagConstraints(0, 6, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5),
                0, 0));
        pnlSelection.add(txtTimeFrom, new GridBagConstraints(2, 6, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5,
                5), 0, 0));
        pnlSelection.add(lblTimeTo, new GridBagConstraints(3, 6, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5),
                0, 0));
        pnlSelection.add(txtTimeTo, new GridBagConstraints(4, 6, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5),
                0, 0));
        pnlSelection.add(chkJournalNumber, new GridBagConstraints(0, 8, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5,
                5, 5), 0, 0));
        pnlSelection.add(txtJournalNumberFrom, new GridBagConstraints(2, 8, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(5, 5, 5, 5), 0, 0));
        pnlSelection.add(lblJournalNumberTo, new GridBagConstraints(3, 8, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5,
                5, 5, 5), 0, 0));
        pnlSelection.add(txtJournalNumberTo, new GridBagConstraints(4, 8, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5,
                5, 5, 5), 0, 0));
        pnlSelection.add(cmdSelect, new GridBagConstraints(0, 10, 2, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5),
                0, 0));
        // The only component with non-zero weights in the selection panel, so it takes the spare
        // space and keeps the criteria packed at the top left.
        pnlSelection.add(lblFiller, new GridBagConstraints(4, 11, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.VERTICAL, new Insets(0, 0,
                0, 0), 0, 0));
    }

    /**
     * Asks once, using the plural question when more than one row is selected. It then cancels
     * each selected row in turn.
     */
    private void cmdCancelAction() {
        int[] selectedRows = tblCancelableCashTransactions.getSelectedRows();
        if (CalderexOptionPane.showConfirmDialog(this,
                (selectedRows.length > 1) ? res.getString("CashTransactionCancellationForm.question.multiCancel") : res
                        .getString("CashTransactionCancellationForm.question.cancel"), res.getString("dlg.title.question"), JOptionPane.YES_NO_OPTION,
                JOptionPane.QUESTION_MESSAGE) == JOptionPane.YES_OPTION) {
            // The DTOs are collected before any cancellation starts because each successful cancel
            // removes its row. The later selected indices would then point at other rows.
            CashTransactionDTO[] cashTransactionDTO = new CashTransactionDTO[selectedRows.length];
            for (int i = 0; i < selectedRows.length; i++) {
                cashTransactionDTO[i] = (CashTransactionDTO) cashTransactions.get(selectedRows[i]);
            }
            for (int i = 0; i < cashTransactionDTO.length; i++) {
                cancelCashTransaction(cashTransactionDTO[i]);
            }
        }
    }

    /**
     * Opens details for the lead selected row only, through a job from ForwardingForm. The button
     * is enabled only while a row is selected, so the index is not -1.
     */
    void cmdDetails_actionPerformed(ActionEvent e) {
        int selectedRowIndex = tblCancelableCashTransactions.getSelectedRow();
        CashTransactionDTO dto = (CashTransactionDTO) cashTransactions.get(selectedRowIndex);
        formContext.processJob(new ForwardingForm.CashTransactionInfoJob(dto, this, delegate));
    }

    /**
     * getSelectedRow returns -1 when nothing is selected, which disables both row actions.
     */
    private void selectionChanged() {
        int selectedRow = tblCancelableCashTransactions.getSelectedRow();
        cmdCancel.setEnabled(selectedRow > -1);
        cmdDetails.setEnabled(selectedRow > -1);
    }

    /**
     * Turns the checked ClassNotFoundException into an unchecked NoClassDefFoundError, so it can
     * be called inline inside an expression.
     */
    static Class classForName(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    /**
     * Posts the cancellation in a job and keeps the outcome for the caller. run stores either the
     * post result or one of the two host exceptions, and postCashTransaction replays them
     * afterwards: a stored rejection wins over a stored supervisor request, and otherwise the
     * result is returned, which is null if run stored none.
     */
    private static class PostCashTransactionJob extends Job {
        private CashTransactionDTO cashTransaction;
        private HostTxRejectedException hostTxRejectedEx;
        private HostRandomSupervisorException hostRandomKsEx;
        private CashTransactionServiceDelegate.PostResult result;
        private CashTransactionServiceDelegate delegate = new CashTransactionServiceDelegate();

        private PostCashTransactionJob(CashTransactionDTO cashTransaction) {
            this.cashTransaction = cashTransaction;
        }

        public CashTransactionServiceDelegate.PostResult postCashTransaction() throws ServerFailureException, HostTxRejectedException,
                HostRandomSupervisorException {
            if (hostTxRejectedEx != null) {
                throw hostTxRejectedEx;
            } else if (hostRandomKsEx != null) {
                throw hostRandomKsEx;
            } else {
                return result;
            }
        }

        /**
         * Builds a new DTO that copies the account, amount, debit flag, type, auxiliary register,
         * fee, item count, cashless and close-account flags and additional fields of the original.
         * It then flags the DTO as a cancellation and links it to the original through
         * cancellationId. Journal number and acquisition time are not copied.
         */
        public void run() {
            try {
                CashTransactionDTO dto = new CashTransactionDTO();
                dto.setAccountNr(cashTransaction.getAccountNr());
                dto.setAmount(cashTransaction.getAmount());
                dto.setDebit(cashTransaction.getDebit());
                dto.setCancellation(true);
                dto.setCancellationId(cashTransaction.getId());
                dto.setType(cashTransaction.getType());
                dto.setAuxiliaryRegisterId(cashTransaction.getAuxiliaryRegisterId());
                dto.setFee(cashTransaction.getFee());
                dto.setItemCount(cashTransaction.getItemCount());
                dto.setCashless(cashTransaction.getCashless());
                dto.setCloseAccount(cashTransaction.getCloseAccount());
                dto.setAdditionalFieldNames(cashTransaction.getAdditionalFieldNames());
                dto.setAdditionalFieldValues(cashTransaction.getAdditionalFieldValues());
                result = delegate.postCashTransaction(dto, null);
            } catch (HostTxRejectedException e) {
                hostTxRejectedEx = e;
            } catch (HostRandomSupervisorException e) {
                hostRandomKsEx = e;
            }

        }
    }

    /**
     * Runs applyFilter as a job and records any exception for processed to report.
     */
    private class FilterJob extends Job {

        private Exception ex;

        /**
         * Re-enables the select button that run disabled and switches to the first tab so the
         * filtered list is visible. The info panel then shows either the applied message or the
         * generic filter error, with no details from the exception.
         */
        public void processed() {
            cmdSelect.setEnabled(true);
            tabPane.setSelectedIndex(0);
            if (ex == null) {
                calderexInfoPanel.setInformation(res.getString("CashTransactionCancellationForm.info.filterApplied"));
            } else {
                calderexInfoPanel.setError(res.getString("CashTransactionCancellationForm.error.filter"));
            }
        }

        public void run() {
            try {
                cmdSelect.setEnabled(false);
                applyFilter();
            } catch (Exception ex) {
                this.ex = ex;
            }
        }
    }

    /**
     * Keeps each restriction's inputs enabled exactly while its box is checked. The amount box
     * controls both its combo and its value field, and the time and journal boxes control both
     * range ends.
     */
    private class CheckBoxActionHandler implements ActionListener {

        public void actionPerformed(ActionEvent e) {
            if (e.getSource().equals(chkAccountNumber)) {
                txtAccountNumber.setEnabled(chkAccountNumber.isSelected());
            } else if (e.getSource().equals(chkAmountType)) {
                cmbAmountType.setEnabled(chkAmountType.isSelected());
                txtAmount.setEnabled(chkAmountType.isSelected());
            } else if (e.getSource().equals(chkCashTransactionType)) {
                cmbCashTransactionType.setEnabled(chkCashTransactionType.isSelected());
            } else if (e.getSource().equals(chkJournalNumber)) {
                txtJournalNumberFrom.setEnabled(chkJournalNumber.isSelected());
                txtJournalNumberTo.setEnabled(chkJournalNumber.isSelected());
            } else if (e.getSource().equals(chkTime)) {
                txtTimeFrom.setEnabled(chkTime.isSelected());
                txtTimeTo.setEnabled(chkTime.isSelected());
            }

        }
    }

    /**
     * Renders all five columns: it sets alignment per column, formats the acquisition time with
     * the default time format, and adds a sign suffix to the amount.
     */
    static class CashTransactionCellRenderer extends DefaultTableCellRenderer {
        DateFormat df;
        private final CashTransactionCancellationForm form;

        CashTransactionCellRenderer(CashTransactionCancellationForm form) {
            super();
            this.form = form;
            df = DateFormat.getTimeInstance();
        }

        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
            JLabel lbl = (JLabel) super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
            switch (column) {
                case 0: // JournalNr
                    lbl.setHorizontalAlignment(SwingConstants.LEFT);
                    break;
                case 1: // Time
                    lbl.setHorizontalAlignment(SwingConstants.LEFT);
                    if (value != null) {
                        // The time column holds epoch milliseconds as a Long, which is turned into
                        // a Date before formatting.
                        lbl.setText(df.format(new Date(((Long) value).longValue())));
                    }
                    break;
                case 2: // AccountNr
                    lbl.setHorizontalAlignment(SwingConstants.LEFT);
                    break;
                case 3: // Amount
                    lbl.setHorizontalAlignment(SwingConstants.RIGHT);
                    if (value != null) {
                        // The sign comes from the DTO itself, fetched by the row index: debit
                        // amounts get a trailing '-' and credits a trailing '+' after the
                        // formatted value.
                        CashTransactionDTO cashTransactionDTO = (CashTransactionDTO) form.cashTransactions.get(row);
                        BigDecimal val = cashTransactionDTO.getAmount();
                        if (cashTransactionDTO.getDebit()) {
                            lbl.setText(new StringBuffer().append(FormatUtils.formatAmount(val)).append("-").toString());
                        } else {
                            lbl.setText(new StringBuffer().append(FormatUtils.formatAmount(val)).append("+").toString());
                        }
                    }
                    break;
                case 4: // Fee
                    lbl.setHorizontalAlignment(SwingConstants.RIGHT);
                    if (value != null) {
                        lbl.setText(FormatUtils.formatAmount((BigDecimal) value));
                    }
                    break;
            }
            return lbl;
        }
    }

    /**
     * Exposes the form's shared list as five columns (journal number, time, account, amount, fee)
     * with localized headers. The list is read live on every call, so the form must fire model
     * events after changing it.
     */
    static class CashTransactionTableModel extends AbstractTableModel {
        private String[] cols;
        private final CashTransactionCancellationForm form;

        public CashTransactionTableModel(CashTransactionCancellationForm form) {
            this.form = form;
            cols = new String[] { form.res.getString("CashTransactionCancellationForm.table.colJournalNumber"),
                    form.res.getString("CashTransactionCancellationForm.table.colTime"),
                    form.res.getString("CashTransactionCancellationForm.table.colAccountNumber"),
                    form.res.getString("CashTransactionCancellationForm.table.colAmount"),
                    form.res.getString("CashTransactionCancellationForm.table.colFee") };
        }

        public int getRowCount() {
            return form.cashTransactions.size();
        }

        public int getColumnCount() {
            return cols.length;
        }

        public Object getValueAt(int row, int col) {
            // Each call reads the current list, so the row count and the row values stay in step
            // with the shared list.
            CashTransactionDTO dto = (CashTransactionDTO) form.cashTransactions.get(row);
            switch (col) {
                case 0:
                    return dto.getJournalNr();
                case 1:
                    return dto.getAcquisitionTime();
                case 2:
                    return dto.getAccountNr();
                case 3:
                    return dto.getAmount();
                case 4:
                    return dto.getFee();
                default:
                    // Columns outside 0 to 4 return null; getColumnCount never reports more than
                    // five.
                    return null;
            }
        }

        /**
         * Header texts come from the array built in the constructor, in the order of getValueAt's
         * columns.
         */
        public String getColumnName(int column) {
            return cols[column];
        }
    }
}
