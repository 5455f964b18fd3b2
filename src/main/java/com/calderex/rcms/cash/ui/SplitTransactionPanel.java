/*
 * Shows the pending split transactions held by the SplitTransactionCounters singleton as a
 * numbered list, with a running sum and finish, edit and cancel buttons. The Model reads size and
 * elements directly from that singleton. Through a change listener registered there, it repaints
 * the list, refreshes the sum field and recomputes button state whenever the transactions change.
 * The Renderer draws each entry as a small grid of labels, choosing a cash or an exchange layout
 * by the entry's type. Callers register one ActionListener and tell the buttons apart by the
 * ACTION_ constants; edit and cancel are enabled only while a cash transaction is selected.
 */
package com.calderex.rcms.cash.ui;

import com.calderex.debug.Debug;
import com.calderex.rcms.cash.SplitTransactionCounters;
import com.calderex.rcms.cash.transaction.TransactionConfig;
import com.calderex.rcms.cash.transaction.TransactionConfigException;
import com.calderex.rcms.domain.dto.BullionTransactionDTO;
import com.calderex.rcms.domain.dto.CashTransactionDTO;
import com.calderex.rcms.domain.dto.ExchangeTransactionDTO;
import com.calderex.rcms.domain.dto.ForeignCurrencyTransactionDTO;
import com.calderex.rcms.domain.dto.TravelerChequeTransactionDTO;
import com.calderex.rcms.ui.CalderexButton;
import com.calderex.rcms.ui.CalderexEditField;
import com.calderex.rcms.ui.CalderexHeaderLabel;
import com.calderex.rcms.ui.CalderexLabel;
import com.calderex.rcms.ui.CalderexList;
import com.calderex.rcms.ui.CalderexPanel;
import com.calderex.rcms.ui.CalderexScrollPane;
import com.calderex.util.FormatUtils;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.math.BigDecimal;
import java.util.ResourceBundle;

import javax.swing.AbstractListModel;
import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.ListCellRenderer;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class SplitTransactionPanel extends CalderexPanel {

    /**
     * Action commands set on the finish, cancel and edit buttons in init, so a listener added via
     * addActionListener can tell the buttons apart with getActionCommand.
     */
    public static final String ACTION_FINISH = "finish", ACTION_CANCEL = "cancel", ACTION_EDIT = "edit";

    ResourceBundle res = ResourceBundle.getBundle("com.calderex.rcms.cash.ui.Res");

    GridBagLayout gridBagLayout1 = new GridBagLayout();

    CalderexHeaderLabel titleLabel = new CalderexHeaderLabel();

    CalderexList list = new CalderexList();

    CalderexScrollPane scrollPane = new CalderexScrollPane();

    CalderexPanel buttonPanel = new CalderexPanel();

    GridBagLayout gridBagLayout2 = new GridBagLayout();

    CalderexButton editButton = new CalderexButton();

    CalderexButton cancelButton = new CalderexButton();

    CalderexButton finishButton = new CalderexButton();

    CalderexButton showButton = new CalderexButton();

    CalderexPanel sumPanel = new CalderexPanel();

    CalderexLabel sumLabel = new CalderexLabel();

    GridBagLayout gridBagLayout3 = new GridBagLayout();

    CalderexEditField sumEditField = new CalderexEditField();

    /**
     * Builds the layout first and wires behavior second, because init sets models and listeners on
     * components that jbInit has already placed; any exception is only printed, which can leave
     * the panel partly built.
     */
    public SplitTransactionPanel() {
        try {
            jbInit();
            init();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void jbInit() throws Exception {
        // Stacks the title (row 0), list (row 1), sum (row 2) and buttons (row 3) in one column;
        // only the scroll pane has vertical weight, so it takes all spare height. Inside the
        // button panel the rows put finish first, then show, edit and cancel.
        this.setLayout(gridBagLayout1);
        buttonPanel.setLayout(gridBagLayout2);
        editButton.setMargin(new Insets(0, 14, 0, 14));
        editButton.setText(res.getString("SplitTransactionPanel.editButton"));
        cancelButton.setMargin(new Insets(0, 14, 0, 14));
        cancelButton.setText(res.getString("SplitTransactionPanel.cancelButton"));
        finishButton.setMargin(new Insets(0, 14, 0, 14));
        finishButton.setMnemonicText(res.getString("SplitTransactionPanel.finishButton"));
        showButton.setMargin(new Insets(0, 14, 0, 14));
        showButton.setText(res.getString("SplitTransactionPanel.showButton"));
        sumLabel.setText(res.getString("SplitTransactionPanel.sumLabel"));
        sumPanel.setLayout(gridBagLayout3);
        sumEditField.setType(3);
        sumEditField.setPrecision(18);
        sumEditField.setScale(2);
        sumEditField.setColumns(12);
        // The sum is display-only: it is written from SplitTransactionCounters and is not entered
        // by the user.
        sumEditField.setEditable(false);
        sumEditField.setEnabled(false);
        sumEditField.setHorizontalAlignment(SwingConstants.RIGHT);
        // A zero preferred size keeps the list's content from dictating the panel's size; the grid
        // bag weights then stretch the scroll pane to fill the free space.
        scrollPane.setPreferredSize(new Dimension(0, 0));
        titleLabel.setText(res.getString("SplitTransactionPanel.titleLabel"));
        this.add(titleLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
                ,GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        this.add(scrollPane, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0
                ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
        scrollPane.getViewport().add(list, null);
        this.add(buttonPanel, new GridBagConstraints(0, 3, 1, 1, 1.0, 0.0
                ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        buttonPanel.add(editButton, new GridBagConstraints(0, 2, 1, 1, 1.0, 0.0
                ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        buttonPanel.add(cancelButton, new GridBagConstraints(0, 3, 1, 1, 1.0, 0.0
                ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        buttonPanel.add(finishButton, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0
                ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        buttonPanel.add(showButton, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0
                ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        this.add(sumPanel, new GridBagConstraints(0, 2, 1, 1, 1.0, 0.0
                ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 5, 0), 0, 0));
        sumPanel.add(sumLabel, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 10), 0, 0));
        sumPanel.add(sumEditField, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
    }

    /**
     * Only the three action buttons are wired; the show button is hidden in init and gets no
     * listener. Listeners distinguish the buttons by ACTION_FINISH, ACTION_CANCEL and ACTION_EDIT.
     */
    public void addActionListener(ActionListener l) {
        finishButton.addActionListener(l);
        cancelButton.addActionListener(l);
        editButton.addActionListener(l);
    }

    public void removeActionListener(ActionListener l) {
        finishButton.removeActionListener(l);
        cancelButton.removeActionListener(l);
        editButton.removeActionListener(l);
    }

    /**
     * The cast succeeds when nothing is selected (null) or when the selection is a
     * CashTransactionDTO; an ExchangeTransactionDTO selection would throw ClassCastException, and
     * edit and cancel are disabled for such rows.
     */
    public CashTransactionDTO getSelectedTransaction() {
        return (CashTransactionDTO)list.getSelectedValue();
    }

    /**
     * Edit and cancel start disabled. updateButtonState re-evaluates them on every selection
     * change and on every change in the transaction set.
     */
    private void init() {
        editButton.setActionCommand(ACTION_EDIT);
        finishButton.setActionCommand(ACTION_FINISH);
        cancelButton.setActionCommand(ACTION_CANCEL);
        cancelButton.setEnabled(false);
        editButton.setEnabled(false);
        list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        list.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent evt) {
                updateButtonState();
            }
        });
        list.setCellRenderer(new Renderer());
        list.setModel(new Model(this));
        // Seeds the sum from the counters; later updates arrive through the Model's change
        // listener.
        sumEditField.setValue(SplitTransactionCounters.getInstance().getCounters().getSum());
        showButton.setVisible(false);
    }

    /**
     * Enables cancel only when the selected index is within the model's current size and its value
     * is a CashTransactionDTO; edit mirrors cancel. For example, with three entries and index 2
     * holding an exchange transaction, selecting it disables both. An empty selection gives index
     * -1 and also disables both. The size check covers calls from the Model's listener after the
     * set may have shrunk.
     */
    final void updateButtonState() {
        cancelButton.setEnabled(list.getSelectedIndex() > -1 && list.getSelectedIndex() < list.getModel().getSize()
                && list.getSelectedValue() instanceof CashTransactionDTO);
        editButton.setEnabled(cancelButton.isEnabled());
    }

    /**
     * Lays out each list entry in five rows: the numbered type description across both columns,
     * then account and amount, foreign and national amount, fee, and VAT. Descriptions sit on the
     * left and amounts are right-aligned.
     */
    static class Renderer extends JPanel implements ListCellRenderer {

        /**
         * Reporting zero preferred width keeps a long description from widening the cell; the
         * label spans both columns with horizontal fill, so it gets the width set by the other
         * rows.
         */
        private JLabel txTypeLabel = new JLabel() {
            public Dimension getPreferredSize() {
                Dimension size = super.getPreferredSize();
                size.width = 0;
                return size;
            }
        };

        private JLabel accountNrLabel = new JLabel();

        private JLabel amountLabel = new JLabel();

        private JLabel fcAmountLabel = new JLabel();

        private JLabel fcNationAmountLabel = new JLabel();

        private JLabel feeDescLabel = new JLabel();

        private JLabel feeAmountLabel = new JLabel();

        private JLabel vatDescLabel = new JLabel();

        private JLabel vatAmountLabel = new JLabel();

        private Border noFocusBorder = BorderFactory.createEmptyBorder(1, 1, 1, 1);

        /**
         * Shared component that every call to getListCellRendererComponent fills and returns,
         * whichever Renderer receives the call; its labels keep text from the previously drawn row
         * unless the setters overwrite it.
         */
        private static Renderer instance = new Renderer();

        private ResourceBundle res = ResourceBundle.getBundle("com.calderex.rcms.cash.ui.Res");

        private Renderer() {
            super(new GridBagLayout());
            add(txTypeLabel,        new GridBagConstraints(0, 0, 2, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
            add(accountNrLabel,     new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,       new Insets(0, 0, 0, 10), 0, 0));
            add(amountLabel,        new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE,       new Insets(0, 0, 0, 0), 0, 0));
            add(fcAmountLabel,      new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,       new Insets(0, 0, 0, 10), 0, 0));
            add(fcNationAmountLabel,new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE,       new Insets(0, 0, 0, 0), 0, 0));
            add(feeDescLabel,       new GridBagConstraints(0, 3, 1, 1, 0.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.VERTICAL,   new Insets(0, 0, 0, 10), 0, 0));
            add(feeAmountLabel,     new GridBagConstraints(1, 3, 1, 1, 0.0, 1.0, GridBagConstraints.EAST, GridBagConstraints.VERTICAL,   new Insets(0, 0, 0, 0), 0, 0));
            add(vatDescLabel,       new GridBagConstraints(0, 4, 1, 1, 0.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.VERTICAL,   new Insets(0, 0, 0, 10), 0, 0));
            add(vatAmountLabel,     new GridBagConstraints(1, 4, 1, 1, 0.0, 1.0, GridBagConstraints.EAST, GridBagConstraints.VERTICAL,   new Insets(0, 0, 0, 0), 0, 0));
            setOpaque(true);
        }

        /**
         * Fills the shared instance with the entry's data, then applies selection colors, the list
         * font and a focus border. Values that are neither cash nor exchange transactions leave
         * the labels as the last row set them.
         */
        public Component getListCellRendererComponent(
            JList list, Object value, int index, boolean isSelected, boolean cellHasFocus)
        {
            if (value instanceof CashTransactionDTO) {
                instance.setCashTransaction((CashTransactionDTO)value, index);
            } else if (value instanceof ExchangeTransactionDTO) {
                instance.setExchangeTransaction((ExchangeTransactionDTO)value, index);
            }
            if (isSelected) {
                instance.setBackground(list.getSelectionBackground());
                instance.setForeground(list.getSelectionForeground());
            } else {
                instance.setBackground(list.getBackground());
                instance.setForeground(list.getForeground());
            }
            instance.txTypeLabel.setFont        (list.getFont());
            instance.accountNrLabel.setFont     (list.getFont());
            instance.amountLabel.setFont        (list.getFont());
            instance.fcAmountLabel.setFont      (list.getFont());
            instance.fcNationAmountLabel.setFont(list.getFont());
            instance.feeDescLabel.setFont       (list.getFont());
            instance.feeAmountLabel.setFont     (list.getFont());
            instance.vatDescLabel.setFont       (list.getFont());
            instance.vatAmountLabel.setFont     (list.getFont());
            instance.setBorder(cellHasFocus
                ? UIManager.getBorder("List.focusCellHighlightBorder") 
                : noFocusBorder
            );
            // The type label was given the plain list font above; this bold variant replaces it,
            // so the description always shows in bold.
            instance.txTypeLabel.setFont(list.getFont().deriveFont(Font.BOLD));
            return instance;
        }

        /**
         * The row number is index + 1, so the first entry shows as "1. " followed by the
         * description TransactionConfig holds for the DTO's type. Debit amounts are negated: a
         * debit of 100.00 displays as -100.00, while a credit of 100.00 displays unchanged.
         */
        private void setCashTransaction(CashTransactionDTO dto, int index) {
            try {
                txTypeLabel.setText(new StringBuffer().append(index + 1).append(". ").append(TransactionConfig.getInstance().getTransactionByType(dto.getType()).getDesc()).toString());
                accountNrLabel.setText(dto.getAccountNr() != null ? dto.getAccountNr().toString() : null);
                BigDecimal amount = dto.getAmount();
                if (dto.getDebit()) {
                    amount = amount.negate();
                }
                amountLabel.setText(FormatUtils.formatAmount(amount));
                if (dto.getFee() != null) {
                    feeDescLabel.setText(res.getString("SplitTransactionPanel.Renderer.feeDescLabel"));
                    feeAmountLabel.setText(FormatUtils.formatAmount(dto.getFee()));
                } else {
                    feeDescLabel.setText(null);
                    feeAmountLabel.setText(null);
                }
                // Clears the VAT and foreign-amount rows, which only exchange entries use, so text
                // from a previously drawn exchange row does not carry over.
                vatDescLabel.setText(null);
                vatAmountLabel.setText(null);
                fcAmountLabel.setText(null);
                fcNationAmountLabel.setText(null);
            } catch (TransactionConfigException e) {
                Debug.exception(e);
            }
        }

        /**
         * Picks the buying or selling description by subtype (foreign currency, bullion or
         * traveler cheque); any other subtype gets an empty description after the number.
         */
        private void setExchangeTransaction(ExchangeTransactionDTO dto, int index) {
            String desc = "";
            if (dto instanceof ForeignCurrencyTransactionDTO) {
                desc = dto.getBuying()
                    ? res.getString("SplitTransactionPanel.currencyBuying")
                    : res.getString("SplitTransactionPanel.currencySelling");
            } else if (dto instanceof BullionTransactionDTO) {
                desc = dto.getBuying()
                    ? res.getString("SplitTransactionPanel.bullionBuying")
                    : res.getString("SplitTransactionPanel.bullionSelling");
            } else if (dto instanceof TravelerChequeTransactionDTO ) {
                desc = dto.getBuying()
                    ? res.getString("SplitTransactionPanel.travelerChequeBuying")
                    : res.getString("SplitTransactionPanel.travelerChequeSelling");
            }
            txTypeLabel.setText(new StringBuffer().append(index + 1).append(". ").append(desc).toString());
            // The account row appears only when an account number is present; its transaction
            // amount is negated for selling, so selling 200.00 shows -200.00.
            if (dto.getAccountNr() != null) {
                accountNrLabel.setText(new StringBuffer().append(dto.getAccountNr()).append("").toString());
                BigDecimal txAmount = dto.getTxAmount();
                if (!dto.getBuying()) {
                    txAmount = txAmount.negate();
                }
                amountLabel.setText(FormatUtils.formatAmount(txAmount));
            } else {
                accountNrLabel.setText(null);
                amountLabel.setText(null);
            }
            // Currency entries show the foreign amount followed by the currency code; other
            // subtypes show a fixed resource text in this cell instead.
            if (dto instanceof ForeignCurrencyTransactionDTO) {
                fcAmountLabel.setText(new StringBuffer().
                    append(
                        FormatUtils.formatAmount(((ForeignCurrencyTransactionDTO)dto).getForeignAmount())
                    ).
                    append(" ").
                    append(
                        ((ForeignCurrencyTransactionDTO)dto).getCode()
                    ).
                    toString());
            } else {
                fcAmountLabel.setText(res.getString("SplitTransactionPanel.amount"));
            }
            // The national amount uses the opposite sign rule from the account row: it is negated
            // when buying. Buying with txAmount 500.00 and amount 450.00 shows 500.00 on the
            // account row and -450.00 here.
            BigDecimal amount = dto.getAmount();
            if (dto.getBuying()) {
                amount = amount.negate();
            }
            fcNationAmountLabel.setText(FormatUtils.formatAmount(amount));
            if (dto.getFee() != null) {
                feeDescLabel.setText(res.getString("SplitTransactionPanel.Renderer.feeDescLabel"));
                feeAmountLabel.setText(FormatUtils.formatAmount(dto.getFee()));
            } else {
                feeDescLabel.setText(null);
                feeAmountLabel.setText(null);
            }
            // The VAT row is filled only for bullion entries that carry a VAT amount; every other
            // case clears it.
            if (dto instanceof BullionTransactionDTO && ((BullionTransactionDTO)dto).getVat() != null) {
                vatDescLabel.setText(res.getString("SplitTransactionPanel.Renderer.vatDescLabel"));
                vatAmountLabel.setText(FormatUtils.formatAmount(((BullionTransactionDTO)dto).getVat()));
            } else {
                vatDescLabel.setText(null);
                vatAmountLabel.setText(null);
            }
        }

    }

    /**
     * Holds no copy of the transactions: size and elements are read from the
     * SplitTransactionCounters singleton on each call, so the list reflects the singleton's
     * current contents.
     */
    static class Model extends AbstractListModel {

        final SplitTransactionPanel panel;

        /**
         * Registers a listener on the counters that runs on each change. It signals the whole
         * current range as changed, refreshes the panel's sum field and recomputes button state
         * last, after the list and sum reflect the change.
         */
        private Model(final SplitTransactionPanel panel) {
            this.panel = panel;
            SplitTransactionCounters.getInstance().addTransactionsChangeListener(new PropertyChangeListener() {
                public void propertyChange(PropertyChangeEvent evt) {
                    fireContentsChanged(this, 0, SplitTransactionCounters.getInstance().getTransactionCount() - 1);
                    panel.sumEditField.setValue(SplitTransactionCounters.getInstance().getCounters().getSum());
                    panel.updateButtonState();
                }
            });
        }

        public int getSize() {
            return SplitTransactionCounters.getInstance().getTransactionCount();
        }

        public Object getElementAt(int index) {
            return SplitTransactionCounters.getInstance().getTransactionAt(index);
        }

    }

}
