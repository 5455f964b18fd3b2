/*
 * Lets a cashier record a traveler cheque refund and then view the advice it produces. open
 * fetches the cheque types from the stock delegate and sorts them by code, and afterOpen loads
 * them into the combo box, so open must succeed before afterOpen runs. Each value change in the
 * amount, name, street and city fields runs checkFields, which enables the create button only when
 * every required input is valid. createAdvice builds a transaction from the inputs, hands it to
 * the embedded advice form, opens that form and switches the card layout from the refund card to
 * the advice card.
 */
package com.calderex.rcms.cash.forms;

import com.calderex.rcms.cash.CashCentral;
import com.calderex.rcms.cash.delegate.ExchangeTravelerChequeStockDelegate;
import com.calderex.rcms.cash.delegate.ServerFailureException;
import com.calderex.rcms.cash.dto.TravelerChequeInfo;
import com.calderex.rcms.cash.remote.NoExchangeSkontroException;
import com.calderex.rcms.domain.dto.TravelerChequeTransactionDTO;
import com.calderex.rcms.msf.OpenException;
import com.calderex.rcms.msf.ParameterHashtable;
import com.calderex.rcms.ui.CalderexButton;
import com.calderex.rcms.ui.CalderexComboBox;
import com.calderex.rcms.ui.CalderexEditField;
import com.calderex.rcms.ui.CalderexHeaderLabel;
import com.calderex.rcms.ui.CalderexInfoPanel;
import com.calderex.rcms.ui.CalderexLabel;
import com.calderex.rcms.ui.CalderexPanel;
import com.calderex.rcms.ui.CalderexScrollPane;
import com.calderex.rcms.ui.CalderexTextArea;
import com.calderex.ui.UiUtils;

import java.awt.CardLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.ResourceBundle;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

public class ExchangeTravelerChequeRefundForm extends CashForm {
    private ResourceBundle res = ResourceBundle.getBundle("com.calderex.rcms.cash.forms.Res");
    /**
     * Filled by open and read by updateCodes; it stays null until open succeeds.
     */
    private TravelerChequeInfo[] cheques;
    /**
     * Card name that is used both when the card is added to pnlParent and in cardLayout1.show, so
     * the two uses must match.
     */
    private static final String ADVICE = "advice";
    private static final String REFUND = "refund";
    CalderexPanel pnlParent = new CalderexPanel();
    CalderexPanel pnlRefund = new CalderexPanel();
    /**
     * Second card of pnlParent; createAdvice passes it new parameters and reopens it on each call.
     */
    ExchangeTravelerChequeAdviceForm adviceForm = new ExchangeTravelerChequeAdviceForm();
    CardLayout cardLayout1 = new CardLayout();
    GridBagLayout gridBagLayout = new GridBagLayout();
    GridBagLayout gridBagLayout1 = new GridBagLayout();
    CalderexInfoPanel infoPanel = new CalderexInfoPanel();
    CalderexHeaderLabel lblHeader = new CalderexHeaderLabel();
    CalderexLabel lblCode = new CalderexLabel();
    CalderexLabel lblAmount = new CalderexLabel();
    CalderexEditField txtAmount = new CalderexEditField();
    CalderexComboBox cmbCode = new CalderexComboBox();
    CalderexButton cmdCreate = new CalderexButton();
    CalderexLabel lblName = new CalderexLabel();
    CalderexLabel lblStreet = new CalderexLabel();
    CalderexLabel lblCity = new CalderexLabel();
    CalderexEditField txtName = new CalderexEditField();
    CalderexEditField txtStreet = new CalderexEditField();
    CalderexEditField txtCity = new CalderexEditField();
    CalderexLabel lblComment = new CalderexLabel();
    CalderexScrollPane commentScrollPane = new CalderexScrollPane();
    CalderexTextArea txtComment = new CalderexTextArea();

    /**
     * jbInit builds the components before super.init runs; any exception is only printed, so a
     * failure leaves the form partly built rather than failing construction.
     */
    public ExchangeTravelerChequeRefundForm() {
        try {
            jbInit();
            super.init();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void jbInit() throws Exception {
        this.setLayout(gridBagLayout);
        pnlParent.setLayout(cardLayout1);
        lblHeader.setText(res.getString("ExchangeTravelerChequeRefundForm.lblHeader"));
        pnlRefund.setLayout(gridBagLayout1);
        lblCode.setMnemonicText(res.getString("ExchangeTravelerChequeRefundForm.lblCode"));
        lblCode.setLabelFor(cmbCode);
        // Shows each entry as its code followed by its description.
        cmbCode.setRenderer(new CodeRenderer(this));
        lblName.setMnemonicText(res.getString("ExchangeTravelerChequeRefundForm.lblName"));
        lblName.setLabelFor(txtName);
        lblStreet.setMnemonicText(res.getString("ExchangeTravelerChequeRefundForm.lblStreet"));
        lblStreet.setLabelFor(txtStreet);
        lblCity.setMnemonicText(res.getString("ExchangeTravelerChequeRefundForm.lblCity"));
        lblCity.setLabelFor(txtCity);
        cmdCreate.setMnemonicText(res.getString("ExchangeTravelerChequeRefundForm.cmdCreate"));
        // Stays disabled until checkFields finds all required inputs valid.
        cmdCreate.setEnabled(false);
        cmdCreate.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                createAdvice();
            }
        });
        txtName.setColumns(25);
        txtName.setMinimumSize(new Dimension(200, 19));
        // Each required field re-runs checkFields whenever its "value" property changes.
        txtName.addPropertyChangeListener("value", new PropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent ev) {
                checkFields();
            }
        });
        txtStreet.setColumns(25);
        txtStreet.setMinimumSize(new Dimension(200, 19));
        txtStreet.addPropertyChangeListener("value", new PropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent ev) {
                checkFields();
            }
        });
        txtCity.setColumns(25);
        txtCity.setMinimumSize(new Dimension(200, 19));
        txtCity.addPropertyChangeListener("value", new PropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent ev) {
                checkFields();
            }
        });
        lblAmount.setMnemonicText(res.getString("ExchangeTravelerChequeRefundForm.lblAmount"));
        lblAmount.setLabelFor(txtAmount);
        // createAdvice casts this field's valid value to BigDecimal, so its type setting must keep
        // producing that class.
        txtAmount.setType(3);
        txtAmount.setPrecision(18);
        txtAmount.setScale(2);
        txtAmount.setColumns(12);
        txtAmount.setNegativeAllowed(false);
        txtAmount.setHorizontalAlignment(SwingConstants.RIGHT);
        txtAmount.setMinimumSize(new Dimension(96, 19));
        txtAmount.addPropertyChangeListener("value", new PropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent ev) {
                checkFields();
            }
        });
        infoPanel.setMinimumSize(new Dimension(0, 60));
        txtComment.setLineWrap(true);
        lblComment.setMnemonicText(res.getString("ExchangeTravelerChequeRefundForm.lblComment"));
        commentScrollPane.setMinimumSize(new Dimension(25, 80));
        commentScrollPane.setPreferredSize(new Dimension(0, 80));
        // Only pnlParent is placed on the form itself, and its card layout decides whether the
        // refund inputs or the advice form are shown.
        this.add(pnlParent, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0
                , GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
        // CardLayout shows the first card added, so the refund inputs appear until createAdvice
        // switches cards.
        pnlParent.add(pnlRefund, ExchangeTravelerChequeRefundForm.REFUND);
        pnlParent.add(adviceForm, ExchangeTravelerChequeRefundForm.ADVICE);
        pnlRefund.add(lblHeader, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
                , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 0, 0, 5), 0, 0));
        pnlRefund.add(lblCode, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0
                , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 0, 5, 5), 0, 0));
        pnlRefund.add(cmbCode, new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0
                , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
        pnlRefund.add(lblAmount, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0
                , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 0, 5, 5), 0, 0));
        pnlRefund.add(txtAmount, new GridBagConstraints(1, 3, 1, 1, 0.0, 0.0
                , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
        pnlRefund.add(lblName, new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0
                , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 0, 5, 5), 0, 0));
        pnlRefund.add(txtName, new GridBagConstraints(1, 4, 1, 1, 0.0, 0.0
                , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
        pnlRefund.add(lblStreet, new GridBagConstraints(0, 5, 1, 1, 0.0, 0.0
                , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 0, 5, 5), 0, 0));
        pnlRefund.add(txtStreet, new GridBagConstraints(1, 5, 1, 1, 0.0, 0.0
                , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
        pnlRefund.add(lblCity, new GridBagConstraints(0, 6, 1, 1, 0.0, 0.0
                , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 0, 5, 5), 0, 0));
        pnlRefund.add(txtCity, new GridBagConstraints(1, 6, 1, 1, 0.0, 0.0
                , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
        pnlRefund.add(lblComment, new GridBagConstraints(0, 7, 1, 1, 0.0, 0.0
                , GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 0, 5, 5), 0, 0));
        pnlRefund.add(commentScrollPane, new GridBagConstraints(1, 7, 1, 1, 1.0, 0.0
                , GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
        commentScrollPane.getViewport().add(txtComment, null);
        // The vertical weight of 1.0 pushes all spare height into the button row, which keeps
        // infoPanel at the bottom.
        pnlRefund.add(cmdCreate, new GridBagConstraints(1, 9, 1, 1, 0.0, 1.0
                , GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
        pnlRefund.add(infoPanel, new GridBagConstraints(0, 10, 2, 1, 1.0, 0.0
                , GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
    }

    /**
     * The skontro check runs before the fetch, so a missing skontro is reported before any cheque
     * data is requested. Each delegate exception becomes an OpenException with a localized
     * message. Sorting is ascending by code: for example, codes B then A end up as A then B.
     */
    public void open() throws OpenException {
        try {
            ExchangeTravelerChequeStockDelegate delegate = new ExchangeTravelerChequeStockDelegate();
            delegate.checkExchangeSkontro();
            cheques = delegate.getTravelerChequeInfo();
            Arrays.sort(cheques, new Comparator() {
                public int compare(Object o1, Object o2) {
                    return ((TravelerChequeInfo) o1).getCode().compareTo(((TravelerChequeInfo) o2).getCode());
                }
            });
        } catch (NoExchangeSkontroException ex) {
            throw new OpenException(res.getString("error.noExchangeSkontroException"));
        } catch (ServerFailureException ex) {
            throw new OpenException(res.getString("error.serverConnectException"));
        }
    }

    /**
     * Returns false, which matches open doing delegate calls and no Swing work.
     */
    public boolean isOpenInEventDispatchThread() {
        return false;
    }

    /**
     * Must run after open, because updateCodes reads the cheques array that open fills.
     */
    public void afterOpen() {
        updateCodes();
        UiUtils.requestFocusLater(cmbCode);
    }

    /**
     * Appends without clearing the combo, so calling this again would list every code twice.
     */
    private void updateCodes() {
        for (int i = 0; i < cheques.length; i++) {
            cmbCode.addItem(cheques[i]);
        }
    }

    /**
     * The comment is optional and is not checked. The enabled state is changed only when it
     * differs from the required state.
     */
    private void checkFields() {
        if ((txtAmount.getValidValue() == null) || (txtName.getValidValue() == null) || (txtStreet.getValidValue() == null) || (txtCity.getValidValue() == null) || (cmbCode.getSelectedIndex() == -1)) {
            if (cmdCreate.isEnabled()) {
                cmdCreate.setEnabled(false);
            }
        } else {
            if (!cmdCreate.isEnabled()) {
                cmdCreate.setEnabled(true);
            }
        }
    }

    /**
     * Only the foreign amount comes from user input. The local amount, rate, fee and transaction
     * amount are all set to zero, and the acquisition time is the current time in milliseconds.
     * The DTO travels to the advice form under the key "transaction".
     */
    private void createAdvice() {
        ParameterHashtable params = new ParameterHashtable();
        TravelerChequeTransactionDTO tx = new TravelerChequeTransactionDTO();
        tx.setAcquisitionTime(new Long(new Date().getTime()));
        tx.setCity((String) txtCity.getValidValue());
        tx.setStreet((String) txtStreet.getValidValue());
        tx.setName((String) txtName.getValidValue());
        // A selection exists here, because checkFields enables the button only when the selected
        // index is not -1.
        tx.setCode(((TravelerChequeInfo) cmbCode.getSelectedItem()).getCode());
        tx.setComment(getComment());
        tx.setAmount(new BigDecimal(0.0));
        tx.setForeignAmount((BigDecimal) txtAmount.getValidValue());
        tx.setRate(new BigDecimal(0.0));
        tx.setFee(new BigDecimal(0.0));
        tx.setTxAmount(new BigDecimal(0.0));
        tx.setTerminalName(CashCentral.getInstance().getTerminalName());
        params.put("transaction", tx);
        adviceForm.setParameters(params);
        try {
            adviceForm.setFormContext(getFormContext());
            adviceForm.open();
            // This runnable is queued and runs after the current event has finished, so the card
            // switch below happens first. The runnable then completes the advice form's setup and
            // hides its button bar.
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    adviceForm.afterOpen();
                    adviceForm.buttonBar.setVisible(false);
                }
            });
            // The card switch is reached only if open did not throw. On an OpenException the
            // refund card stays visible and the message goes to infoPanel.
            cardLayout1.show(pnlParent, ExchangeTravelerChequeRefundForm.ADVICE);
        } catch (OpenException ex) {
            infoPanel.setError(ex.getMessage());
        }
    }

    /**
     * Returns null for an empty or whitespace-only comment; for example, "   " becomes null. Any
     * other text is returned untrimmed, so " note " keeps its spaces.
     */
    private String getComment() {
        String comment = txtComment.getText();
        if (comment != null) {
            if (comment.trim().length() == 0) {
                comment = null;
            }
        }
        return comment;
    }

    /**
     * Formats combo entries as text before handing them to the default renderer.
     */
    private static class CodeRenderer extends DefaultListCellRenderer {
        private final ExchangeTravelerChequeRefundForm form;

        private CodeRenderer(ExchangeTravelerChequeRefundForm form) {
            this.form = form;
        }

        public Component getListCellRendererComponent(JList list, Object obj, int i, boolean selected, boolean focused) {
            String objStr = null;
            if (obj != null) {
                TravelerChequeInfo info = (TravelerChequeInfo) obj;
                // A code of A1 with the description Sample renders as "A1 Sample"; a null entry
                // passes null text to the superclass.
                objStr = new StringBuffer().append(info.getCode()).append(" ").append(info.getDescription()).toString();
            }
            return super.getListCellRendererComponent(list, objStr, i, selected, focused);
        }
    }
}
