/*
 * Shows a cash terminal's exchange orders in three tables (delivered, unprocessed and denied) and
 * lets the user process or receive the selected order. open and activate load the order data for
 * this terminal through the processing delegate. setTableModels then builds a fresh model for each
 * table and selects the first row of the first non-empty table. Selection listeners keep a row
 * selected in at most one table, enable the action button and change its label. The label decides
 * what the button does: it either opens the process-order form for the transaction or receives the
 * order, writes a journal line and reloads. orderData must be loaded before any models are built,
 * because the model constructor reads the national currency from it.
 */
package com.calderex.rcms.cash.forms;

import com.calderex.debug.Debug;
import com.calderex.rcms.cash.delegate.ExchangeOrderProcessingDelegate;
import com.calderex.rcms.cash.delegate.ExchangeQueryDelegate;
import com.calderex.rcms.cash.delegate.JournalServiceDelegate;
import com.calderex.rcms.cash.delegate.ServerFailureException;
import com.calderex.rcms.cash.dto.ExchangeOrderData;
import com.calderex.rcms.cash.dto.ExchangeOrderData.ExchangeOrderRow;
import com.calderex.rcms.cash.remote.ExchangeTransactionNotFoundException;
import com.calderex.rcms.domain.dto.ExchangeTransactionDTO;
import com.calderex.rcms.domain.ejb.beans.gen.ExchangeTransactionBeanGen;
import com.calderex.rcms.msf.CloseException;
import com.calderex.rcms.msf.Form;
import com.calderex.rcms.msf.OpenException;
import com.calderex.rcms.msf.ParameterHashtable;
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
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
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

/**
 * Registered as the selection listener on all three tables, so a single valueChanged handles
 * selection events from every table.
 */
public class ExchangeOrderListForm extends CashForm implements ListSelectionListener {

    /**
     * Shared with the inner table model, which reads column headers through form.res.
     */
    ResourceBundle res = ResourceBundle.getBundle("com.calderex.rcms.cash.forms.Res");

    GridBagLayout gridBagLayout1 = new GridBagLayout();
    CalderexHeaderLabel titleLabel = new CalderexHeaderLabel();
    CalderexPanel calderexPanel1 = new CalderexPanel();
    GridBagLayout gridBagLayout2 = new GridBagLayout();
    CalderexInfoPanel calderexInfoPanel = new CalderexInfoPanel();
    CalderexPanel detailPanel = new CalderexPanel();
    CalderexTable deliveredOrdersTable = new CalderexTable();
    CalderexScrollPane deliveredRs = new CalderexScrollPane(deliveredOrdersTable);
    CalderexTable unprocessedOrdersTable = new CalderexTable();
    CalderexScrollPane unprocessedRs = new CalderexScrollPane(unprocessedOrdersTable);
    CalderexTable deniedOrdersTable = new CalderexTable();
    CalderexScrollPane deniedRs = new CalderexScrollPane(deniedOrdersTable);
    GridBagLayout gridBagLayout5 = new GridBagLayout();
    CalderexLabel lblDeliveredOrders = new CalderexLabel();
    CalderexLabel lblDeniedOrders = new CalderexLabel();
    CalderexLabel lblUnprocessedOrders = new CalderexLabel();
    CalderexButton btnProcess = new CalderexButton();

    /**
     * Serves the order list query, the transaction lookup, the can-process check and order
     * receipt, all keyed by terminal name or transaction id.
     */
    private ExchangeOrderProcessingDelegate delegate = new ExchangeOrderProcessingDelegate();
    private JournalServiceDelegate journalDelegate = new JournalServiceDelegate();
    /**
     * Null until open or activate succeeds; setTableModels, the focus handlers and
     * getSelectedOrderRow all dereference it.
     */
    private ExchangeOrderData orderData;
    /**
     * Remember the last selected row of each table so it can be restored when the table regains
     * focus with nothing selected; after a reload they may exceed the new row count, so the focus
     * handlers clamp them.
     */
    private int lastSelectedDeliveredIndex = 0;
    private int lastSelectedUnprocessedIndex = 0;
    private int lastSelectedDeniedIndex = 0;

    CalderexPanel calderexPanel = new CalderexPanel();
    GridBagLayout gridBagLayout3 = new GridBagLayout();
    CalderexButton btnCancel = new CalderexButton();

    /**
     * jbInit builds the layout before init runs; any exception is only logged, so the form can end
     * up partly built.
     */
    public ExchangeOrderListForm() {
        try {
            jbInit();
            init();
        } catch (Exception e) {
            Debug.exception(e);
        }
    }

    /**
     * Lays out the title, then the main panel, then the info panel from top to bottom; the main
     * panel stacks label/table pairs and a button row.
     */
    private void jbInit() throws Exception {
        titleLabel.setMnemonicText(res.getString("ExchangeOrderListForm.titleLabel"));
        lblDeliveredOrders.setMnemonicText(res.getString("ExchangeOrderListForm.deliveredOrders"));
        lblDeliveredOrders.setLabelFor(deliveredOrdersTable);
        lblUnprocessedOrders.setMnemonicText(res.getString("ExchangeOrderListForm.unprocessedOrders"));
        lblUnprocessedOrders.setLabelFor(unprocessedOrdersTable);
        lblDeniedOrders.setMnemonicText(res.getString("ExchangeOrderListForm.deniedOrders"));
        lblDeniedOrders.setLabelFor(deniedOrdersTable);
        this.setLayout(gridBagLayout1);
        calderexPanel1.setLayout(gridBagLayout2);
        // Every table gets its own renderer of the same type, which formats cells by column index.
        deliveredOrdersTable.setDefaultRenderer(Object.class, new ExchangeOrderListCellRenderer(this));
        unprocessedOrdersTable.setDefaultRenderer(Object.class, new ExchangeOrderListCellRenderer(this));
        deniedOrdersTable.setDefaultRenderer(Object.class, new ExchangeOrderListCellRenderer(this));
        detailPanel.setLayout(gridBagLayout5);
        // Keeps at least 60 pixels of height for error messages even when the tables take up the
        // space.
        calderexInfoPanel.setMinimumSize(new Dimension(0, 60));
        btnProcess.setMnemonicText(res.getString("ExchangeOrderListForm.btnProcess.label"));
        btnProcess.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                btnProcess_actionPerformed(e);
            }
        });
        // These listeners are added in the constructor, before the relabelling listeners that
        // afterOpen adds, so they run as separate handlers on the same selection events.
        deliveredOrdersTable.getSelectionModel().addListSelectionListener(this);
        unprocessedOrdersTable.getSelectionModel().addListSelectionListener(this);
        deniedOrdersTable.getSelectionModel().addListSelectionListener(this);
        deliveredOrdersTable.isFocusTraversable();
        // Each focus handler restores the remembered row when a table receives focus without a
        // selection, for example when tabbing into it.
        deliveredOrdersTable.addFocusListener(new FocusAdapter() {

            public void focusGained(FocusEvent e) {
                deliveredOrdersTable_focusGained(e);
            }
        });
        unprocessedOrdersTable.addFocusListener(new FocusAdapter() {

            public void focusGained(FocusEvent e) {
                unprocessedOrdersTable_focusGained(e);
            }
        });
        deniedOrdersTable.addFocusListener(new FocusAdapter() {

            public void focusGained(FocusEvent e) {
                deniedOrdersTable_focusGained(e);
            }
        });
        calderexPanel.setLayout(gridBagLayout3);
        btnCancel.setMnemonicText(res.getString("ExchangeOrderListForm.btnCancel.label"));
        btnCancel.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                btnCancel_actionPerformed(e);
            }
        });
        calderexPanel1.add(detailPanel, new GridBagConstraints(0, 1, 1, 1, 1.0,
                1.0, GridBagConstraints.WEST, GridBagConstraints.BOTH,
                new Insets(5, 0, 0, 0), 0, 0));
        detailPanel.add(lblDeliveredOrders, new GridBagConstraints(0, 0, 1, 1,
                0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(10, 0, 0, 0), 0, 0));
        // The vertical weights of 3, 2 and 2 share extra height among the delivered, unprocessed
        // and denied tables in the ratio 3:2:2; the labels have zero weight and keep their natural
        // height.
        detailPanel.add(deliveredRs, new GridBagConstraints(0, 1, 1, 1, 1.0,
                3.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                new Insets(0, 0, 0, 0), 0, 0));
        detailPanel.add(lblUnprocessedOrders, new GridBagConstraints(0, 2, 1, 1,
                0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(10, 0, 0, 0), 0, 0));
        detailPanel.add(unprocessedRs, new GridBagConstraints(0, 3, 1, 1, 1.0,
                2.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                new Insets(0, 0, 0, 0), 0, 0));
        detailPanel.add(lblDeniedOrders, new GridBagConstraints(0, 4, 1, 1, 0.0,
                0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(10, 0, 0, 0), 0, 0));
        detailPanel.add(deniedRs, new GridBagConstraints(0, 5, 1, 1, 1.0, 2.0,
                GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                new Insets(0, 0, 0, 0), 0, 0));
        calderexPanel1.add(calderexPanel, new GridBagConstraints(0, 2, 1, 1, 0.0,
                0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE,
                new Insets(10, 0, 10, 0), 0, 0));
        calderexPanel.add(btnProcess, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0,
                GridBagConstraints.CENTER, GridBagConstraints.NONE,
                new Insets(0, 0, 0, 0), 0, 0));
        // The cancel button sits to the right of the process button with a 10 pixel gap.
        calderexPanel.add(btnCancel, new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0,
                GridBagConstraints.CENTER, GridBagConstraints.NONE,
                new Insets(0, 10, 0, 0), 0, 0));
        this.add(titleLabel, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0,
                GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
                new Insets(5, 0, 5, 5), 0, 0));
        this.add(calderexPanel1, new GridBagConstraints(0, 2, 1, 1, 1.0, 1.0,
                GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                new Insets(0, 0, 0, 0), 0, 0));
        this.add(calderexInfoPanel, new GridBagConstraints(0, 3, 1, 1, 1.0, 0.0,
                GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
                new Insets(0, 0, 0, 0), 0, 0));
    }

    /**
     * Acts only when the source table actually has a selected row. Clearing the other two tables
     * fires their own events, but those tables then report row -1, so no branch runs and no index
     * is overwritten. For example, selecting row 2 of the unprocessed table clears the other
     * tables and stores 2 in lastSelectedUnprocessedIndex. updateForm runs on every event,
     * including deselection.
     */
    public void valueChanged(ListSelectionEvent e) {
        if (e.getSource() == deliveredOrdersTable.getSelectionModel()
                && deliveredOrdersTable.getSelectedRow() >= 0) {
            unprocessedOrdersTable.getSelectionModel().clearSelection();
            deniedOrdersTable.getSelectionModel().clearSelection();
            lastSelectedDeliveredIndex = deliveredOrdersTable.getSelectedRow();
        } else if (e.getSource() == unprocessedOrdersTable.getSelectionModel()
                && unprocessedOrdersTable.getSelectedRow() >= 0) {
            deliveredOrdersTable.getSelectionModel().clearSelection();
            deniedOrdersTable.getSelectionModel().clearSelection();
            lastSelectedUnprocessedIndex = unprocessedOrdersTable.getSelectedRow();
        } else if (e.getSource() == deniedOrdersTable.getSelectionModel()
                && deniedOrdersTable.getSelectedRow() >= 0) {
            unprocessedOrdersTable.getSelectionModel().clearSelection();
            deliveredOrdersTable.getSelectionModel().clearSelection();
            lastSelectedDeniedIndex = deniedOrdersTable.getSelectedRow();
        }
        updateForm();
    }

    /**
     * Replacing the models discards any selection. A first row is then chosen in the priority
     * delivered, unprocessed, denied; setting it fires the selection listeners, which clear the
     * other tables and set the button label. Focus is requested later rather than at once. If all
     * three arrays are empty, nothing is selected and updateForm disables the button.
     */
    protected void setTableModels() {
        deliveredOrdersTable.setModel(
                new ExchangeOrdersTableModel(this, orderData.getDeliveredOrders()));
        unprocessedOrdersTable.setModel(
                new ExchangeOrdersTableModel(this, orderData.getUnprocessedOrders()));
        deniedOrdersTable.setModel(
                new ExchangeOrdersTableModel(this, orderData.getDeniedOrders()));
        if (orderData.getDeliveredOrders().length > 0) {
            deliveredOrdersTable.getSelectionModel().setSelectionInterval(0, 0);
            UiUtils.requestFocusLater(deliveredOrdersTable);
        } else if (orderData.getUnprocessedOrders().length > 0) {
            unprocessedOrdersTable.getSelectionModel().setSelectionInterval(0, 0);
            UiUtils.requestFocusLater(unprocessedOrdersTable);
        } else if (orderData.getDeniedOrders().length > 0) {
            deniedOrdersTable.getSelectionModel().setSelectionInterval(0, 0);
            UiUtils.requestFocusLater(deniedOrdersTable);
        }
        updateForm();
    }

    /**
     * Adds listeners that set the button label, then builds the models, so the initial selection
     * already triggers relabelling. The label is the state btnProcess_actionPerformed branches on.
     */
    public void afterOpen() {
        deliveredOrdersTable.getSelectionModel().addListSelectionListener(
                new ListSelectionListener() {

                    public void valueChanged(ListSelectionEvent e) {
                        if (deliveredOrdersTable.getSelectedRow() > -1) {
                            // A delivered row whose transaction status equals the delivered-order
                            // constant gets the receive label; any other delivered row gets the
                            // process label.
                            if (orderData.getDeliveredOrders()[deliveredOrdersTable.getSelectedRow()].getItem().getStatus().equals(
                                    ExchangeTransactionBeanGen.TYPE_DELIVERED_ORDER)) {
                                btnProcess.setMnemonicText(
                                        res.getString("ExchangeOrderListForm.btnReceive.label"));
                            } else {
                                btnProcess.setMnemonicText(
                                        res.getString("ExchangeOrderListForm.btnProcess.label"));
                            }
                        }
                    }
                });
        // Rows in the unprocessed and denied tables always get the process label.
        unprocessedOrdersTable.getSelectionModel().addListSelectionListener(
                new ListSelectionListener() {

                    public void valueChanged(ListSelectionEvent e) {
                        if (unprocessedOrdersTable.getSelectedRow() > -1) {
                            btnProcess.setMnemonicText(
                                    res.getString("ExchangeOrderListForm.btnProcess.label"));
                        }
                    }
                });
        deniedOrdersTable.getSelectionModel().addListSelectionListener(
                new ListSelectionListener() {

                    public void valueChanged(ListSelectionEvent e) {
                        if (deniedOrdersTable.getSelectedRow() > -1) {
                            btnProcess.setMnemonicText(
                                    res.getString("ExchangeOrderListForm.btnProcess.label"));
                        }
                    }
                });
        setTableModels();
    }

    protected void init() {
        // this calls the super.init method
        super.init();
    }

    /**
     * Loads the data only; the models are built later in afterOpen. A server failure turns into an
     * OpenException carrying the localized connection error.
     */
    public void open() throws OpenException {
        try {
            orderData = delegate.getExchangeQueryData(cashCentral.getTerminalName());
        } catch (ServerFailureException e) {
            throw new OpenException(res.getString("error.serverConnectException"));
        }
    }

    /**
     * Clears any message so it does not show the next time the form is displayed.
     */
    public void close() throws CloseException {
        calderexInfoPanel.clear();
    }

    /**
     * Reloads and rebuilds the tables each time the form becomes active. On a server failure the
     * previous orderData and models stay as they are and only an error is shown.
     */
    public void activate() {
        super.activate();
        try {
            orderData = delegate.getExchangeQueryData(cashCentral.getTerminalName());
            setTableModels();
            updateForm();
        } catch (ServerFailureException e) {
            calderexInfoPanel.setError(res.getString("error.serverConnectException"));
        }
    }

    public void print() {
    }

    /**
     * The button is enabled exactly when one of the three tables has a selected row.
     */
    private void updateForm() {
        if (deliveredOrdersTable.getSelectedRow() < 0
                && unprocessedOrdersTable.getSelectedRow() < 0
                && deniedOrdersTable.getSelectedRow() < 0) {
            btnProcess.setEnabled(false);
        } else {
            btnProcess.setEnabled(true);
        }
    }

    /**
     * Restores a selection only when the table has none and there are rows. The remembered index
     * is clamped to the last row: with a remembered 4 and 3 delivered orders, min(4, 2) selects
     * row 2.
     */
    void deliveredOrdersTable_focusGained(FocusEvent e) {
        if (deliveredOrdersTable.getSelectedRow() < 0
                && orderData.getDeliveredOrders().length > 0) {
            int index = Math.min(lastSelectedDeliveredIndex,
                    orderData.getDeliveredOrders().length - 1);
            deliveredOrdersTable.getSelectionModel().setSelectionInterval(index, index);
        }
    }

    /**
     * Same restore rule for the unprocessed table, using its own remembered index.
     */
    void unprocessedOrdersTable_focusGained(FocusEvent e) {
        if (unprocessedOrdersTable.getSelectedRow() < 0
                && orderData.getUnprocessedOrders().length > 0) {
            int index = Math.min(lastSelectedUnprocessedIndex,
                    orderData.getUnprocessedOrders().length - 1);
            unprocessedOrdersTable.getSelectionModel().setSelectionInterval(index, index);
        }
    }

    /**
     * Same restore rule for the denied table.
     */
    void deniedOrdersTable_focusGained(FocusEvent e) {
        if (deniedOrdersTable.getSelectedRow() < 0
                && orderData.getDeniedOrders().length > 0) {
            int index = Math.min(lastSelectedDeniedIndex,
                    orderData.getDeniedOrders().length - 1);
            deniedOrdersTable.getSelectionModel().setSelectionInterval(index, index);
        }
    }

    /**
     * Does nothing when no row is selected. Otherwise the button label chooses the action: the
     * process label opens the process form, and any other label receives the order. A
     * ServerFailureException in either branch shows the connection error.
     */
    void btnProcess_actionPerformed(ActionEvent e) {
        ExchangeOrderRow orderRow = getSelectedOrderRow();
        if (orderRow != null) {
            try {
                if (btnProcess.getMnemonicText().equals(
                        res.getString("ExchangeOrderListForm.btnProcess.label"))) {
                    ExchangeTransactionDTO dto = delegate.getExchangeTransaction(orderRow.getItem().getId());
                    // The transaction no longer exists on the server, so the error is shown and
                    // the list is reloaded to drop the stale row.
                    if (dto == null) {
                        calderexInfoPanel.setError(
                                res.getString("ExchangeOrderListForm.msg.noOrderFound"));
                        orderData = delegate.getExchangeQueryData(cashCentral.getTerminalName());
                        setTableModels();
                    } else {
                        Form form = new Form();
                        ParameterHashtable parameters = new ParameterHashtable();
                        parameters.put("exchangeTransaction", dto);
                        // processOrder is added only when the server allows processing; otherwise
                        // the process form receives the transaction without that flag.
                        if (delegate.canProcessOrder(dto.getId())) {
                            parameters.put("processOrder", Boolean.TRUE);
                        }
                        // The advanced account number comes from a separate query delegate and is
                        // passed only when it is not null.
                        Long advance = new ExchangeQueryDelegate().getInitialData(cashCentral.getTerminalName()).getAdvancedAccountNumber();
                        if (advance != null) {
                            parameters.put(ExchangeProcessOrderForm.PARAMETER_ADVANCED_ACCOUNT_NUMBER, advance);
                        }
                        // The target form is opened by class name through the form context with
                        // the collected parameters.
                        form.setClassName("com.calderex.rcms.cash.forms.ExchangeProcessOrderForm");
                        form.setParameters(parameters);
                        formContext.open(form);
                        calderexInfoPanel.clear();
                    }
                } else {
                    try {
                        delegate.receiveOrder(orderRow.getItem().getId());
                        // The journal text is built before the reload because the helpers read the
                        // current selection and orderData, which setTableModels replaces. The
                        // result is the order type, the received text, the formatted amount, the
                        // code and the reference, separated by spaces.
                        String prefix = "";
                        prefix = prefix + localizeOrderType() + " ";
                        prefix = prefix
                                + res.getString("ExchangeProcessOrderForm.msg.received") + " ";
                        String text = prefix + getOrderAmount() + " " + getOrderCode() + " "
                                + getOrderIdentification();
                        journalDelegate.writeJournal(text, true);
                        orderData = delegate.getExchangeQueryData(cashCentral.getTerminalName());
                        setTableModels();
                        calderexInfoPanel.clear();
                    } catch (ExchangeTransactionNotFoundException ex) {
                        calderexInfoPanel.setError(
                                res.getString("ExchangeOrderListForm.msg.noOrderFound"));
                    }
                }
            } catch (ServerFailureException ex2) {
                calderexInfoPanel.setError(res.getString("error.serverConnectException"));
            }
        }
    }

    /**
     * Checks the tables in the order delivered, unprocessed, denied and returns null when none has
     * a selection. The view row index is used directly as an index into orderData's arrays, and
     * this holds because each model is built from those same arrays.
     */
    ExchangeOrderRow getSelectedOrderRow() {
        if (deliveredOrdersTable.getSelectedRow() > -1) {
            return orderData.getDeliveredOrders()[
                    deliveredOrdersTable.getSelectedRow()];
        } else if (unprocessedOrdersTable.getSelectedRow() > -1) {
            return orderData.getUnprocessedOrders()[unprocessedOrdersTable.getSelectedRow()];
        } else if (deniedOrdersTable.getSelectedRow() > -1) {
            return orderData.getDeniedOrders()[deniedOrdersTable.getSelectedRow()];
        }
        return null;
    }

    /**
     * close this form
     */
    void btnCancel_actionPerformed(ActionEvent e) {
        // Closes this form through the form context.
        formContext.close();
    }

    /**
     * This helper and the two below require a selected row, since getSelectedOrderRow returns null
     * otherwise.
     */
    private String getOrderCode() {
        return getSelectedOrderRow().getItem().getCode();
    }

    private String getOrderAmount() {
        return FormatUtils.formatAmount(getSelectedOrderRow().getItem().getAmount());
    }

    private String getOrderIdentification() {
        return getSelectedOrderRow().getItem().getReference();
    }

    /**
     * Any type other than foreign currency or bullion falls through to the traveller cheque text.
     */
    private String localizeOrderType() {
        ExchangeOrderRow orderRow = getSelectedOrderRow();
        if (orderRow.getType() == ExchangeOrderData.TYPE_FOREIGN_CURRNECY_ORDER) {
            return res.getString("ExchangeProcessOrderForm.msg.foreignCurrencyOrder");
        } else if (orderRow.getType() == ExchangeOrderData.TYPE_BULLION_ORDER) {
            return res.getString("ExchangeProcessOrderForm.msg.bullionOrder");
        } else {
            return res.getString("ExchangeProcessOrderForm.msg.travelerChequeOrder");
        }
    }

    /**
     * The renderer aligns text by column index and formats the two amount columns.
     */
    static class ExchangeOrderListCellRenderer extends DefaultTableCellRenderer {

        private final ExchangeOrderListForm form;

        ExchangeOrderListCellRenderer(ExchangeOrderListForm form) {
            this.form = form;
        }

        public Component getTableCellRendererComponent(
                JTable table, Object value, boolean isSelected, boolean hasFocus,
                int row, int column) {
            // DefaultTableCellRenderer returns the same label for every cell, so each listed
            // column sets its alignment again on every call. Otherwise the alignment of the
            // previous cell would carry over.
            JLabel label = (JLabel) super.getTableCellRendererComponent(table, value, isSelected,
                    hasFocus, row, column);
            switch (column) {
                case 0:
                    label.setHorizontalAlignment(SwingConstants.LEFT);
                    break;
                case 1:
                    label.setHorizontalAlignment(SwingConstants.LEFT);
                    break;
                case 2:
                    label.setHorizontalAlignment(SwingConstants.RIGHT);
                    // Columns 2 and 3 are cast to BigDecimal for formatting. Null values keep the
                    // empty text that the superclass sets.
                    if (value != null) {
                        label.setText(FormatUtils.formatAmount((BigDecimal) value));
                    }
                    break;
                case 3:
                    label.setHorizontalAlignment(SwingConstants.RIGHT);
                    if (value != null) {
                        label.setText(FormatUtils.formatAmount((BigDecimal) value));
                    }
                    break;
                case 4:
                    label.setHorizontalAlignment(SwingConstants.RIGHT);
                    break;
                case 5:
                    label.setHorizontalAlignment(SwingConstants.LEFT);
                    break;
                default:
                    break;
            }
            return label;
        }
    }

    // ::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::
    // BEGIN INNERCLASS ExchangeOrdersTableModel
    // ::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::
    static class ExchangeOrdersTableModel extends AbstractTableModel {

        /**
         * Column headers are fixed at construction. The equivalent-amount header has the national
         * currency from form.orderData appended, so orderData must already be loaded.
         */
        private String[] cols;
        /**
         * The same array the form indexes in getSelectedOrderRow, so row positions match between
         * the model and the form.
         */
        private ExchangeOrderRow[] orders;
        private final ExchangeOrderListForm form;

        public ExchangeOrdersTableModel(ExchangeOrderListForm form, ExchangeOrderRow[] orders) {
            this.form = form;
            cols = new String[]{
                form.res.getString("ExchangeOrderListForm.table.colOrgUnit"),
                form.res.getString("ExchangeOrderListForm.table.colCode"),
                form.res.getString("ExchangeOrderListForm.table.colAmount"),
                form.res.getString("ExchangeOrderListForm.table.colEquivalentAmount")
                + form.orderData.getNationalCurrency(),
                form.res.getString("ExchangeOrderListForm.table.colSkontro"),
                form.res.getString("ExchangeOrderListForm.table.colReference")
            };
            this.orders = orders;
        }

        public int getRowCount() {
            return orders.length;
        }

        public int getColumnCount() {
            return cols.length;
        }

        /**
         * Maps column indexes 0 to 5 to organisation unit name, code, amount, equivalent amount,
         * skontro id and reference; any other index yields null.
         */
        public Object getValueAt(int row, int col) {
            Object ret = null;
            ExchangeOrderData.ExchangeOrderRow orderRow = orders[row];
            switch (col) {
                case 0:
                    ret = orderRow.getOrganisationUnitName();
                    break;
                case 1:
                    ret = orderRow.getItem().getCode();
                    break;
                case 2:
                    ret = orderRow.getItem().getAmount();
                    break;
                case 3:
                    ret = orderRow.getItem().getEquivalentAmount();
                    break;
                case 4:
                    ret = orderRow.getSkontroId();
                    break;
                case 5:
                    ret = orderRow.getItem().getReference();
                    break;
            }
            return ret;
        }

        public String getColumnName(int col) {
            return cols[col];
        }
    }
    // ::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::
    // END INNERCLASS ExchangeOrdersTableModel
    // ::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::
}
