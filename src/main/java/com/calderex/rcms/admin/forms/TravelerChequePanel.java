/*
 * A Swing admin form for listing and editing traveler cheque records, all held in one DTOTable
 * that every table column, edit field and checkbox binds to by column name. The toolbar drives
 * record actions on that table, and actionPerformed and statusChanged lock the tab pane to the
 * edit tab while a record is new or being edited, unlocking it after OK, undo or delete. A
 * calculated column and a status listener keep a millisecond "lastChange" stamp current and show
 * it as a formatted date. Errors from the table, the toolbar and refresh all end up as messages in
 * the info panel at the bottom.
 */
package com.calderex.rcms.admin.forms;

import com.calderex.beantable.BeanTable;
import com.calderex.beantable.BeanTableException;
import com.calderex.beantable.CalcColumnHandler;
import com.calderex.beantable.Column;
import com.calderex.beantable.DTOTable;
import com.calderex.beantable.ErrorEvent;
import com.calderex.beantable.ErrorListener;
import com.calderex.beantable.NavigationEvent;
import com.calderex.beantable.NavigationListener;
import com.calderex.beantable.SortDescriptor;
import com.calderex.beantable.StatusEvent;
import com.calderex.beantable.StatusListener;
import com.calderex.rcms.admin.reports.AdminReportEngine;
import com.calderex.rcms.admin.ui.CalderexAdminToolbar;
import com.calderex.rcms.admin.ui.CalderexBeanTableToolbar;
import com.calderex.rcms.domain.exception.TravelerChequeValidationException;
import com.calderex.rcms.ui.CalderexHeaderLabel;
import com.calderex.rcms.ui.CalderexInfoPanel;
import com.calderex.rcms.ui.CalderexLabel;
import com.calderex.rcms.ui.CalderexLabelRequired;
import com.calderex.rcms.ui.CalderexPanel;
import com.calderex.rcms.ui.CalderexScrollPane;
import com.calderex.rcms.ui.CalderexTabbedPane;
import com.calderex.rcms.ui.CalderexTableCheckBox;
import com.calderex.rcms.ui.CalderexTableEditField;
import com.calderex.rcms.ui.CalderexTableView;
import com.calderex.ui.UiUtils;
import com.calderex.ui.beantable.BeanTableModel;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.text.DateFormat;
import java.util.Date;
import java.util.ResourceBundle;

public class TravelerChequePanel extends AdminForm implements ActionListener, NavigationListener, StatusListener {

  /**
   * Supplies every caption, mnemonic text and error message on this form, so each key used below
   * must exist in the bundle or getString throws MissingResourceException.
   */
  ResourceBundle res = ResourceBundle.getBundle("com.calderex.rcms.admin.forms.Res");
  /**
   * The one record source shared by the overview table, every bound field, the print report and
   * the last-change logic; navigating it changes what all of them show.
   */
  DTOTable dtoTable = new DTOTable();
  /**
   * One width per column in the list passed to setColumnNames below, in the same order, so the two
   * arrays must stay the same length.
   */
  int[] columnWidths = {7, 0, 10, 10, 10};
  CalderexBeanTableToolbar adminToolbar = new CalderexBeanTableToolbar();
  GridBagLayout gb1 = new GridBagLayout();
  CalderexInfoPanel infoPanel = new CalderexInfoPanel();
  CalderexHeaderLabel lblHeader1 = new CalderexHeaderLabel();
  CalderexPanel pnlCodes = new CalderexPanel();
  CalderexHeaderLabel lblHeader2 = new CalderexHeaderLabel();
  GridBagLayout gb2 = new GridBagLayout();
  CalderexTableView tblCheques = new CalderexTableView();
  CalderexScrollPane rs = new CalderexScrollPane(tblCheques);
  CalderexLabelRequired lblCode = new CalderexLabelRequired();
  CalderexLabel lblDescription = new CalderexLabel();
  CalderexTableEditField txtCode = new CalderexTableEditField();
  CalderexTableEditField txtDescription = new CalderexTableEditField();
  CalderexLabelRequired lblCurrency = new CalderexLabelRequired();
  CalderexTableEditField txtCurrency = new CalderexTableEditField();
  CalderexTableCheckBox chkPriceQuotation = new CalderexTableCheckBox();
  CalderexLabelRequired lblFactor = new CalderexLabelRequired();
  CalderexLabel lblAdvice = new CalderexLabel();
  CalderexTableEditField txtFactor = new CalderexTableEditField();
  CalderexTableEditField txtAdvice = new CalderexTableEditField();
  /**
   * Wraps infoPanel; every error path in this form reports through this handler, not through the
   * panel directly.
   */
  CalderexInfoPanelHandler infoPanelHandler = new CalderexInfoPanelHandler(infoPanel);
  CalderexHeaderLabel lblHeader = new CalderexHeaderLabel();
  CalderexLabel lblLastChange = new CalderexLabel();
  CalderexTableCheckBox chkBuyingDisabled = new CalderexTableCheckBox();
  CalderexTableCheckBox chkSellingDisabled = new CalderexTableCheckBox();
  CalderexLabelRequired lblRate = new CalderexLabelRequired();
  CalderexLabel lblFee = new CalderexLabel();
  CalderexLabel lblMinFee = new CalderexLabel();
  CalderexLabel lblLimit = new CalderexLabel();
  CalderexTableEditField txtBuyingRate = new CalderexTableEditField();
  CalderexTableEditField txtBuyingFee = new CalderexTableEditField();
  CalderexTableEditField txtBuyingMinFee = new CalderexTableEditField();
  CalderexTableEditField txtBuyingLimit = new CalderexTableEditField();
  CalderexTableEditField txtSellingRate = new CalderexTableEditField();
  CalderexTableEditField txtSellingFee = new CalderexTableEditField();
  CalderexTableEditField txtSellingMinFee = new CalderexTableEditField();
  CalderexTableEditField txtSellingLimit = new CalderexTableEditField();
  CalderexTableEditField txtSpecialRate = new CalderexTableEditField();
  CalderexTableEditField txtSpecialFee = new CalderexTableEditField();
  CalderexTableEditField txtSpecialMinFee = new CalderexTableEditField();
  /**
   * Bound to "lastChange" but not added to any layout; statusChanged writes the edit time through
   * it so the stamp reaches the current record.
   */
  CalderexTableEditField txtLastChange = new CalderexTableEditField();
  CalderexPanel pnlFiller = new CalderexPanel();
  CalderexLabel lblLastChangeDate = new CalderexLabel();
  CalderexLabel lblBuying = new CalderexLabel();
  CalderexLabel lblSelling = new CalderexLabel();
  CalderexLabel lblSpecial = new CalderexLabel();
  CalderexTabbedPane tabPane = new CalderexTabbedPane();
  CalderexTableCheckBox chkBuyingOnly = new CalderexTableCheckBox();
  CalderexTableCheckBox chkNationalCurrency = new CalderexTableCheckBox();
  CalderexLabelRequired lblMinValue = new CalderexLabelRequired();
  CalderexTableEditField txtMinValue = new CalderexTableEditField();

  /**
   * Layout errors are printed and swallowed, so a failure in jbInit leaves a partly built form and
   * does not stop the caller.
   */
  public TravelerChequePanel() {
    try {
      jbInit();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  private void jbInit() throws Exception {
    // The toolbar works on the same dtoTable and form, reports through the shared handler, and
    // calls back into actionPerformed for its OK, new, undo and delete commands.
    adminToolbar.setBeanTable(dtoTable);
    adminToolbar.setForm(this);
    adminToolbar.setInfoPanelHandler(infoPanelHandler);
    adminToolbar.addActionListener(this);
    adminToolbar.setNextFocusableComponent(txtCode);
    // Set together with the error listener registered next, which turns table exceptions into
    // messages chosen by dtoTable_error.
    adminToolbar.setBeantableExceptionCustomManaged(true);
    dtoTable.addErrorListener(new ErrorListener() {
          public void error(ErrorEvent event) {
            dtoTable_error(event);
          }
        });
    // The table loads and saves its rows through the remote factory home and bean class named
    // here, so both strings must match deployed classes exactly.
    dtoTable.setFactoryHomeClassName("com.calderex.rcms.domain.ejb.remote.TravelerChequeDTOFactoryHome");
    dtoTable.setBeanClassName("com.calderex.rcms.domain.dto.TravelerChequeDTO");
    SortDescriptor sort_travelercheque_code = new SortDescriptor(new String[]{"code"}, false);
    
    // Adds a derived "lastChangeDate" column next to the bean's own columns; its values come from
    // the handler below and are not stored.
    dtoTable.setCalculatedColumns(new Column[] {
          new Column(String.class, "lastChangeDate", -1, -1, false, false)
    });
    dtoTable.setCalcColumnHandler(new CalcColumnHandler() {

          // Left empty, so any value written to the calculated column is dropped.
          public void setValue(BeanTable b, String columnName, Object value) throws BeanTableException {
          }
          
          // Turns the stored "lastChange" millisecond count of the given row into a Date, e.g.
          // 1000L gives a Date one second after the epoch; a null stamp or any other column name
          // gives null.
          public Object calcValue(BeanTable b, String columnName, int row) throws BeanTableException {
            if (columnName.equals("lastChangeDate")) {
              Object lastChangeObj = dtoTable.getValue("lastChange", row);
              if (lastChangeObj != null) {
                long lastChange = ((Long)lastChangeObj).longValue();
                return new Date(lastChange);
              }
            }
            return null;
          }
    
        });
    
    // Rows come back ordered by code, using the descriptor built above.
    dtoTable.setSortDescriptor(sort_travelercheque_code);
    // This form receives navigation and status events so it can refresh the last-change label and
    // stamp new or edited rows.
    dtoTable.addNavigationListener(this);
    dtoTable.addStatusListener(this);
    tblCheques.setBeanTable(dtoTable);
    // The overview shows five columns; names, captions, format patterns and widths are matched by
    // position and must be kept in step.
    tblCheques.setColumnNames(new String[] {"code", "description", "buyingRate", "sellingRate", "lastChangeDate"});
    tblCheques.setCaptions(new String[] {res.getString("TravelerCheque.code.header"), res.getString("TravelerCheque.description.header"), res.getString("TravelerCheque.buyingRate.header"), res.getString("TravelerCheque.sellingRate.header"), res.getString("TravelerCheque.lastChange.header")});
    // Only the two rate columns get a number pattern: grouping separators and exactly six
    // decimals, so 1234.5 displays as "1,234.500000".
    tblCheques.setFormatPatterns(new String[] {"", "", "#,##0.000000", "#,##0.000000", ""});
    tblCheques.setColumnWidths(columnWidths);
    // The table fires "transferFocus" when focus leaves it; propertyChange answers by switching to
    // the edit tab.
    tblCheques.addPropertyChangeListener("transferFocus", this);
    // Focus moves from the overview table straight into the description field.
    tblCheques.setNextFocusableComponent(txtDescription);
    this.setLayout(gb1);
    lblHeader1.setText(res.getString("TravelerCheque.lblHeader1"));
    pnlCodes.setLayout(gb2);
    lblHeader2.setText(res.getString("TravelerCheque.lblHeader2"));
    lblCode.setMnemonicText(res.getString("TravelerCheque.code"));
    lblCode.setLabelFor(txtCode);
    lblDescription.setMnemonicText(res.getString("TravelerCheque.description"));
    lblDescription.setLabelFor(txtDescription);
    txtDescription.setColumns(25);
    txtDescription.setMinimumSize(new Dimension(98, 21));
    // Each edit field and checkbox is bound by column name to dtoTable, so it shows and edits that
    // column of the current row; a misspelled name breaks the binding.
    txtDescription.setBeanTable(dtoTable);
    txtDescription.setColumnName("description");
    txtCode.setColumns(10);
    txtCode.setMinimumSize(new Dimension(98, 21));
    txtCode.setBeanTable(dtoTable);
    txtCode.setColumnName("code");
    txtLastChange.setBeanTable(dtoTable);
    txtLastChange.setColumnName("lastChange");
    txtLastChange.setType(2);
    lblCurrency.setMnemonicText(res.getString("TravelerCheque.currency"));
    lblCurrency.setLabelFor(txtCurrency);
    txtCurrency.setColumns(10);
    txtCurrency.setMinimumSize(new Dimension(98, 21));
    txtCurrency.setBeanTable(dtoTable);
    txtCurrency.setColumnName("currency");
    chkPriceQuotation.setMnemonicText(res.getString("TravelerCheque.priceQuotation"));
    chkPriceQuotation.setBeanTable(dtoTable);
    chkPriceQuotation.setColumnName("priceQuotation");
    lblFactor.setMnemonicText(res.getString("TravelerCheque.factor"));
    lblFactor.setLabelFor(txtFactor);
    lblAdvice.setMnemonicText(res.getString("TravelerCheque.advice"));
    lblAdvice.setLabelFor(txtAdvice);
    txtFactor.setType(1);
    txtFactor.setColumns(10);
    txtFactor.setMinimumSize(new Dimension(98, 21));
    txtFactor.setBeanTable(dtoTable);
    txtFactor.setColumnName("factor");
    txtAdvice.setColumns(10);
    txtAdvice.setMinimumSize(new Dimension(98, 21));
    txtAdvice.setBeanTable(dtoTable);
    txtAdvice.setColumnName("advice");
    lblHeader.setText(res.getString("TravelerCheque.lblHeader"));
    lblLastChange.setText(res.getString("TravelerCheque.lastChange"));
    chkBuyingDisabled.setMnemonicText(res.getString("TravelerCheque.buyingDisabled"));
    chkBuyingDisabled.setBeanTable(dtoTable);
    chkBuyingDisabled.setColumnName("buyingDisabled");
    chkSellingDisabled.setMnemonicText(res.getString("TravelerCheque.sellingDisabled"));
    chkSellingDisabled.setBeanTable(dtoTable);
    chkSellingDisabled.setColumnName("sellingDisabled");
    lblRate.setText(res.getString("TravelerCheque.rate"));
    lblFee.setText(res.getString("TravelerCheque.fee"));
    lblMinFee.setText(res.getString("TravelerCheque.minimalFee"));
    lblLimit.setText(res.getString("TravelerCheque.limit"));
    // Rates, minimum fees and limits all use precision 18 and scale 6, while the three fee fields
    // below use precision 9 and scale 2.
    txtBuyingRate.setPrecision(18);
    txtBuyingRate.setScale(6);
    txtBuyingRate.setType(3);
    txtBuyingRate.setColumns(10);
    txtBuyingRate.setMinimumSize(new Dimension(110, 21));
    txtBuyingRate.setBeanTable(dtoTable);
    txtBuyingRate.setColumnName("buyingRate");
    txtBuyingFee.setPrecision(9);
    txtBuyingFee.setScale(2);
    txtBuyingFee.setType(3);
    txtBuyingFee.setColumns(7);
    txtBuyingFee.setMinimumSize(new Dimension(77, 21));
    txtBuyingFee.setBeanTable(dtoTable);
    txtBuyingFee.setColumnName("buyingFee");
    txtBuyingMinFee.setPrecision(18);
    txtBuyingMinFee.setScale(6);
    txtBuyingMinFee.setType(3);
    txtBuyingMinFee.setColumns(10);
    txtBuyingMinFee.setMinimumSize(new Dimension(110, 21));
    txtBuyingMinFee.setBeanTable(dtoTable);
    txtBuyingMinFee.setColumnName("buyingMinFee");
    txtBuyingLimit.setPrecision(18);
    txtBuyingLimit.setScale(6);
    txtBuyingLimit.setType(3);
    txtBuyingLimit.setColumns(10);
    txtBuyingLimit.setMinimumSize(new Dimension(110, 21));
    txtBuyingLimit.setBeanTable(dtoTable);
    txtBuyingLimit.setColumnName("buyingLimit");
    txtSellingRate.setPrecision(18);
    txtSellingRate.setScale(6);
    txtSellingRate.setType(3);
    txtSellingRate.setColumns(10);
    txtSellingRate.setMinimumSize(new Dimension(110, 21));
    txtSellingRate.setBeanTable(dtoTable);
    txtSellingRate.setColumnName("sellingRate");
    txtSellingFee.setPrecision(9);
    txtSellingFee.setScale(2);
    txtSellingFee.setType(3);
    txtSellingFee.setColumns(7);
    txtSellingFee.setMinimumSize(new Dimension(77, 21));
    txtSellingFee.setBeanTable(dtoTable);
    txtSellingFee.setColumnName("sellingFee");
    txtSellingMinFee.setPrecision(18);
    txtSellingMinFee.setScale(6);
    txtSellingMinFee.setType(3);
    txtSellingMinFee.setColumns(10);
    txtSellingMinFee.setMinimumSize(new Dimension(110, 21));
    txtSellingMinFee.setBeanTable(dtoTable);
    txtSellingMinFee.setColumnName("sellingMinFee");
    txtSellingLimit.setPrecision(18);
    txtSellingLimit.setScale(6);
    txtSellingLimit.setType(3);
    txtSellingLimit.setColumns(10);
    txtSellingLimit.setMinimumSize(new Dimension(110, 21));
    txtSellingLimit.setBeanTable(dtoTable);
    txtSellingLimit.setColumnName("sellingLimit");
    txtSpecialRate.setPrecision(18);
    txtSpecialRate.setScale(6);
    txtSpecialRate.setType(3);
    txtSpecialRate.setColumns(10);
    txtSpecialRate.setMinimumSize(new Dimension(110, 21));
    txtSpecialRate.setBeanTable(dtoTable);
    txtSpecialRate.setColumnName("specialRate");
    txtSpecialFee.setPrecision(9);
    txtSpecialFee.setScale(2);
    txtSpecialFee.setType(3);
    txtSpecialFee.setColumns(7);
    txtSpecialFee.setMinimumSize(new Dimension(77, 21));
    txtSpecialFee.setBeanTable(dtoTable);
    txtSpecialFee.setColumnName("specialFee");
    txtSpecialMinFee.setPrecision(18);
    txtSpecialMinFee.setScale(6);
    txtSpecialMinFee.setType(3);
    txtSpecialMinFee.setColumns(10);
    txtSpecialMinFee.setMinimumSize(new Dimension(110, 21));
    txtSpecialMinFee.setBeanTable(dtoTable);
    txtSpecialMinFee.setColumnName("specialMinFee");
    // Leaving the last field in the edit grid returns focus to the description field.
    txtSpecialMinFee.setNextFocusableComponent(txtDescription);
    // Kept disabled because it only displays the formatted last-change time written by
    // updateLastChange.
    lblLastChangeDate.setEnabled(false);
    lblBuying.setText(res.getString("TravelerCheque.lblBuying"));
    lblSelling.setText(res.getString("TravelerCheque.lblSelling"));
    lblSpecial.setText(res.getString("TravelerCheque.lblSpecial"));
    // A zero preferred size keeps the table's row count from driving the form's size; the tab pane
    // then gets its space from the grid weights.
    rs.setPreferredSize(new Dimension(0, 0));
    chkBuyingOnly.setBeanTable(dtoTable);
    chkBuyingOnly.setColumnName("buyingOnly");
    chkBuyingOnly.setMnemonicText(res.getString("TravelerCheque.buyingOnly"));
    chkNationalCurrency.setBeanTable(dtoTable);
    chkNationalCurrency.setColumnName("nationalCurrency");
    chkNationalCurrency.setMnemonicText(res.getString("TravelerCheque.nationalCurrency"));
    lblMinValue.setMnemonicText(res.getString("TravelerCheque.minValue"));
    lblMinValue.setLabelFor(txtMinValue);
    // Minimum value is the only field that turns on grouping separators, and it keeps two decimals
    // like the fee fields.
    txtMinValue.setGroupingUsed(Boolean.TRUE);
    txtMinValue.setPrecision(18);
    txtMinValue.setScale(2);
    txtMinValue.setType(3);
    txtMinValue.setColumns(10);
    txtMinValue.setBeanTable(dtoTable);
    txtMinValue.setColumnName("minValue");
    txtMinValue.setMinimumSize(new Dimension(98, 21));
    // The toolbar spans the top row and stretches horizontally, anchored west.
    this.add(adminToolbar, new GridBagConstraints(0, 1, 4, 1, 3D, 0D, 17, 2, new Insets(5, 5, 0, 5), 0, 0));
    // Row 102 is far below every other row, so the info panel always sits under the tab pane in
    // row 3.
    this.add(infoPanel, new GridBagConstraints(0, 102, 3, 1, 1D, 0D, 10, 2, new Insets(0, 5, 5, 5), 0, 0));
    // With weights 1 on both axes and fill BOTH, the tab pane takes all spare space.
    this.add(tabPane, new GridBagConstraints(0, 3, 2, 1, 1D, 1D, 10, 1, new Insets(5, 5, 5, 5), 0, 0));
    this.add(lblHeader, new GridBagConstraints(1, 2, 1, 1, 0D, 0D, 17, 0, new Insets(5, 5, 0, 0), 0, 0));
    pnlCodes.add(lblHeader1, new GridBagConstraints(0, 0, 1, 1, 0D, 0D, 17, 0, new Insets(5, 5, 5, 5), 0, 0));
    pnlCodes.add(lblCode, new GridBagConstraints(0, 1, 1, 1, 0D, 0D, 17, 0, new Insets(0, 5, 5, 5), 0, 0));
    pnlCodes.add(lblDescription, new GridBagConstraints(0, 2, 1, 1, 0D, 0D, 17, 0, new Insets(0, 5, 5, 5), 0, 0));
    pnlCodes.add(txtCode, new GridBagConstraints(1, 1, 1, 1, 0D, 0D, 17, 0, new Insets(0, 0, 5, 5), 0, 0));
    pnlCodes.add(txtDescription, new GridBagConstraints(1, 2, 2, 1, 1D, 0D, 17, 0, new Insets(0, 0, 5, 5), 0, 0));
    pnlCodes.add(lblCurrency, new GridBagConstraints(0, 3, 1, 1, 0D, 0D, 17, 0, new Insets(0, 5, 5, 5), 0, 0));
    pnlCodes.add(txtCurrency, new GridBagConstraints(1, 3, 1, 1, 0D, 0D, 17, 0, new Insets(0, 0, 5, 5), 0, 0));
    pnlCodes.add(chkPriceQuotation, new GridBagConstraints(0, 4, 1, 1, 0D, 0D, 17, 0, new Insets(0, 5, 5, 5), 0, 0));
    pnlCodes.add(lblFactor, new GridBagConstraints(0, 5, 1, 1, 0D, 0D, 17, 0, new Insets(0, 5, 0, 5), 0, 0));
    pnlCodes.add(lblAdvice, new GridBagConstraints(0, 7, 1, 1, 0D, 0D, 17, 0, new Insets(0, 5, 5, 5), 0, 0));
    pnlCodes.add(txtFactor, new GridBagConstraints(1, 5, 1, 1, 0D, 0D, 17, 0, new Insets(0, 0, 5, 5), 0, 0));
    pnlCodes.add(txtAdvice, new GridBagConstraints(1, 7, 1, 1, 0D, 0D, 17, 0, new Insets(0, 0, 5, 5), 0, 0));
    // Rows 9 to 15 form the rates grid: last-change date and disable flags on top, then a header
    // row of rate, fee, minimum fee and limit in columns 1 to 4, then one row each for buying,
    // selling and special; the special row has no limit field.
    pnlCodes.add(lblHeader2, new GridBagConstraints(0, 9, 1, 1, 0D, 0D, 17, 0, new Insets(5, 5, 5, 5), 0, 0));
    pnlCodes.add(lblLastChange, new GridBagConstraints(0, 10, 1, 1, 0D, 0D, 17, 0, new Insets(0, 5, 5, 0), 0, 0));
    pnlCodes.add(chkBuyingDisabled, new GridBagConstraints(0, 11, 1, 1, 0D, 0D, 17, 0, new Insets(0, 5, 5, 0), 0, 0));
    pnlCodes.add(chkSellingDisabled, new GridBagConstraints(1, 11, 1, 1, 0D, 0D, 17, 0, new Insets(0, 0, 5, 5), 0, 0));
    pnlCodes.add(lblRate, new GridBagConstraints(1, 12, 1, 1, 1D, 0D, 17, 0, new Insets(0, 0, 5, 5), 0, 0));
    pnlCodes.add(lblFee, new GridBagConstraints(2, 12, 1, 1, 1D, 0D, 17, 0, new Insets(0, 0, 5, 5), 0, 0));
    pnlCodes.add(lblMinFee, new GridBagConstraints(3, 12, 1, 1, 1D, 0D, 17, 0, new Insets(0, 0, 5, 5), 0, 0));
    pnlCodes.add(lblLimit, new GridBagConstraints(4, 12, 1, 1, 1D, 0D, 17, 0, new Insets(0, 0, 5, 0), 0, 0));
    pnlCodes.add(txtBuyingRate, new GridBagConstraints(1, 13, 1, 1, 1D, 0D, 17, 0, new Insets(0, 0, 5, 5), 0, 0));
    pnlCodes.add(txtBuyingFee, new GridBagConstraints(2, 13, 1, 1, 1D, 0D, 17, 0, new Insets(0, 0, 5, 5), 0, 0));
    pnlCodes.add(txtBuyingMinFee, new GridBagConstraints(3, 13, 1, 1, 1D, 0D, 17, 0, new Insets(0, 0, 5, 5), 0, 0));
    pnlCodes.add(txtBuyingLimit, new GridBagConstraints(4, 13, 1, 1, 1D, 0D, 17, 0, new Insets(0, 0, 5, 0), 0, 0));
    pnlCodes.add(txtSellingRate, new GridBagConstraints(1, 14, 1, 1, 1D, 0D, 17, 0, new Insets(0, 0, 5, 5), 0, 0));
    pnlCodes.add(txtSellingFee, new GridBagConstraints(2, 14, 1, 1, 1D, 0D, 17, 0, new Insets(0, 0, 5, 5), 0, 0));
    pnlCodes.add(txtSellingMinFee, new GridBagConstraints(3, 14, 1, 1, 1D, 0D, 17, 0, new Insets(0, 0, 5, 5), 0, 0));
    pnlCodes.add(txtSellingLimit, new GridBagConstraints(4, 14, 1, 1, 1D, 0D, 17, 0, new Insets(0, 0, 5, 0), 0, 0));
    pnlCodes.add(txtSpecialRate, new GridBagConstraints(1, 15, 1, 1, 1D, 0D, 17, 0, new Insets(0, 0, 5, 5), 0, 0));
    pnlCodes.add(txtSpecialFee, new GridBagConstraints(2, 15, 1, 1, 1D, 0D, 17, 0, new Insets(0, 0, 5, 5), 0, 0));
    pnlCodes.add(txtSpecialMinFee, new GridBagConstraints(3, 15, 1, 1, 1D, 0D, 17, 0, new Insets(0, 0, 5, 5), 0, 0));
    // The filler takes all extra height, pushing the grid rows up to the top of the edit tab.
    pnlCodes.add(pnlFiller, new GridBagConstraints(4, 16, 1, 1, 0D, 1D, 10, 3, new Insets(0, 0, 0, 0), 0, 0));
    pnlCodes.add(lblLastChangeDate, new GridBagConstraints(1, 10, 2, 1, 2D, 0D, 17, 0, new Insets(0, 0, 5, 5), 0, 0));
    pnlCodes.add(lblBuying, new GridBagConstraints(0, 13, 1, 1, 0D, 0D, 17, 0, new Insets(0, 5, 5, 0), 0, 0));
    pnlCodes.add(lblSelling, new GridBagConstraints(0, 14, 1, 1, 0D, 0D, 17, 0, new Insets(0, 5, 5, 0), 0, 0));
    pnlCodes.add(lblSpecial, new GridBagConstraints(0, 15, 1, 1, 0D, 0D, 17, 0, new Insets(0, 5, 5, 0), 0, 0));
    pnlCodes.add(chkBuyingOnly, new GridBagConstraints(1, 4, 1, 1, 0D, 0D, 17, 0, new Insets(0, 5, 5, 5), 0, 0));
    pnlCodes.add(chkNationalCurrency, new GridBagConstraints(2, 3, 1, 1, 0D, 0D, 17, 0, new Insets(0, 5, 5, 5), 0, 0));
    pnlCodes.add(lblMinValue, new GridBagConstraints(0, 6, 1, 1, 0D, 0D, 17, 0, new Insets(0, 5, 5, 5), 0, 0));
    pnlCodes.add(txtMinValue, new GridBagConstraints(1, 6, 1, 1, 0D, 0D, 17, 0, new Insets(0, 0, 5, 5), 0, 0));
    // Tab 0 is the overview and tab 1 is the edit panel; actionPerformed and propertyChange select
    // tab 1 by that index.
    tabPane.addTab(res.getString("TravelerCheque.tabOverview"), rs);
    tabPane.addTab(res.getString("TravelerCheque.tabEdit"), pnlCodes);
  }

  /**
   * A TravelerChequeValidationException wrapped inside the table error picks one of two localized
   * messages by its error type, and any other error type shows nothing; every other exception goes
   * to the info panel unchanged.
   */
  private void dtoTable_error(ErrorEvent event) {
    if (event.getException().getException() instanceof TravelerChequeValidationException) {
      TravelerChequeValidationException ve = (TravelerChequeValidationException)event.getException().getException();
      // error type 1: invalid price quotation rate, 0: invalid rate
      if (ve.getErrorType() == TravelerChequeValidationException.ERROR_INVALID_PRICE_QUOTATION_RATE) {
          infoPanelHandler.setError(res.getString("Exception.TravelerCheque.invalidPriceQuotationRate"));
      } else if (ve.getErrorType() == TravelerChequeValidationException.ERROR_INVALID_RATE) {
        infoPanelHandler.setError(res.getString("Exception.TravelerCheque.invalidRate"));
      }
    }
    else {
      infoPanelHandler.setError(event.getException());
    }
  }

  /**
   * Releases the shared table; open or refresh must run before the form is used again.
   */
  public void close() {
    dtoTable.close();
  }

  public void open() {
    refresh();
  }
  
  public void afterOpen() {
    tblCheques.requestFocus();
  }

  /**
   * Closing before opening makes the table reload from scratch even if it is already open; the
   * label is refreshed and all tabs unlocked only after the reload succeeds.
   */
  public void refresh() {
    try {
      dtoTable.close();
      dtoTable.open();
      updateLastChange();
      tabPane.setDeselectedTabsEnabled(true);
    } catch (BeanTableException e) {
      // A BeanTableException is unwrapped so the panel shows its nested cause; any other exception
      // is shown as it is.
      infoPanelHandler.setError(e.getException());
    } catch (Exception e) {
      infoPanelHandler.setError(e);
    }
  }
  
  public void print() {
    // The report receives the stored columns, including the raw "lastChange" number instead of the
    // calculated date column, through a table model over the same dtoTable.
    String[] travelerChequeColumnNames = new String[] {"code", "description", "currency", "lastChange", "priceQuotation", "factor", "minValue", "advice",
                                        "buyingDisabled", "sellingDisabled", "buyingRate", "sellingRate", "specialRate", "buyingFee", "sellingFee", 
                                        "specialFee", "buyingMinFee", "sellingMinFee", "specialMinFee", "buyingLimit", "sellingLimit", 
                                        "buyingOnly", "nationalCurrency"};
    AdminReportEngine reportEngine = new AdminReportEngine("TravelerChequeReport.xml", new BeanTableModel(dtoTable, travelerChequeColumnNames), infoPanel);
    reportEngine.preview();    
  }

  /**
   * New switches to the edit tab, focuses the code field and locks the other tabs; OK, undo and
   * delete unlock them, and OK also refreshes the last-change label.
   */
  public void actionPerformed(ActionEvent e) {
    if (e.getActionCommand().equals(CalderexAdminToolbar.ACTION_OK)) {
      tabPane.setDeselectedTabsEnabled(true);
      updateLastChange();
    } else if (e.getActionCommand().equals(CalderexAdminToolbar.ACTION_NEW)) {
      tabPane.setSelectedIndex(1);
      // Focus is requested later, presumably so the tab switch is done before the code field is
      // asked to take it.
      UiUtils.requestFocusLater(txtCode);      
      tabPane.setDeselectedTabsEnabled(false);
    } else if (e.getActionCommand().equals(CalderexAdminToolbar.ACTION_UNDO)) {
      tabPane.setDeselectedTabsEnabled(true);
    } else if (e.getActionCommand().equals(CalderexAdminToolbar.ACTION_DELETE)) {
      tabPane.setDeselectedTabsEnabled(true);
    }   
  }

  /**
   * Each move to another row refreshes the label so it shows that row's last-change time.
   */
  public void navigated(NavigationEvent e) {
    updateLastChange();
  }
    
  /**
   * An inserted row gets the current time as its "lastChange" stamp at once; an edited row locks
   * the tabs and writes the current time through the hidden bound field, so saving carries the
   * newer stamp.
   */
  public void statusChanged(StatusEvent se) {
    if (se.getId() == StatusEvent.INSERTED) {
      try {
        // The stamp is the millisecond count from Date.getTime, the same unit calcValue and
        // updateLastChange read back.
        dtoTable.setValue("lastChange", new Long((new Date()).getTime()));
        updateLastChange();
      } catch (BeanTableException e) {
        infoPanelHandler.setError(e.getException());
      }
    } else if (se.getId() == StatusEvent.EDITED) {
      tabPane.setDeselectedTabsEnabled(false);
      txtLastChange.setValue(new Long((new Date()).getTime()));
    }
  }      
  
  /**
   * Reads the current row's "lastChange" and shows it with the default locale's date and time
   * format; a null stamp clears the label, and an empty table leaves the previous text as it was.
   */
  private void updateLastChange() {
    try {
      if (dtoTable.getSize() > 0) {
        // The cast assumes the column holds Long values, the same type statusChanged stores.
        Long lastChangeObject = (Long)dtoTable.getValue("lastChange");
        if (lastChangeObject != null) {
          long lastChange = lastChangeObject.longValue();
          Date dt = new Date(lastChange);
          lblLastChangeDate.setText(DateFormat.getDateTimeInstance().format(dt));
        }
        else {
          lblLastChangeDate.setText(null);
        }
      }
    } catch (BeanTableException e) {
      infoPanelHandler.setError(e.getException());
    }    
  }

  /**
   * The superclass sees every property change first; a "transferFocus" event from the overview
   * table then switches to the edit tab.
   */
  public void propertyChange(PropertyChangeEvent p) {
    super.propertyChange(p);
    if (p.getPropertyName().equals("transferFocus")) {
      tabPane.setSelectedIndex(1);
    }
  }
}
