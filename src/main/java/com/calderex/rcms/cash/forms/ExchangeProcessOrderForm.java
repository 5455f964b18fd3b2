/*
 * Shows one exchange order (foreign currency, bullion or traveler cheque) read-only and offers the
 * actions its status allows. The actions are accounting, denying, deleting, returning, undoing
 * receipt or handing the order to the customer. The order DTO and the processing flag come in as
 * form parameters. open validates them and asks the server whether this terminal may account the
 * order; afterOpen fills the fields and relabels the four shared buttons; actionPerformed routes
 * each button's current action command to one operation. Delete, deny, undo-receive and return
 * also write a journal entry, and every operation either closes the form or shows its error in the
 * info panel and stays open.
 */
package com.calderex.rcms.cash.forms;

import com.calderex.debug.Debug;
import com.calderex.rcms.cash.CashCentral;
import com.calderex.rcms.cash.delegate.ExchangeDelegate;
import com.calderex.rcms.cash.delegate.ExchangeOrderProcessingDelegate;
import com.calderex.rcms.cash.delegate.JournalServiceDelegate;
import com.calderex.rcms.cash.delegate.ServerFailureException;
import com.calderex.rcms.cash.dto.ExchangeParams;
import com.calderex.rcms.cash.dto.ExchangeResult;
import com.calderex.rcms.cash.print.CashPrint;
import com.calderex.rcms.cash.print.CashPrintFactory;
import com.calderex.rcms.cash.print.PrintBullionTransactionCommand;
import com.calderex.rcms.cash.print.PrintForeignCurrencyTransactionCommand;
import com.calderex.rcms.cash.print.PrintTravelerChequeTransactionCommand;
import com.calderex.rcms.cash.remote.ExchangeTransactionNotFoundException;
import com.calderex.rcms.cash.remote.ExchangeTxRejectedException;
import com.calderex.rcms.cash.remote.NoExchangeSkontroException;
import com.calderex.rcms.cash.remote.SkontroNotFoundException;
import com.calderex.rcms.cash.ui.MoneyLaunderingDialog;
import com.calderex.rcms.domain.dto.BullionTransactionDTO;
import com.calderex.rcms.domain.dto.ExchangeTransactionDTO;
import com.calderex.rcms.domain.dto.ForeignCurrencyTransactionDTO;
import com.calderex.rcms.domain.dto.TravelerChequeTransactionDTO;
import com.calderex.rcms.domain.dto.gen.ExchangeConfigDTOGen;
import com.calderex.rcms.domain.dto.gen.ExchangeTransactionDTOGen;
import com.calderex.rcms.domain.ejb.local.ExchangeTransaction;
import com.calderex.rcms.domain.pk.ExchangeTransactionPK;
import com.calderex.rcms.msf.Form;
import com.calderex.rcms.msf.OpenException;
import com.calderex.rcms.msf.ParameterHashtable;
import com.calderex.rcms.ui.CalderexButton;
import com.calderex.rcms.ui.CalderexCheckBox;
import com.calderex.rcms.ui.CalderexEditField;
import com.calderex.rcms.ui.CalderexHeaderLabel;
import com.calderex.rcms.ui.CalderexInfoPanel;
import com.calderex.rcms.ui.CalderexLabel;
import com.calderex.rcms.ui.CalderexPanel;
import com.calderex.rcms.ui.CalderexScrollPane;
import com.calderex.rcms.ui.CalderexTextArea;
import com.calderex.util.FormatUtils;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.math.BigDecimal;
import java.util.ResourceBundle;

/**
 * This form will be open to provide two different operations: processing
 * orders and viewing or deleting orders. It will decide which operations
 * will be available depending on the parameters supplied to the form and
 * the status of the order.
 */
public class ExchangeProcessOrderForm extends CashForm implements ActionListener {
    /**
     * Keys read from the form parameters. The order DTO is required. processOrder matters only by
     * being present. The advanced account number is read as a Long, for external orders that carry
     * no account number of their own.
     */
    public static final String PARAMETER_EXCHANGE_TRANSACTION = "exchangeTransaction";
    public static final String PARAMETER_PROCESS_ORDER = "processOrder";
    public static final String PARAMETER_EXCHANGE_ACCOUNT_NUMBER = "exchangeAccountNumber";
    public static final String PARAMETER_ADVANCED_ACCOUNT_NUMBER = "advancedAccountNumber";
    /**
     * Action command of the cancel button
     */
    private static final String ACTION_CANCEL = "cancel";
    /**
     * Action command of the delete button
     */
    private static final String ACTION_DELETE = "delete";
    /**
     * Action command of the deny button
     */
    private static final String ACTION_DENY = "deny";
    /**
     * Action command of the account button
     */
    private static final String ACTION_ACCOUNT = "account";
    /**
     * Action command of the not received button
     */
    private static final String ACTION_NOT_RECEIVED = "notReceived";
    /**
     * Action command of the to customer button
     */
    private static final String ACTION_TO_CUSTOMER = "toCustomer";
    /**
     * Action command of the return button
     */
    private static final String ACTION_RETURN = "return";
    /**
     * Resource bundle to obtain the labels and such.
     */
    ResourceBundle res = ResourceBundle.getBundle("com.calderex.rcms.cash.forms.Res");
    /**
     * Components are built during field initialisation, before the constructor body runs, so
     * jbInit can configure and place them; afterOpen fills their values later.
     */
    GridBagLayout gridBagLayout1 = new GridBagLayout();
    CalderexHeaderLabel titleLabel = new CalderexHeaderLabel();
    CalderexPanel calderexPanel1 = new CalderexPanel();
    GridBagLayout gridBagLayout2 = new GridBagLayout();
    CalderexInfoPanel calderexInfoPanel = new CalderexInfoPanel();
    CalderexLabel lblReference = new CalderexLabel();
    CalderexEditField txtReference = new CalderexEditField();
    CalderexLabel lblIntern = new CalderexLabel();
    CalderexLabel lblAmount = new CalderexLabel();
    CalderexEditField txtAmount = new CalderexEditField();
    CalderexEditField txtCode = new CalderexEditField();
    CalderexEditField txtDescription = new CalderexEditField();
    CalderexButton btnAction1 = new CalderexButton();
    CalderexLabel lblComments = new CalderexLabel();
    CalderexTextArea txtComments = new CalderexTextArea();
    CalderexLabel lblPlace = new CalderexLabel();
    CalderexLabel lblRate = new CalderexLabel();
    CalderexLabel lblEquivalentAmount = new CalderexLabel();
    CalderexLabel lblProvision = new CalderexLabel();
    CalderexLabel lblVAT = new CalderexLabel();
    CalderexEditField txtRate = new CalderexEditField();
    CalderexEditField txtEquivalentAmount = new CalderexEditField();
    CalderexEditField txtProvision = new CalderexEditField();
    CalderexEditField txtVAT = new CalderexEditField();
    CalderexLabel lblTotal = new CalderexLabel();
    CalderexEditField txtTotal = new CalderexEditField();
    CalderexCheckBox chkTouristic = new CalderexCheckBox();
    CalderexEditField txtPlace = new CalderexEditField();
    CalderexLabel lblStreet = new CalderexLabel();
    CalderexLabel lblName = new CalderexLabel();
    CalderexLabel lblAccount = new CalderexLabel();
    CalderexEditField txtStreet = new CalderexEditField();
    CalderexEditField txtName = new CalderexEditField();
    CalderexEditField txtAccount = new CalderexEditField();
    CalderexPanel calderexPanel2 = new CalderexPanel();
    GridBagLayout gridBagLayout3 = new GridBagLayout();
    CalderexLabel lblOrgUnit = new CalderexLabel();
    CalderexEditField txtOrgUnit = new CalderexEditField();
    CalderexPanel calderexPanel3 = new CalderexPanel();
    GridBagLayout gridBagLayout4 = new GridBagLayout();
    CalderexButton btnAction2 = new CalderexButton();
    CalderexButton btnAction3 = new CalderexButton();
    CalderexButton btnAction4 = new CalderexButton();
    CalderexPanel calderexPanel4 = new CalderexPanel();
    /**
     * The DTO of the exchange transaction to be handled by this form.
     */
    ExchangeTransactionDTO dto;
    /**
     * If the form is used to process exchange orders.
     */
    boolean isProcessing;
    /**
     * If the order can be accounted by the user.
     */
    boolean canAccount;
    /**
     * If the dto is internal.
     */
    boolean isIntern;
    /**
     * Code selected in the money laundering dialog.
     */
    Integer moneyLaunderingCode = null;
    /**
     * The delegate to invoke services on the server related to order processing
     */
    private ExchangeOrderProcessingDelegate delegate = new ExchangeOrderProcessingDelegate();
    /**
     * The delegate to invoke services on the server related to journal
     */
    private JournalServiceDelegate journalDelegate = new JournalServiceDelegate();
    /**
     * The delegate to invoke services on the server related to exchange
     */
    private ExchangeDelegate exchangeDelegate = new ExchangeDelegate();
    /**
     * Class objects for the follow-up forms, resolved by loadClass on first use and cached in
     * these static fields so later opens reuse them.
     */
    static Class travelerChequeAdviceFormClass;
    static Class moneyLaunderingFormClass;

    /**
     * Creates a new ExchangeProcessOrderForm.
     */
    public ExchangeProcessOrderForm() {
        // Any exception from jbInit or init is logged and swallowed, so the form object is still
        // created. For example, a missing resource key makes ResourceBundle.getString throw
        // MissingResourceException, which stops jbInit at that step and leaves the remaining
        // components unconfigured and unplaced.
        try {
            jbInit();
            init();
        } catch (Exception e) {
            Debug.exception(e);
        }
    }

    /**
     * Component initialization.
     *
     * @throws Exception
     */
    private void jbInit() throws Exception {
        // Outer layout: the title goes in row 1, the main panel in row 2 taking all extra width
        // and height, and the info panel used for error messages in row 3.
        this.setLayout(gridBagLayout1);
        calderexPanel1.setLayout(gridBagLayout2);
        titleLabel.setMnemonicText(res.getString("ExchangeProcessOrderForm.titleLabel"));
        lblReference.setMnemonicText(res.getString("ExchangeProcessOrderForm.reference"));
        lblAmount.setMnemonicText(res.getString("ExchangeProcessOrderForm.amount"));
        lblIntern.setMnemonicText("");
        // The first button starts with the delete label and the second with the account label.
        // afterOpen replaces these labels and sets the action commands to match the order's
        // status.
        btnAction1.setMnemonicText(res.getString("ExchangeProcessOrderForm.btnDelete.label"));
        // All four buttons report to this form's actionPerformed, which dispatches on the action
        // command rather than on the source button, so one button can trigger different operations
        // depending on the mode.
        btnAction1.addActionListener(this);
        btnAction2.addActionListener(this);
        btnAction3.addActionListener(this);
        btnAction4.addActionListener(this);
        lblComments.setMnemonicText(res.getString("ExchangeProcessOrderForm.comment"));
        lblComments.setLabelFor(txtComments);
        txtReference.setCaretPosition(0);
        txtReference.setColumns(25);
        txtAmount.setColumns(15);
        txtAmount.setType(3);
        txtCode.setColumns(3);
        calderexInfoPanel.setMinimumSize(new Dimension(0, 60));
        txtDescription.setColumns(0);
        lblPlace.setText(res.getString("ExchangeProcessOrderForm.place"));
        lblRate.setText(res.getString("ExchangeProcessOrderForm.rate"));
        lblEquivalentAmount.setText(res.getString("ExchangeProcessOrderForm.equivalentAmount"));
        lblProvision.setText(res.getString("ExchangeProcessOrderForm.provision"));
        lblVAT.setText(res.getString("ExchangeProcessOrderForm.vat"));
        txtRate.setColumns(15);
        txtRate.setType(3);
        // Precision and scale of the rate field come from the generated field metadata, so the
        // edit field matches how the DTO defines the rate.
        txtRate.setPrecision(ExchangeTransactionDTOGen.FIELD_rate.getPrecision());
        txtRate.setScale(ExchangeTransactionDTOGen.FIELD_rate.getScale());
        txtEquivalentAmount.setColumns(15);
        txtProvision.setColumns(15);
        txtVAT.setColumns(15);
        lblTotal.setText(res.getString("ExchangeProcessOrderForm.total"));
        txtTotal.setColumns(15);
        txtTotal.setDebugGraphicsOptions(0);
        chkTouristic.setText(res.getString("ExchangeProcessOrderForm.touristic"));
        lblStreet.setText(res.getString("ExchangeProcessOrderForm.street"));
        lblName.setText(res.getString("ExchangeProcessOrderForm.name"));
        lblAccount.setText(res.getString("ExchangeProcessOrderForm.account"));
        calderexPanel2.setLayout(gridBagLayout3);
        lblOrgUnit.setText(res.getString("ExchangeProcessOrderForm.orgUnit"));
        txtOrgUnit.setColumns(15);
        txtComments.setRows(5);
        txtComments.setLineWrap(true);
        txtEquivalentAmount.setType(3);
        txtProvision.setType(3);
        txtVAT.setType(3);
        txtTotal.setType(3);
        txtAccount.setType(2);
        txtAccount.setGroupingUsed(new Boolean(false));
        calderexPanel3.setLayout(gridBagLayout4);
        btnAction2.setMnemonicText(res.getString("ExchangeProcessOrderForm.btnAccount.label"));
        this.add(titleLabel, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 5, 5), 0, 0));
        this.add(calderexPanel1, new GridBagConstraints(0, 2, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
        // Main panel grid: rows 0 and 1 hold reference, intern label, amount, code and
        // description; rows 2 to 6 hold rate, equivalent amount, provision, VAT, total and the
        // touristic box. Rows 7 to 10 hold account, name, street and place; row 11 holds the
        // comments; row 12 holds the button panel.
        calderexPanel1.add(lblReference, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 10), 0, 0));
        calderexPanel1.add(txtReference, new GridBagConstraints(1, 0, 2, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 20), 0, 0));
        this.add(calderexInfoPanel, new GridBagConstraints(0, 3, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(10, 0, 0, 0), 0, 0));
        calderexPanel1.add(lblIntern, new GridBagConstraints(3, 0, 2, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        calderexPanel1.add(lblAmount, new GridBagConstraints(0, 1, 2, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 0, 0, 0), 0, 0));
        calderexPanel1.add(txtAmount, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 0, 0, 10), 0, 0));
        calderexPanel1.add(txtCode, new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 0, 0, 20), 0, 0));
        calderexPanel1.add(txtDescription, new GridBagConstraints(3, 1, 2, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 0), 0, 0));
        calderexPanel1.add(lblComments, new GridBagConstraints(0, 11, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 0, 0, 10), 0, 0));
        // A grid width of 0 equals GridBagConstraints.REMAINDER, so the comment scroll pane, the
        // org-unit panel and the button row each stretch to the end of their row.
        calderexPanel1.add(new CalderexScrollPane(txtComments), new GridBagConstraints(1, 11, 0, 1, 0.0, 0.0, GridBagConstraints.NORTH, GridBagConstraints.BOTH, new Insets(5, 0, 0, 0), 0, 0));
        calderexPanel1.add(lblPlace, new GridBagConstraints(0, 10, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 0, 0, 10), 0, 0));
        calderexPanel1.add(lblRate, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 0, 0, 10), 0, 0));
        calderexPanel1.add(lblEquivalentAmount, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 0, 0, 10), 0, 0));
        calderexPanel1.add(lblProvision, new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 0, 0, 10), 0, 0));
        calderexPanel1.add(lblVAT, new GridBagConstraints(0, 5, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 0, 0, 10), 0, 0));
        calderexPanel1.add(txtRate, new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 0, 0, 0), 0, 0));
        calderexPanel1.add(txtEquivalentAmount, new GridBagConstraints(1, 3, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 0, 0, 0), 0, 0));
        calderexPanel1.add(txtProvision, new GridBagConstraints(1, 4, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 0, 0, 0), 0, 0));
        calderexPanel1.add(txtVAT, new GridBagConstraints(1, 5, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 0, 0, 0), 0, 0));
        calderexPanel1.add(lblTotal, new GridBagConstraints(3, 5, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 0, 0, 10), 0, 0));
        calderexPanel1.add(txtTotal, new GridBagConstraints(4, 5, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 0, 0, 0), 0, 0));
        calderexPanel1.add(chkTouristic, new GridBagConstraints(4, 6, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 0, 0, 0), 0, 0));
        calderexPanel1.add(txtPlace, new GridBagConstraints(1, 10, 2, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 0), 0, 0));
        calderexPanel1.add(lblStreet, new GridBagConstraints(0, 9, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 0, 0, 0), 0, 0));
        calderexPanel1.add(lblName, new GridBagConstraints(0, 8, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 0, 0, 0), 0, 0));
        calderexPanel1.add(lblAccount, new GridBagConstraints(0, 7, 1, 1, 0.0, 0.0, GridBagConstraints.SOUTHWEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        calderexPanel1.add(txtStreet, new GridBagConstraints(1, 9, 2, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 0), 0, 0));
        calderexPanel1.add(txtName, new GridBagConstraints(1, 8, 2, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 0), 0, 0));
        calderexPanel1.add(txtAccount, new GridBagConstraints(1, 7, 1, 1, 0.0, 0.0, GridBagConstraints.SOUTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 10), 0, 0));
        calderexPanel1.add(calderexPanel2, new GridBagConstraints(2, 7, 0, 1, 0.0, 0.0, GridBagConstraints.SOUTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        calderexPanel1.add(calderexPanel3, new GridBagConstraints(0, 12, 0, 1, 0.0, 0.0, GridBagConstraints.SOUTHEAST, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
        // Insertion order does not matter to GridBagLayout; the gridx values put btnAction1
        // leftmost and btnAction4 rightmost.
        calderexPanel3.add(btnAction4, new GridBagConstraints(4, 0, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(10, 10, 0, 0), 0, 0));
        calderexPanel3.add(btnAction3, new GridBagConstraints(3, 0, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(10, 10, 0, 0), 0, 0));
        calderexPanel3.add(btnAction2, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(10, 10, 0, 0), 0, 0));
        calderexPanel3.add(btnAction1, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(10, 0, 0, 0), 0, 0));
        // This empty panel spans rows 0 to 10 in column 5 with vertical weight 1.0, so it absorbs
        // the main panel's spare height.
        calderexPanel1.add(calderexPanel4, new GridBagConstraints(5, 0, 1, 11, 0.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.VERTICAL, new Insets(0, 0, 0, 0), 0, 0));
    }

    /**
     * Common initialization
     */
    protected void init() {
        // Only delegates to the superclass; the constructor calls it after jbInit has placed the
        // components.
        super.init();
    }

    /**
     * Checks the DTO and the parameters to determine if the form shall run in
     * processing mode or modify mode
     *
     * @exception OpenException
     */
    public void open() throws OpenException {
        // The order DTO parameter is required. Without it dto is null and the status check below
        // throws NullPointerException.
        dto = (ExchangeTransactionDTO) this.parameters.getValue(PARAMETER_EXCHANGE_TRANSACTION);
        // Processing mode depends only on whether the processOrder key holds a non-null value, not
        // on what that value is.
        isProcessing = this.parameters.getValue(PARAMETER_PROCESS_ORDER) != null;
        // Only an unprocessed order opened for processing gets the server checks. In every other
        // case canAccount keeps its default false, and the account button is never offered there.
        if (dto.getStatus().equals(ExchangeTransaction.TYPE_UNPROCESSED_ORDER)
                && isProcessing) {
            try {
                // Asks the server whether this terminal may account the order; afterOpen uses the
                // answer to enable or disable the account button. Server failures and a missing
                // order become an OpenException with a localized message, which stops the form
                // from opening.
                canAccount = delegate.canAccountOrder(dto.getId(), cashCentral.getTerminalName());
            } catch (ServerFailureException e2) {
                throw new OpenException(res.getString("error.serverConnectException"));
            } catch (ExchangeTransactionNotFoundException e1) {
                throw new OpenException(res.getString("ExchangeProcessOrderForm.msg.noOrderFound"));
            } // If an advanced account is needed, check if it is supplied
            // An external order with no account number of its own can only be accounted against an
            // advanced account supplied by the caller. Refusing to open here means account() later
            // finds that parameter. Internal orders skip this check.
            if (!dto.getInternal() && dto.getAccountNr() == null && this.parameters.getValue(PARAMETER_ADVANCED_ACCOUNT_NUMBER) == null) {
                throw new OpenException(res.getString("ExchangeProcessOrderForm.msg.noAdvancedAccountFound"));
            }
        }
    }

    public void afterOpen() {
        // isIntern is set here rather than in open, and account() reads it, so afterOpen must run
        // before any button action.
        isIntern = dto.getInternal();
        // Every field is disabled, making the form a read-only view. For internal orders the
        // pricing, customer and address fields and their labels are also hidden, leaving
        // reference, amount, code, description and comments.
        txtAccount.setEnabled(false);
        txtAccount.setVisible(!isIntern);
        lblAccount.setVisible(!isIntern);
        txtAmount.setEnabled(false);
        txtCode.setEnabled(false);
        txtDescription.setEnabled(false);
        txtEquivalentAmount.setEnabled(false);
        txtEquivalentAmount.setVisible(!isIntern);
        lblEquivalentAmount.setVisible(!isIntern);
        txtName.setEnabled(false);
        txtName.setVisible(!isIntern);
        lblName.setVisible(!isIntern);
        txtOrgUnit.setEnabled(false);
        txtOrgUnit.setVisible(!isIntern);
        lblOrgUnit.setVisible(!isIntern);
        txtPlace.setEnabled(false);
        txtPlace.setVisible(!isIntern);
        lblPlace.setVisible(!isIntern);
        txtProvision.setEnabled(false);
        txtProvision.setVisible(!isIntern);
        lblProvision.setVisible(!isIntern);
        txtRate.setEnabled(false);
        txtRate.setVisible(!isIntern);
        lblRate.setVisible(!isIntern);
        txtReference.setEnabled(false);
        txtStreet.setEnabled(false);
        txtStreet.setVisible(!isIntern);
        lblStreet.setVisible(!isIntern);
        txtTotal.setEnabled(false);
        txtTotal.setVisible(!isIntern);
        lblTotal.setVisible(!isIntern);
        txtVAT.setEnabled(false);
        txtVAT.setVisible(!isIntern);
        lblVAT.setVisible(!isIntern);
        chkTouristic.setVisible(!isIntern);
        chkTouristic.setEnabled(false);
        txtDescription.setValue(dto.getDescription());
        txtRate.setValue(dto.getRate());
        // The equivalent-amount field shows the DTO's amount, provision shows the fee and total
        // shows the transaction amount. The type-specific amount and code are filled by the
        // branches below.
        txtEquivalentAmount.setValue(dto.getAmount());
        txtProvision.setValue(dto.getFee());
        txtTotal.setValue(dto.getTxAmount());
        chkTouristic.setSelected(dto.getTouristic());
        txtAccount.setValue(dto.getAccountNr());
        txtName.setValue(dto.getName());
        txtComments.setText(dto.getComment());
        // The reference joins terminal name and journal number with a hyphen. For example,
        // terminal T1 with journal number 42 gives T1-42.
        txtReference.setText(getOrderIdentification());
        // Only these three DTO types fill amount and code. Bullion shows its quantity as the
        // amount and also fills VAT; traveler cheques also fill street and place.
        if (dto instanceof ForeignCurrencyTransactionDTO) {
            txtAmount.setValue(((ForeignCurrencyTransactionDTO) dto).getForeignAmount());
            txtCode.setValue(((ForeignCurrencyTransactionDTO) dto).getCode());
        } else if (dto instanceof BullionTransactionDTO) {
            txtAmount.setValue(((BullionTransactionDTO) dto).getQuantity());
            txtCode.setValue(((BullionTransactionDTO) dto).getCode());
            txtVAT.setValue(((BullionTransactionDTO) dto).getVat());
        } else if (dto instanceof TravelerChequeTransactionDTO) {
            txtAmount.setValue(((TravelerChequeTransactionDTO) dto).getForeignAmount());
            txtCode.setValue(((TravelerChequeTransactionDTO) dto).getCode());
            txtStreet.setValue(((TravelerChequeTransactionDTO) dto).getStreet());
            txtPlace.setValue(((TravelerChequeTransactionDTO) dto).getCity());
        }
        // Button setup by status. An unprocessed order opened for processing gets account, deny
        // and cancel. An unprocessed order opened only for viewing, and a denied order, get delete
        // and cancel with the comments locked. A received internal order gets receive and cancel;
        // a received external order uses all four buttons. Any other status leaves the buttons as
        // jbInit set them.
        if (dto.getStatus().equals(ExchangeTransaction.TYPE_UNPROCESSED_ORDER)) {
            if (isProcessing) {
                btnAction1.setMnemonicText(res.getString("ExchangeProcessOrderForm.btnAccount.label"));
                btnAction1.setActionCommand(ACTION_ACCOUNT);
                btnAction2.setMnemonicText(res.getString("ExchangeProcessOrderForm.btnDeny.label"));
                btnAction2.setActionCommand(ACTION_DENY);
                btnAction3.setMnemonicText(res.getString("ExchangeProcessOrderForm.btnCancel.label"));
                btnAction3.setActionCommand(ACTION_CANCEL);
                btnAction4.setVisible(false);
                // The account button stays visible but disabled when the server refused accounting
                // for this terminal, so the user can still deny or cancel.
                if (!canAccount) {
                    btnAction1.setEnabled(false);
                }
            } else {
                btnAction1.setMnemonicText(res.getString("ExchangeProcessOrderForm.btnDelete.label"));
                btnAction1.setActionCommand(ACTION_DELETE);
                btnAction2.setMnemonicText(res.getString("ExchangeProcessOrderForm.btnCancel.label"));
                btnAction2.setActionCommand(ACTION_CANCEL);
                btnAction3.setVisible(false);
                btnAction4.setVisible(false);
                txtComments.setEnabled(false);
            }
        } else if (dto.getStatus().equals(ExchangeTransaction.TYPE_DENIED_ORDER)) {
            btnAction1.setMnemonicText(res.getString("ExchangeProcessOrderForm.btnDelete.label"));
            btnAction1.setActionCommand(ACTION_DELETE);
            btnAction2.setMnemonicText(res.getString("ExchangeProcessOrderForm.btnCancel.label"));
            btnAction2.setActionCommand(ACTION_CANCEL);
            btnAction3.setVisible(false);
            btnAction4.setVisible(false);
            txtComments.setEnabled(false);
        } else if (dto.getStatus().equals(ExchangeTransaction.TYPE_RECEIVED_ORDER)) {
            if (dto.getInternal()) {
                // The receive button carries the delete action command, so pressing it runs
                // delete() and journals the order as deleted.
                btnAction1.setMnemonicText(res.getString("ExchangeProcessOrderForm.btnReceive.label"));
                btnAction1.setActionCommand(ACTION_DELETE);
                btnAction2.setMnemonicText(res.getString("ExchangeProcessOrderForm.btnCancel.label"));
                btnAction2.setActionCommand(ACTION_CANCEL);
                btnAction3.setVisible(false);
                btnAction4.setVisible(false);
                txtComments.setEnabled(false);
            } else {
                // Comments stay editable in this mode because returnOrder sends the typed text to
                // the server.
                btnAction1.setMnemonicText(res.getString("ExchangeProcessOrderForm.btnToCustomer.label"));
                btnAction1.setActionCommand(ACTION_TO_CUSTOMER);
                btnAction2.setMnemonicText(res.getString("ExchangeProcessOrderForm.btnBackToCentral.label"));
                btnAction2.setActionCommand(ACTION_RETURN);
                btnAction3.setMnemonicText(res.getString("ExchangeProcessOrderForm.btnNotReceived.label"));
                btnAction3.setActionCommand(ACTION_NOT_RECEIVED);
                btnAction4.setMnemonicText(res.getString("ExchangeProcessOrderForm.btnCancel.label"));
                btnAction4.setActionCommand(ACTION_CANCEL);
            }
        }
    }

    public void actionPerformed(ActionEvent ae) {
        // The superclass sees every event first. Commands not matched below have no further effect
        // in this method.
        super.actionPerformed(ae);
        if (ae.getActionCommand().equals(ACTION_CANCEL)) {
            formContext.close();
        } else if (ae.getActionCommand().equals(ACTION_DELETE)) {
            delete();
        } else if (ae.getActionCommand().equals(ACTION_ACCOUNT)) {
            account();
        } else if (ae.getActionCommand().equals(ACTION_DENY)) {
            deny();
        } else if (ae.getActionCommand().equals(ACTION_NOT_RECEIVED)) {
            undoReceive();
        } else if (ae.getActionCommand().equals(ACTION_RETURN)) {
            returnOrder();
        } else if (ae.getActionCommand().equals(ACTION_TO_CUSTOMER)) {
            orderToCustomer();
        }
    }

    /**
     * Tries to delete the order. Writes to journal and closes the form if
     * successfull, else displays the appropriate error message.
     */
    private void delete() {
        // The journal is written only after deleteOrder returns, so a failed deletion writes no
        // entry and keeps the form open with the error. The entry reads as localized order type,
        // action word, amount, code and reference, e.g. "<type> <deleted> <amount> <code> T1-42".
        try {
            // service call
            delegate.deleteOrder(dto.getId());
            // building the journal use string: first part fixed text
            String journalText = localizeOrderType() + " " + res.getString("ExchangeProcessOrderForm.msg.deleted") + " ";
            // add more data to journalText
            journalText += getOrderAmount() + " " + getOrderCode() + " " + getOrderIdentification();
            // service call, writes to journal
            journalDelegate.writeJournal(journalText, true);
            formContext.close();
        } catch (ServerFailureException e) {
            calderexInfoPanel.setError(res.getString("error.serverConnectException"));
        } catch (ExchangeTransactionNotFoundException e) {
            calderexInfoPanel.setError(res.getString("ExchangeProcessOrderForm.msg.noOrderFound"));
        }
    }

    /**
     * Accounts the order. In the case of inter-office orders, transactions will
     * be preformed in the skontros of the two offices. In the other case, an
     * exchange job is processed, the transaction is printed and, for traveler
     * cheques, the advice form is opened.
     */
    private void account() {
        // The order id is read before cloning because the clones get new ids, while the server
        // calls and order links below still need the order's own id.
        String orderId = dto.getId();
        boolean openAdviceForm = false;
        // Internal order: two clones of the DTO become transactions. One is a sale in the order's
        // own skontro, the other a purchase in the ordering skontro. Each gets a fresh UUID and
        // transaction status, and both are sent in one call together with the order id.
        if (isIntern) {
            ExchangeTransactionDTO selling = (ExchangeTransactionDTO) dto.clone();
            ExchangeTransactionDTO buying = (ExchangeTransactionDTO) dto.clone();
            selling.setId(CashCentral.getInstance().getUUIDFactory().getUUID());
            selling.setSkontroId(dto.getSkontroId());
            selling.setBuying(false);
            selling.setStatus(ExchangeTransaction.TYPE_TRANSACTION);
            buying.setId(CashCentral.getInstance().getUUIDFactory().getUUID());
            buying.setSkontroId(dto.getOrderingSkontroId());
            buying.setBuying(true);
            buying.setStatus(ExchangeTransaction.TYPE_TRANSACTION);
            try {
                exchangeDelegate.internalExchange(selling, buying, orderId);
            } catch (ServerFailureException e2) {
                calderexInfoPanel.setError(res.getString("error.serverConnectException"));
                // Each failure returns before the closing step at the end of the method, so the
                // form stays open showing the error.
                return;
            } catch (SkontroNotFoundException e1) {
                calderexInfoPanel.setError(res.getString("ExchangeProcessOrderForm.msg.noSkontro"));
                return;
            }
        } else {
            // External order: a clone of the DTO becomes the transaction, and the exchange
            // parameters get two fresh UUIDs for the customer and exchange-cash transactions.
            ExchangeTransactionDTO transaction = (ExchangeTransactionDTO) dto.clone();
            ExchangeParams params = new ExchangeParams();
            params.setCustomerTxId(CashCentral.getInstance().getUUIDFactory().getUUID());
            params.setExchangeCashTxId(CashCentral.getInstance().getUUIDFactory().getUUID());
            params.setTransaction(transaction);
            // Set the advanced account number if no account was already supplied.
            if (transaction.getAccountNr() == null) {
                // The parameter value is cast to Long and the transaction is flagged as using an
                // advanced account. open already refused to start when this value was missing for
                // an external order without an account.
                transaction.setAccountNr((Long) this.parameters.getValue(PARAMETER_ADVANCED_ACCOUNT_NUMBER));
                transaction.setAdvancedAccountNumber(true);
            }
            // The transaction is linked back to the order through its primary key. Any DTO that is
            // neither foreign currency nor bullion is cast as a traveler cheque order here.
            if (dto instanceof ForeignCurrencyTransactionDTO) {
                ((ForeignCurrencyTransactionDTO) transaction).setOrder(new ExchangeTransactionPK(orderId));
            } else if (dto instanceof BullionTransactionDTO) {
                ((BullionTransactionDTO) transaction).setOrder(new ExchangeTransactionPK(orderId));
            } else {
                ((TravelerChequeTransactionDTO) transaction).setOrder(new ExchangeTransactionPK(orderId));
            }
            // The transaction gets its own new id, the comment as currently typed and transaction
            // status, so it is stored separately from the order it settles.
            transaction.setId(CashCentral.getInstance().getUUIDFactory().getUUID());
            transaction.setComment(txtComments.getText());
            transaction.setStatus(ExchangeTransaction.TYPE_TRANSACTION);
            // building and processing exchange job from form logic
            try {
                ExchangeForm.ExchangeJob eJob = new ExchangeForm.ExchangeJob(exchangeDelegate, params);
                // The job is handed to the form context, and exchange() then supplies its result.
                // A null result skips printing, but the advice-form step below still runs.
                formContext.processJob(eJob);
                ExchangeResult result = eJob.exchange();
                if (result != null) {
                    // The print command is chosen by order type and receives the settled
                    // transaction together with the exchange and customer print data from the
                    // result.
                    CashPrint cp = CashPrintFactory.createCashPrintFactory().getCashPrintImpl();
                    if (dto instanceof ForeignCurrencyTransactionDTO) {
                        cp.print(new PrintForeignCurrencyTransactionCommand((ForeignCurrencyTransactionDTO) transaction, result.getExchangePrintData(), result.getCustomerPrintData(), false), this);
                    } else if (dto instanceof TravelerChequeTransactionDTO) {
                        cp.print(new PrintTravelerChequeTransactionCommand((TravelerChequeTransactionDTO) transaction, result.getExchangePrintData(), result.getCustomerPrintData(), false), this);
                    } else if (dto instanceof BullionTransactionDTO) {
                        cp.print(new PrintBullionTransactionCommand((BullionTransactionDTO) transaction, result.getExchangePrintData(), result.getCustomerPrintData(), false), this);
                    }
                }
                // For traveler cheques, the advice form opens with the original order DTO under
                // the key "transaction". openAdviceForm keeps this form open instead of closing it
                // at the end.
                if (dto instanceof TravelerChequeTransactionDTO) {
                    Form f = new Form();
                    ParameterHashtable params2 = new ParameterHashtable();
                    params2.put("transaction", dto);
                    f.setClassName((travelerChequeAdviceFormClass == null ? (travelerChequeAdviceFormClass = loadClass("com.calderex.rcms.cash.forms.ExchangeTravelerChequeAdviceForm")) : travelerChequeAdviceFormClass).getName());
                    f.setParameters(params2);
                    openAdviceForm = true;
                    formContext.open(f);
                }
            } catch (NoExchangeSkontroException e3) {
                calderexInfoPanel.setError(res.getString("ExchangeProcessOrderForm.msg.noSkontro"));
                return;
            } catch (ExchangeTxRejectedException e4) {
                calderexInfoPanel.setError(res.getString("ExchangeProcessOrderForm.msg.txRejected"));
                return;
            }
        }
        // Reached only on success. Internal exchanges, and external orders that opened no advice
        // form, close immediately.
        if (!openAdviceForm) {
            formContext.close();
        }
    }

    /**
     * Closes the form whenever it is activated. account and orderToCustomer leave this form open
     * after opening the advice or money laundering form; if the context activates this form again
     * afterwards, this closes it then.
     */
    public void activate() {
        formContext.close();
    }

    /**
     * Tries to deny the order. Writes to journal and closes the form if
     * successfull, else displays the appropriate error message.
     */
    private void deny() {
        // Unlike delete, the deny call sends the typed comment along with the order id. The
        // journal entry and error handling follow the same pattern as delete: write only after the
        // server accepts, otherwise show the error and stay open.
        try {
            // service call
            delegate.denyOrder(dto.getId(), txtComments.getText());
            // building the journal use string: first part fixed text
            String journalText = localizeOrderType() + " " + res.getString("ExchangeProcessOrderForm.msg.denied") + " ";
            // add more data to journalText
            journalText += getOrderAmount() + " " + getOrderCode() + " " + getOrderIdentification();
            // service call, writes to journal
            journalDelegate.writeJournal(journalText, true);
            formContext.close();
        } catch (ServerFailureException e) {
            calderexInfoPanel.setError(res.getString("error.serverConnectException"));
        } catch (ExchangeTransactionNotFoundException e) {
            calderexInfoPanel.setError(res.getString("ExchangeProcessOrderForm.msg.noOrderFound"));
        }
    }

    /**
     * Undoes the received operation on the order. Writes to journal and closes
     * the form if successfull, else displays the appropriate error message.
     */
    private void undoReceive() {
        // Reverses the received state on the server. The journal entry, written only on success,
        // and the error handling match delete.
        try {
            // service call
            delegate.undoReceiveOrder(dto.getId());
            // building the journal use string: first part fixed text
            String journalText = localizeOrderType() + " " + res.getString("ExchangeProcessOrderForm.msg.undoReceive") + " ";
            // add more data to journalText
            journalText += getOrderAmount() + " " + getOrderCode() + " " + getOrderIdentification();
            // service call, writes to journal
            journalDelegate.writeJournal(journalText, true);
            formContext.close();
        } catch (ServerFailureException e) {
            calderexInfoPanel.setError(res.getString("error.serverConnectException"));
        } catch (ExchangeTransactionNotFoundException e) {
            calderexInfoPanel.setError(res.getString("ExchangeProcessOrderForm.msg.noOrderFound"));
        }
    }

    /**
     * Tries to return the order to the central office. Writes to journal and
     * closes the form if successfull, else displays the appropriate error
     * message.
     */
    private void returnOrder() {
        // The return call sends the terminal name and the typed comment along with the order id.
        // The journal entry and error handling match delete.
        try {
            // service call
            delegate.returnOrder(dto.getId(), cashCentral.getTerminalName(), txtComments.getText());
            // building the journal use string: first part fixed text
            String journalText = localizeOrderType() + " " + res.getString("ExchangeProcessOrderForm.msg.return") + " ";
            // add more data to journalText
            journalText += getOrderAmount() + " " + getOrderCode() + " " + getOrderIdentification();
            // service call, writes to journal
            journalDelegate.writeJournal(journalText, true);
            formContext.close();
        } catch (ServerFailureException e) {
            calderexInfoPanel.setError(res.getString("error.serverConnectException"));
        } catch (ExchangeTransactionNotFoundException e) {
            calderexInfoPanel.setError(res.getString("ExchangeProcessOrderForm.msg.noOrderFound"));
        }
    }

    /**
     * Tries to hand over the order to the customer. Closes the form if
     * successfull, else displays the appropriate error message.
     */
    private void orderToCustomer() {
        // The money laundering check runs before the server call. Dismissing the dialog without
        // choosing a code aborts the hand-over, and nothing is sent.
        try {
            // ML-Check
            if (!checkMlLimits()) {
                return;
            }
            // service call
            exchangeDelegate.orderToCustomer(dto);
            // When a money laundering code was chosen, checkMlLimits has already opened the money
            // laundering form, so this form stays open instead of closing.
            if (moneyLaunderingCode == null) {
                formContext.close();
            }
        } catch (ServerFailureException e) {
            calderexInfoPanel.setError(res.getString("error.serverConnectException"));
        } catch (ExchangeTxRejectedException e) {
            // This rejection shows the exception's own message rather than a resource string.
            calderexInfoPanel.setError(e.getMessage());
        }
    }

    /**
     * Returns the order description localized.
     */
    private String localizeOrderType() {
        // Any DTO that is neither foreign currency nor bullion is labelled a traveler cheque
        // order. getOrderCode and getOrderAmount use the same fallback, where any other type would
        // fail the cast.
        if (dto instanceof ForeignCurrencyTransactionDTO) {
            return res.getString("ExchangeProcessOrderForm.msg.foreignCurrencyOrder");
        } else if (dto instanceof BullionTransactionDTO) {
            return res.getString("ExchangeProcessOrderForm.msg.bullionOrder");
        } else {
            return res.getString("ExchangeProcessOrderForm.msg.travelerChequeOrder");
        }
    }

    /**
     * Returns the order code.
     */
    private String getOrderCode() {
        if (dto instanceof ForeignCurrencyTransactionDTO) {
            return ((ForeignCurrencyTransactionDTO) dto).getCode();
        } else if (dto instanceof BullionTransactionDTO) {
            return ((BullionTransactionDTO) dto).getCode();
        } else {
            return ((TravelerChequeTransactionDTO) dto).getCode();
        }
    }

    /**
     * Returns the order amount in foreign currency.
     */
    private String getOrderAmount() {
        if (dto instanceof ForeignCurrencyTransactionDTO) {
            return FormatUtils.formatAmount(((ForeignCurrencyTransactionDTO) dto).getForeignAmount());
        } else if (dto instanceof BullionTransactionDTO) {
            // For bullion the journal amount is the quantity, matching what afterOpen shows in the
            // amount field.
            return FormatUtils.formatAmount(((BullionTransactionDTO) dto).getQuantity());
        } else {
            return FormatUtils.formatAmount(((TravelerChequeTransactionDTO) dto).getForeignAmount());
        }
    }

    /**
     * Returns the order identification built from terminal name and journal
     * number.
     */
    private String getOrderIdentification() {
        // Needs a non-null journal number, since toString on null throws NullPointerException.
        // This string is both the on-screen reference and the last part of every journal entry.
        return dto.getTerminalName() + "-" + dto.getJournalNr().toString();
    }

    /**
     * Checks if the money laundering analysis is necessary for the order. This
     * is the case when the amount of the order reaches the configured limit;
     * then the dialog with the money laundering codes is displayed and, if a
     * code is selected, the MoneyLaunderingForm is opened.
     *
     * @return false if the limit is reached and no code was selected, else true
     */
    private boolean checkMlLimits() {
        // The compared amount is the DTO's amount, shown as the equivalent amount, not the foreign
        // amount or quantity.
        BigDecimal amount = dto.getAmount();
        BigDecimal limit = null;
        ExchangeConfigDTOGen exConfig = CashCentral.getInstance().getOfflineParams().getExchangeConfig();
        // The limit is picked by direction and order type from the offline exchange configuration.
        // A null limit means no check, and the method returns true.
        if (dto.getBuying()) {
            if (dto instanceof ForeignCurrencyTransactionDTO) {
                limit = exConfig.getMlLimitCurrencyBuying();
            } else if (dto instanceof BullionTransactionDTO) {
                limit = exConfig.getMlLimitBullionBuying();
            } else if (dto instanceof TravelerChequeTransactionDTO) {
                limit = exConfig.getMlLimitTravelerChequesBuying();
            }
        } else {
            if (dto instanceof ForeignCurrencyTransactionDTO) {
                limit = exConfig.getMlLimitCurrencySelling();
            } else if (dto instanceof BullionTransactionDTO) {
                limit = exConfig.getMlLimitBullionSelling();
            } else if (dto instanceof TravelerChequeTransactionDTO) {
                limit = exConfig.getMlLimitTravelerChequesSelling();
            }
        }
        // Reaching the limit exactly triggers the check. With a limit of 10000, an amount of 10000
        // gives compareTo 0 and shows the dialog, while 9999.99 gives -1 and passes.
        if (limit != null && amount.compareTo(limit) >= 0) {
            moneyLaunderingCode
                    = MoneyLaunderingDialog.showDialog(this, CashCentral.getInstance().getOfflineParams().getMoneyLaunderingCodes(), true);
            if (moneyLaunderingCode != null) {
                // A buying order passes its amount as the exchange buying amount, a selling order
                // as the exchange selling amount. Debit, credit and account are null, so their
                // keys are left out.
                formContext.open(this.createMoneyLaunderingForm(null, null, dto.getBuying() ? amount : null, dto.getBuying() ? null : amount, moneyLaunderingCode, null));
            }
            // The dialog's result is kept in the field so orderToCustomer can tell afterwards
            // whether the money laundering form was opened.
            return moneyLaunderingCode != null;
        }
        return true;
    }

    /**
     * Creates the form for money laundering analysis. Only the values that are
     * not null are passed as parameters.
     *
     * @param moneyLaunderingAccountNr - the number of the account associated
     * with the money laundering information if not null
     * @return Form
     */
    protected Form createMoneyLaunderingForm(BigDecimal debitAmount, BigDecimal creditAmount, BigDecimal exchangeBuyingAmount, BigDecimal exchangeSellingAmount, Integer mlCode, Long moneyLaunderingAccountNr) {
        Form f = new Form();
        ParameterHashtable params = new ParameterHashtable();
        // incJournal is set to false for every form built here; the other keys are added only when
        // their values are non-null.
        params.put("incJournal", new Boolean(false));
        if (debitAmount != null) {
            params.put("debitAmount", debitAmount);
        }
        if (creditAmount != null) {
            params.put("creditAmount", creditAmount);
        }
        if (moneyLaunderingAccountNr != null) {
            params.put("accountNr", moneyLaunderingAccountNr);
        }
        if (mlCode != null) {
            params.put("mlCode", mlCode);
        }
        if (exchangeBuyingAmount != null) {
            params.put("exchangeBuyingAmount", exchangeBuyingAmount);
        }
        if (exchangeSellingAmount != null) {
            params.put("exchangeSellingAmount", exchangeSellingAmount);
        }
        // The class is resolved once through loadClass and then cached; a missing class surfaces
        // as NoClassDefFoundError.
        f.setClassName((moneyLaunderingFormClass == null ? (moneyLaunderingFormClass = loadClass("com.calderex.rcms.cash.forms.MoneyLaunderingForm")) : moneyLaunderingFormClass).getName());
        f.setParameters(params);
        return f;
    }

    static Class loadClass(String className) {
        try {
            // ClassNotFoundException is rethrown as NoClassDefFoundError. That is an Error, which
            // none of the checked-exception handlers in this class catch.
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
