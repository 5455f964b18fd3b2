/*
 * Shows each foreign currency and bullion item with its current stock and an editable new stock
 * for one organisation unit and auxiliary account, then sends the changed totals to the server as
 * an acquisition or an adjustment. open() loads initData and queryData through the delegate, and
 * afterOpen() fills the combos, adds their listeners and builds the rows. Any change of unit,
 * account or checkbox goes through updateForm(), which refetches queryData and rebuilds the rows.
 * The OK handler finds each row's fields again only by grid position in contentLayout.
 */
package com.calderex.rcms.cash.forms;

import com.calderex.debug.Debug;
import com.calderex.rcms.cash.delegate.ExchangeQueryDelegate;
import com.calderex.rcms.cash.delegate.ServerFailureException;
import com.calderex.rcms.cash.dto.ExchangeAdjustmentParams;
import com.calderex.rcms.cash.dto.ExchangeQueryData;
import com.calderex.rcms.cash.dto.ExchangeQueryInitialData;
import com.calderex.rcms.msf.OpenException;
import com.calderex.rcms.ui.CalderexButton;
import com.calderex.rcms.ui.CalderexCheckBox;
import com.calderex.rcms.ui.CalderexComboBox;
import com.calderex.rcms.ui.CalderexEditField;
import com.calderex.rcms.ui.CalderexHeaderLabel;
import com.calderex.rcms.ui.CalderexInfoPanel;
import com.calderex.rcms.ui.CalderexLabel;
import com.calderex.rcms.ui.CalderexPanel;
import com.calderex.rcms.ui.CalderexScrollPane;
import com.calderex.ui.UiUtils;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Comparator;
import java.util.ResourceBundle;

import javax.swing.JOptionPane;

public class ExchangeStockAdujstmentForm extends CashForm implements ActionListener {

    /**
     * Parameter read in open(); only the exact string "true" selects acquisition mode, and any
     * other value selects adjustment.
     */
    public static final String PARAMETER_ACQUISITION = "acquisition";

    /**
     * Used as component names on each row's stock and change fields; addChanges sends a change to
     * the currency list only when the name equals FOREIGN_CURRENCY, and any other name goes to the
     * bullion list.
     */
    private static final String FOREIGN_CURRENCY = "foreignCurrency";
    private static final String BULLION = "bullion";

    ResourceBundle res = ResourceBundle.getBundle("com.calderex.rcms.cash.forms.Res");

    GridBagLayout gridBagLayout1 = new GridBagLayout();
    CalderexHeaderLabel titleLabel = new CalderexHeaderLabel();
    CalderexPanel calderexPanel1 = new CalderexPanel();
    GridBagLayout gridBagLayout2 = new GridBagLayout();
    CalderexInfoPanel calderexInfoPanel = new CalderexInfoPanel();
    CalderexLabel lblAuxAccount = new CalderexLabel();
    CalderexButton btnOk = new CalderexButton();
    CalderexPanel contentPanel = new CalderexPanel();
    CalderexPanel basePanel = new CalderexPanel();

    /**
     * Wraps basePanel, which holds contentPanel, so a long list of rows scrolls;
     * FieldFocusScroller scrolls basePanel inside this pane.
     */
    CalderexScrollPane scrollPane = new CalderexScrollPane(basePanel);

    /**
     * Layout of contentPanel; getContentComponentAt and the OK handler read each field's gridx and
     * gridy back from it, so rows must be added with these constraints.
     */
    GridBagLayout contentLayout = new GridBagLayout();
    CalderexPanel calderexPanel3 = new CalderexPanel();
    CalderexPanel searchCriteriaPanel = new CalderexPanel();
    GridBagLayout gridBagLayout4 = new GridBagLayout();
    CalderexButton btnCancel = new CalderexButton();

    /**
     * Set in open(), then read by afterOpen() for the title and by the OK handler to choose the
     * server call.
     */
    boolean isAquisition;
    CalderexComboBox cmbAuxAccount = new CalderexComboBox();

    private ExchangeQueryDelegate delegate = new ExchangeQueryDelegate();

    /**
     * Loaded once in open() and never replaced; the combos' indexes map straight onto its
     * organisation unit array.
     */
    private ExchangeQueryInitialData initData;
    /**
     * Replaced on every updateForm(); it is null when no unit or account is selected or the fetch
     * failed, and then every row shows a stock of 0.00.
     */
    private ExchangeQueryData queryData;
    CalderexLabel lblOrgUnit = new CalderexLabel();
    CalderexComboBox cmbOrgUnit = new CalderexComboBox();
    CalderexCheckBox chkForeignCurrencies = new CalderexCheckBox();
    CalderexCheckBox chkBullions = new CalderexCheckBox();
    GridBagLayout gridBagLayout5 = new GridBagLayout();
    GridBagLayout gridBagLayout3 = new GridBagLayout();

    /**
     * Exceptions from building the layout are only logged, so a failure leaves a form that may be
     * partly built.
     */
    public ExchangeStockAdujstmentForm() {
        try {
            jbInit();
            init();
        }
        catch(Exception ex) {
            Debug.exception(ex);
        }
    }

    private void jbInit() throws Exception {
        this.setLayout(gridBagLayout1);
        calderexPanel1.setLayout(gridBagLayout2);

        titleLabel.setMnemonicText(res.getString("ExchangeCorrectStockForm.adjustmentLabel"));
        lblAuxAccount.setMnemonicText(res.getString("ExchangeCorrectStockForm.auxAccount"));
        lblAuxAccount.setLabelFor(cmbAuxAccount);
        btnOk.setMnemonicText(res.getString("ExchangeCorrectStockForm.btnOk.label")); ;
        // The anonymous listener runs the OK handler; the form itself is also added as a listener
        // on both buttons.
        btnOk.addActionListener(
            new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    btnOk_actionPerformed(e);
                }
            });
        btnOk.addActionListener(this);
        btnCancel.addActionListener(this);

        
        // Keeps the info panel at least 60 pixels high when the window shrinks.
        calderexInfoPanel.setMinimumSize(new Dimension(0, 60));
        contentPanel.setLayout(contentLayout);
        calderexPanel3.setLayout(gridBagLayout4);
        btnCancel.setMnemonicText(res.getString("ExchangeCorrectStockForm.btnCancel.label"));;
        btnCancel.addActionListener(
            new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    btnCancel_actionPerformed(e);
                }
            });
        cmbAuxAccount.setMinimumSize(new Dimension(150, 22));
        cmbAuxAccount.setPreferredSize(new Dimension(150, 22));
        lblOrgUnit.setMnemonicText(res.getString("ExchangeCorrectStockForm.orgUnit"));;
        lblOrgUnit.setLabelFor(cmbOrgUnit);
        cmbOrgUnit.setPreferredSize(new Dimension(150, 22));
        cmbOrgUnit.setMinimumSize(new Dimension(150, 22));
        chkForeignCurrencies.setMnemonicText(res.getString("ExchangeCorrectStockForm.chkForeignCurrencies"));
        chkForeignCurrencies.addActionListener(
            new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    chkForeignCurrencies_actionPerformed(e);
                }
            });
        chkBullions.setMnemonicText(res.getString("ExchangeCorrectStockForm.chkBullions"));;
        chkBullions.addActionListener(
            new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    chkBullions_actionPerformed(e);
                }
            });

        basePanel.setLayout(gridBagLayout5);
        searchCriteriaPanel.setLayout(gridBagLayout3);
        this.add(titleLabel,
                 new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0
                                        , GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
                                        new Insets(5, 0, 5, 5), 0, 0));
        this.add(calderexPanel1,
                 new GridBagConstraints(0, 2, 1, 1, 1.0, 1.0
                                        , GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                                        new Insets(0, 0, 0, 0), 0, 0));
        this.add(calderexInfoPanel,
                 new GridBagConstraints(0, 3, 1, 1, 1.0, 0.0
                                        , GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
                                        new Insets(10, 0, 0, 0), 0, 0));
        // A gridwidth of 0 is GridBagConstraints.REMAINDER, so each of these three children spans
        // the rest of its row.
        calderexPanel1.add(searchCriteriaPanel,
                         new GridBagConstraints(0, 0, 0, 1, 1.0, 0.0
                                                , GridBagConstraints.WEST, GridBagConstraints.NONE,
                                                new Insets(0, 10, 0, 0), 0, 0));
        calderexPanel1.add(scrollPane,
                         new GridBagConstraints(0, 1, 0, 1, 1.0, 1.0
                                                , GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                                                new Insets(5, 0, 0, 0), 0, 0));
        // Holds OK left of Cancel, anchored to the right under the scroll pane.
        calderexPanel1.add(calderexPanel3,
                         new GridBagConstraints(3, 2, 0, 1, 0.0, 0.0
                                                , GridBagConstraints.EAST, GridBagConstraints.NONE,
                                                new Insets(0, 10, 0, 0), 0, 0));
        calderexPanel3.add(btnCancel,
                         new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0
                                                , GridBagConstraints.CENTER, GridBagConstraints.NONE,
                                                new Insets(10, 5, 0, 0), 0, 0));
        calderexPanel3.add(btnOk,
                         new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
                                                , GridBagConstraints.CENTER, GridBagConstraints.NONE,
                                                new Insets(10, 0, 0, 5), 0, 0));
        // Row 0 puts the unit label and combo in columns 0–1 and the account pair in columns 2–3;
        // row 1 puts each checkbox under one pair, spanning two columns.
        searchCriteriaPanel.add(lblAuxAccount,
                                new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0
                                                       , GridBagConstraints.WEST, GridBagConstraints.NONE,
                                                       new Insets(0, 0, 0, 10), 0, 0));
        searchCriteriaPanel.add(cmbAuxAccount,
                                new GridBagConstraints(3, 0, 1, 1, 0.0, 0.0
                                                       , GridBagConstraints.WEST, GridBagConstraints.NONE,
                                                       new Insets(0, 0, 0, 0), 0, 0));
        searchCriteriaPanel.add(lblOrgUnit,
                                new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
                                                       , GridBagConstraints.WEST, GridBagConstraints.NONE,
                                                       new Insets(0, 0, 0, 10), 0, 0));
        searchCriteriaPanel.add(cmbOrgUnit,
                                new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0
                                                       , GridBagConstraints.WEST, GridBagConstraints.NONE,
                                                       new Insets(0, 0, 0, 10), 0, 0));
        searchCriteriaPanel.add(chkForeignCurrencies,
                                new GridBagConstraints(0, 1, 2, 1, 0.0, 0.0
                                                       , GridBagConstraints.WEST, GridBagConstraints.NONE,
                                                       new Insets(5, 0, 0, 0), 0, 0));
        searchCriteriaPanel.add(chkBullions,
                                new GridBagConstraints(2, 1, 2, 1, 0.0, 0.0
                                                       , GridBagConstraints.WEST, GridBagConstraints.NONE,
                                                       new Insets(5, 0, 0, 0), 0, 0));
        basePanel.add(contentPanel,
                      new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0
                                             , GridBagConstraints.WEST, GridBagConstraints.BOTH,
                                             new Insets(0, 10, 0, 0), 0, 0));
    }

    protected void init() {
        super.init();
    }

    /**
     * Must run after open(), because it reads initData and builds rows from the queryData loaded
     * there.
     */
    public void afterOpen() {
        if (isAquisition) {
            titleLabel.setMnemonicText(res.getString("ExchangeCorrectStockForm.aquisitionLabel"));
        } else {
            titleLabel.setMnemonicText(res.getString("ExchangeCorrectStockForm.adjustmentLabel"));
        }

        // Combo index i matches array index i, which updateForm and cmbOrgUnit_actionPerformed
        // rely on; if no id equals the current unit, the combo keeps the first added item
        // selected.
        for (int i = 0; i < initData.getOrganisationUnitInfos().length; i++) {
            cmbOrgUnit.addItem(initData.getOrganisationUnitInfos()[i].getName());
            if (initData.getOrganisationUnitInfos()[i].getId()
                .equals(initData.getCurrentOrganisationUnit())) {
                cmbOrgUnit.setSelectedIndex(i);
            }
        }

        // Accounts are listed for the terminal's current unit, which is the unit selected above
        // whenever its id appears in the list.
        Long orgId = initData.getCurrentOrganisationUnit();

        for (int i = 0; i < initData.getExchangeSkontros(orgId).length; i++) {
            // updateForm and the OK handler cast these items back to Long.
            cmbAuxAccount.addItem(initData.getExchangeSkontros(orgId)[i]);
            if (initData.getExchangeSkontros(orgId)[i].equals(initData.getCurrentExchangeAuxilliaryAccount())) {
                cmbAuxAccount.setSelectedIndex(i);
            }
        }

        // Listeners are added only after both combos are filled, so the addItem and
        // setSelectedIndex calls above do not start a refetch through updateForm().
        cmbOrgUnit.addActionListener(
            new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    cmbOrgUnit_actionPerformed(e);
                }
            });

        cmbAuxAccount.addActionListener(
            new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    cmbAuxAccount_actionPerformed(e);
                }
            });

        // Both kinds start shown, matching the true, true flags used for the fetch in open();
        // setSelected fires no action event, so no refetch happens here.
        chkForeignCurrencies.setSelected(true);
        chkBullions.setSelected(true);

        createForm();
    }

    /**
     * Loads the initial data for this terminal's name and the stock of its current unit and
     * account with both item kinds included; a server failure becomes an OpenException with the
     * localized connection message.
     */
    public void open() throws OpenException {
        isAquisition = parameters.getValue(PARAMETER_ACQUISITION).equals("true");
        try {
            initData = delegate.getInitialData(cashCentral.getTerminalName());
            queryData =
                    delegate.getExchangeQueryData(initData.getCurrentOrganisationUnit(), initData
                  .getCurrentExchangeAuxilliaryAccount(), true, true, null, null);
        } catch (ServerFailureException e) {
            throw new OpenException(res.getString("error.serverConnectException"));
        }
    }

    void cmbOrgUnit_actionPerformed(ActionEvent e) {
        // The account list always belongs to the selected unit, so it is rebuilt from scratch and
        // the first account is selected.
        cmbAuxAccount.removeAllItems();
        if (cmbOrgUnit.getSelectedIndex() >= 0) {
            int selectedIndex = cmbOrgUnit.getSelectedIndex();
            // Valid only because combo order equals the getOrganisationUnitInfos() order set up in
            // afterOpen().
            Long orgId = initData.getOrganisationUnitInfos()[selectedIndex].getId();
            for (int i = 0; i < initData.getExchangeSkontros(orgId).length; i++) {
                cmbAuxAccount.addItem(initData.getExchangeSkontros(orgId)[i]);
            }
            // A unit with no accounts leaves the account selection at -1, and updateForm then
            // disables OK.
            if (cmbAuxAccount.getItemCount() > 0) {
                cmbAuxAccount.setSelectedIndex(0);
            }
        }
        cmbAuxAccount.setPreferredSize(new Dimension(150, 22));
        updateForm();
    }

    /**
     * Recomputes queryData from the current selections and rebuilds the rows; it is the common
     * path for every combo and checkbox change.
     */
    private void updateForm() {
        Long organisationUnitId = null;
        Long auxAccountId = null;

        if (cmbOrgUnit.getSelectedIndex() >= 0) {
            organisationUnitId = initData.getOrganisationUnitInfos()[cmbOrgUnit.getSelectedIndex()].getId();
        }
        if (cmbAuxAccount.getSelectedIndex() >= 0) {
            auxAccountId = (Long)cmbAuxAccount.getSelectedItem();
        }

        // Cleared first, so a missing selection or a failed fetch shows 0.00 stock rather than
        // data for the previous account.
        queryData = null;

        if ((organisationUnitId != null) && (auxAccountId != null)) {
            // OK is enabled whenever both selections exist, even if the fetch below fails.
            btnOk.setEnabled(true);
            try {
                queryData =
                        delegate.getExchangeQueryData(organisationUnitId, auxAccountId,
                                                      chkForeignCurrencies.isSelected(),
                                                      chkBullions.isSelected(), null, null);
            } catch (ServerFailureException e) {
                // queryData stays null here, so the rows rebuilt below show zero stock under the
                // error message.
                calderexInfoPanel.setError(res.getString("error.serverConnectException"));
            }
        } else {
            btnOk.setEnabled(false);
        }

        createForm();
    }

    /**
     * Rebuilds every row, and row numbers continue from currencies into bullions. With 3
     * currencies and 2 bullions, currencies take rows 0–2 and bullions rows 3–4; with currencies
     * unchecked, the bullions take rows 0–1.
     */
    private void createForm() {
        int i;
        int row = 0;
        contentPanel.removeAll();
        
        if (chkForeignCurrencies.isSelected()) {
            // Sorts initData's own array in place by code, so the same order also holds in later
            // rebuilds.
            Arrays.sort(initData.getForeignCurrencyInfos(), new Comparator(){
                public int compare(Object o1, Object o2) {
                    ExchangeQueryInitialData.ExchangeItemInfo item1 = (ExchangeQueryInitialData.ExchangeItemInfo)o1;
                    ExchangeQueryInitialData.ExchangeItemInfo item2 = (ExchangeQueryInitialData.ExchangeItemInfo)o2;
                    return item1.getCode().compareTo(item2.getCode());
                }
            });
            for (i = 0; i < initData.getForeignCurrencyInfos().length; i++) {
                addComponentRow(row++, initData.getForeignCurrencyInfos()[i].getCode(), initData
                        .getForeignCurrencyInfos()[i].getName(), getForeignCurrencyStockAmount(initData
                        .getForeignCurrencyInfos()[i].getCode()), FOREIGN_CURRENCY);
            }
        }

        if (chkBullions.isSelected()) {
            Arrays.sort(initData.getBullionInfos(), new Comparator(){
                public int compare(Object o1, Object o2) {
                    ExchangeQueryInitialData.ExchangeItemInfo item1 = (ExchangeQueryInitialData.ExchangeItemInfo)o1;
                    ExchangeQueryInitialData.ExchangeItemInfo item2 = (ExchangeQueryInitialData.ExchangeItemInfo)o2;
                    return item1.getCode().compareTo(item2.getCode());
                }
            });
            for (i = 0; i < initData.getBullionInfos().length; i++) {
                addComponentRow(row++, initData.getBullionInfos()[i].getCode(), initData
                        .getBullionInfos()[i].getName(), getBullionStockAmount(initData
                        .getBullionInfos()[i].getCode()), BULLION);
            }
        }

        // Needed after removeAll and add so the new rows are laid out and drawn.
        this.validate();
        this.repaint();

        // This is the change field of row 0; it is null when neither box is checked or both lists
        // are empty, and then no focus is requested.
        Component component = getFirstContentComponent();
        if (component != null) {
            UiUtils.requestFocusLater(component);
        }
    }

    /**
     * Adds code, name, stock and change fields at columns 0–3 of the given row. These columns are
     * what the OK handler uses to pair each change field with its stock and code.
     */
    private void addComponentRow(int row, String code, String name, BigDecimal stockValue, String fieldName) {

        CalderexEditField codeText = new CalderexEditField();
        CalderexEditField nameText = new CalderexEditField();
        CalderexEditField stockAmountText = new CalderexEditField();
        CalderexEditField changeAmountText = new CalderexEditField();

        // code (text field type)
        codeText.setType(0);
        // Only the change field stays enabled, so it is the only value the user can edit in a row.
        codeText.setEnabled(false);
        codeText.setColumns(4);

        // name (text field type)
        nameText.setType(0);
        nameText.setEnabled(false);

        // stock (numeric field type)
        stockAmountText.setType(3);
        stockAmountText.setScale(2);
        stockAmountText.setEnabled(false);
        stockAmountText.setColumns(12);
        stockAmountText.setName(fieldName);

        // change (numeric field type)
        changeAmountText.setType(3);
        changeAmountText.setScale(2);
        // Only the editable change field gets a precision limit.
        changeAmountText.setPrecision(12);
        changeAmountText.setColumns(12);
        changeAmountText.setName(fieldName); 

        codeText.setValue(code);
        nameText.setValue(name);
        stockAmountText.setValue(stockValue);
        // The change field starts equal to the stock, so a row the user does not touch gives no
        // change in addChanges.
        changeAmountText.setValue(stockValue);

        // Each change field scrolls itself into view when it gains focus, such as when the user
        // tabs through a long list.
        changeAmountText.addFocusListener(new FieldFocusScroller(this));
        
        contentPanel.add(codeText,
                         new GridBagConstraints(0, row, 1, 1, 0.0, 0.0
                                                , GridBagConstraints.WEST, GridBagConstraints.NONE,
                                                new Insets(5, 0, 0, 10), 0, 0));
        contentPanel.add(nameText,
                         new GridBagConstraints(1, row, 1, 1, 1.0, 0.0
                                                , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                                                new Insets(5, 0, 0, 10), 0, 0));
        contentPanel.add(stockAmountText,
                         new GridBagConstraints(2, row, 1, 1, 0.0, 0.0
                                                , GridBagConstraints.WEST, GridBagConstraints.NONE,
                                                new Insets(5, 0, 0, 10), 0, 0));
        contentPanel.add(changeAmountText,
                         new GridBagConstraints(3, row, 1, 1, 0.0, 0.0
                                                , GridBagConstraints.WEST, GridBagConstraints.NONE,
                                                new Insets(5, 0, 0, 10), 0, 0));
    }

    private Component getFirstContentComponent() {
        // Row 0, column 3 is the first editable change field.
        return getContentComponentAt(0, 3);
    }

    /**
     * Scans every child, so the cost grows with the number of rows; it returns the first child at
     * that cell, or null if none.
     */
    private Component getContentComponentAt(int row, int column) {
        Component[] components = contentPanel.getComponents();
        for (int i = 0; i < components.length; i++) {
            if ((contentLayout.getConstraints(components[i]).gridy == row)
                    && (contentLayout.getConstraints(components[i]).gridx == column)) {
                return components[i];
            }
        }
        return null;
    }

    /**
     * Toggling a kind refetches queryData with the new flags and rebuilds the rows.
     */
    void chkForeignCurrencies_actionPerformed(ActionEvent e) {
        updateForm();
    }

    void chkBullions_actionPerformed(ActionEvent e) {
        updateForm();
    }

    /**
     * Returns the amount of the first query row marked as foreign currency with this code, else
     * 0.00. A code that appears only as a bullion row still gives 0.00 here.
     */
    private BigDecimal getForeignCurrencyStockAmount(String code) {
        BigDecimal result = new BigDecimal("0.00");
        if (queryData != null) {
            for (int i = 0; i < queryData.getQueryRows().length; i++) {
                if (queryData.getQueryRows()[i].isForeignCurrency()
                  && (queryData.getQueryRows()[i].getItem().getCode().equals(code))) {
                    result = queryData.getQueryRows()[i].getItem().getAmount();
                    break;
                }
            }
        }
        return result;
    }

    /**
     * Same lookup as the currency version, but it matches only rows marked as bullion.
     */
    private BigDecimal getBullionStockAmount(String code) {
        BigDecimal result = new BigDecimal("0.00");
        if (queryData != null) {
            for (int i = 0; i < queryData.getQueryRows().length; i++) {
                if (queryData.getQueryRows()[i].isBullion()
                  && (queryData.getQueryRows()[i].getItem().getCode().equals(code))) {
                    result = queryData.getQueryRows()[i].getItem().getAmount();
                    break;
                }
            }
        }
        return result;
    }

    void cmbAuxAccount_actionPerformed(ActionEvent e) {
        updateForm();
    }

    /**
     * Closes the form without sending anything to the server.
     */
    void btnCancel_actionPerformed(ActionEvent e) {
        formContext.close();
    }

    /**
     * Collects a change for every column-3 field whose value differs from the stock in column 2 of
     * the same row, keyed by the code in column 0, then sends them as one request.
     */
    void btnOk_actionPerformed(ActionEvent e) {
        ExchangeAdjustmentParams params = new ExchangeAdjustmentParams();

        Component[] components = contentPanel.getComponents();
        for (int i = 0; i < components.length; i++) {
            if (contentLayout.getConstraints(components[i]).gridx == 3) {
                addChanges(params, contentLayout.getConstraints(components[i]).gridx,
                           (CalderexEditField)components[i], (CalderexEditField)getContentComponentAt(
                           contentLayout.getConstraints(components[i]).gridy, 2),
                           (CalderexEditField)getContentComponentAt(contentLayout.getConstraints(components[i]).gridy, 0));
            }
        }

        // If nothing changed, the user is told so and the form closes without calling the server.
        if (params.size() > 0) {
            try {
                if (isAquisition) {
                    // The cast is valid because OK is enabled only while an account is selected.
                    delegate.performStockAcquise((Long)cmbAuxAccount.getSelectedItem(), params);
                } else
                {
                    delegate.performStockAdjustment((Long)cmbAuxAccount.getSelectedItem(),
                                                            params);
                }
                // The form closes only after the call returns; on a server failure it stays open
                // with the error shown, so the user can press OK again.
                JOptionPane.showMessageDialog(this, res.getString("ExchangeCorrectStockForm.msgChangesMade") , "" , JOptionPane.INFORMATION_MESSAGE);
                formContext.close();
            } catch (ServerFailureException ce) {
                calderexInfoPanel.setError(res.getString("error.serverConnectException"));
            }
        } else {
            JOptionPane.showMessageDialog(this, res.getString("ExchangeCorrectStockForm.msgNoChanges") , "" , JOptionPane.INFORMATION_MESSAGE);
            formContext.close();
        }
    }

    /**
     * The value sent is the new stock total, not the difference from the old one.
     */
    private void addChanges(ExchangeAdjustmentParams params, int gridx, CalderexEditField changeAmountText,
                            CalderexEditField stockAmountText, CalderexEditField codeText) {
        BigDecimal oldStock = (BigDecimal)stockAmountText.getValidValue();
        BigDecimal newStock = (BigDecimal)changeAmountText.getValidValue();
        if (newStock == null) {
            // An empty or invalid change field counts as 0.00, so clearing a field with stock
            // 12.50 records a new stock of 0.00.
            newStock = new BigDecimal("0.00");
        }
        String code = (String)codeText.getValidValue();
        // compareTo ignores scale, so 5.0 against 5.00 counts as unchanged and nothing is added.
        if (oldStock.compareTo(newStock) != 0) {
            if (changeAmountText.getName().equals(FOREIGN_CURRENCY)) {
                params.addForeignCurrencyStockChange(code, newStock);
            } else {
                params.addBullionStockChange(code, newStock);
            }
        }
    }
}
