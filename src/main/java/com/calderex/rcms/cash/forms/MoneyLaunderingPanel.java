/*
 * Builds the form for entering or editing one money laundering record, and moves data between its
 * fields and a MoneyLaunderingRecordDTO in both directions. setDTO copies a record into the
 * fields, and setMode(MODE_INSERT) resets them to defaults. The radio buttons in the
 * identification and "transaction for" sections enable only the inputs of the chosen option and
 * clear the rest. Save copies the fields into the held dto through assignDTO and notifies each
 * registered MoneyLaunderingSaveListener, passing any exception raised while copying. Cancel
 * notifies the same listeners with MODE_CANCELLED and does not read the fields. The code combo box
 * is filled at construction from the offline parameters and shows descriptions through a nested
 * renderer.
 */
package com.calderex.rcms.cash.forms;

import com.calderex.rcms.cash.CashCentral;
import com.calderex.rcms.cash.forms.events.MoneyLaunderingSaveEvent;
import com.calderex.rcms.cash.forms.events.MoneyLaunderingSaveListener;
import com.calderex.rcms.domain.dto.MoneyLaunderingCodeDTO;
import com.calderex.rcms.domain.dto.MoneyLaunderingRecordDTO;
import com.calderex.rcms.domain.dto.gen.MoneyLaunderingRecordDTOGen;
import com.calderex.rcms.domain.pk.MoneyLaunderingCodePK;
import com.calderex.rcms.ui.CalderexButton;
import com.calderex.rcms.ui.CalderexCheckBox;
import com.calderex.rcms.ui.CalderexComboBox;
import com.calderex.rcms.ui.CalderexDataPanel;
import com.calderex.rcms.ui.CalderexEditField;
import com.calderex.rcms.ui.CalderexHeaderLabel;
import com.calderex.rcms.ui.CalderexLabel;
import com.calderex.rcms.ui.CalderexLabelRequired;
import com.calderex.rcms.ui.CalderexPanel;
import com.calderex.rcms.ui.CalderexRadioButton;
import com.calderex.rcms.ui.CalderexScrollPane;
import com.calderex.util.UUIDFactory;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.ResourceBundle;

import javax.swing.ButtonGroup;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;
import javax.swing.SwingConstants;

/**
 * Serves as the ActionListener for its own five radio buttons, while save and cancel use anonymous
 * listeners; the mode decides whether assignDTO may create a new record.
 */
public class MoneyLaunderingPanel extends CalderexPanel implements ActionListener {
    /**
     * In this mode assignDTO creates a new record with a fresh UUID when no dto is held; setMode
     * with this value also clears the form.
     */
    public static final int MODE_INSERT = 1;
    /**
     * In this mode assignDTO writes into the record handed in through setDTO and never creates
     * one, so setDTO must be called before saving.
     */
    public static final int MODE_UPDATE = 2;

    /**
     * Passed unchanged into every save event; the constructor starts it at MODE_INSERT and only
     * setMode changes it afterwards.
     */
    private int mode;

    /*
     * Holds either data which was passed to this panel via setDTO() or data which was entered to it
     */
    private MoneyLaunderingRecordDTO dto;

    /**
     * Registered MoneyLaunderingSaveListener objects, kept in registration order; the raw list
     * accepts duplicates.
     */
    private ArrayList listeners = new ArrayList();

    /**
     * Supplies the text of every label and button, loaded once per panel; a key missing from the
     * bundle makes getString throw during jbInit.
     */
    private ResourceBundle res = ResourceBundle.getBundle("com.calderex.rcms.cash.forms.Res");

    /**
     * Codes offered in the combo box, in the order the offline parameters return them; combo index
     * i holds moneyLaunderingCodes[i], and getMoneyLaunderingCodeIndex relies on that.
     */
    private MoneyLaunderingCodeDTO[] moneyLaunderingCodes;

    /**
     * Lays out the outer panel, which holds only the scroll pane; gridBagLayout2 lays out the
     * button row.
     */
    GridBagLayout gridBagLayout1 = new GridBagLayout();
    /**
     * Holds every input; it is wrapped in the scroll pane rs, so a small window scrolls the form
     * instead of squeezing it.
     */
    CalderexDataPanel dataPanel = new CalderexDataPanel();
    CalderexScrollPane rs = new CalderexScrollPane(dataPanel);
    CalderexHeaderLabel lblHeader = new CalderexHeaderLabel();
    CalderexLabelRequired lblMoneyLaunderingDeal = new CalderexLabelRequired();
    CalderexEditField txtMoneyLaunderingDeal = new CalderexEditField();
    CalderexLabelRequired lblIdentification = new CalderexLabelRequired();
    CalderexLabel lblName = new CalderexLabel();
    CalderexEditField txtName = new CalderexEditField();
    CalderexLabel lblFirstName = new CalderexLabel();
    CalderexEditField txtFirstName = new CalderexEditField();
    /**
     * Makes the three identification options mutually exclusive; the members are added in jbInit.
     */
    ButtonGroup grpIdentification = new ButtonGroup();
    CalderexRadioButton optIdentified = new CalderexRadioButton();
    CalderexRadioButton optMoneyCarrier = new CalderexRadioButton();
    CalderexRadioButton optIdentityCard = new CalderexRadioButton();
    CalderexLabel lblAccountNrIdentification = new CalderexLabel();
    CalderexLabel lblMoneyCarrierName = new CalderexLabel();
    CalderexEditField txtAccountNrIdentification = new CalderexEditField();
    CalderexEditField txtMoneyCarrierName = new CalderexEditField();
    CalderexLabel lblBirthName = new CalderexLabel();
    CalderexEditField txtBirthName = new CalderexEditField();
    CalderexLabel lblBirthday = new CalderexLabel();
    CalderexEditField txtBirthday = new CalderexEditField();
    CalderexLabel lblAddress = new CalderexLabel();
    CalderexEditField txtAddress = new CalderexEditField();
    CalderexLabel lblIdentitiyCardType = new CalderexLabel();
    CalderexEditField txtIdentityCardType = new CalderexEditField();
    CalderexLabel lblAuthority = new CalderexLabel();
    CalderexEditField txtAuthority = new CalderexEditField();
    CalderexLabelRequired lblTransaction = new CalderexLabelRequired();
    CalderexLabel lblAccountNr = new CalderexLabel();
    CalderexLabel lblCreditAmount = new CalderexLabel();
    CalderexEditField txtCreditAmount = new CalderexEditField();
    CalderexLabel lblCurrency = new CalderexLabel();
    CalderexEditField txtCurrency = new CalderexEditField();
    CalderexEditField txtAccountNr = new CalderexEditField();
    CalderexLabel lblTransactionType = new CalderexLabel();
    CalderexEditField txtTransactionType = new CalderexEditField();
    CalderexLabelRequired lblTransactionFor = new CalderexLabelRequired();
    CalderexRadioButton optOwnAccount = new CalderexRadioButton();
    CalderexRadioButton optDifferentAccount = new CalderexRadioButton();
    /**
     * Makes the own-account and different-account options mutually exclusive.
     */
    ButtonGroup grpAccount = new ButtonGroup();
    CalderexEditField txtDifferentAccount = new CalderexEditField();
    CalderexCheckBox chkSettledState = new CalderexCheckBox();
    CalderexLabel lblMoneyLaundringDealDescription = new CalderexLabel();
    CalderexLabel lblMoneyLaunderingCode = new CalderexLabel();
    /**
     * Its items are MoneyLaunderingCodeDTO objects, not strings; assignDTO casts the selected item
     * back to that type.
     */
    CalderexComboBox cmbMoneyLaunderingCode = new CalderexComboBox();
    /**
     * Row under the data fields that holds save and cancel side by side.
     */
    CalderexPanel pnlAction = new CalderexPanel();
    CalderexButton cmdSave = new CalderexButton();
    CalderexButton cmdCancel = new CalderexButton();
    CalderexLabel lblAcquisitionDate = new CalderexLabel();
    /**
     * Disabled, so the user can only read it; setDTO fills it from the record and clearFields with
     * the current time.
     */
    CalderexEditField txtAcquisitionTime = new CalderexEditField();
    CalderexLabel lblDebitAmount = new CalderexLabel();
    CalderexEditField txtDebitAmount = new CalderexEditField();
    CalderexLabel lblExchangeBuyingAmount = new CalderexLabel();
    CalderexLabel lblExchangeSellingAmount = new CalderexLabel();
    CalderexEditField txtExchangeBuyingAmount = new CalderexEditField();
    CalderexEditField txtExchangeSellingAmount = new CalderexEditField();
    GridBagLayout gridBagLayout2 = new GridBagLayout();

    /*
     * Constructor
     */
    public MoneyLaunderingPanel() {
        try {
            // The mode field is assigned directly rather than through setMode, so clearFields does
            // not run here and a fresh panel shows no acquisition time or currency until
            // setMode(MODE_INSERT) is called.
            this.mode = MODE_INSERT;
            jbInit();
        }
        catch (Exception e) {
            // A failure while building the UI is printed and not rethrown, so construction
            // completes even if jbInit stopped partway.
            e.printStackTrace();
        }
    }

    /*
     * GUI Initializer
     */
    private void jbInit() throws Exception {
        this.setLayout(gridBagLayout1);
        // The combo box is filled here once per panel. When codes exist the first is preselected,
        // so a new record has a code by default; with none the combo stays empty with no
        // selection.
        moneyLaunderingCodes = CashCentral.getInstance().getOfflineParams().getMoneyLaunderingCodes();
        if (moneyLaunderingCodes != null && moneyLaunderingCodes.length > 0) {
            for (int i = 0; i < moneyLaunderingCodes.length; i++)
                cmbMoneyLaunderingCode.addItem(moneyLaunderingCodes[i]);
            cmbMoneyLaunderingCode.setSelectedIndex(0);
        }
        // Equal minimum, maximum and preferred sizes pin the combo at 165 by 21 pixels however
        // long a description is.
        cmbMoneyLaunderingCode.setMaximumSize(new Dimension(165, 21));
        cmbMoneyLaunderingCode.setMinimumSize(new Dimension(165, 21));
        cmbMoneyLaunderingCode.setPreferredSize(new Dimension(165, 21));
        // The renderer shows each code's description instead of the DTO's toString.
        cmbMoneyLaunderingCode.setRenderer(new MoneyLaunderingCodeRenderer(this));
        lblHeader.setText(res.getString("MoneyLaunderingPanel.lblHeader"));
        lblMoneyLaunderingDeal.setMnemonicText(res.getString("MoneyLaunderingPanel.lblMoneyLaunderingDeal"));
        // setLabelFor ties the label's mnemonic to the field, so the mnemonic moves focus there;
        // the description label placed in row 1 points at the same field.
        lblMoneyLaunderingDeal.setLabelFor(txtMoneyLaunderingDeal);
        lblIdentification.setMnemonicText(res.getString("MoneyLaunderingPanel.lblIdentification"));
        lblName.setMnemonicText(res.getString("MoneyLaunderingPanel.lblName"));
        lblName.setLabelFor(txtName);
        txtName.setColumns(15);
        txtName.setMinimumSize(new Dimension(120, 19));
        txtName.setPreferredSize(new Dimension(120, 19));
        lblFirstName.setMnemonicText(res.getString("MoneyLaunderingPanel.lblFirstName"));
        lblFirstName.setLabelFor(txtFirstName);
        txtFirstName.setColumns(15);
        txtFirstName.setMinimumSize(new Dimension(120, 19));
        // Identified is the default option, so only its account-number field starts enabled; the
        // lines below disable the money carrier and identity card inputs to match.
        optIdentified.setSelected(true);
        optIdentified.addActionListener(this);
        optIdentified.setMnemonicText(res.getString("MoneyLaunderingPanel.lblIdentified"));
        optMoneyCarrier.setSelected(false);
        optMoneyCarrier.addActionListener(this);
        optMoneyCarrier.setMnemonicText(res.getString("MoneyLaunderingPanel.lblMoneyCarrier"));
        optIdentityCard.setSelected(false);
        optIdentityCard.addActionListener(this);
        optIdentityCard.setMnemonicText(res.getString("MoneyLaunderingPanel.lblIdentityCard"));
        txtMoneyCarrierName.setEnabled(false);
        txtMoneyCarrierName.setMinimumSize(new Dimension(120, 19));
        txtBirthday.setEnabled(false);
        txtBirthday.setMinimumSize(new Dimension(80, 19));
        txtBirthday.setColumns(10);
        txtAuthority.setEnabled(false);
        txtAuthority.setMinimumSize(new Dimension(120, 19));
        txtIdentityCardType.setEnabled(false);
        txtIdentityCardType.setMinimumSize(new Dimension(80, 19));
        txtAddress.setColumns(30);
        txtAddress.setEnabled(false);
        txtAddress.setMinimumSize(new Dimension(240, 19));
        txtBirthName.setEnabled(false);
        txtBirthName.setMinimumSize(new Dimension(120, 19));
        txtBirthName.setPreferredSize(new Dimension(120, 19));
        // Starts disabled because own account is the default "transaction for" option, selected
        // further down.
        txtDifferentAccount.setEnabled(false);
        // Configured without grouping separators and with precision 10; assignDTO casts this
        // field's value to Long, as it does for txtAccountNrIdentification, which is set up the
        // same way.
        txtAccountNr.setGroupingUsed(Boolean.FALSE);
        txtAccountNr.setPrecision(10);
        txtAccountNr.setType(2);
        txtAccountNr.setMinimumSize(new Dimension(80, 19));
        txtAccountNrIdentification.setGroupingUsed(Boolean.FALSE);
        txtAccountNrIdentification.setPrecision(10);
        txtAccountNrIdentification.setType(2);
        txtAccountNrIdentification.setMinimumSize(new Dimension(80, 19));
        optDifferentAccount.setMnemonicText(res.getString("MoneyLaunderingPanel.lblDifferentAccount"));
        optOwnAccount.setMnemonicText(res.getString("MoneyLaunderingPanel.lblOwnAccount"));
        chkSettledState.setMnemonicText(res.getString("MoneyLaunderingPanel.lblSettledState"));
        lblMoneyLaundringDealDescription.setMnemonicText(res.getString("MoneyLaunderingPanel.lblMoneyLaundringDealDescription"));
        lblMoneyLaundringDealDescription.setLabelFor(txtMoneyLaunderingDeal);
        lblMoneyLaunderingCode.setMnemonicText(res.getString("MoneyLaunderingPanel.lblMoneyLaunderingCode"));
        lblMoneyLaunderingCode.setLabelFor(cmbMoneyLaunderingCode);
        txtCreditAmount.setHorizontalAlignment(SwingConstants.RIGHT);
        txtCreditAmount.setMinimumSize(new Dimension(80, 19));
        pnlAction.setLayout(gridBagLayout2);
        cmdSave.setMnemonicText(res.getString("MoneyLaunderingPanel.cmdSave.caption"));
        // Save and cancel go straight to the fire methods and never reach this panel's
        // actionPerformed.
        cmdSave.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                fireMoneyLaunderingSaved();
            }
        });
        cmdCancel.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                fireMoneyLaunderingCancelled();
            }
        });
        cmdCancel.setMnemonicText(res.getString("MoneyLaunderingPanel.cmdCancel.caption"));
        lblAcquisitionDate.setMnemonicText(res.getString("MoneyLaunderingPanel.lblAcquisitionDate"));
        lblAcquisitionDate.setLabelFor(txtAcquisitionTime);
        // setDTO and clearFields always give this field a Date value; txtBirthday, set up the same
        // way further down, is read back by assignDTO as a Date.
        txtAcquisitionTime.setType(4);
        txtAcquisitionTime.setEnabled(false);
        txtAcquisitionTime.setMinimumSize(new Dimension(80, 19));
        txtAcquisitionTime.setColumns(10);
        lblDebitAmount.setMnemonicText(res.getString("MoneyLaunderingPanel.lblDebitAmount"));
        lblDebitAmount.setLabelFor(txtDebitAmount);
        // The three amount fields share one setup (grouping separators, precision 18, scale 2,
        // right alignment), and assignDTO casts their values to BigDecimal; txtCreditAmount
        // receives the same settings further down.
        txtDebitAmount.setGroupingUsed(Boolean.TRUE);
        txtDebitAmount.setPrecision(18);
        txtDebitAmount.setScale(2);
        txtDebitAmount.setType(3);
        txtDebitAmount.setColumns(10);
        txtDebitAmount.setHorizontalAlignment(SwingConstants.RIGHT);
        txtDebitAmount.setMinimumSize(new Dimension(80, 19));
        lblExchangeBuyingAmount.setMnemonicText(res.getString("MoneyLaunderingPanel.lblExchangeBuyingAmount"));
        lblExchangeBuyingAmount.setLabelFor(txtExchangeBuyingAmount);
        txtExchangeBuyingAmount.setGroupingUsed(Boolean.TRUE);
        txtExchangeBuyingAmount.setPrecision(18);
        txtExchangeBuyingAmount.setScale(2);
        txtExchangeBuyingAmount.setType(3);
        txtExchangeBuyingAmount.setColumns(10);
        txtExchangeBuyingAmount.setHorizontalAlignment(SwingConstants.RIGHT);
        txtExchangeBuyingAmount.setMinimumSize(new Dimension(80, 19));
        lblExchangeSellingAmount.setMnemonicText(res.getString("MoneyLaunderingPanel.lblExchangeSellingAmount"));
        lblExchangeSellingAmount.setLabelFor(txtExchangeSellingAmount);
        txtExchangeSellingAmount.setGroupingUsed(Boolean.TRUE);
        txtExchangeSellingAmount.setPrecision(18);
        txtExchangeSellingAmount.setScale(2);
        txtExchangeSellingAmount.setType(3);
        txtExchangeSellingAmount.setColumns(10);
        txtExchangeSellingAmount.setHorizontalAlignment(SwingConstants.RIGHT);
        txtExchangeSellingAmount.setMinimumSize(new Dimension(80, 19));
        txtMoneyLaunderingDeal.setColumns(15);
        txtMoneyLaunderingDeal.setMinimumSize(new Dimension(120, 19));
        txtMoneyLaunderingDeal.setPreferredSize(new Dimension(120, 19));
        // Zero columns leaves the width to the 240-pixel minimum size and to the horizontal fill
        // this field gets in the layout below.
        txtTransactionType.setColumns(0);
        txtTransactionType.setMinimumSize(new Dimension(240, 19));
        txtCurrency.setMinimumSize(new Dimension(24, 19));
        // Putting the three options in one group is what deselects the others when one is chosen;
        // the starting selection was set above.
        grpIdentification.add(optMoneyCarrier);
        grpIdentification.add(optIdentified);
        grpIdentification.add(optIdentityCard);
        lblAccountNrIdentification.setMnemonicText(res.getString("MoneyLaunderingPanel.lblAccountNrIdentification"));
        lblAccountNrIdentification.setLabelFor(txtAccountNrIdentification);
        lblMoneyCarrierName.setMnemonicText(res.getString("MoneyLaunderingPanel.lblMoneyCarrierName"));
        lblMoneyCarrierName.setLabelFor(txtMoneyCarrierName);
        txtAccountNrIdentification.setColumns(10);
        txtMoneyCarrierName.setColumns(15);
        lblBirthName.setMnemonicText(res.getString("MoneyLaunderingPanel.lblBirthName"));
        lblBirthName.setLabelFor(txtBirthName);
        lblBirthday.setMnemonicText(res.getString("MoneyLaunderingPanel.lblBirthday"));
        lblBirthday.setLabelFor(txtBirthday);
        lblAddress.setMnemonicText(res.getString("MoneyLaunderingPanel.lblAddress"));
        lblAddress.setLabelFor(txtAddress);
        lblIdentitiyCardType.setMnemonicText(res.getString("MoneyLaunderingPanel.lblIdentityCardType"));
        lblIdentitiyCardType.setLabelFor(txtIdentityCardType);
        lblAuthority.setMnemonicText(res.getString("MoneyLaunderingPanel.lblAuthority"));
        lblAuthority.setLabelFor(txtAuthority);
        lblTransaction.setMnemonicText(res.getString("MoneyLaunderingPanel.lblTransaction"));
        lblAccountNr.setMnemonicText(res.getString("MoneyLaunderingPanel.lblAccountNr"));
        lblAccountNr.setLabelFor(txtAccountNr);
        lblCreditAmount.setMnemonicText(res.getString("MoneyLaunderingPanel.lblCreditAmount"));
        lblCreditAmount.setLabelFor(txtCreditAmount);
        lblCurrency.setMnemonicText(res.getString("MoneyLaunderingPanel.lblCurrency"));
        lblCurrency.setLabelFor(txtCurrency);
        lblTransactionType.setMnemonicText(res.getString("MoneyLaunderingPanel.lblTransactionType"));
        lblTransactionType.setLabelFor(txtTransactionType);
        lblTransactionFor.setMnemonicText(res.getString("MoneyLaunderingPanel.lblTransactionFor"));
        // Own account is the default, matching what setDTO chooses when a record has no
        // "transaction for" status.
        optOwnAccount.setSelected(true);
        optOwnAccount.addActionListener(this);
        optDifferentAccount.setSelected(false);
        optDifferentAccount.addActionListener(this);
        grpAccount.add(optDifferentAccount);
        grpAccount.add(optOwnAccount);
        txtBirthName.setColumns(15);
        txtBirthday.setType(4);
        txtCurrency.setColumns(3);
        txtAuthority.setColumns(15);
        txtAccountNr.setColumns(10);
        txtIdentityCardType.setColumns(15);
        txtCreditAmount.setPrecision(18);
        txtCreditAmount.setScale(2);
        txtCreditAmount.setType(3);
        txtCreditAmount.setColumns(10);
        // The scroll pane spans five columns with both weights at 1.0 and fill BOTH, so it takes
        // all the space of the outer panel.
        this.add(rs, new GridBagConstraints(0, 1, 5, 1, 1.0, 1.0
                , GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(2, 0, 2, 0), 0, 0));
        // Grid of the data panel: column 0 holds the section labels, columns 1 and 3 hold field
        // labels or options, and columns 2 and 4 hold the inputs. Rows are header 0, deal 1,
        // identification 2 to 9, transaction 10 to 14, "transaction for" 15 and 16, and buttons
        // 17.
        dataPanel.add(lblHeader, new GridBagConstraints(0, 0, 4, 1, 0.0, 0.0
                , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(1, 3, 1, 3), 0, 0));
        dataPanel.add(lblMoneyLaunderingDeal, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
                , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(1, 3, 1, 3), 0, 0));
        dataPanel.add(txtMoneyLaunderingDeal, new GridBagConstraints(2, 1, 2, 1, 0.0, 0.0
                , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(1, 3, 1, 3), 0, 0));
        dataPanel.add(lblIdentification, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0
                , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(1, 3, 1, 3), 0, 0));
        dataPanel.add(lblName, new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0
                , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(1, 3, 1, 3), 0, 0));
        dataPanel.add(txtName, new GridBagConstraints(2, 2, 2, 1, 0.0, 0.0
                , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(1, 3, 1, 3), 0, 0));
        dataPanel.add(lblFirstName, new GridBagConstraints(1, 3, 1, 1, 0.0, 0.0
                , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(1, 3, 1, 3), 0, 0));
        dataPanel.add(txtFirstName, new GridBagConstraints(2, 3, 1, 1, 0.0, 0.0
                , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(1, 3, 1, 3), 0, 0));
        dataPanel.add(optIdentified, new GridBagConstraints(1, 4, 2, 1, 0.0, 0.0
                , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(1, 3, 1, 3), 0, 0));
        dataPanel.add(optMoneyCarrier, new GridBagConstraints(1, 5, 2, 1, 0.0, 0.0
                , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(1, 3, 1, 3), 0, 0));
        dataPanel.add(optIdentityCard, new GridBagConstraints(1, 6, 2, 1, 0.0, 0.0
                , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(1, 3, 1, 3), 0, 0));
        dataPanel.add(lblAccountNrIdentification, new GridBagConstraints(3, 4, 1, 1, 0.0, 0.0
                , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(1, 3, 1, 3), 0, 0));
        dataPanel.add(lblMoneyCarrierName, new GridBagConstraints(3, 5, 1, 1, 0.0, 0.0
                , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(1, 3, 1, 3), 0, 0));
        dataPanel.add(txtAccountNrIdentification, new GridBagConstraints(4, 4, 1, 1, 0.0, 0.0
                , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(1, 3, 1, 3), 0, 0));
        dataPanel.add(txtMoneyCarrierName, new GridBagConstraints(4, 5, 1, 1, 0.0, 0.0
                , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(1, 3, 1, 3), 0, 0));
        dataPanel.add(lblBirthName, new GridBagConstraints(1, 7, 1, 1, 0.0, 0.0
                , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(1, 3, 1, 3), 0, 0));
        dataPanel.add(txtBirthName, new GridBagConstraints(2, 7, 2, 1, 0.0, 0.0
                , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(1, 3, 1, 3), 0, 0));
        dataPanel.add(lblBirthday, new GridBagConstraints(3, 7, 1, 1, 0.0, 0.0
                , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(1, 3, 1, 3), 0, 0));
        dataPanel.add(txtBirthday, new GridBagConstraints(4, 7, 1, 1, 0.0, 0.0
                , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(1, 3, 1, 3), 0, 0));
        dataPanel.add(lblAddress, new GridBagConstraints(1, 8, 1, 1, 0.0, 0.0
                , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(1, 3, 1, 3), 0, 0));
        // Address spans six columns with weight 6.0 and horizontal fill, so it takes up extra
        // width as the window grows; the transaction type field further down is laid out the same
        // way.
        dataPanel.add(txtAddress, new GridBagConstraints(2, 8, 6, 1, 6.0, 0.0
                , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(1, 3, 1, 3), 0, 0));
        dataPanel.add(lblIdentitiyCardType, new GridBagConstraints(1, 9, 1, 1, 0.0, 0.0
                , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(1, 3, 1, 3), 0, 0));
        dataPanel.add(txtIdentityCardType, new GridBagConstraints(2, 9, 2, 1, 0.0, 0.0
                , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(1, 3, 1, 3), 0, 0));
        dataPanel.add(lblAuthority, new GridBagConstraints(3, 9, 1, 1, 0.0, 0.0
                , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(1, 3, 1, 3), 0, 0));
        dataPanel.add(txtAuthority, new GridBagConstraints(4, 9, 1, 1, 0.0, 0.0
                , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(1, 3, 1, 3), 0, 0));
        dataPanel.add(lblTransaction, new GridBagConstraints(0, 10, 1, 1, 0.0, 0.0
                , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(1, 3, 0, 3), 0, 0));
        dataPanel.add(lblAccountNr, new GridBagConstraints(1, 10, 1, 1, 0.0, 0.0
                , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(1, 3, 1, 3), 0, 0));
        dataPanel.add(lblCreditAmount, new GridBagConstraints(1, 12, 1, 1, 0.0, 0.0
                , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(1, 3, 1, 3), 0, 0));
        dataPanel.add(txtCreditAmount, new GridBagConstraints(2, 12, 2, 1, 0.0, 0.0
                , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(1, 3, 1, 3), 0, 0));
        dataPanel.add(lblCurrency, new GridBagConstraints(1, 11, 1, 1, 0.0, 0.0
                , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(1, 3, 1, 3), 0, 0));
        dataPanel.add(txtCurrency, new GridBagConstraints(2, 11, 1, 1, 0.0, 0.0
                , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(1, 3, 1, 3), 0, 0));
        dataPanel.add(txtAccountNr, new GridBagConstraints(2, 10, 2, 1, 0.0, 0.0
                , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(1, 3, 1, 3), 0, 0));
        dataPanel.add(lblTransactionType, new GridBagConstraints(1, 14, 1, 1, 0.0, 0.0
                , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(1, 3, 1, 3), 0, 0));
        dataPanel.add(txtTransactionType, new GridBagConstraints(2, 14, 6, 1, 6.0, 0.0
                , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(1, 3, 1, 3), 0, 0));
        dataPanel.add(lblTransactionFor, new GridBagConstraints(0, 15, 1, 1, 0.0, 0.0
                , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(1, 3, 1, 3), 0, 0));
        // Own account sits on row 16, below different account on row 15, which shares its row with
        // the different-account text field.
        dataPanel.add(optOwnAccount, new GridBagConstraints(1, 16, 1, 1, 0.0, 0.0
                , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(1, 3, 0, 3), 0, 0));
        dataPanel.add(optDifferentAccount, new GridBagConstraints(1, 15, 1, 1, 0.0, 0.0
                , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(1, 3, 1, 3), 0, 0));
        dataPanel.add(txtDifferentAccount, new GridBagConstraints(2, 15, 5, 1, 5.0, 0.0
                , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(1, 3, 1, 3), 0, 0));
        dataPanel.add(chkSettledState, new GridBagConstraints(3, 16, 1, 1, 0.0, 0.0
                , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(1, 3, 0, 3), 0, 0));
        dataPanel.add(lblMoneyLaundringDealDescription, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0
                , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 3, 2, 3), 0, 0));
        dataPanel.add(lblMoneyLaunderingCode, new GridBagConstraints(3, 10, 1, 1, 0.0, 0.0
                , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(1, 3, 1, 3), 0, 0));
        dataPanel.add(cmbMoneyLaunderingCode, new GridBagConstraints(4, 10, 2, 1, 0.0, 0.0
                , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(1, 3, 1, 3), 0, 0));
        // Weighty 1.0 hands all spare height to the button row, so the rows above stay packed at
        // the top and the buttons sit at its north-west corner.
        dataPanel.add(pnlAction, new GridBagConstraints(0, 17, 2, 1, 2.0, 1.0
                , GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 0, 1, 0), 0, 0));
        pnlAction.add(cmdSave, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
                , GridBagConstraints.NORTH, GridBagConstraints.NONE, new Insets(5, 5, 0, 5), 0, 0));
        pnlAction.add(cmdCancel, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0
                , GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(5, 5, 0, 5), 0, 0));
        dataPanel.add(lblAcquisitionDate, new GridBagConstraints(3, 1, 1, 1, 0.0, 0.0
                , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(1, 3, 1, 3), 0, 0));
        dataPanel.add(txtAcquisitionTime, new GridBagConstraints(4, 1, 1, 1, 0.0, 0.0
                , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(1, 3, 1, 3), 0, 0));
        dataPanel.add(lblDebitAmount, new GridBagConstraints(3, 12, 1, 1, 0.0, 0.0
                , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(1, 3, 1, 3), 0, 0));
        dataPanel.add(txtDebitAmount, new GridBagConstraints(4, 12, 1, 1, 0.0, 0.0
                , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(1, 3, 1, 3), 0, 0));
        dataPanel.add(lblExchangeBuyingAmount, new GridBagConstraints(1, 13, 1, 1, 0.0, 0.0
                , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(1, 3, 1, 3), 0, 0));
        dataPanel.add(txtExchangeBuyingAmount, new GridBagConstraints(2, 13, 1, 1, 0.0, 0.0
                , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(1, 3, 1, 3), 0, 0));
        dataPanel.add(lblExchangeSellingAmount, new GridBagConstraints(3, 13, 1, 1, 0.0, 0.0
                , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(1, 3, 1, 3), 0, 0));
        dataPanel.add(txtExchangeSellingAmount, new GridBagConstraints(4, 13, 1, 1, 0.0, 0.0
                , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(1, 3, 1, 3), 0, 0));
    }

    /*
     * Add an event listener
     */
    public void addMoneyLaunderingSaveListener(MoneyLaunderingSaveListener listener) {
        // A listener added twice is notified twice per event; there is no null check, so a null
        // entry makes the next fire throw when it is called.
        listeners.add(listener);
    }

    /*
     * Remove an event listener
     */
    public void removeMoneyLaunderingSaveListener(MoneyLaunderingSaveListener listener) {
        // Removes only the first matching entry, so a listener added twice stays registered once.
        listeners.remove(listener);
    }

    /*
     * Listener code
     */
    public void actionPerformed(ActionEvent e) {
        // Only the five radio buttons report here. Both "transaction for" options lead to
        // updateAccountForState, the three identification options lead to
        // updateIdentificationState, and any other source is ignored.
        if (e.getSource().equals(optDifferentAccount))
            updateAccountForState();
        else if (e.getSource().equals(optOwnAccount))
            updateAccountForState();
        else if (e.getSource().equals(optIdentified))
            updateIdentificationState();
        else if (e.getSource().equals(optIdentityCard))
            updateIdentificationState();
        else if (e.getSource().equals(optMoneyCarrier))
            updateIdentificationState();
    }

    /*
     * Called when one of the radiobuttons in the "Transaction for" section
     * was clicked or when setDTO was called
     */
    private void updateAccountForState() {
        // Example: choosing own account disables the text field and sets it to null, so assignDTO
        // then stores a null transactionFor; choosing different account enables it and keeps its
        // value.
        txtDifferentAccount.setEnabled(optDifferentAccount.isSelected());
        if (!optDifferentAccount.isSelected())
            txtDifferentAccount.setValue(null);
    }

    /*
     * Called when one of the radiobuttons in the "Identification" section
     * was clicked or when setDTO was called
     */
    private void updateIdentificationState() {
        // Each option enables its own inputs and clears those of the others. Example: choosing
        // money carrier enables txtMoneyCarrierName, then disables and empties the identification
        // account number and the five identity card inputs (birth name, birthday, address, card
        // type and authority). Text typed under one option is lost when the user switches away.
        txtAccountNrIdentification.setEnabled(optIdentified.isSelected());
        if (!optIdentified.isSelected())
            txtAccountNrIdentification.setValue(null);
        txtMoneyCarrierName.setEnabled(optMoneyCarrier.isSelected());
        if (!optMoneyCarrier.isSelected())
            txtMoneyCarrierName.setValue(null);
        txtBirthName.setEnabled(optIdentityCard.isSelected());
        txtBirthday.setEnabled(optIdentityCard.isSelected());
        txtAddress.setEnabled(optIdentityCard.isSelected());
        txtIdentityCardType.setEnabled(optIdentityCard.isSelected());
        txtAuthority.setEnabled(optIdentityCard.isSelected());
        if (!optIdentityCard.isSelected()) {
            txtBirthName.setValue(null);
            txtBirthday.setValue(null);
            txtAddress.setValue(null);
            txtIdentityCardType.setValue(null);
            txtAuthority.setValue(null);
        }
    }

    /**
     * Linear search by id with equals, returning the array position, which is also the combo
     * index. Example: codes with ids 7, 12 and 30 and an id of 12 give 1, and an id of 5 gives -1.
     */
    private int getMoneyLaunderingCodeIndex(Integer id) {
        for (int i = 0; i < moneyLaunderingCodes.length; i++)
            if (moneyLaunderingCodes[i].getId().equals(id)) 
                return i;
        return -1;
    }
    
    /*
     * Specifies a MoneyLaunderingRecordDTO which will be used as source for the fields
     */
    public void setDTO(MoneyLaunderingRecordDTO dto) {
        // Needs a non-null record with an acquisition time and a money laundering code, because
        // both are dereferenced without checks. The record is held by reference, so a later save
        // writes into this same object.
        this.dto = dto;
        txtMoneyLaunderingDeal.setValue(this.dto.getMoneyLaunderingDeal());
        // When the record's code is not in the list the result is -1 and the combo selection is
        // cleared; saving then fails in assignDTO until the user picks a code.
        int index = getMoneyLaunderingCodeIndex(this.dto.getMoneyLaunderingCode().id);
        if (index != -1 && index < moneyLaunderingCodes.length)
            cmbMoneyLaunderingCode.setSelectedIndex(index);
        else
            cmbMoneyLaunderingCode.setSelectedItem(null);
        // The acquisition time is stored as milliseconds in a Long and becomes a Date here; the
        // date of birth below is converted the same way but may be null.
        txtAcquisitionTime.setValue(new Date(this.dto.getAcquisitionTime().longValue()));
        txtName.setValue(this.dto.getLastName());
        txtFirstName.setValue(this.dto.getFirstName());
        // A null identification status counts as identified; any status other than identified or
        // money carrier selects identity card.
        if (this.dto.getIdentificationStatus() == null ||
            this.dto.getIdentificationStatus().equals(MoneyLaunderingRecordDTOGen.IDENTIFICATION_STATUS_IDENTIFIED))
            optIdentified.setSelected(true);
        else if (this.dto.getIdentificationStatus().equals(MoneyLaunderingRecordDTOGen.IDENTIFICATION_STATUS_MONEY_CARRIER))
            optMoneyCarrier.setSelected(true);
        else
            optIdentityCard.setSelected(true);
        // The values of every option are loaded here, and updateIdentificationState at the end
        // then clears those of the unselected options, so only the chosen option's data stays on
        // screen.
        txtAccountNrIdentification.setValue(this.dto.getAccountNrIdentification());
        txtMoneyCarrierName.setValue(this.dto.getMoneyCarrierName());
        txtBirthName.setValue(this.dto.getBirthName());
        if (this.dto.getDateOfBirth() != null)
            txtBirthday.setValue(new Date(this.dto.getDateOfBirth().longValue()));
        else
            txtBirthday.setValue(null);
        txtAddress.setValue(this.dto.getAddress());
        txtIdentityCardType.setValue(this.dto.getIdentityCardType());
        txtAuthority.setValue(this.dto.getAuthority());
        txtCreditAmount.setValue(this.dto.getCreditAmount());
        txtDebitAmount.setValue(this.dto.getDebitAmount());
        txtExchangeBuyingAmount.setValue(this.dto.getExchangeBuyingAmount());
        txtExchangeSellingAmount.setValue(this.dto.getExchangeSellingAmount());
        txtCurrency.setValue(this.dto.getCurrency());
        txtAccountNr.setValue(this.dto.getAccountNr());
        txtTransactionType.setValue(this.dto.getTransactionType());
        // A null status falls back to own account, as the identification status does above.
        if (this.dto.getTransactionForStatus() == null ||
            this.dto.getTransactionForStatus().equals(MoneyLaunderingRecordDTOGen.TRANSACTION_FOR_STATUS_OWN_ACCOUNT))
            optOwnAccount.setSelected(true);
        else
            optDifferentAccount.setSelected(true);
        txtDifferentAccount.setValue(this.dto.getTransactionFor());
        chkSettledState.setSelected(this.dto.getSettled());
        // These calls bring the enabled and cleared states in line with the options selected
        // above; they run last so the loaded values are already in place when the inputs of
        // unselected options are cleared.
        updateAccountForState();
        updateIdentificationState();
    }

    /*
     * Fires an event to the MoneyLaunderingSaveListeners and passes the data specified in this panels fields
     */
    private void fireMoneyLaunderingSaved() {
        // Listeners are notified in finally, so they hear about every save attempt whether
        // assignDTO succeeded or threw. Each event carries the current mode and the exception,
        // which is null on success. On failure dto may be only partly updated, or null in update
        // mode when no record was set, so a listener must check the exception before using the
        // record.
        Exception ex = null;
        try {
            assignDTO();
        }
        catch (Exception e) {
            ex = e;
        }
        finally {
            // A new event is built for each listener, and listeners are called in registration
            // order.
            for (int i = 0; i < listeners.size(); i++)
                ((MoneyLaunderingSaveListener) listeners.get(i)).moneyLaunderingSaved(
                        new MoneyLaunderingSaveEvent(this, dto, mode, ex));
        }
    }

    /*
     * Fires a cancel event to the MoneyLaunderingSaveListeners without reading the input fields
     */
    private void fireMoneyLaunderingCancelled() {
        // The event carries MODE_CANCELLED instead of the panel's mode and no exception argument.
        // It does carry the dto currently held, which is null after clearFields until a save or
        // print creates one.
        for (int i = 0; i < listeners.size(); i++)
            ((MoneyLaunderingSaveListener) listeners.get(i)).moneyLaunderingSaved(
                    new MoneyLaunderingSaveEvent(this, dto, MoneyLaunderingSaveEvent.MODE_CANCELLED));
    }

    /*
     * Assigns all values from the input fields to this.dto and creates this.dto if it's not
     * already existing (e.g. in MODE_INSERT)
     */
    private void assignDTO() throws Exception {
        // A record is created only in insert mode when none is held. It gets its UUID once and
        // keeps it, so saving or printing again writes to the same record with the same id.
        if (mode == MODE_INSERT && dto == null) {
            dto = new MoneyLaunderingRecordDTO();
            dto.setId(UUIDFactory.getFactory().getUUID());
        }
        dto.setMoneyLaunderingDeal((String) txtMoneyLaunderingDeal.getValue());
        // The code is stored as a new MoneyLaunderingCodePK built from the selected code's id;
        // with nothing selected the cast yields null and getId throws, leaving the values written
        // so far on dto.
        dto.setMoneyLaunderingCode(new MoneyLaunderingCodePK(((MoneyLaunderingCodeDTO) cmbMoneyLaunderingCode.getSelectedItem()).getId()));
        // Empty names are stored as a single space rather than null, so lastName and firstName are
        // never null after this method.
        if (txtName.getValue() != null)
            dto.setLastName((String) txtName.getValue());
        else
            dto.setLastName(" ");
        if (txtFirstName.getValue() != null)
            dto.setFirstName((String) txtFirstName.getValue());
        else
            dto.setFirstName(" ");
        // The three options share a group, so normally exactly one is selected; identity card is
        // the value stored when neither of the first two is selected.
        if (optIdentified.isSelected())
            dto.setIdentificationStatus(MoneyLaunderingRecordDTOGen.IDENTIFICATION_STATUS_IDENTIFIED);
        else if (optMoneyCarrier.isSelected())
            dto.setIdentificationStatus(MoneyLaunderingRecordDTOGen.IDENTIFICATION_STATUS_MONEY_CARRIER);
        else
            dto.setIdentificationStatus(MoneyLaunderingRecordDTOGen.IDENTIFICATION_STATUS_IDENTITY_CARD);
        // Inputs of unselected options were cleared by updateIdentificationState, so they are
        // stored here as null.
        dto.setAccountNrIdentification((Long) txtAccountNrIdentification.getValue());
        dto.setMoneyCarrierName((String) txtMoneyCarrierName.getValue());
        dto.setBirthName((String) txtBirthName.getValue());
        // The Date goes back to milliseconds, the reverse of the conversion in setDTO, so a loaded
        // date of birth is saved unchanged.
        if (txtBirthday.getValue() != null)
            dto.setDateOfBirth(new Long(((Date) txtBirthday.getValue()).getTime()));
        else
            dto.setDateOfBirth((Long) null);
        dto.setAddress((String) txtAddress.getValue());
        dto.setIdentityCardType((String) txtIdentityCardType.getValue());
        dto.setAuthority((String) txtAuthority.getValue());
        dto.setCreditAmount((BigDecimal) txtCreditAmount.getValue());
        dto.setDebitAmount((BigDecimal) txtDebitAmount.getValue());
        dto.setExchangeBuyingAmount((BigDecimal) txtExchangeBuyingAmount.getValue());
        dto.setExchangeSellingAmount((BigDecimal) txtExchangeSellingAmount.getValue());
        dto.setCurrency((String) txtCurrency.getValue());
        dto.setAccountNr((Long) txtAccountNr.getValue());
        dto.setTransactionType((String) txtTransactionType.getValue());
        // Any selection other than own account is stored as different account.
        if (optOwnAccount.isSelected())
            dto.setTransactionForStatus(MoneyLaunderingRecordDTOGen.TRANSACTION_FOR_STATUS_OWN_ACCOUNT);
        else
            dto.setTransactionForStatus(MoneyLaunderingRecordDTOGen.TRANSACTION_FOR_STATUS_DIFFERENT_ACCOUNT);
        dto.setTransactionFor((String) txtDifferentAccount.getValue());
        dto.setSettled(chkSettledState.isSelected());
    }

    /*
     * Returns this panels MoneyLaunderingRecordDTO. Mostly used for printing
     */
    public MoneyLaunderingRecordDTO getPrintDTO() {
        // Runs the same copying as a save but notifies no listener. In insert mode it creates dto
        // and its id, so a record printed before saving is later saved under that same id. Returns
        // null when copying throws, for example when no code is selected.
        try {
            assignDTO();
            return dto;
        }
        catch (Exception e) {
            return null;
        }
    }

    /**
     * Switching to MODE_INSERT clears the form and drops the held record. MODE_UPDATE changes only
     * the mode, so setDTO has to supply the record that a later save writes into.
     */
    public void setMode(int mode) {
        this.mode = mode;
        if (mode == MODE_INSERT)
            clearFields();
    }

    public int getMode() {
        return mode;
    }

    /*
     * Clears all input fields
     */
    private void clearFields() {
        dto = null; // a new record gets an id of its own, not the one of the record shown before
        // The acquisition time becomes the current time and the currency the cash default from
        // CashCentral; the other inputs are emptied and the options return to identified and own
        // account.
        txtAcquisitionTime.setValue(new Date());
        txtCurrency.setValue(CashCentral.getInstance().getCurrency());
        txtMoneyLaunderingDeal.setValue(null);
        txtName.setValue(null);
        txtFirstName.setValue(null);
        optIdentified.setSelected(true);
        txtAccountNrIdentification.setValue(null);
        txtMoneyCarrierName.setValue(null);
        txtBirthName.setValue(null);
        txtBirthday.setValue(null);
        txtAddress.setValue(null);
        txtIdentityCardType.setValue(null);
        txtAuthority.setValue(null);
        txtCreditAmount.setValue(null);
        txtDebitAmount.setValue(null);
        txtExchangeBuyingAmount.setValue(null);
        txtExchangeSellingAmount.setValue(null);
        txtAccountNr.setValue(null);
        txtTransactionType.setValue(null);
        optOwnAccount.setSelected(true);
        txtDifferentAccount.setValue(null);
        chkSettledState.setSelected(false);
        // These run last so the enabled states match the default options chosen above.
        updateAccountForState();
        updateIdentificationState();
    }

    /**
     * Shows a code's description in the drop-down list and in the closed combo box; each non-null
     * value is cast to MoneyLaunderingCodeDTO, so any other item type fails the cast.
     */
    static class MoneyLaunderingCodeRenderer extends DefaultListCellRenderer {

        private final MoneyLaunderingPanel panel;

        MoneyLaunderingCodeRenderer(MoneyLaunderingPanel panel) {
            this.panel = panel;
        }

        /**
         * A null value, as after setDTO clears the selection, is passed on unchanged and shows as
         * an empty cell.
         */
        public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
            Object display = value;
            if (value != null)
                display = ((MoneyLaunderingCodeDTO) value).getDescription();
            return super.getListCellRendererComponent(list, display, index, isSelected, cellHasFocus);
        }
    }
}
