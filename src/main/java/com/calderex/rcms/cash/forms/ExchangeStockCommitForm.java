/*
 * Shows exchange stock rows in a table and lets the user pick one row, type an actual amount and
 * open a summary form to commit it. open() loads initData and the first queryData from the
 * delegate before afterOpen() fills the filter combo boxes from initData. The table model and the
 * cell renderer keep a reference to the form and read the current queryData through it, so every
 * refresh replaces queryData and then installs a new model. The query button and activate() re-run
 * the query from the current filter controls, and updateForm() keeps the enabled state of the
 * controls in step with the check boxes and the table selection.
 */
package com.calderex.rcms.cash.forms;

import com.calderex.debug.Debug;
import com.calderex.rcms.cash.delegate.ExchangeQueryDelegate;
import com.calderex.rcms.cash.delegate.ServerFailureException;
import com.calderex.rcms.cash.dto.ExchangeQueryData;
import com.calderex.rcms.cash.dto.ExchangeQueryInitialData;
import com.calderex.rcms.msf.CloseException;
import com.calderex.rcms.msf.Form;
import com.calderex.rcms.msf.OpenException;
import com.calderex.rcms.msf.ParameterHashtable;
import com.calderex.rcms.ui.CalderexButton;
import com.calderex.rcms.ui.CalderexCheckBox;
import com.calderex.rcms.ui.CalderexComboBox;
import com.calderex.rcms.ui.CalderexEditField;
import com.calderex.rcms.ui.CalderexHeaderLabel;
import com.calderex.rcms.ui.CalderexInfoPanel;
import com.calderex.rcms.ui.CalderexLabel;
import com.calderex.rcms.ui.CalderexPanel;
import com.calderex.rcms.ui.CalderexScrollPane;
import com.calderex.rcms.ui.CalderexTable;
import com.calderex.ui.EditField;
import com.calderex.ui.UiUtils;
import com.calderex.util.FormatUtils;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Arrays;
import java.util.Comparator;
import java.util.ResourceBundle;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * This form displays the exchange query data and allows to select a foreign currency / bullion
 * to start the commit exchange stock process.
 *
 */
public class ExchangeStockCommitForm extends CashForm {
  /**
   * Source of every label, column header and message text; the table model also reads it through
   * the form reference.
   */
  ResourceBundle res = ResourceBundle.getBundle("com.calderex.rcms.cash.forms.Res");
  GridBagLayout gridBagLayout1 = new GridBagLayout();
  CalderexHeaderLabel titleLabel = new CalderexHeaderLabel();
  CalderexPanel calderexPanel1 = new CalderexPanel();
  GridBagLayout gridBagLayout2 = new GridBagLayout();
  CalderexInfoPanel calderexInfoPanel = new CalderexInfoPanel();
  CalderexPanel detailPanel = new CalderexPanel();
  CalderexPanel searchCriteriaPanel = new CalderexPanel();
  GridBagLayout gridBagLayout3 = new GridBagLayout();
  GridBagLayout gridBagLayout4 = new GridBagLayout();
  CalderexCheckBox chkForeignCurrencies = new CalderexCheckBox();
  CalderexCheckBox chkForeignCurrencyCode = new CalderexCheckBox();
  CalderexComboBox cmbForeignCurrencies = new CalderexComboBox();
  CalderexCheckBox chkBullions = new CalderexCheckBox();
  CalderexCheckBox chkBullionsCode = new CalderexCheckBox();
  CalderexComboBox cmbBullions = new CalderexComboBox();
  CalderexComboBox cmbOrgUnits = new CalderexComboBox();
  CalderexComboBox cmbSkontros = new CalderexComboBox();
  CalderexLabel lblOrgUnit = new CalderexLabel();
  CalderexLabel lblSkontro = new CalderexLabel();
  CalderexLabel lblActualAmount = new CalderexLabel();
  CalderexEditField txtActualAmount = new CalderexEditField();
  CalderexButton btnCommit = new CalderexButton();
  CalderexPanel unitSkontroPanel = new CalderexPanel();
  CalderexButton btnQuery = new CalderexButton();
  CalderexTable table = new CalderexTable();
  CalderexScrollPane rs = new CalderexScrollPane(table);
  /**
   * Sits in column 6 with weightx 1.0, so it takes up the spare width and keeps the search
   * criteria to the left.
   */
  CalderexPanel dummyPanel = new CalderexPanel();
  GridBagLayout gridBagLayout5 = new GridBagLayout();

  private ExchangeQueryDelegate delegate = new ExchangeQueryDelegate();
  /**
   * Set in open(); afterOpen(), both combo handlers and the table model constructor read it, so it
   * must be loaded before any of them run.
   */
  private ExchangeQueryInitialData initData;
  /**
   * Replaced by open() and by each successful query; the table model and renderer index its rows
   * by table row number.
   */
  private ExchangeQueryData queryData;

  //Construct the form
  public ExchangeStockCommitForm() {
    // Any exception during layout or init is only logged, so the form object is still created even
    // if it is only partly built.
    try {
      jbInit();
      init();
    } catch (Exception e) {
      Debug.exception(e);
    }
  }

  //Component initialization
  private void jbInit() throws Exception {
    titleLabel.setMnemonicText(res.getString("ExchangeStockCommitForm.titleLabel"));
    chkForeignCurrencies.setMnemonicText(res.getString("ExchangeStockCommitForm.foreignCurrencies.label"));
    chkForeignCurrencies.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        chkForeignCurrencies_actionPerformed(e);
      }
    });
    chkForeignCurrencyCode.setMnemonicText(res.getString("ExchangeStockCommitForm.foreignCurrenciesCode.label"));
    chkForeignCurrencyCode.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        chkForeignCurrencyCode_actionPerformed(e);
      }
    });
    chkBullions.setMnemonicText(res.getString("ExchangeStockCommitForm.bullions.label"));
    chkBullions.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        chkBullions_actionPerformed(e);
      }
    });
    chkBullionsCode.setMnemonicText(res.getString("ExchangeStockCommitForm.bullionsCode.label"));
    chkBullionsCode.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        chkBullionsCode_actionPerformed(e);
      }
    });
    lblOrgUnit.setMnemonicText(res.getString("ExchangeStockCommitForm.organisationUnits.label"));
    lblOrgUnit.setLabelFor(cmbOrgUnits);
    lblSkontro.setMnemonicText(res.getString("ExchangeStockCommitForm.skontros.label"));
    lblSkontro.setLabelFor(cmbSkontros);
    lblActualAmount.setMnemonicText(res.getString("ExchangeStockCommitForm.actualAmount.label"));
    lblActualAmount.setLabelFor(txtActualAmount);
    // The amount field accepts up to 15 digits with 2 after the decimal point and shows grouping
    // separators.
    txtActualAmount.setGroupingUsed(Boolean.TRUE);
    txtActualAmount.setPrecision(15);
    txtActualAmount.setScale(2);
    txtActualAmount.setType(3);
    txtActualAmount.setColumns(20);
    txtActualAmount.setHorizontalAlignment(SwingConstants.RIGHT);
    txtActualAmount.setMinimumSize(new Dimension(160, 19));
    txtActualAmount.setPreferredSize(new Dimension(160, 19));
    btnCommit.setMnemonicText(res.getString("ExchangeStockCommitForm.commitButton.label"));
    btnCommit.addActionListener(new ExchangeStockCommitForm_btnCommit_actionAdapter(this));
    this.setLayout(gridBagLayout1);
    calderexPanel1.setLayout(gridBagLayout2);
    // buttonBar belongs to the superclass; printing is turned off for this form.
    buttonBar.setPrintButtonEnabled(false);
    searchCriteriaPanel.setLayout(gridBagLayout3);
    unitSkontroPanel.setLayout(gridBagLayout4);
    // The org unit and skontro combos start disabled; their selections are set in code from
    // afterOpen() and cmbOrgUnits_actionPerformed.
    cmbOrgUnits.setEnabled(false);
    cmbOrgUnits.setPreferredSize(new Dimension(150, 22));
    cmbOrgUnits.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        cmbOrgUnits_actionPerformed(e);
      }
    });
    cmbSkontros.setEnabled(false);
    cmbSkontros.setPreferredSize(new Dimension(150, 22));
    cmbBullions.setPreferredSize(new Dimension(70, 22));
    cmbForeignCurrencies.setPreferredSize(new Dimension(70, 22));
    btnQuery.setMnemonicText(res.getString("ExchangeStockCommitForm.queryButton.label"));
    btnQuery.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        btnQuery_actionPerformed(e);
      }
    });
    // Registered for Object.class, and AbstractTableModel reports Object.class for every column by
    // default, so this renderer draws all six columns.
    table.setDefaultRenderer(Object.class, new ExchangeQueryCellRenderer(this));
    detailPanel.setLayout(gridBagLayout5);
    calderexInfoPanel.setMinimumSize(new Dimension(0, 60));
    unitSkontroPanel.add(lblOrgUnit, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
        , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
    unitSkontroPanel.add(cmbOrgUnits, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0
        , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
    unitSkontroPanel.add(lblSkontro, new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0
        , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
    unitSkontroPanel.add(cmbSkontros, new GridBagConstraints(3, 1, 1, 1, 0.0, 0.0
        , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
    searchCriteriaPanel.add(chkForeignCurrencies, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
        , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
    searchCriteriaPanel.add(chkForeignCurrencyCode, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0
        , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
    searchCriteriaPanel.add(cmbForeignCurrencies, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0
        , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 10, 0, 0), 0, 0));
    searchCriteriaPanel.add(chkBullions, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
        , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
    searchCriteriaPanel.add(chkBullionsCode, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0
        , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
    searchCriteriaPanel.add(cmbBullions, new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0
        , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 10, 0, 0), 0, 0));
    // The org unit and skontro row spans columns 0 to 2 under the check boxes, and the query
    // button sits to its right on the same row.
    searchCriteriaPanel.add(unitSkontroPanel, new GridBagConstraints(0, 2, 3, 1, 0.0, 0.0
        , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 0, 0, 0), 0, 0));
    searchCriteriaPanel.add(btnQuery, new GridBagConstraints(4, 2, 3, 1, 0.0, 0.0
        , GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(10, 10, 0, 0), 0, 0));
    searchCriteriaPanel.add(dummyPanel, new GridBagConstraints(6, 0, 1, 1, 1.0, 0.0
        , GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
    calderexPanel1.add(searchCriteriaPanel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
        , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(10, 0, 0, 0), 0, 0));
    // Only the detail panel gets vertical weight, so the table takes any extra height while the
    // criteria keep their size.
    calderexPanel1.add(detailPanel, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0
        , GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(5, 0, 10, 0), 0, 0));
    detailPanel.add(rs, new GridBagConstraints(0, 0, 3, 1, 1.0, 1.0
        , GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
    detailPanel.add(lblActualAmount, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
        , GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(10, 0, 0, 0), 0, 0));
    detailPanel.add(txtActualAmount, new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0
        , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 10, 0, 0), 0, 0));
    detailPanel.add(btnCommit, new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0
        , GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(10, 0, 0, 0), 0, 0));
    // Title, content and info panel take rows 1 to 3 of the form, and only the content row grows
    // vertically.
    this.add(titleLabel, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0
        , GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 5, 5), 0, 0));
    this.add(calderexPanel1, new GridBagConstraints(0, 2, 1, 1, 1.0, 1.0
        , GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
    this.add(calderexInfoPanel, new GridBagConstraints(0, 3, 1, 1, 1.0, 0.0
        , GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
  }

  /**
   * Fills the filter combos from initData, which open() must already have loaded, then selects the
   * current org unit and account and sets up the first enabled state.
   */
  public void afterOpen() {
    // Init Combo Boxes
    Arrays.sort(initData.getForeignCurrencyInfos(),
                new Comparator() {
                  public int compare(Object o1, Object o2) {
                    ExchangeQueryInitialData.ExchangeItemInfo eI1 =
                        (ExchangeQueryInitialData.ExchangeItemInfo) o1;
                    ExchangeQueryInitialData.ExchangeItemInfo eI2 =
                        (ExchangeQueryInitialData.ExchangeItemInfo) o2;
                    // Sorts by code, so the combo lists currencies in code order; the query
                    // handler maps combo positions back onto this same array order.
                    return eI1.getCode().compareTo(eI2.getCode());
                  }
                });
    // The blank first entry means no code filter. btnQuery_actionPerformed ignores index 0 and
    // subtracts one from any other index, so picking combo index 2 selects
    // getForeignCurrencyInfos()[1].
    cmbForeignCurrencies.addItem("");
    for (int i = 0; i < initData.getForeignCurrencyInfos().length; i++) {
      cmbForeignCurrencies.addItem(initData.getForeignCurrencyInfos()[i].getCode()
                                 + " - " + initData.getForeignCurrencyInfos()[i].getName());
    }
    Arrays.sort(initData.getBullionInfos(),
                new Comparator() {
                  public int compare(Object o1, Object o2) {
                    ExchangeQueryInitialData.ExchangeItemInfo eI1 =
                        (ExchangeQueryInitialData.ExchangeItemInfo) o1;
                    ExchangeQueryInitialData.ExchangeItemInfo eI2 =
                        (ExchangeQueryInitialData.ExchangeItemInfo) o2;
                    return eI1.getCode().compareTo(eI2.getCode());
                  }
                });
    // Same blank-first rule as the currency combo: index n > 0 maps to getBullionInfos()[n-1].
    cmbBullions.addItem("");
    for (int i = 0; i < initData.getBullionInfos().length; i++) {
      cmbBullions.addItem(initData.getBullionInfos()[i].getCode()
                                 + " - " + initData.getBullionInfos()[i].getName());
    }
    // Org units are sorted by name and added with no blank entry, so a combo index equals the
    // array index used by cmbOrgUnits_actionPerformed and btnQuery_actionPerformed.
    Arrays.sort(initData.getOrganisationUnitInfos(),
                new Comparator() {
                  public int compare(Object o1, Object o2) {
                    ExchangeQueryInitialData.OrganisationUnitInfo oI1 =
                        (ExchangeQueryInitialData.OrganisationUnitInfo) o1;
                    ExchangeQueryInitialData.OrganisationUnitInfo oI2 =
                        (ExchangeQueryInitialData.OrganisationUnitInfo) o2;
                    return oI1.getName().compareTo(oI2.getName());
                  }
                });
    for (int i = 0; i < initData.getOrganisationUnitInfos().length; i++) {
      cmbOrgUnits.addItem(initData.getOrganisationUnitInfos()[i].getName());
      // Preselects the terminal's current org unit; if no id matches, the combo keeps whatever
      // selection it had.
      if (initData.getOrganisationUnitInfos()[i].getId().equals(
          initData.getCurrentOrganisationUnit())) {
        cmbOrgUnits.setSelectedIndex(i);
      }
    }
    // Adding and selecting org units above may already have filled this list through
    // cmbOrgUnits_actionPerformed, so it is cleared and rebuilt for the current org unit.
    cmbSkontros.removeAllItems();
    Long[] skontroIds = initData.getExchangeSkontros(initData.getCurrentOrganisationUnit());
    for (int i = 0; i < skontroIds.length; i++) {
      cmbSkontros.addItem(skontroIds[i]);
      // The current account is matched only when it is set; otherwise the skontro combo keeps its
      // default selection.
      if (initData.getCurrentExchangeAuxilliaryAccount() != null) {
        if (skontroIds[i].equals(initData.getCurrentExchangeAuxilliaryAccount())) {
          cmbSkontros.setSelectedIndex(i);
        }
      }
    }
    // On a standard Swing check box, setSelected does not fire the action listener, so
    // updateForm() is called explicitly below. This matches the foreign-currency flag that open()
    // passed to its first query.
    chkForeignCurrencies.setSelected(true);
    // Selecting the first row makes updateForm() enable the amount field and the commit button.
    if (table.getRowCount() > 0) {
      table.getSelectionModel().setSelectionInterval(0, 0);
    }
    updateForm();
    UiUtils.requestFocusLater(table);
  }

  protected void init() {
    super.init();
  }

  /**
   * Loads initData first, because the first query uses its current org unit and account and the
   * table model reads its national currency. That query asks for foreign currencies only, with no
   * code filter. A server failure becomes an OpenException with a localized message.
   */
  public void open() throws OpenException {
    try {
      initData = delegate.getInitialData(cashCentral.getTerminalName());
      queryData = delegate.getExchangeQueryData(initData.getCurrentOrganisationUnit(), initData.getCurrentExchangeAuxilliaryAccount(), true, false, null, null);
      table.setModel(new ExchangeQueryTableModel(this));
    } catch (ServerFailureException ex) {
      throw new OpenException(res.getString("error.serverConnectException"));
    }
  }

  /**
   * Only clears messages; initData, queryData and the table stay as they are.
   */
  public void close() throws CloseException {
    calderexInfoPanel.clear();
  }

  /**
   * Each code check box is enabled only while its category box is checked, and each code combo
   * only while its code box is checked.
   */
  private void updateForm() {
    if (chkForeignCurrencies.isSelected()) {
      chkForeignCurrencyCode.setEnabled(true);
    } else {
      chkForeignCurrencyCode.setEnabled(false);
    }
    if (chkForeignCurrencyCode.isSelected()) {
      cmbForeignCurrencies.setEnabled(true);
    }  else {
      cmbForeignCurrencies.setEnabled(false);
    }
    if (chkBullions.isSelected()) {
      chkBullionsCode.setEnabled(true);
    } else {
      chkBullionsCode.setEnabled(false);
    }
    if (chkBullionsCode.isSelected()) {
      cmbBullions.setEnabled(true);
    } else {
      cmbBullions.setEnabled(false);
    }
    // The amount field and commit button are enabled only if a table row is selected when this
    // runs.
    if (table.getSelectedRow() >= 0) {
      txtActualAmount.setEnabled(true);
      btnCommit.setEnabled(true);
    } else {
      txtActualAmount.setEnabled(false);
      btnCommit.setEnabled(false);
    }
  }

  void chkForeignCurrencies_actionPerformed(ActionEvent e) {
    updateForm();
  }

  void chkForeignCurrencyCode_actionPerformed(ActionEvent e) {
    updateForm();
  }

  void chkBullions_actionPerformed(ActionEvent e) {
    updateForm();
  }

  void chkBullionsCode_actionPerformed(ActionEvent e) {
    updateForm();
  }

  /**
   * Rebuilds the skontro list for the newly selected org unit and selects its first entry, if it
   * has one. This relies on combo index matching the sorted org unit array.
   */
  void cmbOrgUnits_actionPerformed(ActionEvent e) {
    cmbSkontros.removeAllItems();
    int selIndex = cmbOrgUnits.getSelectedIndex();
    Long orgUnitId = initData.getOrganisationUnitInfos()[selIndex].getId();
    for (int i = 0; i < initData.getExchangeSkontros(orgUnitId).length; i++) {
      cmbSkontros.addItem(initData.getExchangeSkontros(orgUnitId)[i]);
    }
    if (cmbSkontros.getItemCount() > 0) cmbSkontros.setSelectedIndex(0);
    updateForm();
  }

  /**
   * Turns the filter controls into query arguments, and any argument with nothing chosen stays
   * null. On success the table gets the new rows, the first row is selected and messages are
   * cleared. On server failure an error is shown, and the old queryData and table stay in place.
   */
  void btnQuery_actionPerformed(ActionEvent e) {
    try {
      Long organisationUnitId = null;
      Long auxilliaryAccountId = null;
      String foreignCurrencyCode = null;
      String bullionCode = null;
      // Org unit combo index maps straight onto the sorted org unit array, because it has no blank
      // entry.
      if (cmbOrgUnits.getSelectedIndex() >= 0) organisationUnitId = initData.getOrganisationUnitInfos()[cmbOrgUnits.getSelectedIndex()].getId();
      if (cmbSkontros.getSelectedIndex() >= 0) auxilliaryAccountId = (Long)cmbSkontros.getSelectedItem();
      // A code is sent only when its code box is checked and a non-blank entry is chosen; the
      // index is shifted by one to skip the blank first item.
      if (chkForeignCurrencyCode.isSelected() && cmbForeignCurrencies.getSelectedIndex() > 0) foreignCurrencyCode = initData.getForeignCurrencyInfos()[cmbForeignCurrencies.getSelectedIndex()-1].getCode();
      if (chkBullionsCode.isSelected() && cmbBullions.getSelectedIndex() > 0) bullionCode = initData.getBullionInfos()[cmbBullions.getSelectedIndex()-1].getCode();
      // The category flags are passed as they are, while the code filters are null unless set
      // above.
      queryData = delegate.getExchangeQueryData(organisationUnitId, auxilliaryAccountId, chkForeignCurrencies.isSelected(), chkBullions.isSelected(), foreignCurrencyCode, bullionCode);
      // A new model is installed after queryData is replaced, so the table re-reads the row count
      // and rows from the new data.
      table.setModel(new ExchangeQueryTableModel(this));
      if (table.getRowCount() > 0) {
        table.getSelectionModel().setSelectionInterval(0, 0);
      }
      updateForm();
      UiUtils.requestFocusLater(table);
      calderexInfoPanel.clear();
    } catch (ServerFailureException ex) {
      calderexInfoPanel.setError(res.getString("error.serverConnectException"));
    }
  }

  /**
   * Re-runs the query with the current filters each time the form is activated; the handler never
   * reads the event, so null is passed.
   */
  public void activate() {
    btnQuery_actionPerformed(null);
  }

  /**
   * With an amount entered, opens ExchangeStockCommitSummaryForm with the selected query row and
   * the amount as parameters; with no amount, it shows a warning instead. A format error from the
   * field is only printed, and no message appears in the info panel.
   */
  void btnCommit_actionPerformed(ActionEvent e) {
    try {
      if (txtActualAmount.getValue() != null) {
        Form f = new Form();
        ParameterHashtable params = new ParameterHashtable();
        f.setClassName("com.calderex.rcms.cash.forms.ExchangeStockCommitSummaryForm");
        // Uses the selected table row as an index into queryData, so a row has to be selected;
        // updateForm() enables this button only while one is.
        params.put("queryRow", queryData.getQueryRows()[table.getSelectedRow()]);
        params.put("actualAmount", txtActualAmount.getValue());
        f.setParameters(params);
        getFormContext().open(f);
        calderexInfoPanel.clear();
      } else {
        calderexInfoPanel.setWarning(res.getString("ExchangeStockCommitForm.amountNotSet"));
      }
    } catch (EditField.InvalidFormatException ex) {
      ex.printStackTrace();
    }
  }

  /**
   * Serves six fixed columns from the owning form's current queryData, read on every call instead
   * of from a copy.
   */
  static class ExchangeQueryTableModel extends AbstractTableModel {
    private String[] cols;
    private final ExchangeStockCommitForm exchangeForm;

    public ExchangeQueryTableModel(ExchangeStockCommitForm formInstance) {
      this.exchangeForm = formInstance;
      cols = new String[6];
      cols[0] = formInstance.res.getString("ExchangeStockCommitForm.table.colOrgUnit");
      cols[1] = formInstance.res.getString("ExchangeStockCommitForm.table.colSkontro");
      cols[2] = formInstance.res.getString("ExchangeStockCommitForm.table.colCode");
      cols[3] = formInstance.res.getString("ExchangeStockCommitForm.table.colAmount");
      // The equivalent amount header has the national currency from initData appended to it, so
      // initData must be loaded before construction.
      cols[4] = formInstance.res.getString("ExchangeStockCommitForm.table.colEquivalentAmount")
                + formInstance.initData.getNationalCurrency();
      cols[5] = formInstance.res.getString("ExchangeStockCommitForm.table.colDescription");
    }

    public int getRowCount() {
      // The row count follows the length of the query rows in the form's current queryData.
      return exchangeForm.queryData.getQueryRows().length;
    }

    public int getColumnCount() {
      return cols.length;
    }

    /**
     * Columns 0 to 2 return the org unit name, skontro id and code. Columns 3 to 5 return the
     * item's amount, equivalent amount and description, and any other column gives null.
     */
    public Object getValueAt(int rowIndex, int columnIndex) {
      ExchangeQueryData.ExchangeQueryRow eR = exchangeForm.queryData.getQueryRows()[rowIndex];
      switch(columnIndex) {
        case 0:
          return eR.getOrganisationUnitName();
        case 1:
          return eR.getSkontroId();
        case 2:
          return eR.getItem().getCode();
        case 3:
          return eR.getItem().getAmount();
        case 4:
          return eR.getItem().getEquivalentAmount();
        case 5:
          return eR.getItem().getDescription();
      }
      return null;
    }

    public String getColumnName(int column) {
      return cols[column];
    }
  }

  /**
   * Sets the alignment for each column and formats the two amount columns with FormatUtils,
   * reading the amounts from the form's queryData.
   */
  static class ExchangeQueryCellRenderer extends DefaultTableCellRenderer {
    private final ExchangeStockCommitForm exchangeForm;

    ExchangeQueryCellRenderer(ExchangeStockCommitForm exchangeForm) {
      this.exchangeForm = exchangeForm;
    }

    public Component getTableCellRendererComponent(JTable jTable, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
      JLabel comp = (JLabel)super.getTableCellRendererComponent(jTable, value, isSelected, hasFocus, row, column);
      // A DefaultTableCellRenderer hands back the same label for every cell, so each column sets
      // its alignment again on every call. Otherwise a right alignment left over from an amount
      // cell would carry into the next text cell.
      switch(column) {
        case 0:
          comp.setHorizontalAlignment(SwingConstants.LEFT);
          break;
        case 1:
          comp.setHorizontalAlignment(SwingConstants.LEFT);
          break;
        case 2:
          comp.setHorizontalAlignment(SwingConstants.LEFT);
          break;
        case 3:
          comp.setHorizontalAlignment(SwingConstants.RIGHT);
          if (value != null) {
            // Formats the row's amount from queryData, the same value getValueAt returns for
            // column 3. A null value keeps the text the default renderer set.
            comp.setText(FormatUtils.formatAmount(exchangeForm.queryData.getQueryRows()[row].getItem().getAmount()));
          }
          break;
        case 4:
          comp.setHorizontalAlignment(SwingConstants.RIGHT);
          if (value != null) {
            // Formats the equivalent amount the same way for column 4, and again only when the
            // value is not null.
            comp.setText(FormatUtils.formatAmount(exchangeForm.queryData.getQueryRows()[row].getItem().getEquivalentAmount()));
          }
          break;
        case 5:
          comp.setHorizontalAlignment(SwingConstants.LEFT);
          break;
      }
      return comp;
    }
  }
}
