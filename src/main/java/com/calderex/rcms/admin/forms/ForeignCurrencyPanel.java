/*
 * Swing admin form for keeping foreign currency records. One BeanTable (dtoTable), loaded through
 * a remote DTO factory, feeds three tabs: an overview table, an edit tab of fields bound to table
 * columns, and a tab for the denominations listed for each currency. open() creates the remote
 * factory session and calls refresh(), which reopens the table; close() closes the table and ends
 * that session. Navigation and status events from the table keep the last-change label and tab
 * locking in step, so the other tabs are locked while a record is new or being edited. The
 * exchange-list tab shows its own toolbar, keeps add and delete edits in memory and sends the
 * whole list to the factory only on OK. print() builds a sorted report model for
 * AdminReportEngine.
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
import com.calderex.ejb.SessionObjectFactory;
import com.calderex.ejb.SessionObjectRemoveException;
import com.calderex.rcms.admin.dto.ForeignCurrencyReportData;
import com.calderex.rcms.admin.ejb.remote.PrintDataHome;
import com.calderex.rcms.admin.remote.PrintDataBusiness;
import com.calderex.rcms.admin.reports.AdminReportEngine;
import com.calderex.rcms.admin.ui.CalderexAdminToolbar;
import com.calderex.rcms.admin.ui.CalderexBeanTableToolbar;
import com.calderex.rcms.domain.dto.ExchangeListItemDTO;
import com.calderex.rcms.domain.dto.ForeignCurrencyDTO;
import com.calderex.rcms.domain.dto.gen.ExchangeListItemDTOGen;
import com.calderex.rcms.domain.ejb.beans.exception.ForeignCurrencyRemoveException;
import com.calderex.rcms.domain.exception.ForeignCurrencyValidationException;
import com.calderex.rcms.domain.pk.ForeignCurrencyPK;
import com.calderex.rcms.domain.remote.ForeignCurrencyDTOFactoryBusiness;
import com.calderex.rcms.ui.CalderexButton;
import com.calderex.rcms.ui.CalderexEditField;
import com.calderex.rcms.ui.CalderexHeaderLabel;
import com.calderex.rcms.ui.CalderexInfoPanel;
import com.calderex.rcms.ui.CalderexLabel;
import com.calderex.rcms.ui.CalderexLabelRequired;
import com.calderex.rcms.ui.CalderexList;
import com.calderex.rcms.ui.CalderexPanel;
import com.calderex.rcms.ui.CalderexScrollPane;
import com.calderex.rcms.ui.CalderexTabbedPane;
import com.calderex.rcms.ui.CalderexTableCheckBox;
import com.calderex.rcms.ui.CalderexTableEditField;
import com.calderex.rcms.ui.CalderexTableView;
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
import java.beans.PropertyChangeEvent;
import java.math.BigDecimal;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.ResourceBundle;

import javax.swing.AbstractListModel;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.table.AbstractTableModel;

public class ForeignCurrencyPanel extends AdminForm
  implements ActionListener, NavigationListener, StatusListener, ChangeListener
{
  /**
   * Resource bundle for every caption and message in this form. The nested exchange tab reads it
   * through its panel reference during construction, so it must be initialized before
   * pnlExchangeListItems; field initializers run in textual order.
   */
  ResourceBundle res = ResourceBundle.getBundle("com.calderex.rcms.admin.forms.Res");

  /**
   * Shared data source. The overview table, every bound edit field and both toolbars are attached
   * to this one BeanTable in jbInit, so they all show and change the same current row.
   */
  DTOTable dtoTable = new DTOTable();
  /**
   * One width per overview column, in the order of the column names set in jbInit: code,
   * description, buying rate, selling rate and last change date.
   */
  int[] columnWidths = { 7, 0, 10, 10, 10 };

  /**
   * Toolbar for navigation, new, delete, OK and undo on the currency table. It shares a grid cell
   * with exchangeListToolbar, and stateChanged decides which of the two is visible.
   */
  CalderexBeanTableToolbar adminToolbar = new CalderexBeanTableToolbar();
  CalderexBeanTableToolbar exchangeListToolbar = new CalderexBeanTableToolbar();

  GridBagLayout gb1 = new GridBagLayout();

  CalderexInfoPanel infoPanel = new CalderexInfoPanel();
  CalderexHeaderLabel lblHeader1 = new CalderexHeaderLabel();
  /**
   * Content of the edit tab. Every bound field of the current currency row is laid out on this
   * panel with gb2.
   */
  CalderexPanel pnlCodes = new CalderexPanel();
  CalderexHeaderLabel lblHeader2 = new CalderexHeaderLabel();
  GridBagLayout gb2 = new GridBagLayout();

  CalderexTableView tblCurrencies = new CalderexTableView();
  /**
   * Built from tblCurrencies, so that field has to be declared above this one. This scroll pane is
   * the content of the first (overview) tab.
   */
  CalderexScrollPane rs = new CalderexScrollPane(this.tblCurrencies);
  CalderexLabelRequired lblCode = new CalderexLabelRequired();
  CalderexLabel lblDescription = new CalderexLabel();
  CalderexTableEditField txtCode = new CalderexTableEditField();
  CalderexTableEditField txtDescription = new CalderexTableEditField();
  CalderexTableCheckBox chkPrintExchangeList = new CalderexTableCheckBox();
  CalderexTableCheckBox chkPriceQuotation = new CalderexTableCheckBox();
  CalderexLabelRequired lblFactor = new CalderexLabelRequired();
  CalderexLabelRequired lblMinValue = new CalderexLabelRequired();
  CalderexTableEditField txtFactor = new CalderexTableEditField();
  CalderexTableEditField txtMinValue = new CalderexTableEditField();
  /**
   * Wraps infoPanel to show error and information messages. Each failure path in this class
   * reports through it instead of throwing to the caller.
   */
  CalderexInfoPanelHandler infoPanelHandler = new CalderexInfoPanelHandler(this.infoPanel);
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
   * Bound to the raw "lastChange" value but not placed in this form's layout. statusChanged writes
   * the current time through it when a record is edited; the visible text comes from
   * lblLastChangeDate.
   */
  CalderexTableEditField txtLastChange = new CalderexTableEditField();
  /**
   * Placed in the last row of the edit panel with vertical weight, so spare height gathers below
   * the fields instead of spreading out between them.
   */
  CalderexPanel pnlFiller = new CalderexPanel();
  CalderexLabel lblLastChangeDate = new CalderexLabel();
  CalderexLabel lblBuying = new CalderexLabel();
  CalderexLabel lblSelling = new CalderexLabel();
  CalderexLabel lblSpecial = new CalderexLabel();

  /**
   * Holds the overview, edit and exchange-list tabs. Enabling or disabling the tabs that are not
   * selected is the form's way of locking navigation during edits.
   */
  CalderexTabbedPane tabPane = new CalderexTabbedPane();
  /**
   * Created during field initialization with this panel. Its jbInit already reads res and
   * exchangeListToolbar, which works only because those fields are declared above this line.
   */
  ExchangeListItemTabPane pnlExchangeListItems = new ExchangeListItemTabPane(this);
  /**
   * Remote DTO factory session. It is null until open() succeeds and is released in close(). The
   * exchange tab uses it to load and store denominations, so a load attempted without it fails and
   * is reported through the info panel.
   */
  private ForeignCurrencyDTOFactoryBusiness factory;
  /**
   * Created on the first call to print() and reused for later prints.
   */
  private PrintDataBusiness printDataBusiness;
  CalderexTableCheckBox chkCrossRate = new CalderexTableCheckBox();
  CalderexLabel lblCrossRateFoctor = new CalderexLabel();
  CalderexTableEditField txtCrossRateFactor = new CalderexTableEditField();

  /**
   * Builds the whole component tree. A failure inside jbInit is only printed, so the form is still
   * constructed but may be partly built.
   */
  public ForeignCurrencyPanel()
  {
    try {
      jbInit();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Wires the toolbars, the BeanTable and its listeners, binds each edit field to a column, then
   * lays out the main grid and the edit panel and adds the three tabs. The tab change listener is
   * added after all tabs, so selections made while the tabs are being added do not reach
   * stateChanged.
   */
  private void jbInit() throws Exception {
    // The admin toolbar drives navigation and editing of dtoTable and reports through
    // infoPanelHandler. Its action events also reach actionPerformed, so the panel can react to
    // new, OK, undo and delete.
    this.adminToolbar.setBeanTable(this.dtoTable);
    this.adminToolbar.setForm(this);
    this.adminToolbar.setInfoPanelHandler(this.infoPanelHandler);
    this.adminToolbar.addActionListener(this);
    this.adminToolbar.setNextFocusableComponent(this.txtCode);
    this.adminToolbar.setBeantableExceptionCustomManaged(true);

    // Toolbar shown instead of the admin toolbar while the exchange list tab is selected
    this.exchangeListToolbar.setBeanTable(this.dtoTable);
    this.exchangeListToolbar.setForm(this);
    this.exchangeListToolbar.setInfoPanelHandler(this.infoPanelHandler);
    // OK and undo on this toolbar are handled by ExchangeListItemTabPane.actionPerformed, which
    // registers on it and checks the action command. The enabled state of these two buttons is set
    // from that tab's changed flag.
    this.exchangeListToolbar.setActionOKCustomManaged(true);
    this.exchangeListToolbar.setActionUndoCustomManaged(true);
    this.exchangeListToolbar.setOKEnabled(true);
    this.exchangeListToolbar.setUndoEnabled(true);
    // This toolbar only serves denomination edits for the current currency, so creating or
    // deleting currency records is switched off on it.
    this.exchangeListToolbar.setSupportNewRecord(false);
    this.exchangeListToolbar.setSupportDeleteRecord(false);
    this.exchangeListToolbar.setUpdateOKState(false);
    this.exchangeListToolbar.setUpdateUndoState(false);
    // Starts hidden. stateChanged makes it visible only while tab index 2 is selected.
    this.exchangeListToolbar.setVisible(false);

    // Routes table errors to dtoTable_error, which replaces known validation and removal
    // exceptions with localized text.
    this.dtoTable.addErrorListener(new ErrorListener() {
      public void error(ErrorEvent event) {
        ForeignCurrencyPanel.this.dtoTable_error(event);
      }
    });
    // Rows are ForeignCurrencyDTO beans loaded through the remote home named here. Both class
    // names are passed to the BeanTable as strings.
    this.dtoTable.setFactoryHomeClassName("com.calderex.rcms.domain.ejb.remote.ForeignCurrencyDTOFactoryHome");
    this.dtoTable.setBeanClassName("com.calderex.rcms.domain.dto.ForeignCurrencyDTO");
    // Rows are ordered by the code column.
    SortDescriptor sortDescriptor = new SortDescriptor(new String[] { "code" }, false);
    // Registers lastChangeDate as a computed column, so the overview table can show it next to the
    // real DTO columns.
    this.dtoTable.setCalculatedColumns(new Column[] { new Column(String.class, "lastChangeDate", -1, -1, false, false) });

    // The "lastChangeDate" column is derived from the stored "lastChange" timestamp
    this.dtoTable.setCalcColumnHandler(new CalcColumnHandler() {
      // Writes to the computed column are ignored, which leaves it read-only in effect.
      public void setValue(BeanTable table, String columnName, Object value) throws BeanTableException {
      }

      // Converts the epoch-millisecond Long stored in lastChange for the given row into a Date.
      // For example, 86400000L becomes the Date one day after the epoch start. A null timestamp,
      // or any column name other than lastChangeDate, gives null.
      public Object calcValue(BeanTable table, String columnName, int row) throws BeanTableException {
        if (columnName.equals("lastChangeDate")) {
          // Reads the row that was passed in, not the current row, so every visible row shows its
          // own date.
          Object value = ForeignCurrencyPanel.this.dtoTable.getValue("lastChange", row);
          if (value != null) {
            return new Date(((Long)value).longValue());
          }
        }
        return null;
      }
    });
    this.dtoTable.setSortDescriptor(sortDescriptor);
    // navigated and statusChanged keep the last-change label, the info panel and tab locking in
    // line with the current row and its edit state.
    this.dtoTable.addNavigationListener(this);
    this.dtoTable.addStatusListener(this);

    this.tblCurrencies.setBeanTable(this.dtoTable);
    // Five visible columns; lastChangeDate is the computed column. The captions, format patterns
    // and columnWidths arrays must keep this same order.
    this.tblCurrencies.setColumnNames(new String[] { "code", "description", "buyingRate", "sellingRate", "lastChangeDate" });
    this.tblCurrencies.setCaptions(new String[] { this.res.getString("ForeignCurrency.code.header"), this.res.getString("ForeignCurrency.description.header"), this.res.getString("ForeignCurrency.buyingRate.header"), this.res.getString("ForeignCurrency.sellingRate.header"), this.res.getString("ForeignCurrency.lastChange.header") });

    // Empty patterns leave code, description and date unformatted. The two rate columns use
    // java.text.DecimalFormat notation with grouping and six decimals, so 1234.5 formats as
    // 1,234.500000.
    this.tblCurrencies.setFormatPatterns(new String[] { "", "", "#,##0.000000", "#,##0.000000", "" });
    this.tblCurrencies.setColumnWidths(this.columnWidths);
    // When the table fires transferFocus, propertyChange switches to the edit tab. Focus then
    // moves on to the description field.
    this.tblCurrencies.addPropertyChangeListener("transferFocus", this);
    this.tblCurrencies.setNextFocusableComponent(this.txtDescription);

    setLayout(this.gb1);
    this.lblHeader1.setText(this.res.getString("ForeignCurrency.lblHeader1"));
    this.pnlCodes.setLayout(this.gb2);
    this.lblHeader2.setText(this.res.getString("ForeignCurrency.lblHeader2"));
    this.lblCode.setMnemonicText(this.res.getString("ForeignCurrency.code"));
    this.lblCode.setLabelFor(this.txtCode);
    this.lblDescription.setMnemonicText(this.res.getString("ForeignCurrency.description"));
    this.lblDescription.setLabelFor(this.txtDescription);
    this.txtDescription.setColumns(15);
    this.txtDescription.setMinimumSize(new Dimension(98, 21));
    this.txtDescription.setBeanTable(this.dtoTable);
    this.txtDescription.setColumnName("description");
    this.txtCode.setColumns(10);
    this.txtCode.setMinimumSize(new Dimension(98, 21));
    this.txtCode.setBeanTable(this.dtoTable);
    this.txtCode.setColumnName("code");
    this.txtLastChange.setBeanTable(this.dtoTable);
    this.txtLastChange.setColumnName("lastChange");
    this.txtLastChange.setType(2);
    this.chkPrintExchangeList.setMnemonicText(this.res.getString("ForeignCurrency.printExchangeList"));
    this.chkPrintExchangeList.setBeanTable(this.dtoTable);
    this.chkPrintExchangeList.setColumnName("printExchangeList");
    this.chkPriceQuotation.setMnemonicText(this.res.getString("ForeignCurrency.priceQuotation"));
    this.chkPriceQuotation.setBeanTable(this.dtoTable);
    this.chkPriceQuotation.setColumnName("priceQuotation");
    this.lblFactor.setMnemonicText(this.res.getString("ForeignCurrency.factor"));
    this.lblFactor.setLabelFor(this.txtFactor);
    this.lblMinValue.setMnemonicText(this.res.getString("ForeignCurrency.minValue"));
    this.lblMinValue.setLabelFor(this.txtMinValue);
    this.txtFactor.setType(1);
    this.txtFactor.setColumns(10);
    this.txtFactor.setMinimumSize(new Dimension(98, 21));
    this.txtFactor.setBeanTable(this.dtoTable);
    this.txtFactor.setColumnName("factor");
    // Minimum value uses precision 18 and scale 2. Below, the buying, selling and special rates,
    // the minimal fees and the limits use precision 18 and scale 6, while the three fees use
    // precision 9 and scale 2.
    this.txtMinValue.setPrecision(18);
    this.txtMinValue.setScale(2);
    this.txtMinValue.setType(3);
    this.txtMinValue.setColumns(10);
    this.txtMinValue.setMinimumSize(new Dimension(98, 21));
    this.txtMinValue.setBeanTable(this.dtoTable);
    this.txtMinValue.setColumnName("minValue");
    this.lblHeader.setText(this.res.getString("ForeignCurrency.lblHeader"));
    this.lblLastChange.setText(this.res.getString("ForeignCurrency.lastChange"));
    this.chkBuyingDisabled.setMnemonicText(this.res.getString("ForeignCurrency.buyingDisabled"));
    this.chkBuyingDisabled.setBeanTable(this.dtoTable);
    this.chkBuyingDisabled.setColumnName("buyingDisabled");
    this.chkSellingDisabled.setMnemonicText(this.res.getString("ForeignCurrency.sellingDisabled"));
    this.chkSellingDisabled.setBeanTable(this.dtoTable);
    this.chkSellingDisabled.setColumnName("sellingDisabled");
    this.lblRate.setText(this.res.getString("ForeignCurrency.rate"));
    this.lblFee.setText(this.res.getString("ForeignCurrency.fee"));
    this.lblMinFee.setText(this.res.getString("ForeignCurrency.minimalFee"));
    this.lblLimit.setText(this.res.getString("ForeignCurrency.limit"));
    this.txtBuyingRate.setPrecision(18);
    this.txtBuyingRate.setScale(6);
    this.txtBuyingRate.setType(3);
    this.txtBuyingRate.setColumns(10);
    this.txtBuyingRate.setMinimumSize(new Dimension(110, 21));
    this.txtBuyingRate.setBeanTable(this.dtoTable);
    this.txtBuyingRate.setColumnName("buyingRate");
    this.txtBuyingFee.setPrecision(9);
    this.txtBuyingFee.setScale(2);
    this.txtBuyingFee.setType(3);
    this.txtBuyingFee.setColumns(7);
    this.txtBuyingFee.setMinimumSize(new Dimension(77, 21));
    this.txtBuyingFee.setBeanTable(this.dtoTable);
    this.txtBuyingFee.setColumnName("buyingFee");
    this.txtBuyingMinFee.setPrecision(18);
    this.txtBuyingMinFee.setScale(6);
    this.txtBuyingMinFee.setType(3);
    this.txtBuyingMinFee.setColumns(10);
    this.txtBuyingMinFee.setMinimumSize(new Dimension(110, 21));
    this.txtBuyingMinFee.setBeanTable(this.dtoTable);
    this.txtBuyingMinFee.setColumnName("buyingMinFee");
    this.txtBuyingLimit.setPrecision(18);
    this.txtBuyingLimit.setScale(6);
    this.txtBuyingLimit.setType(3);
    this.txtBuyingLimit.setColumns(10);
    this.txtBuyingLimit.setMinimumSize(new Dimension(110, 21));
    this.txtBuyingLimit.setBeanTable(this.dtoTable);
    this.txtBuyingLimit.setColumnName("buyingLimit");
    this.txtSellingRate.setPrecision(18);
    this.txtSellingRate.setScale(6);
    this.txtSellingRate.setType(3);
    this.txtSellingRate.setColumns(10);
    this.txtSellingRate.setMinimumSize(new Dimension(110, 21));
    this.txtSellingRate.setBeanTable(this.dtoTable);
    this.txtSellingRate.setColumnName("sellingRate");
    this.txtSellingFee.setPrecision(9);
    this.txtSellingFee.setScale(2);
    this.txtSellingFee.setType(3);
    this.txtSellingFee.setColumns(7);
    this.txtSellingFee.setMinimumSize(new Dimension(77, 21));
    this.txtSellingFee.setBeanTable(this.dtoTable);
    this.txtSellingFee.setColumnName("sellingFee");
    this.txtSellingMinFee.setPrecision(18);
    this.txtSellingMinFee.setScale(6);
    this.txtSellingMinFee.setType(3);
    this.txtSellingMinFee.setColumns(10);
    this.txtSellingMinFee.setMinimumSize(new Dimension(110, 21));
    this.txtSellingMinFee.setBeanTable(this.dtoTable);
    this.txtSellingMinFee.setColumnName("sellingMinFee");
    this.txtSellingLimit.setPrecision(18);
    this.txtSellingLimit.setScale(6);
    this.txtSellingLimit.setType(3);
    this.txtSellingLimit.setColumns(10);
    this.txtSellingLimit.setMinimumSize(new Dimension(110, 21));
    this.txtSellingLimit.setBeanTable(this.dtoTable);
    this.txtSellingLimit.setColumnName("sellingLimit");
    this.txtSpecialRate.setPrecision(18);
    this.txtSpecialRate.setScale(6);
    this.txtSpecialRate.setType(3);
    this.txtSpecialRate.setColumns(10);
    this.txtSpecialRate.setMinimumSize(new Dimension(110, 21));
    this.txtSpecialRate.setBeanTable(this.dtoTable);
    this.txtSpecialRate.setColumnName("specialRate");
    this.txtSpecialFee.setPrecision(9);
    this.txtSpecialFee.setScale(2);
    this.txtSpecialFee.setType(3);
    this.txtSpecialFee.setColumns(7);
    this.txtSpecialFee.setMinimumSize(new Dimension(77, 21));
    this.txtSpecialFee.setBeanTable(this.dtoTable);
    this.txtSpecialFee.setColumnName("specialFee");
    this.txtSpecialMinFee.setPrecision(18);
    this.txtSpecialMinFee.setScale(6);
    this.txtSpecialMinFee.setType(3);
    this.txtSpecialMinFee.setColumns(10);
    this.txtSpecialMinFee.setMinimumSize(new Dimension(110, 21));
    this.txtSpecialMinFee.setBeanTable(this.dtoTable);
    this.txtSpecialMinFee.setColumnName("specialMinFee");
    // Tabbing past the last field of the special row goes back to description, which closes the
    // focus cycle of the edit tab.
    this.txtSpecialMinFee.setNextFocusableComponent(this.txtDescription);
    // Disabled because it is display-only; updateLastChange supplies its text.
    this.lblLastChangeDate.setEnabled(false);
    this.lblBuying.setText(this.res.getString("ForeignCurrency.lblBuying"));
    this.lblSelling.setText(this.res.getString("ForeignCurrency.lblSelling"));
    this.lblSpecial.setText(this.res.getString("ForeignCurrency.lblSpecial"));
    setPreferredSize(new Dimension(0, 0));
    this.rs.setPreferredSize(new Dimension(0, 0));
    this.infoPanel.setMaximumSize(new Dimension(Integer.MAX_VALUE, Integer.MAX_VALUE));
    this.infoPanel.setMinimumSize(new Dimension(0, 60));
    this.chkCrossRate.setBeanTable(this.dtoTable);
    this.chkCrossRate.setColumnName("crossRate");
    this.chkCrossRate.setMnemonicText(this.res.getString("ForeignCurrency.crossRate"));
    this.lblCrossRateFoctor.setLabelFor(this.txtCrossRateFactor);
    this.lblCrossRateFoctor.setMnemonicText(this.res.getString("ForeignCurrency.crossRateFactor"));
    this.txtCrossRateFactor.setType(1);
    this.txtCrossRateFactor.setColumns(10);
    this.txtCrossRateFactor.setMinimumSize(new Dimension(98, 21));
    this.txtCrossRateFactor.setBeanTable(this.dtoTable);
    this.txtCrossRateFactor.setColumnName("crossRateFactor");
    // Both toolbars go into the same cell: row 1, spanning four columns, with anchor 17 (WEST) and
    // fill 2 (HORIZONTAL). Visibility decides which one is seen.
    add(this.adminToolbar, new GridBagConstraints(0, 1, 4, 1, 3.0D, 0.0D, 17, 2, new Insets(5, 5, 0, 5), 0, 0));

    add(this.exchangeListToolbar, new GridBagConstraints(0, 1, 4, 1, 3.0D, 0.0D, 17, 2, new Insets(5, 5, 0, 5), 0, 0));

    // Row 102 is just a large index. GridBagLayout orders rows by index and ignores gaps, so the
    // info panel always sits below the tab pane in row 3.
    add(this.infoPanel, new GridBagConstraints(0, 102, 3, 1, 1.0D, 0.0D, 10, 2, new Insets(0, 5, 5, 5), 0, 0));

    // Only the tab pane gets vertical weight 1.0 with fill 1 (BOTH), so it takes all spare space
    // in the form.
    add(this.tabPane, new GridBagConstraints(0, 3, 2, 1, 1.0D, 1.0D, 10, 1, new Insets(5, 5, 5, 5), 0, 0));

    add(this.lblHeader, new GridBagConstraints(1, 2, 1, 1, 0.0D, 0.0D, 17, 0, new Insets(5, 5, 0, 0), 0, 0));

    // The edit panel uses rows 0 to 15. Identity fields fill rows 1 to 7, the second header is in
    // row 8, and last change and the disabled flags are in rows 9 and 10. Column captions are in
    // row 11, followed by buying, selling and special values in rows 12 to 14, with columns 1 to 4
    // for rate, fee, minimal fee and limit.
    this.pnlCodes.add(this.lblHeader1, new GridBagConstraints(0, 0, 1, 1, 0.0D, 0.0D, 17, 0, new Insets(5, 5, 5, 5), 0, 0));

    this.pnlCodes.add(this.lblCode, new GridBagConstraints(0, 1, 1, 1, 0.0D, 0.0D, 17, 0, new Insets(0, 5, 5, 5), 0, 0));

    this.pnlCodes.add(this.lblDescription, new GridBagConstraints(0, 2, 1, 1, 0.0D, 0.0D, 17, 0, new Insets(0, 5, 5, 5), 0, 0));

    this.pnlCodes.add(this.txtCode, new GridBagConstraints(1, 1, 1, 1, 0.0D, 0.0D, 17, 0, new Insets(0, 0, 5, 5), 0, 0));

    this.pnlCodes.add(this.txtDescription, new GridBagConstraints(1, 2, 2, 1, 2.0D, 0.0D, 17, 0, new Insets(0, 0, 5, 5), 0, 0));

    this.pnlCodes.add(this.chkPrintExchangeList, new GridBagConstraints(0, 3, 1, 1, 0.0D, 0.0D, 17, 0, new Insets(0, 5, 5, 5), 0, 0));

    this.pnlCodes.add(this.chkPriceQuotation, new GridBagConstraints(0, 4, 1, 1, 0.0D, 0.0D, 17, 0, new Insets(0, 5, 5, 5), 0, 0));

    this.pnlCodes.add(this.lblFactor, new GridBagConstraints(0, 5, 1, 1, 0.0D, 0.0D, 17, 0, new Insets(0, 5, 5, 5), 0, 0));

    this.pnlCodes.add(this.lblMinValue, new GridBagConstraints(0, 6, 1, 1, 0.0D, 0.0D, 17, 0, new Insets(0, 5, 5, 5), 0, 0));

    this.pnlCodes.add(this.txtFactor, new GridBagConstraints(1, 5, 1, 1, 0.0D, 0.0D, 17, 0, new Insets(0, 0, 5, 5), 0, 0));

    this.pnlCodes.add(this.txtMinValue, new GridBagConstraints(1, 6, 1, 1, 0.0D, 0.0D, 17, 0, new Insets(0, 0, 5, 5), 0, 0));

    this.pnlCodes.add(this.lblHeader2, new GridBagConstraints(0, 8, 1, 1, 0.0D, 0.0D, 17, 0, new Insets(5, 5, 5, 5), 0, 0));

    this.pnlCodes.add(this.lblLastChange, new GridBagConstraints(0, 9, 1, 1, 0.0D, 0.0D, 17, 0, new Insets(0, 5, 5, 0), 0, 0));

    this.pnlCodes.add(this.chkBuyingDisabled, new GridBagConstraints(0, 10, 1, 1, 0.0D, 0.0D, 17, 0, new Insets(0, 5, 5, 0), 0, 0));

    this.pnlCodes.add(this.chkSellingDisabled, new GridBagConstraints(1, 10, 1, 1, 0.0D, 0.0D, 17, 0, new Insets(0, 0, 5, 5), 0, 0));

    // Each of caption columns 1 to 4 gets horizontal weight 1.0, so extra width is shared evenly
    // among the rate, fee, minimal fee and limit columns.
    this.pnlCodes.add(this.lblRate, new GridBagConstraints(1, 11, 1, 1, 1.0D, 0.0D, 17, 0, new Insets(0, 0, 5, 5), 0, 0));

    this.pnlCodes.add(this.lblFee, new GridBagConstraints(2, 11, 1, 1, 1.0D, 0.0D, 17, 0, new Insets(0, 0, 5, 5), 0, 0));

    this.pnlCodes.add(this.lblMinFee, new GridBagConstraints(3, 11, 1, 1, 1.0D, 0.0D, 17, 0, new Insets(0, 0, 5, 5), 0, 0));

    this.pnlCodes.add(this.lblLimit, new GridBagConstraints(4, 11, 1, 1, 1.0D, 0.0D, 17, 0, new Insets(0, 0, 5, 0), 0, 0));

    this.pnlCodes.add(this.txtBuyingRate, new GridBagConstraints(1, 12, 1, 1, 1.0D, 0.0D, 17, 0, new Insets(0, 0, 5, 5), 0, 0));

    this.pnlCodes.add(this.txtBuyingFee, new GridBagConstraints(2, 12, 1, 1, 1.0D, 0.0D, 17, 0, new Insets(0, 0, 5, 5), 0, 0));

    this.pnlCodes.add(this.txtBuyingMinFee, new GridBagConstraints(3, 12, 1, 1, 1.0D, 0.0D, 17, 0, new Insets(0, 0, 5, 5), 0, 0));

    this.pnlCodes.add(this.txtBuyingLimit, new GridBagConstraints(4, 12, 1, 1, 1.0D, 0.0D, 17, 0, new Insets(0, 0, 5, 0), 0, 0));

    this.pnlCodes.add(this.txtSellingRate, new GridBagConstraints(1, 13, 1, 1, 1.0D, 0.0D, 17, 0, new Insets(0, 0, 5, 5), 0, 0));

    this.pnlCodes.add(this.txtSellingFee, new GridBagConstraints(2, 13, 1, 1, 1.0D, 0.0D, 17, 0, new Insets(0, 0, 5, 5), 0, 0));

    this.pnlCodes.add(this.txtSellingMinFee, new GridBagConstraints(3, 13, 1, 1, 1.0D, 0.0D, 17, 0, new Insets(0, 0, 5, 5), 0, 0));

    this.pnlCodes.add(this.txtSellingLimit, new GridBagConstraints(4, 13, 1, 1, 1.0D, 0.0D, 17, 0, new Insets(0, 0, 5, 0), 0, 0));

    this.pnlCodes.add(this.txtSpecialRate, new GridBagConstraints(1, 14, 1, 1, 1.0D, 0.0D, 17, 0, new Insets(0, 0, 5, 5), 0, 0));

    this.pnlCodes.add(this.txtSpecialFee, new GridBagConstraints(2, 14, 1, 1, 1.0D, 0.0D, 17, 0, new Insets(0, 0, 5, 5), 0, 0));

    // The special row has no limit field, so column 4 of row 14 stays empty.
    this.pnlCodes.add(this.txtSpecialMinFee, new GridBagConstraints(3, 14, 1, 1, 1.0D, 0.0D, 17, 0, new Insets(0, 0, 5, 5), 0, 0));

    this.pnlCodes.add(this.pnlFiller, new GridBagConstraints(4, 15, 1, 1, 0.0D, 1.0D, 10, 3, new Insets(0, 0, 0, 0), 0, 0));

    this.pnlCodes.add(this.lblLastChangeDate, new GridBagConstraints(1, 9, 2, 1, 2.0D, 0.0D, 17, 0, new Insets(0, 0, 5, 5), 0, 0));

    this.pnlCodes.add(this.lblBuying, new GridBagConstraints(0, 12, 1, 1, 0.0D, 0.0D, 17, 0, new Insets(0, 5, 5, 0), 0, 0));

    this.pnlCodes.add(this.lblSelling, new GridBagConstraints(0, 13, 1, 1, 0.0D, 0.0D, 17, 0, new Insets(0, 5, 5, 0), 0, 0));

    this.pnlCodes.add(this.lblSpecial, new GridBagConstraints(0, 14, 1, 1, 0.0D, 0.0D, 17, 0, new Insets(0, 5, 5, 0), 0, 0));

    // The cross rate widgets sit in row 7, between minimum value and the second header, even
    // though they are added last.
    this.pnlCodes.add(this.chkCrossRate, new GridBagConstraints(0, 7, 1, 1, 0.0D, 0.0D, 17, 0, new Insets(0, 5, 5, 5), 0, 0));

    this.pnlCodes.add(this.lblCrossRateFoctor, new GridBagConstraints(1, 7, 1, 1, 0.0D, 0.0D, 17, 0, new Insets(0, 0, 5, 5), 0, 0));

    this.pnlCodes.add(this.txtCrossRateFactor, new GridBagConstraints(2, 7, 1, 1, 0.0D, 0.0D, 17, 0, new Insets(0, 0, 5, 5), 0, 0));

    // The order of these calls fixes the tab indexes used elsewhere: 0 is overview, 1 is edit, 2
    // is exchange list. stateChanged, navigated, actionPerformed and propertyChange all compare
    // against 1 and 2.
    this.tabPane.addTab(this.res.getString("ForeignCurrency.tabOverview"), this.rs);
    this.tabPane.addTab(this.res.getString("ForeignCurrency.tabEdit"), this.pnlCodes);
    this.tabPane.addTab(this.res.getString("ForeignCurrency.tabExchangeList"), this.pnlExchangeListItems);
    this.tabPane.addChangeListener(this);
  }

  /**
   * The ErrorEvent carries a BeanTableException, and its getException() gives the underlying
   * cause. Four validation types map to bundle messages, a removal error of type ERROR_STOCK gets
   * its own text, and any other exception is shown as the wrapped BeanTableException.
   */
  private void dtoTable_error(ErrorEvent event) {
    if ((event.getException().getException() instanceof ForeignCurrencyValidationException))
    {
      // A validation error whose type matches none of the four branches below sets no message.
      ForeignCurrencyValidationException fcve = (ForeignCurrencyValidationException)event.getException().getException();
      if (fcve.getErrorType() == ForeignCurrencyValidationException.ERROR_INVALID_PRICE_QUOTATION_RATE) {
        this.infoPanelHandler.setError(this.res.getString("Exception.ForeignCurrency.invalidPriceQuotationRate"));
      } else if (fcve.getErrorType() == ForeignCurrencyValidationException.ERROR_INVALID_RATE) {
        this.infoPanelHandler.setError(this.res.getString("Exception.ForeignCurrency.invalidRate"));
      }
      else if (fcve.getErrorType() == ForeignCurrencyValidationException.ERROR_CROSS_RATE_FACTOR) {
        this.infoPanelHandler.setError(this.res.getString("Exception.ForeignCurrency.crossRateFactor"));
      }
      else if (fcve.getErrorType() == ForeignCurrencyValidationException.ERROR_CROSS_RATE_PRICE_QUOTATION) {
        this.infoPanelHandler.setError(this.res.getString("Exception.ForeignCurrency.crossRatePriceQuotation"));
      }
    }
    else if ((event.getException().getException() instanceof ForeignCurrencyRemoveException))
    {
      // For removal errors only the stock case has its own text; other removal types fall back to
      // the wrapped exception.
      if (((ForeignCurrencyRemoveException)event.getException().getException()).getErrorType() == ForeignCurrencyRemoveException.ERROR_STOCK)
      {
        this.infoPanelHandler.setError(this.res.getString("Exception.ForeignCurrency.stock"));
      }
      else
        this.infoPanelHandler.setError(event.getException());
    }
    else {
      this.infoPanelHandler.setError(event.getException());
    }
  }

  /**
   * Closes the table first, then ends the remote factory session. A failure to remove the session
   * is ignored, so it does not stop the close.
   */
  public void close() {
    this.dtoTable.close();
    try {
      SessionObjectFactory.removeSessionObject(this.factory);
    }
    catch (SessionObjectRemoveException e)
    {
    }
  }

  /**
   * Creates the factory session before refresh, because the exchange tab's loads and saves go
   * through it. If creation fails the error is shown, refresh still runs, and factory keeps its
   * previous value.
   */
  public void open()
  {
    try {
      this.factory = ((ForeignCurrencyDTOFactoryBusiness)SessionObjectFactory.createSessionObject("com.calderex.rcms.domain.ejb.remote.ForeignCurrencyDTOFactoryHome"));
    }
    catch (Exception e)
    {
      this.infoPanelHandler.setError(e);
    }
    refresh();
  }

  /**
   * Puts keyboard focus on the overview table.
   */
  public void afterOpen() {
    this.tblCurrencies.requestFocus();
  }

  /**
   * Selecting tab 2 reloads the denominations of the current currency from the factory and swaps
   * in the exchange toolbar; any other tab brings back the admin toolbar. The reload discards any
   * denomination edits that were only held in memory.
   */
  public void stateChanged(ChangeEvent e) {
    if (this.tabPane.getSelectedIndex() == 2) {
      this.pnlExchangeListItems.loadItems();
      this.adminToolbar.setVisible(false);
      this.exchangeListToolbar.setVisible(true);
    } else {
      this.exchangeListToolbar.setVisible(false);
      this.adminToolbar.setVisible(true);
    }
  }

  /**
   * The table is closed and opened again. After that, the last-change label and tab locking are
   * recomputed, and enableTabs keeps the other tabs locked if no rows came back. Table errors show
   * their wrapped cause; any other exception is shown as is.
   */
  public void refresh() {
    try {
      this.dtoTable.close();
      this.dtoTable.open();
      updateLastChange();
      enableTabs(true);
    } catch (BeanTableException e) {
      this.infoPanelHandler.setError(e.getException());
    } catch (Exception e) {
      this.infoPanelHandler.setError(e);
    }
  }

  /**
   * Fetches report rows from a print session, sorts them ascending by code and previews
   * ForeignCurrencyReport.xml with a PrintModel over them. Any failure, including one raised while
   * sorting, is shown in the info panel.
   */
  public void print() {
    try {
      if (this.printDataBusiness == null) {
        this.printDataBusiness = ((PrintDataBusiness)SessionObjectFactory.createSessionObject(PrintDataHome.class));
      }

      ForeignCurrencyReportData[] data = this.printDataBusiness.getForeignCurrencyReportData();
      Arrays.sort(data, new Comparator() {
        public int compare(Object o1, Object o2) {
          return ((ForeignCurrencyReportData)o1).getCode().compareTo(((ForeignCurrencyReportData)o2).getCode());
        }
      });
      new AdminReportEngine("ForeignCurrencyReport.xml", new PrintModel(this, data), this.infoPanel).preview();
    }
    catch (Exception e)
    {
      this.infoPanelHandler.setError(e);
    }
  }

  /**
   * NEW jumps to the edit tab, makes sure it is enabled, asks for focus on the code field through
   * UiUtils.requestFocusLater and locks the other tabs. UNDO and DELETE unlock them again, but
   * enableTabs still keeps them locked when the table is empty.
   */
  public void actionPerformed(ActionEvent e) {
    if (e.getActionCommand()
      .equals(CalderexAdminToolbar.ACTION_OK)) {
      // After OK, the timestamp of the saved row is shown again.
      updateLastChange();
    } else {
      if (e
        .getActionCommand()
        .equals(CalderexAdminToolbar.ACTION_NEW)) {
        this.tabPane.setSelectedIndex(1);
        this.tabPane.setEnabledAt(1, true);
        UiUtils.requestFocusLater(this.txtCode);
        enableTabs(false);
      } else if (e.getActionCommand()
        .equals(CalderexAdminToolbar.ACTION_UNDO))
      {
        enableTabs(true);
      } else if (e
        .getActionCommand()
        .equals(CalderexAdminToolbar.ACTION_DELETE)) {
        enableTabs(true);
      }
    }
  }
  /**
   * Only tabs other than the selected one are affected. With zero rows they stay disabled whatever
   * enable says, so enableTabs(true) on an empty table still leaves only the selected tab usable.
   */
  private void enableTabs(boolean enable) {
    if (this.dtoTable.getSize() > 0)
      this.tabPane.setDeselectedTabsEnabled(enable);
    else
      this.tabPane.setDeselectedTabsEnabled(false);
  }

  /**
   * Each move to another row refreshes the last-change label and clears the info panel. If the
   * exchange tab is showing, its lists are reloaded for the new currency.
   */
  public void navigated(NavigationEvent event) {
    updateLastChange();
    this.infoPanel.clear();
    if (this.tabPane.getSelectedIndex() == 2)
      this.pnlExchangeListItems.loadItems();
  }

  /**
   * INSERTED stamps the new row's lastChange with the current time and shows it. EDITED locks the
   * other tabs and writes the current time through txtLastChange. Both cancel events and SAVED
   * unlock the tabs again.
   */
  public void statusChanged(StatusEvent event)
  {
    if (event.getId() == StatusEvent.INSERTED) {
      try {
        // new Date().getTime() is the current time in epoch milliseconds, the same unit that
        // calcValue and updateLastChange turn back into a Date.
        this.dtoTable.setValue("lastChange", new Long(new Date().getTime()));
        updateLastChange();
      } catch (BeanTableException e) {
        this.infoPanelHandler.setError(e.getException());
      }
    }
    else if (event.getId() == StatusEvent.EDITED)
    {
      enableTabs(false);
      this.txtLastChange.setValue(new Long(new Date().getTime()));
    }
    else if (event.getId() == StatusEvent.EDIT_CANCELED) {
      enableTabs(true);
    } else if (event.getId() == StatusEvent.INSERT_CANCELED) {
      enableTabs(true);
    } else if (event.getId() == StatusEvent.SAVED)
      enableTabs(true);
  }

  /**
   * Reads lastChange from the current row and formats it with the default locale's date-time
   * format. A null value clears the label, and on an empty table the label keeps whatever text it
   * had.
   */
  private void updateLastChange()
  {
    try {
      if (this.dtoTable.getSize() > 0)
      {
        Long changed = (Long)this.dtoTable.getValue("lastChange");
        if (changed != null) {
          Date date = new Date(changed.longValue());
          this.lblLastChangeDate.setText(DateFormat.getDateTimeInstance()
            .format(date));
        }
        else
          this.lblLastChangeDate.setText(null);
      }
    }
    catch (BeanTableException e) {
      this.infoPanelHandler.setError(e.getException());
    }
  }

  /**
   * The superclass handler runs first. A transferFocus change, which the overview table is
   * registered for in jbInit, then selects the edit tab at index 1.
   */
  public void propertyChange(PropertyChangeEvent e)
  {
    super.propertyChange(e);
    if (e.getPropertyName().equals("transferFocus"))
      this.tabPane.setSelectedIndex(1);
  }

  /**
   * Read-only table model handed to the report engine: one row per report record and 22 named
   * columns. getColumnName and getValueAt both index by position, so the cols array and the switch
   * below must keep the same order.
   */
  static class PrintModel extends AbstractTableModel { ForeignCurrencyReportData[] data;
    StringBuffer sb;
    String[] cols;
    ArrayList printModel;
    private final ForeignCurrencyPanel panel;

    PrintModel(ForeignCurrencyPanel panel, ForeignCurrencyReportData[] data) { this.panel = panel;

      // Column 4 gives a Date and the flag columns give Boolean objects. The two denomination
      // columns give newline-separated text, and the rest pass the record's values through
      // unchanged.
      this.cols = new String[] { "code", "description", "printExchangeList", "priceQuotation", "lastChange", "factor", "minValue", "buyingDisabled", "sellingDisabled", "buyingRate", "sellingRate", "specialRate", "buyingFee", "sellingFee", "specialFee", "buyingMinFee", "sellingMinFee", "specialMinFee", "buyingLimit", "sellingLimit", "nationalDenomination", "foreignDenomination" };

      this.printModel = new ArrayList();
      this.data = data;
    }

    public int getRowCount() {
      return this.data.length;
    }

    public int getColumnCount() {
      return this.cols.length;
    }

    public String getColumnName(int col) {
      return this.cols[col];
    }

    /**
     * Each call builds its value from the record. For example, row 0, col 9 returns the first
     * record's buying rate. A column outside 0 to 21 returns null.
     */
    public Object getValueAt(int row, int col) {
      ForeignCurrencyReportData rep = this.data[row];
      switch (col) {
      case 0:
        return rep.getCode();
      case 1:
        return rep.getDescription();
      case 2:
        return new Boolean(rep.isPrintExchangeList());
      case 3:
        return new Boolean(rep.isPriceQuotation());
      case 4:
        // lastChange is held as epoch milliseconds and must not be null here, since longValue() is
        // called on it directly.
        return new Date(rep.getLastChange().longValue());
      case 5:
        return rep.getFactor();
      case 6:
        return rep.getMinValue();
      case 7:
        return new Boolean(rep.isBuyingDisabled());
      case 8:
        return new Boolean(rep.isSellingDisabled());
      case 9:
        return rep.getBuyingRate();
      case 10:
        return rep.getSellingRate();
      case 11:
        return rep.getSpecialRate();
      case 12:
        return rep.getBuyingFee();
      case 13:
        return rep.getSellingFee();
      case 14:
        return rep.getSpecialFee();
      case 15:
        return rep.getBuyingMinFee();
      case 16:
        return rep.getSellingMinFee();
      case 17:
        return rep.getSpecialMinFee();
      case 18:
        return rep.getBuyingLimit();
      case 19:
        return rep.getSellingLimit();
      case 20:
        // Sorts the array returned by the record in place before joining it, so the smallest
        // denomination prints first.
        BigDecimal[] nationalDenomination = rep.getNationalDenomination();
        Arrays.sort(nationalDenomination);
        return getDenominationString(nationalDenomination);
      case 21:
        BigDecimal[] foreignDenomination = rep.getForeignDenomination();
        Arrays.sort(foreignDenomination);
        return getDenominationString(foreignDenomination); }
      return null;
    }

    /**
     * Formats each amount with FormatUtils.formatAmount and ends it with a newline, so two values
     * give two lines plus a trailing newline, and an empty array gives an empty string. The buffer
     * is replaced on every call.
     */
    private String getDenominationString(BigDecimal[] symbol)
    {
      this.sb = new StringBuffer();
      for (int i = 0; i < symbol.length; i++) {
        this.sb.append(FormatUtils.formatAmount(symbol[i])).append('\n');
      }
      return this.sb.toString();
    }
  }

  /**
   * Third tab: edits the national and foreign denominations of the currency in the current row.
   * loadItems pulls them from the factory, the add and delete buttons change only in-memory lists,
   * and the exchange toolbar's OK sends the complete list back while undo reloads it. The changed
   * flag, set by the list models, locks the other tabs until then.
   */
  static class ExchangeListItemTabPane extends CalderexPanel
    implements ActionListener
  {
    GridBagLayout gridBagLayout;
    GridBagLayout gridBagLayout1;
    GridBagLayout gridBagLayout2;
    CalderexHeaderLabel lblHeaderItems;
    CalderexList lstNational;
    ForeignCurrencyPanel.ExchangeListItemTabPane.DenominationListModel nationalModel;
    CalderexScrollPane rsNational;
    CalderexLabelRequired lblHeaderNational;
    CalderexLabelRequired lblDenominationNational;
    CalderexEditField txtDenominationNational;
    CalderexPanel pnlButtonsNational;
    CalderexButton cmdAddNational;
    CalderexButton cmdDeleteNational;
    /**
     * Backing list of nationalModel. The model holds this same ArrayList, so changes made through
     * the model show up here.
     */
    ArrayList nationalItems;
    CalderexList lstForeign;
    ForeignCurrencyPanel.ExchangeListItemTabPane.DenominationListModel foreignModel;
    CalderexScrollPane rsForeign;
    CalderexLabelRequired lblHeaderForeign;
    CalderexLabelRequired lblDenominationForeign;
    CalderexEditField txtDenominationForeign;
    CalderexPanel pnlButtonsForeign;
    CalderexButton cmdAddForeign;
    CalderexButton cmdDeleteForeign;
    ArrayList foreignItems;
    /**
     * All denominations of both kinds for the current currency. itemExists searches this list and
     * OK sends it to the factory, so every add and delete updates it together with the matching
     * model.
     */
    ArrayList items;
    /**
     * Key of the currency whose items are loaded. It is set in loadItems and used for new items
     * and for saving, and stays null until the first load.
     */
    ForeignCurrencyPK pk;
    ItemSorter itemSorter;
    /**
     * True once an item has been added or deleted since the last load or save.
     * DenominationListModel writes it and the end of actionPerformed reads it.
     */
    private boolean changed;
    private final ForeignCurrencyPanel panel;

    /**
     * Creates every child component first, because jbInit uses them. A failure in jbInit is only
     * printed, leaving the tab partly built.
     */
    public ExchangeListItemTabPane(ForeignCurrencyPanel panel)
    {
      this.panel = panel;

      this.gridBagLayout = new GridBagLayout();
      this.gridBagLayout1 = new GridBagLayout();
      this.gridBagLayout2 = new GridBagLayout();

      this.lblHeaderItems = new CalderexHeaderLabel();

      this.lstNational = new CalderexList();
      this.rsNational = new CalderexScrollPane(this.lstNational);

      this.lblHeaderNational = new CalderexLabelRequired();

      this.lblDenominationNational = new CalderexLabelRequired();
      this.txtDenominationNational = new CalderexEditField();

      this.pnlButtonsNational = new CalderexPanel();

      this.cmdAddNational = new CalderexButton();
      this.cmdDeleteNational = new CalderexButton();

      this.nationalItems = new ArrayList();

      this.lstForeign = new CalderexList();
      this.rsForeign = new CalderexScrollPane(this.lstForeign);

      this.lblHeaderForeign = new CalderexLabelRequired();

      this.lblDenominationForeign = new CalderexLabelRequired();
      this.txtDenominationForeign = new CalderexEditField();

      this.pnlButtonsForeign = new CalderexPanel();

      this.cmdAddForeign = new CalderexButton();
      this.cmdDeleteForeign = new CalderexButton();

      this.foreignItems = new ArrayList();
      this.items = new ArrayList();
      this.itemSorter = new ItemSorter();
      try {
        jbInit();
      } catch (Exception e) {
        e.printStackTrace();
      }
    }

    /**
     * Handles the four add and delete buttons and the exchange toolbar's OK and undo, then
     * recomputes tab locking and toolbar buttons from changed. Each click first clears the info
     * panel.
     */
    public void actionPerformed(ActionEvent e) {
      this.panel.infoPanel.clear();
      if (e.getSource().equals(this.cmdAddNational)) {
        try {
          ExchangeListItemDTO item = new ExchangeListItemDTO();
          // Text that cannot be parsed raises InvalidFormatException, which is shown in the info
          // panel. A null value is reported as a missing denomination.
          BigDecimal denomination = (BigDecimal)this.txtDenominationNational.getValue();
          if (denomination == null) {
            this.panel.infoPanelHandler.setError(this.panel.res.getString("ForeignCurrency.exception.noDenomination"));

            // Returning here skips the state update at the end of the method; nothing was added,
            // so the state has not changed.
            return;
          }
          item.setCurrencyCode(this.pk.code);
          item.setDenomination(denomination);
          item.setForeign(false);
          // Duplicates are checked across items by denomination and kind. For example, 100
          // national and 100 foreign are both accepted, but a second 100 national is refused with
          // a message.
          if (!itemExists(item)) {
            // The model appends the item and sets changed. The new entry goes to the end of the
            // list and stays unsorted until the next load.
            this.nationalModel.addElement(item);
            this.items.add(item);

            this.cmdDeleteNational.setEnabled(false);
          } else {
            this.panel.infoPanelHandler.setError(new StringBuffer().append(this.panel.res.getString("ForeignCurrency.exception.denominationAlreadyDefined"))
              .append(item
              .getDenomination())
              .toString());
          }
        }
        catch (EditField.InvalidFormatException efe) {
          this.panel.infoPanelHandler.setError(efe);
        }
      } else if (e.getSource().equals(this.cmdDeleteNational)) {
        Object item = this.lstNational.getSelectedValue();
        // Removes the selected value from the model's list and from items, matching with equals;
        // deleteElement also sets changed.
        this.nationalModel.deleteElement(item);

        this.items.remove(item);
        this.cmdDeleteNational.setEnabled(false);
      } else if (e.getSource().equals(this.cmdAddForeign)) {
        try {
          ExchangeListItemDTO item = new ExchangeListItemDTO();

          BigDecimal denomination = (BigDecimal)this.txtDenominationForeign.getValue();
          if (denomination == null) {
            this.panel.infoPanelHandler.setError(this.panel.res.getString("ForeignCurrency.exception.noDenomination"));

            return;
          }
          item.setCurrencyCode(this.pk.code);
          item.setDenomination(denomination);
          item.setForeign(true);
          if (!itemExists(item)) {
            this.foreignModel.addElement(item);
            this.items.add(item);

            this.cmdDeleteForeign.setEnabled(false);
          }
          else {
            this.panel.infoPanelHandler.setError(new StringBuffer().append(this.panel.res.getString("ForeignCurrency.exception.denominationAlreadyDefined"))
              .append(" ")
              .append(item
              .getDenomination())
              .toString());
          }
        }
        catch (EditField.InvalidFormatException efe) {
          this.panel.infoPanelHandler.setError(efe);
        }
      } else if (e.getSource().equals(this.cmdDeleteForeign)) {
        Object item = this.lstForeign.getSelectedValue();
        this.foreignModel.deleteElement(item);

        this.items.remove(item);
        this.cmdDeleteForeign.setEnabled(false);
      } else if ((e.getSource().equals(this.panel.exchangeListToolbar)) && 
        (e
        .getActionCommand()
        .equals(CalderexAdminToolbar.ACTION_OK)))
      {
        // Saves, confirms, then reloads from the factory, so the lists show the stored values in
        // sorted order and changed goes back to false.
        try
        {
          assignExchangeListItems();
          this.panel.infoPanelHandler.setInformation(this.panel.res.getString("message_okResult"));

          loadItems();
        } catch (Exception ex) {
          this.panel.infoPanelHandler.setError(ex);
        }
      }
      else if ((e.getSource().equals(this.panel.exchangeListToolbar)) && 
        (e
        .getActionCommand()
        .equals(CalderexAdminToolbar.ACTION_UNDO))) {
        // Undo discards the in-memory edits by reloading the stored items.
        loadItems();
      }

      // Runs after every branch that completes. While unsaved edits exist, the other tabs are
      // locked and OK and undo are enabled; after one add, for example, changed is true, so both
      // buttons turn on.
      this.panel.tabPane.setDeselectedTabsEnabled(!this.changed);
      this.panel.exchangeListToolbar.setUndoEnabled(this.changed);
      this.panel.exchangeListToolbar.setOKEnabled(this.changed);
    }

    /**
     * Clears all lists and the changed flag, then reads the key of the current table row and
     * fetches that currency's items from the factory. The items are sorted by denomination and
     * split by their foreign flag into two new list models. Any failure goes to the info panel,
     * after the lists have already been cleared.
     */
    private void loadItems() {
      try {
        this.changed = false;

        this.items.clear();
        this.nationalItems.clear();
        this.foreignItems.clear();

        // The key comes from whichever row the table is on, so a reload after navigating switches
        // the tab to that currency.
        this.pk = ((ForeignCurrencyPK)((ForeignCurrencyDTO)this.panel.dtoTable.getRow()).createPrimaryKey());

        this.lblHeaderItems.setText(new StringBuffer().append(this.panel.res.getString("ForeignCurrency.lblHeaderItems"))
          .append(this.pk.code)
          .toString());

        // Remote call through the factory session created in open().
        ExchangeListItemDTO[] data = this.panel.factory
          .getExchangeListItems(this.pk);

        // Sorting before the split keeps both sub-lists ascending; stored values 50, 5 and 20
        // become 5, 20, 50.
        Arrays.sort(data, this.itemSorter);
        this.items.addAll(Arrays.asList(data));

        for (int i = 0; i < data.length; i++) {
          if (data[i].getForeign())
            this.foreignItems.add(data[i]);
          else {
            this.nationalItems.add(data[i]);
          }
        }
        // New models are created on each load, but they wrap the same nationalItems and
        // foreignItems lists that were refilled above.
        this.nationalModel = new ForeignCurrencyPanel.ExchangeListItemTabPane.DenominationListModel(this, this.nationalItems);
        this.lstNational.setModel(this.nationalModel);

        this.foreignModel = new ForeignCurrencyPanel.ExchangeListItemTabPane.DenominationListModel(this, this.foreignItems);
        this.lstForeign.setModel(this.foreignModel);

        // Freshly loaded data has nothing to save or undo.
        this.panel.exchangeListToolbar.setUndoEnabled(false);
        this.panel.exchangeListToolbar.setOKEnabled(false);
      }
      catch (Exception e)
      {
        this.panel.infoPanelHandler.setError(e);
      }
    }

    /**
     * Registers this tab as a listener of the shared exchange toolbar and sets up both
     * denomination inputs the same way: precision 18, scale 0, no grouping, right aligned. It then
     * places the national widgets in columns 0 and 1 and the foreign ones in columns 2 and 3.
     */
    private void jbInit() throws Exception {
      setLayout(this.gridBagLayout);

      this.panel.exchangeListToolbar.addActionListener(this);

      this.lblHeaderNational.setText(this.panel.res.getString("ForeignCurrency.lblHeaderNational"));
      this.lblDenominationNational.setMnemonicText(this.panel.res.getString("ForeignCurrency.lblDenominationNational"));
      this.lblDenominationNational.setLabelFor(this.txtDenominationNational);
      this.txtDenominationNational.setColumns(12);
      this.txtDenominationNational.setType(3);
      this.txtDenominationNational.setGroupingUsed(Boolean.FALSE);
      this.txtDenominationNational.setPrecision(18);
      this.txtDenominationNational.setScale(0);
      this.txtDenominationNational.setMinimumSize(new Dimension(110, 21));
      this.txtDenominationNational.setHorizontalAlignment(SwingConstants.RIGHT);

      this.cmdAddNational.setMnemonicText(this.panel.res.getString("ForeignCurrency.cmdAddNational"));
      this.cmdAddNational.addActionListener(this);
      this.cmdAddNational.setNextFocusableComponent(this.txtDenominationNational);

      this.cmdDeleteNational.setMnemonicText(this.panel.res.getString("ForeignCurrency.cmdDeleteNational"));
      this.cmdDeleteNational.addActionListener(this);
      // Delete starts disabled, and every add or delete in actionPerformed switches it off again.
      this.cmdDeleteNational.setEnabled(false);
      this.cmdDeleteNational.setNextFocusableComponent(this.txtDenominationNational);

      this.pnlButtonsNational.setLayout(this.gridBagLayout1);
      this.pnlButtonsNational.add(this.cmdAddNational, new GridBagConstraints(0, 0, 1, 1, 0.0D, 0.0D, 17, 0, new Insets(0, 5, 0, 5), 0, 0));

      this.pnlButtonsNational.add(this.cmdDeleteNational, new GridBagConstraints(1, 0, 1, 1, 0.0D, 0.0D, 17, 0, new Insets(0, 5, 0, 5), 0, 0));

      // The renderer shows right-aligned, formatted denominations instead of the DTO's toString
      // text.
      this.lstNational.setCellRenderer(new ForeignCurrencyPanel.ExchangeListItemTabPane.DenominationRenderer(this));
      this.lstNational.addListSelectionListener(new ForeignCurrencyPanelNationalSelectionListener(this));

      this.lblHeaderForeign.setText(this.panel.res.getString("ForeignCurrency.lblHeaderForeign"));
      this.lblDenominationForeign.setMnemonicText(this.panel.res.getString("ForeignCurrency.lblDenominationForeign"));
      this.lblDenominationForeign.setLabelFor(this.txtDenominationForeign);
      this.txtDenominationForeign.setColumns(12);
      this.txtDenominationForeign.setType(3);
      this.txtDenominationForeign.setGroupingUsed(Boolean.FALSE);
      this.txtDenominationForeign.setPrecision(18);
      this.txtDenominationForeign.setScale(0);
      this.txtDenominationForeign.setMinimumSize(new Dimension(110, 21));
      this.txtDenominationForeign.setHorizontalAlignment(SwingConstants.RIGHT);
      this.txtDenominationForeign.setNextFocusableComponent(this.txtDenominationNational);

      this.cmdAddForeign.setMnemonicText(this.panel.res.getString("ForeignCurrency.cmdAddForeign"));
      this.cmdAddForeign.addActionListener(this);
      this.cmdAddForeign.setNextFocusableComponent(this.txtDenominationForeign);

      this.cmdDeleteForeign.setMnemonicText(this.panel.res.getString("ForeignCurrency.cmdDeleteForeign"));
      this.cmdDeleteForeign.addActionListener(this);
      this.cmdDeleteForeign.setEnabled(false);
      this.cmdDeleteForeign.setNextFocusableComponent(this.txtDenominationForeign);

      this.pnlButtonsForeign.setLayout(this.gridBagLayout2);
      this.pnlButtonsForeign.add(this.cmdAddForeign, new GridBagConstraints(0, 0, 1, 1, 0.0D, 0.0D, 17, 0, new Insets(0, 5, 0, 5), 0, 0));

      this.pnlButtonsForeign.add(this.cmdDeleteForeign, new GridBagConstraints(1, 0, 1, 1, 0.0D, 0.0D, 17, 0, new Insets(0, 5, 0, 5), 0, 0));

      this.lstForeign.setCellRenderer(new ForeignCurrencyPanel.ExchangeListItemTabPane.DenominationRenderer(this));
      this.lstForeign.addListSelectionListener(new ForeignCurrencyPanelForeignSelectionListener(this));

      add(this.lblHeaderItems, new GridBagConstraints(0, 1, 1, 1, 0.0D, 0.0D, 17, 0, new Insets(5, 5, 5, 5), 0, 0));

      add(this.lblHeaderNational, new GridBagConstraints(0, 2, 1, 1, 0.0D, 0.0D, 17, 0, new Insets(5, 5, 5, 5), 0, 0));

      add(this.lblDenominationNational, new GridBagConstraints(0, 3, 1, 1, 0.0D, 0.0D, 17, 0, new Insets(5, 5, 5, 5), 0, 0));

      add(this.txtDenominationNational, new GridBagConstraints(1, 3, 1, 1, 0.0D, 0.0D, 17, 0, new Insets(5, 5, 5, 5), 0, 0));

      add(this.pnlButtonsNational, new GridBagConstraints(1, 4, 1, 1, 1.0D, 0.0D, 17, 0, new Insets(5, 0, 5, 0), 0, 0));

      // Both lists get vertical weight 1.0 and fill BOTH, so they take the spare height while the
      // inputs and buttons keep their size.
      add(this.rsNational, new GridBagConstraints(0, 5, 2, 1, 2.0D, 1.0D, 17, 1, new Insets(5, 5, 0, 5), 0, 0));

      add(this.lblHeaderForeign, new GridBagConstraints(2, 2, 1, 1, 0.0D, 0.0D, 17, 0, new Insets(5, 5, 5, 5), 0, 0));

      add(this.lblDenominationForeign, new GridBagConstraints(2, 3, 1, 1, 0.0D, 0.0D, 17, 0, new Insets(5, 5, 5, 5), 0, 0));

      add(this.txtDenominationForeign, new GridBagConstraints(3, 3, 1, 1, 0.0D, 0.0D, 17, 0, new Insets(5, 5, 5, 5), 0, 0));

      add(this.pnlButtonsForeign, new GridBagConstraints(2, 4, 1, 1, 1.0D, 0.0D, 17, 0, new Insets(5, 0, 5, 0), 0, 0));

      add(this.rsForeign, new GridBagConstraints(2, 5, 2, 1, 2.0D, 1.0D, 17, 1, new Insets(5, 5, 0, 5), 0, 0));
    }

    /**
     * Linear search over items for an entry with an equal denomination and the same foreign flag;
     * the first match returns true.
     */
    private boolean itemExists(ExchangeListItemDTO dto)
    {
      for (int i = 0; i < this.items.size(); i++) {
        ExchangeListItemDTOGen item = (ExchangeListItemDTO)this.items.get(i);
        if ((item.getDenomination().equals(dto.getDenomination())) && (item
          .getForeign() == dto
          .getForeign())) {
          return true;
        }
      }
      return false;
    }

    /**
     * Sends the full current list, national and foreign together, for the loaded key along with
     * the form's client info. It then clears changed and unlocks the other tabs. If the call
     * throws, changed stays true and the caller shows the error.
     */
    private void assignExchangeListItems() throws Exception {
      this.panel.factory.setExchangeListItems(this.pk, (ExchangeListItemDTO[])this.items.toArray(new ExchangeListItemDTO[0]), this.panel.getClientInfo());

      this.changed = false;
      this.panel.tabPane.setDeselectedTabsEnabled(true);
    }

    class ItemSorter
      implements Comparator
    {
      /**
       * Ascending order by BigDecimal.compareTo, which ignores scale, so 10 and 10.00 sort as
       * equal.
       */
      public int compare(Object o1, Object o2)
      {
        return ((ExchangeListItemDTO)o1).getDenomination()
          .compareTo(((ExchangeListItemDTO)o2).getDenomination());
      }
    }
    /**
     * List model over an ArrayList supplied by the caller. It reports edits to the owning tab
     * through its changed flag and fires the matching Swing list events so the JList updates.
     */
    static class DenominationListModel extends AbstractListModel {
      ArrayList data;
      private final ForeignCurrencyPanel.ExchangeListItemTabPane tabPane;

      DenominationListModel(ForeignCurrencyPanel.ExchangeListItemTabPane panel, ArrayList data) {
        this.tabPane = panel;
        this.data = data;
      }

      public int getSize() {
        return this.data.size();
      }

      public Object getElementAt(int index) {
        return this.data.get(index);
      }

      public void addElement(Object value) {
        this.data.add(value);
        this.tabPane.changed = true;

        // The new element sits at the last index; with three items before the add, it fires the
        // interval 3 to 3.
        fireIntervalAdded(this, this.data.size() - 1, this.data.size() - 1);
      }

      public void deleteElement(Object value) {
        // The index is taken before removal, because afterwards the element can no longer be
        // found; the event names the row that disappears.
        int index = this.data.indexOf(value);
        this.data.remove(value);
        this.tabPane.changed = true;

        fireIntervalRemoved(this, index, index);
      }
    }
    static class DenominationRenderer extends DefaultListCellRenderer {
      private final ForeignCurrencyPanel.ExchangeListItemTabPane tabPane;

      DenominationRenderer(ForeignCurrencyPanel.ExchangeListItemTabPane panel) {
        this.tabPane = panel;
      }

      /**
       * Values that are not DTOs pass through unchanged. DTO denominations are formatted with
       * FormatUtils.formatAmount before the default renderer builds the label.
       */
      public Component getListCellRendererComponent(JList l, Object value, int index, boolean isSelected, boolean cellHasFocus) {
        Object toSet = value;
        if ((value instanceof ExchangeListItemDTO)) {
          toSet = FormatUtils.formatAmount(((ExchangeListItemDTO)value).getDenomination());
        }
        JLabel target = (JLabel)super.getListCellRendererComponent(l, toSet, index, isSelected, cellHasFocus);

        // Alignment is set on every call because DefaultListCellRenderer returns the same label
        // for every cell.
        target.setHorizontalAlignment(SwingConstants.RIGHT);
        return target;
      }
    }
  }
}
