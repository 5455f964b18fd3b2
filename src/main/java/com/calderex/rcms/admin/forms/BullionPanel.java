/*
 * An admin screen for viewing and editing bullion records. A DTOTable loads BullionDTO rows
 * through a remote factory. Its "overview" tab shows them in a table, and its "edit" tab binds
 * text fields, check boxes and combo boxes to the current row's columns. Two maps keyed by primary
 * key hold the VAT entries and the reference bullions. The combo boxes store only those keys, and
 * the renderers and calculated columns look the keys up in the maps. Toolbar actions, row
 * navigation and insert/edit events keep the reference map, the last-change label and the enabled
 * state of the rate fields in step with the current row.
 */
package com.calderex.rcms.admin.forms;

import com.calderex.beantable.BeanTable;
import com.calderex.beantable.BeanTableException;
import com.calderex.beantable.CalcColumnHandler;
import com.calderex.beantable.Column;
import com.calderex.beantable.DTOTable;
import com.calderex.beantable.EditorEvent;
import com.calderex.beantable.EditorListener;
import com.calderex.beantable.ErrorEvent;
import com.calderex.beantable.ErrorListener;
import com.calderex.beantable.NavigationEvent;
import com.calderex.beantable.NavigationListener;
import com.calderex.beantable.SortDescriptor;
import com.calderex.beantable.StatusEvent;
import com.calderex.beantable.StatusListener;
import com.calderex.ejb.SessionObjectFactory;
import com.calderex.ejb.SessionObjectRemoveException;
import com.calderex.rcms.admin.reports.AdminReportEngine;
import com.calderex.rcms.admin.ui.CalderexAdminToolbar;
import com.calderex.rcms.admin.ui.CalderexBeanTableToolbar;
import com.calderex.rcms.domain.dto.BullionDTO;
import com.calderex.rcms.domain.dto.VatDTO;
import com.calderex.rcms.domain.ejb.beans.exception.BullionReferenceRateException;
import com.calderex.rcms.domain.ejb.beans.exception.BullionRemoveException;
import com.calderex.rcms.domain.exception.BullionValidationException;
import com.calderex.rcms.domain.pk.BullionPK;
import com.calderex.rcms.domain.pk.VatPK;
import com.calderex.rcms.domain.remote.BullionDTOFactoryBusiness;
import com.calderex.rcms.domain.remote.VatDTOFactoryBusiness;
import com.calderex.rcms.ui.CalderexButton;
import com.calderex.rcms.ui.CalderexHeaderLabel;
import com.calderex.rcms.ui.CalderexInfoPanel;
import com.calderex.rcms.ui.CalderexLabel;
import com.calderex.rcms.ui.CalderexLabelRequired;
import com.calderex.rcms.ui.CalderexPanel;
import com.calderex.rcms.ui.CalderexScrollPane;
import com.calderex.rcms.ui.CalderexTabbedPane;
import com.calderex.rcms.ui.CalderexTableCheckBox;
import com.calderex.rcms.ui.CalderexTableComboBox;
import com.calderex.rcms.ui.CalderexTableEditField;
import com.calderex.rcms.ui.CalderexTableView;
import com.calderex.ui.UiUtils;
import com.calderex.ui.beantable.BeanTableModel;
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
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.ResourceBundle;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

/**
 * Receives actions from its own toolbar, reference check box and two remove buttons, row moves
 * from the table, and insert/edit status changes, and dispatches on the event source or id.
 */
public class BullionPanel extends AdminForm implements ActionListener, NavigationListener, StatusListener {
	
	ResourceBundle res = ResourceBundle.getBundle("com.calderex.rcms.admin.forms.Res");
	
	DTOTable dtoTable = new DTOTable();
	/**
	 * Holds one width per entry of the column names given to tblBullion, in the same order, so
	 * both arrays must stay the same length.
	 */
	int[] columnWidths = { 7, 0, 7, 10, 10, 10 };
	CalderexBeanTableToolbar adminToolbar = new CalderexBeanTableToolbar();
	GridBagLayout gb1 = new GridBagLayout();
	CalderexInfoPanel infoPanel = new CalderexInfoPanel();
	CalderexHeaderLabel lblHeader1 = new CalderexHeaderLabel();
	CalderexPanel pnlCodes = new CalderexPanel();
	CalderexHeaderLabel lblHeader2 = new CalderexHeaderLabel();
	GridBagLayout gb2 = new GridBagLayout();
	CalderexTableView tblBullion = new CalderexTableView();
	CalderexScrollPane rs = new CalderexScrollPane(tblBullion);
	CalderexLabelRequired lblCode = new CalderexLabelRequired();
	CalderexLabel lblDescription = new CalderexLabel();
	CalderexTableEditField txtCode = new CalderexTableEditField();
	CalderexTableEditField txtDescription = new CalderexTableEditField();
	CalderexTableCheckBox chkBar = new CalderexTableCheckBox();
	CalderexTableCheckBox chkReference = new CalderexTableCheckBox();
	CalderexLabel lblVat = new CalderexLabel();
	CalderexLabelRequired lblMinUnit = new CalderexLabelRequired();
	CalderexTableComboBox cmbVat = new CalderexTableComboBox();
	CalderexTableEditField txtMinUnit = new CalderexTableEditField();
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
	CalderexTableEditField txtLastChange = new CalderexTableEditField();
	CalderexPanel pnlFiller = new CalderexPanel();
	CalderexLabel lblLastChangeDate = new CalderexLabel();
	CalderexLabel lblBuying = new CalderexLabel();
	CalderexLabel lblSelling = new CalderexLabel();
	CalderexTabbedPane tabPane = new CalderexTabbedPane();
	CalderexTableComboBox cmbReferenceRate = new CalderexTableComboBox();
	CalderexLabel lblReferenceRate = new CalderexLabel();
	CalderexButton cmdRemoveReference = new CalderexButton();
	/**
	 * Maps each VatPK offered in cmbVat to its VatDTO; it is cleared and refilled on every refresh
	 * and read by the vatRate column and VatRenderer.
	 */
	private HashMap vatPKMap = new HashMap();
	/**
	 * Maps the key of each reference bullion to its DTO; it is rebuilt on refresh, patched after
	 * saves and deletes, and read by three calculated columns and ReferenceRateRenderer.
	 */
	private HashMap referenceRatePKMap = new HashMap();
	/**
	 * Holds the row that was current at the last refresh or navigation; OK compares its reference
	 * flag with the saved row's flag to see whether the reference list must change.
	 */
	private BullionDTO selectedRow;
	/**
	 * Set by the INSERTED status event and cleared when OK is handled, so OK can tell a first save
	 * from an update.
	 */
	private boolean newRow;
	CalderexButton cmdRemoveVat = new CalderexButton();
	
	/**
	 * An exception thrown while building the UI is only printed, so the panel can be left partly
	 * built.
	 */
	public BullionPanel() {
		try {
			jbInit();
		}
		catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Wires the toolbar to the table, defines the table source and its calculated columns, binds
	 * every editor to a column name, then lays out both tabs.
	 */
	private void jbInit() throws Exception {
		
		adminToolbar.setBeanTable(dtoTable);
		adminToolbar.setForm(this);
		adminToolbar.setInfoPanelHandler(infoPanelHandler);
		adminToolbar.addActionListener(this);
		adminToolbar.setNextFocusableComponent(txtCode);
		adminToolbar.setBeantableExceptionCustomManaged(true);
		// Routes every table error through dtoTable_error, which turns known bullion exceptions
		// into localized messages.
		dtoTable.addErrorListener(new ErrorListener() {
			public void error(ErrorEvent e) {
				dtoTable_error(e);
			}
		});
		dtoTable.setFactoryHomeClassName("com.calderex.rcms.domain.ejb.remote.BullionDTOFactoryHome");
		dtoTable.setBeanClassName("com.calderex.rcms.domain.dto.BullionDTO");
		// Rows are sorted by the code column.
		SortDescriptor sortDescriptor = new SortDescriptor(new String[] {"code"}, false);
		// These five columns are not stored on the bean. Their values come from the handler below,
		// and the two rates are declared with precision 18 and scale 5.
		dtoTable.setCalculatedColumns(new Column[] {new Column(String.class, "lastChangeDate", -1, -1, false, false), new Column(String.class, "referenceRateCode", -1, -1, false, false), new Column(BigDecimal.class, "calcBuyingRate", 18, 5, false, false), new Column(BigDecimal.class, "calcSellingRate", 18, 5, false, false), new Column(String.class, "vatRate", -1, -1, false, false)});
		// Each call reads a stored column of the given row and derives the value. For example, a
		// row whose referenceRate holds bullion X's key shows X's buying rate as calcBuyingRate,
		// while a row without a reference shows its own buyingRate.
		dtoTable.setCalcColumnHandler(new CalcColumnHandler() {
			public Object calcValue(BeanTable beanTable, String columnName, int row) throws BeanTableException {
				Object value = null;
				// lastChange is stored as epoch milliseconds in a Long. A null value falls through
				// to the final return null.
				if(columnName.equals("lastChangeDate")) {
					value = dtoTable.getValue("lastChange", row);
					if(value != null) {
						return new Date(((Long)value).longValue());
					}
				}
				else if(columnName.equals("referenceRateCode")) {
					value = dtoTable.getValue("referenceRate", row);
					if(value != null) {
						// Relies on referenceRatePKMap holding the key, which refresh fills before
						// the table is opened.
						return ((BullionDTO)referenceRatePKMap.get((BullionPK)value)).getCode();
					}
				}
				else if(columnName.equals("calcBuyingRate")) {
					value = dtoTable.getValue("referenceRate", row);
					if(value != null) {
						return ((BullionDTO)referenceRatePKMap.get((BullionPK)value)).getBuyingRate();
					}
					else {
						// Without a reference, the row's own stored rate is shown unchanged.
						return dtoTable.getValue("buyingRate", row);
					}
				}
				else if(columnName.equals("calcSellingRate")) {
					value = dtoTable.getValue("referenceRate", row);
					if(value != null) {
						return ((BullionDTO)referenceRatePKMap.get((BullionPK)value)).getSellingRate();
					}
					else {
						return dtoTable.getValue("sellingRate", row);
					}
				}
				else if(columnName.equals("vatRate")) {
					value = dtoTable.getValue("vat", row);
					if(value != null) {
						// Builds the formatted VAT rate, a space, and the VAT description, looked
						// up through vatPKMap.
						return FormatUtils.formatAmount(((VatDTO)vatPKMap.get((VatPK)value)).getRate()) + " " + ((VatDTO)vatPKMap.get((VatPK)value)).getDescription();
					}
				}
				return null;
			}
			// Writes to calculated columns are ignored, so these columns are read-only.
			public void setValue(BeanTable beanTable, String columnName, Object value) throws BeanTableException {}
		});
		dtoTable.setSortDescriptor(sortDescriptor);
		dtoTable.addNavigationListener(this);
		dtoTable.addStatusListener(this);
		tblBullion.setBeanTable(dtoTable);
		// The overview shows the derived reference code, the effective rates and the date instead
		// of the raw stored values. Captions, format patterns and widths are parallel arrays
		// indexed like these names.
		tblBullion.setColumnNames(new String[] {"code", "description", "referenceRateCode", "calcBuyingRate", "calcSellingRate", "lastChangeDate"});
		tblBullion.setCaptions(new String[] {res.getString("Bullion.code.header"), res.getString("Bullion.description.header"), res.getString("Bullion.referenceRate.header"), res.getString("Bullion.buyingRate.header"), res.getString("Bullion.sellingRate.header"), res.getString("Bullion.lastChange.header")});
		// Only the two rate columns get a pattern, showing six decimals with grouping; an empty
		// pattern leaves the other columns unformatted.
		tblBullion.setFormatPatterns(new String[] {"", "", "", "#,##0.000000", "#,##0.000000", ""});
		tblBullion.setColumnWidths(columnWidths);
		// A transferFocus change from the table reaches propertyChange, which switches to the edit
		// tab.
		tblBullion.addPropertyChangeListener("transferFocus", this);
		tblBullion.setNextFocusableComponent(txtDescription);
		setLayout(gb1);
		lblHeader1.setText(res.getString("Bullion.lblHeader1"));
		pnlCodes.setLayout(gb2);
		lblHeader2.setText(res.getString("Bullion.lblHeader2"));
		lblCode.setMnemonicText(res.getString("Bullion.code"));
		lblCode.setLabelFor(txtCode);
		lblDescription.setMnemonicText(res.getString("Bullion.description"));
		lblDescription.setLabelFor(txtDescription);
		txtDescription.setColumns(15);
		txtDescription.setMinimumSize(new Dimension(98, 21));
		txtDescription.setBeanTable(dtoTable);
		txtDescription.setColumnName("description");
		txtCode.setColumns(10);
		txtCode.setMinimumSize(new Dimension(98, 21));
		txtCode.setBeanTable(dtoTable);
		txtCode.setColumnName("code");
		// This field is not placed in any layout; statusChanged writes the edit time into
		// lastChange through it.
		txtLastChange.setBeanTable(dtoTable);
		txtLastChange.setColumnName("lastChange");
		txtLastChange.setType(2);
		chkBar.setMnemonicText(res.getString("Bullion.bar"));
		chkBar.setBeanTable(dtoTable);
		chkBar.setColumnName("bar");
		chkReference.setMnemonicText(res.getString("Bullion.reference"));
		chkReference.setBeanTable(dtoTable);
		chkReference.setColumnName("reference");
		// Besides writing the reference column, ticking this box reaches actionPerformed, which
		// toggles the reference combo.
		chkReference.addActionListener(this);
		lblVat.setMnemonicText(res.getString("Bullion.vat"));
		lblVat.setLabelFor(cmbVat);
		lblMinUnit.setMnemonicText(res.getString("Bullion.minUnit"));
		lblMinUnit.setLabelFor(txtMinUnit);
		cmbVat.setMinimumSize(new Dimension(98, 21));
		cmbVat.setPreferredSize(new Dimension(165, 21));
		cmbVat.setBeanTable(dtoTable);
		cmbVat.setColumnName("vat");
		// The combo items are VatPK keys, so this renderer turns each one into readable text
		// through vatPKMap.
		cmbVat.setRenderer(new VatRenderer(this));
		// Minimum unit accepts up to 18 digits with 2 decimals.
		txtMinUnit.setPrecision(18);
		txtMinUnit.setScale(2);
		txtMinUnit.setType(3);
		txtMinUnit.setColumns(10);
		txtMinUnit.setMinimumSize(new Dimension(98, 21));
		txtMinUnit.setBeanTable(dtoTable);
		txtMinUnit.setColumnName("minUnit");
		lblHeader.setText(res.getString("Bullion.lblHeader"));
		lblLastChange.setText(res.getString("Bullion.lastChange"));
		chkBuyingDisabled.setMnemonicText(res.getString("Bullion.buyingDisabled"));
		chkBuyingDisabled.setBeanTable(dtoTable);
		chkBuyingDisabled.setColumnName("buyingDisabled");
		chkSellingDisabled.setMnemonicText(res.getString("Bullion.sellingDisabled"));
		chkSellingDisabled.setBeanTable(dtoTable);
		chkSellingDisabled.setColumnName("sellingDisabled");
		lblRate.setText(res.getString("Bullion.rate"));
		lblFee.setText(res.getString("Bullion.fee"));
		lblMinFee.setText(res.getString("Bullion.minimalFee"));
		lblLimit.setText(res.getString("Bullion.limit"));
		// Rates, minimum fees and limits use precision 18 with scale 6, while the two fee fields
		// below use precision 9 with scale 2.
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
		// Tab order wraps from the last selling field back to the description field.
		txtSellingLimit.setNextFocusableComponent(txtDescription);
		lblLastChangeDate.setEnabled(false);
		lblBuying.setText(res.getString("Bullion.lblBuying"));
		lblSelling.setText(res.getString("Bullion.lblSelling"));
		// A zero preferred size leaves the overview's size to the space the tab pane receives
		// rather than to the table's content.
		rs.setPreferredSize(new Dimension(0, 0));
		cmbReferenceRate.setMinimumSize(new Dimension(98, 21));
		cmbReferenceRate.setPreferredSize(new Dimension(200, 21));
		cmbReferenceRate.setBeanTable(dtoTable);
		cmbReferenceRate.setColumnName("referenceRate");
		cmbReferenceRate.setRenderer(new ReferenceRateRenderer(this));
		// Choosing a reference bullion clears this row's own flags, VAT and amounts and locks
		// them, because the effective rates then come from the reference. Nothing happens when no
		// item is selected.
		cmbReferenceRate.addEditorListener(new EditorListener() {
			public void valueChanged(EditorEvent e) {
				if((cmbReferenceRate.getSelectedIndex() != -1)) {
					processReferenceSelection();
					enableRateFields(false);
				}
			}
		});
		lblReferenceRate.setMnemonicText(res.getString("Bullion.referenceRate"));
		lblReferenceRate.setLabelFor(cmbReferenceRate);
		cmdRemoveReference.setMnemonicText(res.getString("Bullion.removeReferenceRate"));
		cmdRemoveReference.addActionListener(this);
		cmdRemoveVat.setMnemonicText(res.getString("Bullion.removeVat"));
		cmdRemoveVat.addActionListener(this);
		// Outer grid: toolbar in row 1, header in row 2, tab pane in row 3 taking all extra space,
		// and the info panel at row 102 so that it stays below every other row.
		add(adminToolbar, new GridBagConstraints(0, 1, 4, 1, 3.0, 0.0,
						GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
						new Insets(5, 5, 0, 5), 0, 0));
		add(infoPanel, new GridBagConstraints(0, 102, 3, 1, 1.0, 0.0,
						GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
						new Insets(0, 5, 5, 5), 0, 0));
		add(tabPane, new GridBagConstraints(0, 3, 2, 1, 1.0, 1.0,
						GridBagConstraints.CENTER, GridBagConstraints.BOTH,
						new Insets(5, 5, 5, 5), 0, 0));
		add(lblHeader, new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0,
						GridBagConstraints.WEST, GridBagConstraints.NONE,
						new Insets(5, 5, 0, 0), 0, 0));
		// Edit grid rows: 1 code, 2 description, 3 reference box, 4 reference combo, 5 bar, 6 VAT,
		// 7 minimum unit, 8 second header, 9 last change, 10 disabled flags, 11 column headings,
		// 12 buying, 13 selling, 14 filler.
		pnlCodes.add(lblHeader1, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
						GridBagConstraints.WEST, GridBagConstraints.NONE,
						new Insets(5, 5, 5, 5), 0, 0));
		pnlCodes.add(lblCode, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
						GridBagConstraints.WEST, GridBagConstraints.NONE,
						new Insets(0, 5, 5, 5), 0, 0));
		pnlCodes.add(lblDescription, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0,
						GridBagConstraints.WEST, GridBagConstraints.NONE,
						new Insets(0, 5, 5, 5), 0, 0));
		pnlCodes.add(txtCode, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0,
						GridBagConstraints.WEST, GridBagConstraints.NONE,
						new Insets(0, 0, 5, 5), 0, 0));
		pnlCodes.add(txtDescription, new GridBagConstraints(1, 2, 2, 1, 2.0, 0.0,
						GridBagConstraints.WEST, GridBagConstraints.NONE,
						new Insets(0, 0, 0, 0), 0, 0));
		pnlCodes.add(chkBar, new GridBagConstraints(0, 5, 1, 1, 0.0, 0.0,
						GridBagConstraints.WEST, GridBagConstraints.NONE,
						new Insets(0, 5, 5, 5), 0, 0));
		pnlCodes.add(chkReference, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0,
						GridBagConstraints.WEST, GridBagConstraints.NONE,
						new Insets(0, 5, 5, 5), 0, 0));
		pnlCodes.add(lblVat, new GridBagConstraints(0, 6, 1, 1, 0.0, 0.0,
						GridBagConstraints.WEST, GridBagConstraints.NONE,
						new Insets(0, 5, 5, 5), 0, 0));
		pnlCodes.add(lblMinUnit, new GridBagConstraints(0, 7, 1, 1, 0.0, 0.0,
						GridBagConstraints.WEST, GridBagConstraints.NONE,
						new Insets(0, 5, 5, 5), 0, 0));
		pnlCodes.add(cmbVat, new GridBagConstraints(1, 6, 3, 1, 2.0, 0.0,
						GridBagConstraints.WEST, GridBagConstraints.NONE,
						new Insets(0, 0, 5, 0), 0, 0));
		pnlCodes.add(txtMinUnit, new GridBagConstraints(1, 7, 1, 1, 0.0, 0.0,
						GridBagConstraints.WEST, GridBagConstraints.NONE,
						new Insets(0, 0, 5, 5), 0, 0));
		pnlCodes.add(lblHeader2, new GridBagConstraints(0, 8, 1, 1, 0.0, 0.0,
						GridBagConstraints.WEST, GridBagConstraints.NONE,
						new Insets(5, 5, 5, 5), 0, 0));
		pnlCodes.add(lblLastChange, new GridBagConstraints(0, 9, 1, 1, 0.0, 0.0,
						GridBagConstraints.WEST, GridBagConstraints.NONE,
						new Insets(0, 5, 5, 0), 0, 0));
		pnlCodes.add(chkBuyingDisabled, new GridBagConstraints(0, 10, 1, 1, 0.0, 0.0,
						GridBagConstraints.WEST, GridBagConstraints.NONE,
						new Insets(0, 5, 5, 0), 0, 0));
		pnlCodes.add(chkSellingDisabled, new GridBagConstraints(1, 10, 1, 1, 0.0, 0.0,
						GridBagConstraints.WEST, GridBagConstraints.NONE,
						new Insets(0, 0, 5, 5), 0, 0));
		pnlCodes.add(lblRate, new GridBagConstraints(1, 11, 1, 1, 1.0, 0.0,
						GridBagConstraints.WEST, GridBagConstraints.NONE,
						new Insets(0, 0, 5, 5), 0, 0));
		pnlCodes.add(lblFee, new GridBagConstraints(2, 11, 3, 1, 1.0, 0.0,
						GridBagConstraints.WEST, GridBagConstraints.NONE,
						new Insets(0, 0, 5, 5), 0, 0));
		pnlCodes.add(lblMinFee, new GridBagConstraints(5, 11, 1, 1, 1.0, 0.0,
						GridBagConstraints.WEST, GridBagConstraints.NONE,
						new Insets(0, 0, 5, 5), 0, 0));
		pnlCodes.add(lblLimit, new GridBagConstraints(6, 11, 2, 1, 1.0, 0.0,
						GridBagConstraints.WEST, GridBagConstraints.NONE,
						new Insets(0, 0, 5, 0), 0, 0));
		pnlCodes.add(txtBuyingRate, new GridBagConstraints(1, 12, 1, 1, 1.0, 0.0,
						GridBagConstraints.WEST, GridBagConstraints.NONE,
						new Insets(0, 0, 5, 5), 0, 0));
		pnlCodes.add(txtBuyingFee, new GridBagConstraints(2, 12, 3, 1, 1.0, 0.0,
						GridBagConstraints.WEST, GridBagConstraints.NONE,
						new Insets(0, 0, 5, 5), 0, 0));
		pnlCodes.add(txtBuyingMinFee, new GridBagConstraints(5, 12, 1, 1, 1.0, 0.0,
						GridBagConstraints.WEST, GridBagConstraints.NONE,
						new Insets(0, 0, 5, 5), 0, 0));
		pnlCodes.add(txtBuyingLimit, new GridBagConstraints(6, 12, 2, 1, 1.0, 0.0,
						GridBagConstraints.WEST, GridBagConstraints.NONE,
						new Insets(0, 0, 5, 0), 0, 0));
		pnlCodes.add(txtSellingRate, new GridBagConstraints(1, 13, 1, 1, 1.0, 0.0,
						GridBagConstraints.WEST, GridBagConstraints.NONE,
						new Insets(0, 0, 5, 5), 0, 0));
		pnlCodes.add(txtSellingFee, new GridBagConstraints(2, 13, 3, 1, 1.0, 0.0,
						GridBagConstraints.WEST, GridBagConstraints.NONE,
						new Insets(0, 0, 5, 5), 0, 0));
		pnlCodes.add(txtSellingMinFee, new GridBagConstraints(5, 13, 1, 1, 1.0, 0.0,
						GridBagConstraints.WEST, GridBagConstraints.NONE,
						new Insets(0, 0, 5, 5), 0, 0));
		pnlCodes.add(txtSellingLimit, new GridBagConstraints(6, 13, 2, 1, 1.0, 0.0,
						GridBagConstraints.WEST, GridBagConstraints.NONE,
						new Insets(0, 0, 5, 0), 0, 0));
		// Only the filler has vertical weight, so it takes any extra height and keeps the rows
		// packed at the top.
		pnlCodes.add(pnlFiller, new GridBagConstraints(6, 14, 2, 1, 0.0, 1.0,
						GridBagConstraints.CENTER, GridBagConstraints.VERTICAL,
						new Insets(0, 0, 0, 0), 0, 0));
		pnlCodes.add(lblLastChangeDate, new GridBagConstraints(1, 9, 4, 1, 2.0, 0.0,
						GridBagConstraints.WEST, GridBagConstraints.NONE,
						new Insets(0, 0, 5, 5), 0, 0));
		pnlCodes.add(lblBuying, new GridBagConstraints(0, 12, 1, 1, 0.0, 0.0,
						GridBagConstraints.WEST, GridBagConstraints.NONE,
						new Insets(0, 5, 5, 0), 0, 0));
		pnlCodes.add(lblSelling, new GridBagConstraints(0, 13, 1, 1, 0.0, 0.0,
						GridBagConstraints.WEST, GridBagConstraints.NONE,
						new Insets(0, 5, 5, 0), 0, 0));
		pnlCodes.add(cmbReferenceRate, new GridBagConstraints(1, 4, 4, 1, 1.0, 0.0,
						GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
						new Insets(0, 0, 5, 5), 0, 0));
		pnlCodes.add(lblReferenceRate, new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0,
						GridBagConstraints.WEST, GridBagConstraints.NONE,
						new Insets(0, 5, 5, 5), 0, 0));
		pnlCodes.add(cmdRemoveReference, new GridBagConstraints(5, 4, 1, 1, 0.0, 0.0,
						GridBagConstraints.WEST, GridBagConstraints.NONE,
						new Insets(0, 5, 5, 5), 0, 0));
		pnlCodes.add(cmdRemoveVat, new GridBagConstraints(4, 6, 1, 1, 0.0, 0.0,
						GridBagConstraints.WEST, GridBagConstraints.NONE,
						new Insets(0, 0, 5, 5), 0, 0));
		// Overview is tab 0 and edit is tab 1; setSelectedIndex(1) elsewhere depends on this
		// order.
		tabPane.addTab(res.getString("Bullion.tabOverview"), rs);
		tabPane.addTab(res.getString("Bullion.tabEdit"), pnlCodes);
	}
	
	/**
	 * Unwraps the nested exception and shows a localized message for the known bullion cases. A
	 * validation error whose type matches none of the listed ones sets no message, and any other
	 * exception, including a remove error other than stock, is passed on whole.
	 */
	private void dtoTable_error(ErrorEvent e) {
		if(e.getException().getException() instanceof BullionReferenceRateException) {
			infoPanelHandler.setError(res.getString("Exception.Bullion.referenceRateRemoveException"));
		}
		else if(e.getException().getException() instanceof BullionValidationException) {
			BullionValidationException bullionValidationException = (BullionValidationException)e.getException().getException();
			if(bullionValidationException.getErrorType() == BullionValidationException.ERROR_NO_BUYING_RATE) {
				infoPanelHandler.setError(res.getString("Exception.Bullion.noBuyingRate"));
			}
			else if(bullionValidationException.getErrorType() == BullionValidationException.ERROR_NO_SELLING_RATE) {
				infoPanelHandler.setError(res.getString("Exception.Bullion.noSellingRate"));
			}
			else if(bullionValidationException.getErrorType() == BullionValidationException.ERROR_INVALID_RATE) {
				infoPanelHandler.setError(res.getString("Exception.Bullion.invalidRate"));
			}
			else if(bullionValidationException.getErrorType() == BullionValidationException.ERROR_SELF_REFERENCE) {
				infoPanelHandler.setError(res.getString("Exception.Bullion.selfReference"));
			}
			else if(bullionValidationException.getErrorType() == BullionValidationException.ERROR_REFERENCE_ASSIGNEMENT) {
				infoPanelHandler.setError(res.getString("Exception.Bullion.referenceAssignment"));
			}
			else if(bullionValidationException.getErrorType() == BullionValidationException.ERROR_NO_MIN_UNIT) {
				infoPanelHandler.setError(res.getString("Exception.Bullion.minUnit"));
			}
		}
 		else if(e.getException().getException() instanceof BullionRemoveException) {
			BullionRemoveException bullionRemoveException = (BullionRemoveException)e.getException().getException();
			if(bullionRemoveException.getErrorType() == BullionRemoveException.ERROR_STOCK) {
				infoPanelHandler.setError(res.getString("Exception.Bullion.stock"));
			}
			else {
				infoPanelHandler.setError(e.getException());
			}
		}
		else {
			infoPanelHandler.setError(e.getException());
		}
	}
	
	public void close() {
		dtoTable.close();
	}
	
	/**
	 * Opening the panel is a full reload.
	 */
	public void open() {
		refresh();
	}
	
	public void afterOpen() {
		tblBullion.requestFocus();
	}
	
	/**
	 * Closes the table and reloads both lookup maps and combos before reopening it, because rows
	 * displayed after open are resolved through those maps. When there are rows, the rate fields
	 * and reference combo are then matched to the current row.
	 */
	public void refresh() {
		try {
			dtoTable.close();
			setVatComboBoxItems();
			setReferenceRateComboBoxItems();
			dtoTable.open();
			updateLastChange();
			if(dtoTable.getSize() > 0) {
				updateEnabledState();
				selectedRow = (BullionDTO)dtoTable.getRow();
				// A row that is itself a reference gets no reference of its own, so the combo is
				// locked.
				if(selectedRow.getReference()) {
					cmbReferenceRate.setEnabled(false);
				}
				else {
					cmbReferenceRate.setEnabled(true);
				}
			}
		}
		catch(BeanTableException e) {
			// Table errors are unwrapped to their cause; anything else is shown as thrown.
			infoPanelHandler.setError(e.getException());
		}
		catch(Exception e) {
			infoPanelHandler.setError(e);
		}
	}
	
	/**
	 * Clears the combo and map first so repeated refreshes do not add duplicates. It then fetches
	 * every VAT entry from a remote session object and adds one key per entry in ascending rate
	 * order.
	 */
	private void setVatComboBoxItems() throws Exception {
		cmbVat.removeAllItems();
		vatPKMap.clear();
		VatDTOFactoryBusiness vatDTOFactoryBusiness = (VatDTOFactoryBusiness)SessionObjectFactory.createSessionObject("com.calderex.rcms.domain.ejb.remote.VatDTOFactoryHome");
		VatDTO[] vats = vatDTOFactoryBusiness.findAll();
		// Sorts by ascending rate, so entries with rates 20, 0 and 7 end up in the order 0, 7, 20.
		Arrays.sort(vats, new Comparator() {
			public int compare(Object value1, Object value2) {
				return ((VatDTO)value1).getRate().compareTo(((VatDTO)value2).getRate());
			}
		});
		for(int count = 0; count < vats.length; count++) {
			VatPK vatPK = (VatPK)vats[count].createPrimaryKey();
			vatPKMap.put(vatPK, vats[count]);
			cmbVat.addItem(vatPK);
		}
		// Leaves no VAT preselected until the bound row supplies one.
		cmbVat.setSelectedItem(null);
		// The session object is released after use; a failure to release it is ignored and does
		// not affect the loaded items.
		try {
			SessionObjectFactory.removeSessionObject(vatDTOFactoryBusiness);
		}
		catch(SessionObjectRemoveException e) {
			// Ignore this exception.
		}
	}
	
	/**
	 * Rebuilds the reference combo and map from the bullions the factory returns through
	 * findReferences, ordered by code, using the same clear-fetch-release steps as the VAT list.
	 */
	private void setReferenceRateComboBoxItems() throws Exception {
		cmbReferenceRate.removeAllItems();
		referenceRatePKMap.clear();
		BullionDTOFactoryBusiness bullionDTOFactoryBusiness = (BullionDTOFactoryBusiness)SessionObjectFactory.createSessionObject("com.calderex.rcms.domain.ejb.remote.BullionDTOFactoryHome");
		BullionDTO[] referenceRates = bullionDTOFactoryBusiness.findReferences();
		Arrays.sort(referenceRates, new Comparator() {
			public int compare(Object object1, Object object2) {
				return ((BullionDTO)object1).getCode().compareTo(((BullionDTO)object2).getCode());
			}
		});
		for(int count = 0; count < referenceRates.length; count++) {
			BullionPK referenceRatePK = (BullionPK)referenceRates[count].createPrimaryKey();
			referenceRatePKMap.put(referenceRatePK, referenceRates[count]);
			cmbReferenceRate.addItem(referenceRatePK);
		}
		cmbReferenceRate.setSelectedItem(null);
		try {
			SessionObjectFactory.removeSessionObject(bullionDTOFactoryBusiness);
		}
		catch(SessionObjectRemoveException e) {
			// Ignore this exception.
		}
	}
		
	/**
	 * Adds the key at the end of the combo, so a new reference appears after the code-sorted
	 * entries until the next refresh re-sorts them.
	 */
	private void addReferenceRate(BullionPK changedBullionPK, BullionDTO changedDTO) {
		referenceRatePKMap.put(changedBullionPK, changedDTO);
		cmbReferenceRate.addItem(changedBullionPK);
	}
	
	/**
	 * Drops a bullion from both the reference map and the combo after it stops being a reference
	 * or is deleted.
	 */
	private void removeReferenceRate(BullionPK changedBullionPK) {
		referenceRatePKMap.remove(changedBullionPK);
		cmbReferenceRate.removeItem(changedBullionPK);
	}
	
	/**
	 * Builds a report model over the table with 18 properties, including the calculated vatRate
	 * and referenceRateCode columns, and previews BullionReport.xml.
	 */
	public void print() {
		String[] propertyNames = new String[] {"code", "description", "lastChange", "bar", "vatRate", "minUnit", "buyingDisabled", "sellingDisabled", "buyingRate", "sellingRate", "buyingFee", "sellingFee", "buyingMinFee", "sellingMinFee", "buyingLimit", "sellingLimit", "reference", "referenceRateCode"};
		AdminReportEngine adminReportEngine = new AdminReportEngine("BullionReport.xml", new BeanTableModel(dtoTable, propertyNames), infoPanel);
		adminReportEngine.preview();
	}
	
	public void actionPerformed(ActionEvent e) {
		if(e.getSource().equals(adminToolbar)) {
			if(e.getActionCommand().equals(CalderexAdminToolbar.ACTION_OK)) {
				// After a save, the label and tabs are refreshed and the reference list is updated
				// to match the saved row.
				updateLastChange();
				tabPane.setDeselectedTabsEnabled(true);
				BullionDTO savedDTO = (BullionDTO)dtoTable.getRow();
				// On a first save, a row flagged as reference becomes selectable as a reference
				// for others; an exception from the cancel that follows is ignored.
				if(newRow) {
					if(savedDTO.getReference()) {
						addReferenceRate((BullionPK)savedDTO.createPrimaryKey(), savedDTO);
						try {
							dtoTable.cancel();
						}
						catch(Exception ignored) {
						}
					}
					newRow = false;
				}
				else if(selectedRow.getReference() != savedDTO.getReference()) {
					if(savedDTO.getReference()) {
						addReferenceRate((BullionPK)savedDTO.createPrimaryKey(), savedDTO);
					}
					else {
						removeReferenceRate((BullionPK)savedDTO.createPrimaryKey());
					}
				}
				else if(savedDTO.getReference()) {
					referenceRatePKMap.put((BullionPK)savedDTO.createPrimaryKey(), savedDTO);
				}
			}
			else if(e.getActionCommand().equals(CalderexAdminToolbar.ACTION_NEW)) {
				// A new row opens the edit tab and focuses code later, and the other tabs are
				// locked until OK or Undo.
				tabPane.setSelectedIndex(1);
				UiUtils.requestFocusLater(txtCode);
				tabPane.setDeselectedTabsEnabled(false);
			}
			else if(e.getActionCommand().equals(CalderexAdminToolbar.ACTION_UNDO)) {
				tabPane.setDeselectedTabsEnabled(true);
			}
			else if(e.getActionCommand().equals(CalderexAdminToolbar.ACTION_DELETE)) {
				// Removes the key of selectedRow from the reference list whether or not that row
				// was a reference.
				if(dtoTable.getSize() > 0) {
					updateEnabledState();
				}
				if(selectedRow != null) {
					removeReferenceRate((BullionPK)selectedRow.createPrimaryKey());
				}
				tabPane.setDeselectedTabsEnabled(true);
			}
		}
		else if(e.getSource().equals(chkReference)) {
			// Making this row a reference clears any reference it pointed to, unlocks its own rate
			// fields and locks the reference combo; unticking only unlocks the combo again.
			if(chkReference.isSelected()) {
				cmbReferenceRate.setSelectedItem(null);
				enableRateFields(true);
				cmbReferenceRate.setEnabled(false);
			}
			else {
				cmbReferenceRate.setEnabled(true);
			}
		}
		else if(e.getSource().equals(cmdRemoveReference)) {
			// Clearing the reference returns the row to its own rates, so the rate fields are
			// unlocked.
			cmbReferenceRate.setSelectedItem(null);
			enableRateFields(true);
		}
		else if(e.getSource().equals(cmdRemoveVat)) {
			cmbVat.setSelectedItem(null);
		}
	}
	
	/**
	 * On each row move, the date label, the rate-field state and selectedRow are updated, and the
	 * reference combo is locked for reference rows.
	 */
	public void navigated(NavigationEvent e) {
		updateLastChange();
		updateEnabledState();
		selectedRow = (BullionDTO)dtoTable.getRow();
		if(selectedRow.getReference()) {
			cmbReferenceRate.setEnabled(false);
		}
		else {
			cmbReferenceRate.setEnabled(true);
		}
	}
	
	/**
	 * The rate fields are editable only when the current row has no referenceRate.
	 */
	private void updateEnabledState() {
		if(((BullionDTO)dtoTable.getRow()).getReferenceRate() == null) {
			enableRateFields(true);
		}
		else {
			enableRateFields(false);
		}
	}
	
	/**
	 * Clears the reference flag and every own setting that a row linked to a reference does not
	 * use; its effective rates then come from the calcBuyingRate and calcSellingRate columns.
	 */
	private void processReferenceSelection() {
		
		chkReference.setSelected(false);
		chkBar.setSelected(false);
		chkBuyingDisabled.setSelected(false);
		chkSellingDisabled.setSelected(false);
		cmbVat.setSelectedItem(null);
		txtBuyingFee.setValue(null);
		txtBuyingLimit.setValue(null);
		txtBuyingMinFee.setValue(null);
		txtBuyingRate.setValue(null);
		txtMinUnit.setValue(null);
		txtSellingFee.setValue(null);
		txtSellingLimit.setValue(null);
		txtSellingMinFee.setValue(null);
		txtSellingRate.setValue(null);
		
	}
	
	/**
	 * Toggles 13 controls together. Code, description, the reference box and the reference combo
	 * are not included.
	 */
	private void enableRateFields(boolean newState) {
		chkBar.setEnabled(newState);
		chkBuyingDisabled.setEnabled(newState);
		chkSellingDisabled.setEnabled(newState);
		cmbVat.setEnabled(newState);
		txtBuyingFee.setEnabled(newState);
		txtBuyingLimit.setEnabled(newState);
		txtBuyingMinFee.setEnabled(newState);
		txtBuyingRate.setEnabled(newState);
		txtMinUnit.setEnabled(newState);
		txtSellingFee.setEnabled(newState);
		txtSellingLimit.setEnabled(newState);
		txtSellingMinFee.setEnabled(newState);
		txtSellingRate.setEnabled(newState);
	}
	
	public void statusChanged(StatusEvent e) {
		// A newly inserted row is stamped with the current time in milliseconds and starts with
		// every field unlocked and a free reference combo.
		if(e.getId() == StatusEvent.INSERTED) {
			try {
				dtoTable.setValue("lastChange", new Long(new Date().getTime()));
				updateLastChange();
				enableRateFields(true);
				cmbReferenceRate.setEnabled(true);
				newRow = true;
			}
			catch(BeanTableException e1) {
				infoPanelHandler.setError(e1.getException());
			}
		}
		else if(e.getId() == StatusEvent.EDITED) {
			tabPane.setDeselectedTabsEnabled(false);
			txtLastChange.setValue(new Long(new Date().getTime()));
		}
	}

	/**
	 * Formats the current row's lastChange milliseconds with the default date-time format. A null
	 * value clears the label, and an empty table leaves the label unchanged.
	 */
	private void updateLastChange() {
		try {
			if(dtoTable.getSize() > 0) {
				Long lastChange = (Long)dtoTable.getValue("lastChange");
				if(lastChange != null) {
					Date lastChangeDate = new Date(lastChange.longValue());
					lblLastChangeDate.setText(DateFormat.getDateTimeInstance().format(lastChangeDate));
				}
				else {
					lblLastChangeDate.setText(null);
				}
			}
		}
		catch(BeanTableException e1) {
			infoPanelHandler.setError(e1.getException());
		}
	}
	
	/**
	 * The base handling runs first; a transferFocus change then switches to the edit tab.
	 */
	public void propertyChange(PropertyChangeEvent e) {
		super.propertyChange(e);
		if(e.getPropertyName().equals("transferFocus")) {
			tabPane.setSelectedIndex(1);
		}
	}
	
	/**
	 * Holds its panel so it can read vatPKMap when turning a VatPK key into text.
	 */
	static class VatRenderer extends DefaultListCellRenderer {
		
		private final BullionPanel owner;
		
		VatRenderer(BullionPanel owner) {
			this.owner = owner;
		}
		
		/**
		 * A null item renders with null text. Otherwise the text is the formatted rate, a space,
		 * and the description, with a null description replaced by an empty string.
		 */
		public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
			String rendererText = null;
			if(value != null) {
				String vatDescription = ((VatDTO)owner.vatPKMap.get((VatPK)value)).getDescription();
				if(vatDescription == null) {
					vatDescription = "";
				}
				rendererText = FormatUtils.formatAmount(((VatDTO)owner.vatPKMap.get((VatPK)value)).getRate()) + " " + vatDescription;
			}
			return super.getListCellRendererComponent(list, rendererText, index, isSelected, cellHasFocus);
		}
	}
	
	/**
	 * Holds its panel so it can read referenceRatePKMap when turning a BullionPK key into text.
	 */
	static class ReferenceRateRenderer extends DefaultListCellRenderer {
		
		private final BullionPanel owner;
		
		ReferenceRateRenderer(BullionPanel owner) {
			this.owner = owner;
		}
		
		/**
		 * Renders a key as its bullion's code, " - ", then its description; a null item gets null
		 * text.
		 */
		public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
			String rendererText = null;
			if(value != null) {
				rendererText = ((BullionDTO)owner.referenceRatePKMap.get((BullionPK)value)).getCode() + " - " + ((BullionDTO)owner.referenceRatePKMap.get((BullionPK)value)).getDescription();
			}
			return super.getListCellRendererComponent(list, rendererText, index, isSelected, cellHasFocus);
		}
	}
}
