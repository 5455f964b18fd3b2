/*
 * Shows a searchable log of configuration changes in an admin form: a filter row (schema, change
 * type, user, terminal, date range), a results table, and a read-only text area with the details
 * of the selected change. find() passes the filter values to the remote ChangeReportBusiness and
 * gets back ChangeLogEntryDTO records. It renders each record's field values into a text block,
 * stored in logDetails at the same index as the record's table row. For updates, the entity fields
 * and the changed fields are merged into LogFieldValue objects that carry an old value and an
 * insert/update/delete state. Those objects drive the "->", INSERT and DELETE markers in the text.
 * print() hands the same records and texts to the report engine, and the toolbar's navigation
 * buttons move the table selection.
 */
package com.calderex.rcms.admin.forms;

import com.calderex.domain.ejb.CollectionFieldValue;
import com.calderex.domain.ejb.FieldValue;
import com.calderex.domain.ejb.SingleFieldValue;
import com.calderex.ejb.SessionObjectFactory;
import com.calderex.jini.device.lookup.DeviceStatus;
import com.calderex.rcms.admin.remote.ChangeReportBusiness;
import com.calderex.rcms.admin.reports.AdminReportEngine;
import com.calderex.rcms.admin.ui.CalderexAdminToolbar;
import com.calderex.rcms.admin.ui.CalderexBeanTableToolbar;
import com.calderex.rcms.domain.dto.ChangeLogEntryDTO;
import com.calderex.rcms.domain.dto.gen.ChangeLogEntryDTOGen;
import com.calderex.rcms.ui.CalderexButton;
import com.calderex.rcms.ui.CalderexComboBox;
import com.calderex.rcms.ui.CalderexEditField;
import com.calderex.rcms.ui.CalderexHeaderLabel;
import com.calderex.rcms.ui.CalderexInfoPanel;
import com.calderex.rcms.ui.CalderexLabel;
import com.calderex.rcms.ui.CalderexPanel;
import com.calderex.rcms.ui.CalderexScrollPane;
import com.calderex.rcms.ui.CalderexTable;
import com.calderex.rcms.ui.CalderexTextArea;
import com.calderex.rcms.ui.Utils;
import com.calderex.util.FormatUtils;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.ByteArrayInputStream;
import java.io.ObjectInputStream;
import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.rmi.MarshalledObject;
import java.rmi.RemoteException;
import java.text.Collator;
import java.text.DateFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.ResourceBundle;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;
import javax.swing.JTable;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

import net.jini.core.entry.Entry;
import net.jini.lookup.entry.Status;
import net.jini.lookup.entry.StatusType;

/**
 * Form panel that owns the filter widgets, the remote report session, the last query result and
 * the rendered details; the nested models and renderers read this state through a panel reference.
 */
public class ChangeLogEntryPanel extends AdminForm implements ActionListener{

	// constants
	private ResourceBundle res = ResourceBundle.getBundle("com.calderex.rcms.admin.forms.Res");
	/**
	 * Result of the last successful findChanges call; print() treats null as "nothing queried
	 * yet", while an empty array still counts as data.
	 */
	private ChangeLogEntryDTO[] dto;
	/**
	 * Rendered detail text per result record, kept in the same order as dto and the table rows so
	 * that a row index picks both the record and its text.
	 */
	private ArrayList logDetails = new ArrayList(); 
	/**
	 * Remote session created once in jbInit; every search goes through it.
	 */
	private ChangeReportBusiness changeReport;
	/**
	 * Shared comparator that orders fields by their localized label, with single values ahead of
	 * collections.
	 */
	private FieldNameComparator fieldNameComparator = new FieldNameComparator();
	/**
	 * Formatter for rate and fee amounts, set in jbInit to always show exactly six fraction digits
	 * with grouping, so 1.5 becomes "1.500000".
	 */
	private NumberFormat rateNf = NumberFormat.getInstance();
	
	/**
	 * Change type codes as stored in a record and sent as the filter value; the combo boxes hold
	 * these codes and only render them as localized text.
	 */
	private static final String CHANGE_TYPE_INSERT = "I";
	private static final String CHANGE_TYPE_UPDATE = "U";
	private static final String CHANGE_TYPE_DELETE = "D";
	// types of values of CollectionFieldValue
	private static final int VALUE_UPDATE = 0;
	/**
	 * Per-field states kept in LogFieldValue.valueState; 0 (update) is also the default for a new
	 * LogFieldValue and for fields that are not LogFieldValues at all.
	 */
	private static final int VALUE_INSERT = 1;
	private static final int VALUE_DELETE = 2;
		
	/**
	 * Items of the change type combo, in insert, update, delete order; the selected code itself is
	 * passed to findChanges.
	 */
	private String[] changeTypes = {
				CHANGE_TYPE_INSERT,
				CHANGE_TYPE_UPDATE,
				CHANGE_TYPE_DELETE};

	// schemanames
	private static final String SCHEMA_ACCOUNT_NR_SHORTCUT = "AccountNrShortcut";
	private static final String SCHEMA_ACCOUNT_NUMBER_RANGE = "AccountNrRange";
	private static final String SCHEMA_ACCOUNT_TYPE = "AccountType";
	private static final String SCHEMA_CDM_CONFIG = "Cdm";
	private static final String SCHEMA_CDM_REFILL_CONFIG_ITEM = "CdmRefillConfigItem";
	private static final String SCHEMA_CMS_CONFIG = "CmsConfig";
	private static final String SCHEMA_MONEY_LAUNDRING_CASE = "MoneyLaunderingCode";
	private static final String SCHEMA_MONEY_LAUNDRING_EXCLUSION = "MoneyLaunderingExclusion";
	private static final String SCHEMA_ORGANISATION_UNIT = "OrganisationUnit";
	private static final String SCHEMA_SECONDARY_COUNTER = "AuxiliaryRegisterConfig";
	private static final String SCHEMA_SKONTRO = "Skontro";
	private static final String SCHEMA_STOCK_TAKING_ITEM = "SettlementConfig";
	private static final String SCHEMA_TERMINAL = "Terminal";
	private static final String SCHEMA_SERVICE_TEMPLATE = "ServiceTemplate";

	private static final String SCHEMA_CURRENCY = "ForeignCurrency";
	private static final String SCHEMA_BULLION = "Bullion";
	private static final String SCHEMA_TRAVELER_CHEQUE = "TravelerCheque";
	private static final String SCHEMA_VAT = "Vat";
	private static final String SCHEMA_EXCHANGE_LIST_ITEM = "ExchangeListItem";
	private static final String SCHEMA_EXCHANGE_CONFIG = "ExchangeConfig";
	private static final String SCHEMA_EXCHANGE_SKONTRO = "ExchangeSkontro";
	private static final String SCHEMA_CASH_IN_OUT_TEMPLATE = "CashInOutTemplate";

	private static final String SCHEMA_USER = "User";
	private static final String SCHEMA_ROLE = "Role";
	private static final String SCHEMA_USER_GROUP = "UserGroup";
	private static final String SCHEMA_FUNCTION = "Function";
	private static final String SCHEMA_FUNCTION_GROUP = "FunctionGroup";
	private static final String SCHEMA_TRANSACTION_TYPE = "TransactionType";
	private static final String SCHEMA_TRANSACTION_TYPE_GROUP = "TransactionTypeGroup";
	private static final String SCHEMA_TRANSACTION_TYPE_LIMITS = "TransactionTypeLimits";
	private static final String SCHEMA_TRANSACTION_TYPE_GROUP_LIMITS = "TransactionTypeGroupLimits";
	
	/**
	 * Items of the schema combo; jbInit re-sorts this array by localized display name, so its
	 * order at runtime differs from the order written here.
	 */
	private String[] schemaNames = {
		SCHEMA_ACCOUNT_NR_SHORTCUT,
		SCHEMA_ACCOUNT_NUMBER_RANGE,
		SCHEMA_ACCOUNT_TYPE,
		SCHEMA_BULLION,
		SCHEMA_CASH_IN_OUT_TEMPLATE,
		SCHEMA_CDM_CONFIG,
		SCHEMA_CDM_REFILL_CONFIG_ITEM,
		SCHEMA_CMS_CONFIG,
		SCHEMA_CURRENCY,
		SCHEMA_EXCHANGE_CONFIG,
		SCHEMA_EXCHANGE_LIST_ITEM,
		SCHEMA_EXCHANGE_SKONTRO,
		SCHEMA_FUNCTION,
		SCHEMA_FUNCTION_GROUP,
		SCHEMA_MONEY_LAUNDRING_CASE,
		SCHEMA_MONEY_LAUNDRING_EXCLUSION,
		SCHEMA_ORGANISATION_UNIT,
		SCHEMA_ROLE,
		SCHEMA_SECONDARY_COUNTER,
		SCHEMA_SERVICE_TEMPLATE,
		SCHEMA_SKONTRO,
		SCHEMA_STOCK_TAKING_ITEM,
		SCHEMA_VAT,
		SCHEMA_TERMINAL,
		SCHEMA_TRANSACTION_TYPE,
		SCHEMA_TRANSACTION_TYPE_GROUP,
		SCHEMA_TRANSACTION_TYPE_GROUP_LIMITS,
		SCHEMA_TRANSACTION_TYPE_LIMITS,
		SCHEMA_TRAVELER_CHEQUE,
		SCHEMA_USER,
		SCHEMA_USER_GROUP,
	};

	// components
	GridBagLayout gridBagLayout1 = new GridBagLayout();
	CalderexBeanTableToolbar adminToolbar = new CalderexBeanTableToolbar();
	CalderexHeaderLabel lblHeader = new CalderexHeaderLabel();
	CalderexLabel lblSchemaName = new CalderexLabel();
	CalderexComboBox cmbSchemaName;
	CalderexLabel lblChangeType = new CalderexLabel();
	/**
	 * Built from changeTypes during field initialisation, before jbInit runs; unlike
	 * cmbSchemaName, it does not depend on any sorting.
	 */
	CalderexComboBox cmbChangeType = new CalderexComboBox(changeTypes);
	CalderexLabel lblUserName = new CalderexLabel();
	CalderexEditField txtUserName = new CalderexEditField();
	CalderexLabel lblTerminalName = new CalderexLabel();
	CalderexEditField txtTerminalName = new CalderexEditField();
	CalderexLabel lblDateFrom = new CalderexLabel();
	CalderexEditField txtDateFrom = new CalderexEditField();
	CalderexLabel lblDateTo = new CalderexLabel();
	CalderexEditField txtDateTo = new CalderexEditField();
	CalderexButton cmdApply = new CalderexButton();
	CalderexButton cmdReset = new CalderexButton();
	CalderexPanel buttonPanel = new CalderexPanel();
	GridBagLayout gridBagLayout2 = new GridBagLayout();
	CalderexTable table = new CalderexTable();
	/**
	 * Both the model and the renderer keep this panel so they can reach the resource bundle and
	 * the code-to-text lookups.
	 */
	ChangeLogEntryTableModel model = new ChangeLogEntryTableModel(this);
	ChangeLogEntryTableRenderer configChangeTableRenderer = new ChangeLogEntryTableRenderer(this);
	/**
	 * The table scroll pane and the detail-text scroll pane (rs1) are given weights in the form
	 * layout and a zero preferred size, so their sizes come only from the space left over.
	 */
	CalderexScrollPane rs = new CalderexScrollPane(table);
	CalderexInfoPanel infoPanel = new CalderexInfoPanel();
	CalderexInfoPanelHandler infoPanelHandler = new CalderexInfoPanelHandler(infoPanel);
	CalderexTextArea txtChange = new CalderexTextArea();
	CalderexScrollPane rs1 = new CalderexScrollPane(txtChange);

	/**
	 * Any failure during setup is only printed, so a panel whose setup threw partway can still be
	 * returned half-built.
	 */
	public ChangeLogEntryPanel() {
		try {
			jbInit();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Builds the remote session, sorts the schema list, wires the toolbar, table and buttons, lays
	 * out the grid and finally clears all filters.
	 */
	private void jbInit() throws Exception {
		this.setLayout(gridBagLayout1);
		// The home interface class is looked up once and cached in the static field, so later
		// panels reuse it without another Class.forName.
		changeReport = (ChangeReportBusiness) SessionObjectFactory.createSessionObject(changeReportHomeClass == null ? (changeReportHomeClass = classForName("com.calderex.rcms.admin.ejb.remote.ChangeReportHome")) : changeReportHomeClass);
		// Minimum and maximum fraction digits are both 6, which fixes the number of decimals
		// instead of trimming trailing zeros.
		rateNf.setGroupingUsed(true);
		rateNf.setMaximumFractionDigits(6);
		rateNf.setMinimumFractionDigits(6);
		
		// Must run before cmbSchemaName is constructed below, because the combo takes its item
		// order from this array.
		Arrays.sort(schemaNames, new SchemaNameComparator());
		
		// initialize toolbar
		adminToolbar.setForm(this);
		adminToolbar.setInfoPanelHandler(infoPanelHandler);
		// Only navigation (first/previous/next/last, via updateState) and print (after a search
		// with rows) are ever enabled on this read-only form.
		adminToolbar.setDeleteEnabled(false);
		adminToolbar.setOKEnabled(false);
		adminToolbar.setUndoEnabled(false);
		adminToolbar.setNewEnabled(false);
		adminToolbar.setRefreshEnabled(false);
		adminToolbar.setPrintEnabled(false);
		adminToolbar.addActionListener(this);
		
		// initialize table and its cell renderer
		int[] sw = {10, 10, 10, 0, 7};
		// sw gives each of the five columns a fixed width in characters; a 0 entry lets that
		// column (schema name) size itself instead. The array needs at least as many entries as
		// the model has columns.
		table.setModel(model);
		// Each selection change recomputes the navigation buttons and shows the matching
		// logDetails text; this works only because logDetails and the model rows share the same
		// index.
		table.getSelectionModel().addListSelectionListener(new ListSelectionListener(){
			public void valueChanged(ListSelectionEvent e){
				updateState();
				if(table.getSelectedRow() != -1){
					// Not reached when the selection is cleared (row -1), so the old detail text
					// stays visible after model.clear() until a new row is selected.
					txtChange.setText(logDetails.get(table.getSelectedRow()).toString());	
				}
			}
		});
		TableColumnModel tcm = table.getColumnModel();
		FontMetrics fontMetrics = getFontMetrics(getFont());
		for (int i = 0; i < tcm.getColumnCount(); i++)
		{
			TableColumn tc = tcm.getColumn(i);
			tc.setCellRenderer(configChangeTableRenderer);
			tc.setCellEditor(null);
			if (sw[i] > 0)
			{
				// A fixed width is derived from the font, so with 'm' 8 pixels wide a value of 10
				// gives an 80-pixel column that cannot be resized.
				int width = sw[i] * fontMetrics.charWidth('m');
				tc.setPreferredWidth(width);
				tc.setMaxWidth(width);
				tc.setMinWidth(width);
			}
			else
				tc.sizeWidthToFit();
		}
		
		// header
		lblHeader.setText(res.getString("ChangeLogEntry.lblHeader"));
		// schemaname
		lblSchemaName.setText(res.getString("ChangeLogEntry.schemaName"));
		lblSchemaName.setLabelFor(cmbSchemaName);
		lblSchemaName.setDisplayedMnemonic(res.getString("ChangeLogEntry.schemaName.mnemonic").charAt(0));
		// Created only after the sort above; its items stay raw schema codes, and the renderer
		// below shows the localized names.
		cmbSchemaName = new CalderexComboBox(schemaNames);
		cmbSchemaName.setPreferredSize(new Dimension(200, 21));
		cmbSchemaName.setRenderer(new SchemaNameComboBoxRenderer(this));
		// changetype
		lblChangeType.setText(res.getString("ChangeLogEntry.changeType"));
		lblChangeType.setLabelFor(cmbChangeType);
		lblChangeType.setDisplayedMnemonic(res.getString("ChangeLogEntry.changeType.mnemonic").charAt(0));
		cmbChangeType.setMinimumSize(new Dimension(80, 21));
		cmbChangeType.setPreferredSize(new Dimension(121, 21));
		// As with the schema combo, the renderer translates the code for display while
		// getSelectedItem still returns "I", "U" or "D".
		cmbChangeType.setRenderer(new ChangeTypeComboBoxRenderer(this));
		
		
		lblUserName.setText(res.getString("ChangeLogEntry.userName"));
		lblUserName.setLabelFor(txtUserName);
		lblUserName.setDisplayedMnemonic(res.getString("ChangeLogEntry.userName.mnemonic").charAt(0));
		txtUserName.setColumns(11);
		txtUserName.setMinimumSize(new Dimension(121, 21));
		
		lblTerminalName.setText(res.getString("ChangeLogEntry.terminalName"));
		lblTerminalName.setLabelFor(txtTerminalName);
		lblTerminalName.setDisplayedMnemonic(res.getString("ChangeLogEntry.terminalName.mnemonic").charAt(0));
		txtTerminalName.setColumns(11);
		txtTerminalName.setMinimumSize(new Dimension(121, 21));

		lblDateFrom.setText(res.getString("ChangeLogEntry.dateFrom"));
		lblDateFrom.setLabelFor(txtDateFrom);
		lblDateFrom.setDisplayedMnemonic(res.getString("ChangeLogEntry.dateFrom.mnemonic").charAt(0));
		txtDateFrom.setType(4);
		txtDateFrom.setPattern(res.getString("defaultDatePattern"));
		txtDateFrom.setColumns(11);
		txtDateFrom.setMinimumSize(new Dimension(121, 21));

		lblDateTo.setText(res.getString("ChangeLogEntry.dateTo"));
		lblDateTo.setLabelFor(txtDateTo);
		lblDateTo.setDisplayedMnemonic(res.getString("ChangeLogEntry.dateTo.mnemonic").charAt(0));
		txtDateTo.setType(4);
		txtDateTo.setPattern(res.getString("defaultDatePattern"));
		txtDateTo.setColumns(11);
		txtDateTo.setMinimumSize(new Dimension(121, 21));

		cmdApply.setMnemonic(res.getString("ChangeLogEntry.cmdApply").charAt(0));
		cmdApply.setText(res.getString("ChangeLogEntry.cmdApply"));
		// Apply runs the search with the current filter values; Reset only empties the filters and
		// the info panel and leaves the current results in place.
		cmdApply.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				find();
			}
		});
		
		cmdReset.setMnemonic(res.getString("ChangeLogEntry.cmdReset").charAt(0));
		cmdReset.setText(res.getString("ChangeLogEntry.cmdReset"));
		cmdReset.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				clearSelection();
			}
		});
		
		buttonPanel.setLayout(gridBagLayout2);
		infoPanel.setMinimumSize(new Dimension(0, 60));
		// A zero preferred size stops the scroll pane from asking for the full table height; the
		// grid weights decide its height instead.
		rs.setPreferredSize(new Dimension(0, 0));
		txtChange.setEnabled(false);
		// A fixed-width font keeps the indented "  -", "***" and INSERT/DELETE lines of the detail
		// text aligned.
		txtChange.setFont(new Font("Monospaced", Font.PLAIN, 12));
		txtChange.setLineWrap(true);
		rs1.setBorder(null);
		rs1.setPreferredSize(new Dimension(0, 0));
		
		//Form layout
		this.add(adminToolbar, new GridBagConstraints(0,0,5,1,1,0,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(5,5,5,5),0,0));
		this.add(lblHeader,    new GridBagConstraints(0,1,4,1,0,0,GridBagConstraints.WEST,  GridBagConstraints.NONE,       new Insets(5,5,5,5),0,0));
		this.add(lblSchemaName,new GridBagConstraints(0,2,1,1,0,0,GridBagConstraints.WEST,  GridBagConstraints.NONE,       new Insets(5,5,0,5),0,0));
		this.add(cmbSchemaName,new GridBagConstraints(1,2,1,1,0,0,GridBagConstraints.WEST,  GridBagConstraints.NONE,       new Insets(5,5,0,5),0,0));
		this.add(lblChangeType,new GridBagConstraints(2,2,1,1,0,0,GridBagConstraints.WEST,  GridBagConstraints.NONE,       new Insets(5,5,0,5),0,0));
		this.add(cmbChangeType,new GridBagConstraints(3,2,1,1,0,0,GridBagConstraints.WEST,  GridBagConstraints.NONE,       new Insets(5,5,0,5),0,0));
		this.add(lblUserName,  new GridBagConstraints(0,3,1,1,0,0,GridBagConstraints.WEST,  GridBagConstraints.NONE,       new Insets(5,5,0,5),0,0));
		this.add(txtUserName,  new GridBagConstraints(1,3,1,1,0,0,GridBagConstraints.WEST,  GridBagConstraints.NONE,       new Insets(5,5,0,5),0,0));
		this.add(lblTerminalName,new GridBagConstraints(2,3,1,1,0,0,GridBagConstraints.WEST, GridBagConstraints.NONE,      new Insets(5,5,0,5),0,0));
		this.add(txtTerminalName,new GridBagConstraints(3,3,1,1,0,0,GridBagConstraints.WEST, GridBagConstraints.NONE,      new Insets(5,5,0,5),0,0));
		this.add(lblDateFrom,  new GridBagConstraints(0,4,1,1,0,0,GridBagConstraints.WEST,  GridBagConstraints.NONE,       new Insets(5,5,0,5),0,0));
		this.add(txtDateFrom,  new GridBagConstraints(1,4,1,1,0,0,GridBagConstraints.WEST,  GridBagConstraints.NONE,       new Insets(5,5,0,5),0,0));
		this.add(lblDateTo,    new GridBagConstraints(2,4,1,1,0,0,GridBagConstraints.WEST,  GridBagConstraints.NONE,       new Insets(5,5,0,5),0,0));
		this.add(txtDateTo,    new GridBagConstraints(3,4,1,1,0,0,GridBagConstraints.WEST,  GridBagConstraints.NONE,       new Insets(5,5,0,5),0,0));
		this.add(buttonPanel,  new GridBagConstraints(4,4,1,1,0,0,GridBagConstraints.WEST,  GridBagConstraints.NONE,       new Insets(0,0,0,0),0,0));
		buttonPanel.add(cmdApply, new GridBagConstraints(0,0,1,1,0,0,GridBagConstraints.WEST,  GridBagConstraints.NONE,     new Insets(5,5,0,5),0,0));
		buttonPanel.add(cmdReset, new GridBagConstraints(1,0,1,1,0,0,GridBagConstraints.WEST,  GridBagConstraints.NONE,     new Insets(5,5,0,5),0,0));
		// The table gets weighty 2 and the detail area (rs1, row 9) weighty 1, so extra height is
		// split two to one between them; the info panel stays at the bottom in row 10.
		this.add(rs,           new GridBagConstraints(0,5,5,2,1,2,GridBagConstraints.CENTER, GridBagConstraints.BOTH,        new Insets(5,5,0,5),0,0));
		this.add(infoPanel,    new GridBagConstraints(0,10,5,1,1,0,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(5,5,5,5),0,0));
		this.add(rs1,          new GridBagConstraints(0,9,5,1,1,1,GridBagConstraints.CENTER, GridBagConstraints.BOTH,        new Insets(5,5,0,5),0,0));
		
		// Starts with every filter empty, so a first Apply with no input sends all-null criteria.
		clearSelection();
	}
	
	/**
	 * Puts the keyboard focus in the schema filter once the form is shown.
	 */
	public void afterOpen(){
		cmbSchemaName.requestFocus();
	}
	
	//====================================================================
	// Methods
	//====================================================================
	
	/**
	* EventListener
	*/
	public void actionPerformed(ActionEvent e){
		// Moves the selection for the toolbar's navigation commands; the table's selection
		// listener then refreshes the detail text.
		if(e.getActionCommand().equals(CalderexAdminToolbar.ACTION_LAST)){
			table.setRowSelectionInterval(model.getRowCount()-1,model.getRowCount()-1);
			updateState();
		}else if(e.getActionCommand().equals(CalderexAdminToolbar.ACTION_FIRST)){
			table.setRowSelectionInterval(0,0);
			updateState();
		}else if(e.getActionCommand().equals(CalderexAdminToolbar.ACTION_NEXT)){
			// Next and Previous shift the current row by one; they depend on updateState having
			// disabled them at the last and first rows, where the target index would be out of
			// range.
			table.setRowSelectionInterval(table.getSelectedRow()+1,table.getSelectedRow()+1);
			updateState();
		}else if(e.getActionCommand().equals(CalderexAdminToolbar.ACTION_PREVIOUS)){
			table.setRowSelectionInterval(table.getSelectedRow()-1,table.getSelectedRow()-1);
			updateState();
		}
	}		
		
	/**
	 * Starts with all four navigation buttons off and enables them only where a move is possible
	 * from the selected row.
	 */
	private void updateState(){
		adminToolbar.setFirstEnabled(false);
		adminToolbar.setLastEnabled(false);
		adminToolbar.setPreviousEnabled(false);
		adminToolbar.setNextEnabled(false);
	
		int selectedRow = table.getSelectedRow();
		int rowCount = model.getRowCount();
		
		// With no rows or no selection every navigation button stays disabled.
		if(rowCount == 0 || selectedRow == -1){
			return;
		}
		
		// Example: with 5 rows and row 4 selected, First and Previous are enabled, and Next and
		// Last stay off because 4+1 is not below 5.
		if(selectedRow > 0){
			adminToolbar.setFirstEnabled(true);
			adminToolbar.setPreviousEnabled(true);
		}
		if((selectedRow+1) < rowCount){
			adminToolbar.setNextEnabled(true);
			adminToolbar.setLastEnabled(true);
		}
	}
	
	/**
	 * Resets the info panel and all six filter fields; the table, dto and logDetails are left
	 * untouched.
	 */
	private void clearSelection(){
		infoPanel.clear();
		cmbChangeType.setSelectedItem(null);
		txtDateFrom.setValue(null);
		txtDateTo.setValue(null);
		cmbSchemaName.setSelectedItem(null);
		txtTerminalName.setValue(null);
		txtUserName.setValue(null);
	}

	/**
	 * Runs the query and rebuilds both the table rows and the per-row detail texts; a wait cursor
	 * is shown meanwhile and restored in finally even on failure.
	 */
	private void find() {
		setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		try {
			// Both lists are emptied before the call because setChangeLogEntryDTO appends instead
			// of replacing.
			logDetails.clear();
			model.clear();
			// Each filter is passed as its raw value; after a reset these are all null.
			dto = changeReport.findChanges((java.util.Date) txtDateFrom.getValue(),
																		 (java.util.Date) txtDateTo.getValue(),
																		 (String) txtTerminalName.getValue(),
																		 (String) txtUserName.getValue(),
																		 (String) cmbSchemaName.getSelectedItem(),
																		 (String) cmbChangeType.getSelectedItem());
      
			// One detail string per record, in array order, which is what the table selection
			// listener and PrintTableModel rely on when they index logDetails by row.
			for(int i = 0; i < dto.length; i++){
				logDetails.add(getChangeLogDetails(dto[i]));
			}
			
			// logDetails is filled before the model so that when selecting row 0 fires the
			// selection listener, the text for that row already exists.
			model.setChangeLogEntryDTO(dto);
			if(model.getRowCount() > 0){
				// Printing is enabled only when the query returned rows.
				table.setRowSelectionInterval(0,0);
				adminToolbar.setPrintEnabled(true);
			}else{
				adminToolbar.setPrintEnabled(false);
			}
		}
		catch (RemoteException rex) {
			// Both remote and local failures are reported in the info panel rather than thrown.
			infoPanelHandler.setError(rex);
		}
		catch (Exception ex) {
			infoPanelHandler.setError(ex);
		}
		finally {
			// switch back to default cursor
			setCursor(Cursor.getDefaultCursor());
		}
	}
	
	/**
	 * Previews a report built from the last result; the report reads each record's detail text
	 * from logDetails through PrintTableModel.
	 */
	public void print() {
		if (null != dto) {
			// build TableModel from dto values
			PrintTableModel model = new PrintTableModel(this, dto);
			// The report definition file and the info panel for messages are both handed to the
			// engine, which then takes care of the preview.
			AdminReportEngine engine = new AdminReportEngine("ChangeLogEntryReport.xml", model, infoPanel);
			
			// let AdminReportEngine handle the rest
			engine.preview();
		}
		else {
			// Reached only before the first successful search; an empty result still goes down the
			// report path.
			infoPanelHandler.setWarning(res.getString("ChangeLogEntry.PRINT.NO_DATA"));
		}
	}

	/**
	* Localize label of a field
	*/
	private String getLocalizedFieldname(String className, String fieldName){
		// Looks up the label under the key "className.fieldName" and forces a trailing colon, so a
		// bundle value "Name" becomes "Name:" before the mnemonic marker is removed.
		try{
			String fieldname = res.getString(className + "." + fieldName);
			if(fieldname.lastIndexOf(":") == -1){
				fieldname += ":";
			}
			return Utils.excludeMnemonic(fieldname).getText();
		}catch(Exception e){
			// A missing key falls back to the raw key, such as "User.validFrom", so every field
			// still gets some label.
			return className + "." + fieldName;
		}
	}

	/**
	 * Maps a schema code to its localized name; null, a non-String value or an unknown code all
	 * give null.
	 */
	private String getSchemaName(Object o){
		if(o == null){
			return null;
		}
		
		if(o instanceof String){
			String s = (String)o;
			if(s.equals(SCHEMA_ACCOUNT_NR_SHORTCUT)){
				return res.getString("ChangeLogEntry.SCHEMA_ACCOUNT_NR_SHORTCUT");
			}else if(s.equals(SCHEMA_ACCOUNT_NUMBER_RANGE)){
				return res.getString("ChangeLogEntry.SCHEMA_ACCOUNT_NUMBER_RANGE");
			}else if(s.equals(SCHEMA_ACCOUNT_TYPE)){
				return res.getString("ChangeLogEntry.SCHEMA_ACCOUNT_TYPE");
			}else if(s.equals(SCHEMA_CDM_CONFIG)){
				return res.getString("ChangeLogEntry.SCHEMA_CDM_CONFIG");
			}else if(s.equals(SCHEMA_CDM_REFILL_CONFIG_ITEM)){
				return res.getString("ChangeLogEntry.SCHEMA_CDM_REFILL_CONFIG_ITEM");
			}else if(s.equals(SCHEMA_CMS_CONFIG)){
				return res.getString("ChangeLogEntry.SCHEMA_CMS_CONFIG");
			}else if(s.equals(SCHEMA_MONEY_LAUNDRING_CASE)){
				return res.getString("ChangeLogEntry.SCHEMA_MONEY_LAUNDRING_CASE");
			}else if(s.equals(SCHEMA_MONEY_LAUNDRING_EXCLUSION)){
				return res.getString("ChangeLogEntry.SCHEMA_MONEY_LAUNDRING_EXCLUSION");
			}else if(s.equals(SCHEMA_ORGANISATION_UNIT)){
				return res.getString("ChangeLogEntry.SCHEMA_ORGANISATION_UNIT");
			}else if(s.equals(SCHEMA_SECONDARY_COUNTER)){
				return res.getString("ChangeLogEntry.SCHEMA_SECONDARY_COUNTER");
			}else if(s.equals(SCHEMA_SKONTRO)){
				return res.getString("ChangeLogEntry.SCHEMA_SKONTRO");
			}else if(s.equals(SCHEMA_STOCK_TAKING_ITEM)){
				return res.getString("ChangeLogEntry.SCHEMA_STOCK_TAKING_ITEM");
			}else if(s.equals(SCHEMA_TERMINAL)){
				return res.getString("ChangeLogEntry.SCHEMA_TERMINAL");
			}else if(s.equals(SCHEMA_SERVICE_TEMPLATE)){
				return res.getString("ChangeLogEntry.SCHEMA_SERVICE_TEMPLATE");
				
			}else if(s.equals(SCHEMA_CURRENCY)){
				return res.getString("ChangeLogEntry.SCHEMA_CURRENCY");
			}else if(s.equals(SCHEMA_BULLION)){
				return res.getString("ChangeLogEntry.SCHEMA_BULLION");
			}else if(s.equals(SCHEMA_TRAVELER_CHEQUE)){
				return res.getString("ChangeLogEntry.SCHEMA_TRAVELER_CHEQUE");
			}else if(s.equals(SCHEMA_VAT)){
				return res.getString("ChangeLogEntry.SCHEMA_VAT");
			}else if(s.equals(SCHEMA_EXCHANGE_LIST_ITEM)){
				return res.getString("ChangeLogEntry.SCHEMA_EXCHANGE_LIST_ITEM");
			}else if(s.equals(SCHEMA_EXCHANGE_CONFIG)){
				return res.getString("ChangeLogEntry.SCHEMA_EXCHANGE_CONFIG");
			}else if(s.equals(SCHEMA_EXCHANGE_SKONTRO)){
				return res.getString("ChangeLogEntry.SCHEMA_EXCHANGE_SKONTRO");
			}else if(s.equals(SCHEMA_CASH_IN_OUT_TEMPLATE)){
				return res.getString("ChangeLogEntry.SCHEMA_CASH_IN_OUT_TEMPLATE");
				
			}else if(s.equals(SCHEMA_USER)){
				return res.getString("ChangeLogEntry.SCHEMA_USER");
			}else if(s.equals(SCHEMA_ROLE)){
				return res.getString("ChangeLogEntry.SCHEMA_ROLE");
			}else if(s.equals(SCHEMA_USER_GROUP)){
				return res.getString("ChangeLogEntry.SCHEMA_USER_GROUP");
			}else if(s.equals(SCHEMA_FUNCTION)){
				return res.getString("ChangeLogEntry.SCHEMA_FUNCTION");
			}else if(s.equals(SCHEMA_FUNCTION_GROUP)){
				return res.getString("ChangeLogEntry.SCHEMA_FUNCTION_GROUP");
			}else if(s.equals(SCHEMA_TRANSACTION_TYPE)){
				return res.getString("ChangeLogEntry.SCHEMA_TRANSACTION_TYPE");
			}else if(s.equals(SCHEMA_TRANSACTION_TYPE_GROUP)){
				return res.getString("ChangeLogEntry.SCHEMA_TRANSACTION_TYPE_GROUP");
			}else if(s.equals(SCHEMA_TRANSACTION_TYPE_LIMITS)){
				return res.getString("ChangeLogEntry.SCHEMA_TRANSACTION_TYPE_LIMITS");
			}else if(s.equals(SCHEMA_TRANSACTION_TYPE_GROUP_LIMITS)){
				return res.getString("ChangeLogEntry.SCHEMA_TRANSACTION_TYPE_GROUP_LIMITS");
			}
		}
		// Also reached for any String that matches none of the codes above.
		return null;
	}
	
	/**
	 * Maps "I", "U" or "D" to localized text; anything else, including null, yields null.
	 */
	private String getChangeType(Object o){
		if(o == null){
			return null;
		}
		
		if(o instanceof String){
			String s = (String)o;
			String resID = null;
			if(s.equals(CHANGE_TYPE_DELETE)){
				resID = "ChangeLogEntry.CHANGE_TYPE_DELETE";
			}else if(s.equals(CHANGE_TYPE_INSERT)){
				resID = "ChangeLogEntry.CHANGE_TYPE_INSERT";
			}else if(s.equals(CHANGE_TYPE_UPDATE)){
				resID = "ChangeLogEntry.CHANGE_TYPE_UPDATE";
			}
			// Unknown codes return null without touching the resource bundle.
			if(resID == null){
				return null;
			}else{
				try{
					return res.getString(resID);
				}catch(Exception e){
					// A missing resource entry is reported in the info panel and shown as an empty
					// cell rather than thrown.
					infoPanelHandler.setError(e);
					return null;
				}
			}
		}
		return null;
	}

	/**
	 * Renders one record as text, one line per visible field, sorted by label with single fields
	 * before collections. A plain field prints as "Label value". For an update, a field that has a
	 * same-named entry in the changed fields prints as "*** Label entityValue -> changedValue".
	 * Collection rows print under the collection's label with "  -", "  - ***", or INSERT/DELETE
	 * blocks.
	 */
	private String getChangeLogDetails(ChangeLogEntryDTO dto){
		StringBuffer parsedChangeLogEntry = new StringBuffer();
		FieldValue[] entityFields = dto.getEntityFields();
		FieldValue[] changedFields = dto.getChangedFields();
		String schemaName = dto.getSchemaName();
		
		// changed field matching an entity field
		SingleFieldValue newEntry = null;
		// variables for printing
		String indentedReportPrint;
		Object oldValue;
		Object newValue;
		String fieldname;
		String qualifiedFieldname;
		// Only updates merge the changed fields into the entity fields; inserts and deletes show
		// the entity fields as they are.
		boolean isUpdate = dto.getChangeType().equals(CHANGE_TYPE_UPDATE);
		
		// The merge returns a new array, but collection fields that are already present get their
		// row values replaced on the existing CollectionFieldValue object.
		if(isUpdate){
			entityFields = buildEntityFields(entityFields, changedFields);
		}
		// Sorts in place, which for non-update records reorders the record's own entity field
		// array.
		Arrays.sort(entityFields, fieldNameComparator);
				
		for(int j = 0; j < entityFields.length; j++){
			if(entityFields[j] instanceof SingleFieldValue){
				if(((SingleFieldValue)entityFields[j]).isVisible()){
					// For a LogFieldValue added by the merge only oldValue was set, so its value
					// here is whatever the base class holds by default.
					newValue  = ((SingleFieldValue)entityFields[j]).getValue();
					oldValue  = null;
					newEntry  = null;
					if(isUpdate){
						// A changed field is matched to the entity field by name alone; only the
						// first SingleFieldValue with that name counts.
						newEntry = getChangedFieldValue(entityFields[j].getName(), changedFields);
						if(newEntry != null){
							oldValue = newEntry.getValue();
						}
					}
					// detect field-label
					fieldname = getLocalizedFieldName(schemaName, entityFields[j].getSchemaName(), entityFields[j].getName());
					// detect fullqualified fieldname (FieldName may be inherited from subclass, for formatting long-values, we need this info!)
					qualifiedFieldname = getQualifiedFieldName(schemaName, entityFields[j].getSchemaName(), entityFields[j].getName());
					
					// Since oldValue is set only when newEntry was found, this really tests for
					// the lack of a matching changed field; a match with a null value still gets
					// the *** form.
					if(oldValue == null && newEntry == null){
						parsedChangeLogEntry.append(fieldname).append(' ').append(formatValue(qualifiedFieldname,newValue)).append('\n');
					}else{
						// formatValue returns null for null values, and appending a null String
						// writes "null", so a missing side shows as "null" next to the arrow.
						indentedReportPrint = new StringBuffer().append(formatValue(qualifiedFieldname,newValue)).append(" -> ").append(formatValue(qualifiedFieldname,oldValue)).toString();
						parsedChangeLogEntry.append("*** ").append(fieldname).append(' ').append(indentedReportPrint).append('\n');
					}
				}
				}else if(entityFields[j] instanceof CollectionFieldValue){
				// Wrap collections
				parsedChangeLogEntry.append(getLocalizedFieldName(schemaName, entityFields[j].getSchemaName(), entityFields[j].getName())).append('\n');
				// Each collection value is a grid: one array per row, one SingleFieldValue per
				// column; each row is sorted separately.
				SingleFieldValue[][] collection = ((CollectionFieldValue)entityFields[j]).getValues();
				// After the merge, update rows are usually LogFieldValue objects that carry a
				// state, while other rows keep plain field values.
				if(isUpdate){
					if(collection != null){
						for(int k = 0; k < collection.length; k++){
							Arrays.sort(collection[k], fieldNameComparator);
							for(int l = 0; l < collection[k].length; l++){
								if(collection[k][l].isVisible()){
									oldValue = null;
									// reset to VALUE_UPDATE
									int valueState = 0;
									// A LogFieldValue provides both sides and its state; for a
									// plain field the value is taken as the old side, the new side
									// stays null, and the state remains update.
									if(collection[k][l] instanceof LogFieldValue){
										oldValue = ((LogFieldValue)collection[k][l]).oldValue;
										valueState = ((LogFieldValue)collection[k][l]).valueState;
										newValue = collection[k][l].getValue();
									}else{
										// With no new side, a plain field always falls into the "-
										// ***" branch below, printed as "value -> null".
										oldValue = collection[k][l].getValue();
										newValue = null;
										}
									fieldname = getLocalizedFieldName(((CollectionFieldValue)entityFields[j]).getSchemaName(), 
										collection[k][l].getSchemaName(), collection[k][l].getName());
									// detect fullqualified fieldname (FieldName may be inherited from subclass, for formatting long-values, we need this info!)
									qualifiedFieldname = getQualifiedFieldName(((CollectionFieldValue)entityFields[j]).getSchemaName(), 
										collection[k][l].getSchemaName(), collection[k][l].getName());

									// An update row whose two sides are equal and both non-null
									// prints as "  -Label value"; any difference, or a null on
									// either side, prints "old -> new" marked with ***.
									if(valueState == VALUE_UPDATE){
										if(oldValue != null && newValue != null && oldValue.equals(newValue)){
											parsedChangeLogEntry.append("  -").append(fieldname).append(' ').append(formatValue(qualifiedFieldname, newValue)).append('\n');
										}else{
											indentedReportPrint = new StringBuffer().append(formatValue(qualifiedFieldname, oldValue)).append(" -> ").append(formatValue(qualifiedFieldname, newValue)).toString();
											parsedChangeLogEntry.append("  - *** ").append(fieldname).append(' ').append(indentedReportPrint).append('\n');
										}
									}else if(valueState == VALUE_INSERT){
										// The INSERT or DELETE heading is written only before the
										// row's first field after sorting, so it is dropped when
										// that first field is not visible.
										if(l == 0){
											parsedChangeLogEntry.append("   ").append("INSERT").append('\n');
										}
										parsedChangeLogEntry.append("      ").append(fieldname).append(' ').append(formatValue(qualifiedFieldname, newValue)).append('\n');
									}else if(valueState == VALUE_DELETE){
										if(l == 0){
											parsedChangeLogEntry.append("   ").append("DELETE").append('\n');
										}
										parsedChangeLogEntry.append("      ").append(fieldname).append(' ').append(formatValue(qualifiedFieldname, oldValue)).append('\n');
									}
								}
							}
						}
					}
				}else{
					// Non-update records list each visible field of every row with the same "  -"
					// prefix and without state markers.
					if(collection != null){
						for(int k = 0; k < collection.length; k++){
							Arrays.sort(collection[k], fieldNameComparator);
							for(int l = 0; l < collection[k].length; l++){
								if(collection[k][l].isVisible()){
									newValue  = collection[k][l].getValue();
									fieldname = getLocalizedFieldName(((CollectionFieldValue)entityFields[j]).getSchemaName(), 
										collection[k][l].getSchemaName(), collection[k][l].getName());
									// detect fullqualified fieldname (FieldName may be inherited from subclass, for formatting long-values, we need this info!)
									qualifiedFieldname = getQualifiedFieldName(((CollectionFieldValue)entityFields[j]).getSchemaName(), 
										collection[k][l].getSchemaName(), collection[k][l].getName());
									parsedChangeLogEntry.append("  -").append(fieldname).append(' ').append(formatValue(qualifiedFieldname, newValue)).append('\n');
								}
							}
						}
					}
				}
			}
		}
		return parsedChangeLogEntry.toString();
	}
	
	/**
	* Replace all fielditems of entityFields with changed
	* items of changedFields
	* set explicit flag to differ between added, updated, removed
	* values
	*/
	private FieldValue[] buildEntityFields(FieldValue[] entityFields, FieldValue[] changedFields){
		// Starts from a copy of the entity list so that new fields can be appended; the
		// entityFields array itself is not resized.
		ArrayList actualContent = new ArrayList(Arrays.asList(entityFields));
		for(int i = 0; i < changedFields.length; i++){
			// To run correctly the algorithm, we have to check
			// wheter we can insert the the field.
			if(changedFields[i] instanceof SingleFieldValue){
				// A changed single field with no same-named entity field is added as a
				// LogFieldValue that holds only the changed value, as its oldValue.
				if(!existsInFields(changedFields[i].getName(), entityFields)){
					// old value does not exist, add new field with old value
					SingleFieldValue oldField = (SingleFieldValue) changedFields[i];
					LogFieldValue newField = new LogFieldValue();
					newField.setId(oldField.isId());
					newField.setVisible(oldField.isVisible());
					newField.setName(oldField.getName());
					newField.setSchemaName(oldField.getSchemaName());
					// Reading oldValue is what lets getChangeLogDetails find this field again by
					// name and print it with the *** marker.
					newField.oldValue = oldField.getValue();
					actualContent.add(newField);
				}
			}
			if(changedFields[i] instanceof CollectionFieldValue){
				// if not exists
				if(!existsInFields(changedFields[i].getName(), entityFields)){
					// A collection present only among the changed fields becomes a new collection;
					// the entity lookup below yields null, so every row of it is built as
					// inserted.
					CollectionFieldValue oldField = (CollectionFieldValue) changedFields[i];
					CollectionFieldValue newField = null;
					newField = new CollectionFieldValue();
					newField.setName(oldField.getName());
					newField.setSchemaName(oldField.getSchemaName());
					// The name used here is missing from entityFields, so getFieldValueByName
					// returns null and the row builder receives no entity rows.
					newField.setValues(buildEntityFields((CollectionFieldValue)changedFields[i], (CollectionFieldValue) getFieldValueByName(oldField.getName(), entityFields)));
					actualContent.add(newField);
				}else{
					CollectionFieldValue cookedCollectionFieldValue = null;
					CollectionFieldValue oldField = (CollectionFieldValue) changedFields[i];
					// A collection present in both lists has its entity rows replaced by merged
					// LogFieldValue rows, so this mutates the object held in entityFields.
					cookedCollectionFieldValue = (CollectionFieldValue)getFieldValueByName(oldField.getName(), entityFields);
					cookedCollectionFieldValue.setValues(buildEntityFields((CollectionFieldValue)changedFields[i], (CollectionFieldValue) getFieldValueByName(oldField.getName(), entityFields)));
				}
			}
		}
		return (FieldValue[]) actualContent.toArray(new FieldValue[]{});
	}

	/**
	* @return LogFieldValue[][], because the user needs to calculate old and new value - given by CollectionFieldValue[][]
	*/
	private LogFieldValue[][] buildEntityFields(CollectionFieldValue changedCollection, CollectionFieldValue entityCollection){
		// Pairs rows by id: entity rows with a matching changed row become update rows (entity
		// value as oldValue, changed value as value). Entity rows without one are marked delete,
		// and changed rows that match no entity row are appended as inserts.
		ArrayList actualContent = new ArrayList();
		// Only the changed collection is used without a null check; a null entity collection just
		// means no entity rows.
		SingleFieldValue[][] oldVal = changedCollection.getValues();
		SingleFieldValue[][] newVal = null;
		// The second null check here repeats the first and has no effect on the result.
		if(entityCollection != null){
			newVal = entityCollection.getValues();
			if(entityCollection != null){
				// find updated/deleted rows
				newVal = entityCollection.getValues();
				if(newVal != null){
					// rows of entityCollection found in changedCollection are updated, the others deleted
					LogFieldValue[][] createdFields = new LogFieldValue[newVal.length][];
					for(int i = 0; i < newVal.length; i++){
						// Returns the first changed row that isSameRecord accepts; a row without
						// id fields matches the first changed row.
						SingleFieldValue[] cookedSingleFieldValue = getChangedRecord(newVal[i], oldVal);
						if(cookedSingleFieldValue != null){
							// hit was found, only update values
							createdFields[i] = createLogFields(cookedSingleFieldValue);
							for(int j = 0; j < cookedSingleFieldValue.length; j++){
								// oldValue is the field's value in the entity row with the same
								// id, looked up by name; value is the changed row's value for that
								// field.
								createdFields[i][j].oldValue  = getChangedFieldValue(createdFields[i][j].getName(), createdFields[i], newVal);
								createdFields[i][j].setValue(cookedSingleFieldValue[j].getValue());
								createdFields[i][j].valueState = VALUE_UPDATE;
							}
						}else{
							// no hit, mark values as deleted
							createdFields[i] = createLogFields(newVal[i]);
							// Delete rows keep the entity values as oldValue; they are printed
							// from that side under a DELETE heading.
							for(int j = 0; j < newVal[i].length; j++){
								// Sets oldValue from the entity side; the value set below is
								// looked up in the changed rows.
								createdFields[i][j].oldValue  = newVal[i][j].getValue();
								Object newValue = getChangedFieldValue(createdFields[i][j].getName(), createdFields[i], oldVal);
								createdFields[i][j].setValue(newValue);
								createdFields[i][j].valueState  = VALUE_DELETE;
							}
						}
					}
					// add to actualContent
					actualContent.addAll(Arrays.asList(createdFields));
				}
			}
		}
		// Every changed row not found among the entity rows by id is added with the insert state
		// that createLogFields gives; with no entity rows, all changed rows are inserts.
		for(int i = 0; i < oldVal.length; i++){
			// rows missing in entityCollection are added as inserted
			SingleFieldValue[] unchangedRow = oldVal[i];
			if(newVal == null || !recordExists(unchangedRow, newVal)){
				// no hit
				// add values
				LogFieldValue[] fields = createLogFields(unchangedRow);
				actualContent.add(fields);
			}
		}
		// The combined list (entity-based rows first, inserted rows after) is copied into a typed
		// two-level array.
		LogFieldValue[][] retVal = new LogFieldValue[actualContent.size()][];
		for(int i = 0; i < actualContent.size(); i++){
			retVal[i] = (LogFieldValue[]) actualContent.get(i);
		}
		return retVal;
	}
	
	/**
	 * Copies each field's flags, names and value into a new LogFieldValue whose state starts at
	 * VALUE_INSERT; callers override the state for update and delete rows.
	 */
	private LogFieldValue[] createLogFields(SingleFieldValue[] values){
		LogFieldValue[] newFields = new LogFieldValue[values.length];
		for(int i = 0; i < values.length; i++){
			SingleFieldValue newField = values[i];
			LogFieldValue newEntry = new LogFieldValue();
			newEntry.setId(newField.isId());
			newEntry.setVisible(newField.isVisible());
			newEntry.setName(newField.getName());
			newEntry.setSchemaName(newField.getSchemaName());
			// Only the current value is copied; oldValue stays null until a caller sets it.
			newEntry.setValue(newField.getValue());
			// add values
			newEntry.valueState = VALUE_INSERT;
			newFields[i] = newEntry;
		}
		return newFields;
	}

	/**
	 * Linear search by name; the first match wins whatever its type, and null is returned when
	 * nothing matches.
	 */
	private FieldValue getFieldValueByName(String fieldValueName, FieldValue[] fieldValues){
		for(int i = 0; i < fieldValues.length; i++){
			if(fieldValueName.equals(fieldValues[i].getName())){
				return fieldValues[i];
			}
		}
		return null;
	}

	/**
	 * Builds the key used by formatLong and formatBigDecimal; the field's own schema wins over the
	 * record's schema when set, so schema "User", no field schema and field "validFrom" give
	 * "User.validFrom".
	 */
	private String getQualifiedFieldName(String schema, String fieldSchema, String fieldName){
		String qualifiedName;
		if(fieldSchema == null){
			// normal value
			qualifiedName = new StringBuffer().append(schema).append(".").append(fieldName).toString();
			}else{
			// value of collection
			qualifiedName = new StringBuffer().append(fieldSchema).append(".").append(fieldName).toString();
		}
		return qualifiedName;
	}

	/**
	 * Same schema choice as getQualifiedFieldName, with the label taken from the resource bundle
	 * instead of the raw key.
	 */
	private String getLocalizedFieldName(String schema, String fieldSchema, String fieldName){
		String fieldname;
		if(fieldSchema == null){
			// normal value
			fieldname = getLocalizedFieldname(schema, fieldName);
			}else{
			// value of collection
			fieldname = getLocalizedFieldname(fieldSchema, fieldName);
		}
		return fieldname;
	}

	/**
	 * Chooses a format by the value's runtime type; null stays null, and types not listed here use
	 * toString.
	 */
	private String formatValue(String qualifiedName, Object value){
		if(value == null){
			return null;
		}
		// Decimals and longs also depend on the qualified name, because specific fields get rate
		// or date formatting.
		if(value instanceof BigDecimal){
			return formatBigDecimal(qualifiedName, (BigDecimal) value);
		}
		if(value instanceof Long){
			return formatLong(qualifiedName, (Long) value);
		}
		// A byte array is read as a serialized object and shown only when it deserializes to an
		// Entry array.
		if(value instanceof byte[]){
			// binary value is encapsulated in ServiceTemplate
			return formatByteArray((byte[]) value);
		}
		return value.toString();
	}
	
	/**
	 * Deserializes the bytes with standard Java serialization; any failure, or an object that is
	 * not an Entry array, yields null.
	 */
	private String formatByteArray(byte[] b){
		try{
			ByteArrayInputStream bais = new ByteArrayInputStream(b);
			ObjectInputStream ois = new ObjectInputStream(bais);
			Object o = ois.readObject();
			if(o instanceof Entry[]){
				return getPrintableServiceTemplate((Entry[]) o);
			}
		}catch(Exception e){
		}
		// Reached on any exception and on any non-Entry[] result.
		return null;
	}
	
	/**
	 * Treats the listed User fields and lastChange fields as millisecond timestamps; every other
	 * long prints as its plain number.
	 */
	private String formatLong(String qualifiedName, Long longValue){
		if(longValue == null){
			return null;
		}
		// validFrom and validTo show only the date in the default locale's format.
		if(qualifiedName.equals("User.validFrom") ||
			qualifiedName.equals("User.validTo")){
			return DateFormat.getDateInstance().format(new Date(longValue.longValue()));
		}else if(
			qualifiedName.equals("User.lastPasswordChange") ||
			qualifiedName.equals("User.lastSuccessfulLogin") ||
			qualifiedName.equals("User.lastUnsuccessfulLogin") ||
			qualifiedName.equals("Bullion.lastChange") ||
			qualifiedName.equals("ForeignCurrency.lastChange") ||
			qualifiedName.equals("TravelerCheque.lastChange")
		){
			// These fields show date and time in the default locale's medium format.
			return DateFormat.getDateTimeInstance().format(new Date(longValue.longValue()));
		}
		return longValue.toString();
	}
		
	/**
	 * Rate and fee fields of the three currency-like schemas use the six-decimal formatter; all
	 * other decimals go through FormatUtils.formatAmount.
	 */
	private String formatBigDecimal(String qualifiedName, BigDecimal decimal){
		if(decimal == null){
			return null;
		}
		if(qualifiedName.equals("ForeignCurrency.buyingRate") ||
			qualifiedName.equals("ForeignCurrency.sellingRate") ||
			qualifiedName.equals("ForeignCurrency.specialRate") ||
			qualifiedName.equals("ForeignCurrency.buyingFee") ||
			qualifiedName.equals("ForeignCurrency.sellingFee") ||
			qualifiedName.equals("ForeignCurrency.specialFee") ||
			
			qualifiedName.equals("TravelerCheque.buyingRate") ||
			qualifiedName.equals("TravelerCheque.sellingRate") ||
			qualifiedName.equals("TravelerCheque.specialRate") ||
			qualifiedName.equals("TravelerCheque.buyingFee") ||
			qualifiedName.equals("TravelerCheque.sellingFee") ||
			qualifiedName.equals("TravelerCheque.specialFee") ||
			
			qualifiedName.equals("Bullion.buyingRate") ||
			qualifiedName.equals("Bullion.sellingRate") ||
			qualifiedName.equals("Bullion.buyingFee") ||
			qualifiedName.equals("Bullion.sellingFee")
		){
			return rateNf.format(decimal);
		}
		return FormatUtils.formatAmount(decimal);
	}

	/**
	 * Finds the first SingleFieldValue with the given name; collection fields with the same name
	 * are skipped.
	 */
	private SingleFieldValue getChangedFieldValue(String fieldName, FieldValue[] collection){
		for(int k = 0; k < collection.length; k++){
			if(collection[k].getName().equals(fieldName) && collection[k] instanceof SingleFieldValue){
				return (SingleFieldValue) collection[k];
			}
		}
		return null;
	}
	
	/**
	 * Locates the row with the same id as record in collection and returns that row's value for
	 * fieldName; null when no row matches or the row lacks the field.
	 */
	private Object getChangedFieldValue(String fieldName, SingleFieldValue[] record, SingleFieldValue[][] collection){
		for(int i = 0; i < collection.length; i++){
			if(isSameRecord(record, collection[i])){
				// same record - check for property changed
				for(int j = 0; j < collection[i].length; j++){
					if(collection[i][j].getName().equals(fieldName)){
						// detected
						return collection[i][j].getValue();
					}
				}
			}
		}
		return null;
	}
	
	/**
	 * Matches on name alone, so a single field and a collection with the same name count as the
	 * same field.
	 */
	private boolean existsInFields(String fieldName, FieldValue[] fields){
		for(int k = 0; k < fields.length; k++){
			if(fields[k].getName().equals(fieldName)){
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Compares only the id fields of record1 against same-named fields of record2. Example:
	 * record1 {id=5}, record2 {id=7} gives false. A record1 with no id fields, a null id value, or
	 * an id missing from record2 all count as the same record.
	 */
	private boolean isSameRecord(SingleFieldValue[] record1, SingleFieldValue[] record2){
		for(int i = 0; i < record1.length; i++){
			if(record1[i].isId()){
				// found an id value, can fetch the id & the classname
				String idFieldName = record1[i].getName();
				Object value = record1[i].getValue();
				// compare to all values of another class
				for(int j = 0; j < record2.length; j++){
					// check whether we have the same values (record2 is the prototyp)
					if(record2[j].getName().equals(idFieldName)){
						// A null id in record1 can never cause a mismatch.
						if(value != null && !value.equals(record2[j].getValue())){
							// id values differ
							return false;
						}
					}
				}
			}
		}
		return true;
	}

	/**
	 * True when any row of the collection has the same ids as newRecord, as judged by
	 * isSameRecord.
	 */
	private boolean recordExists(SingleFieldValue[] newRecord, SingleFieldValue[][] oldCollection){
		for(int i = 0; i < oldCollection.length; i++){
			if(isSameRecord(newRecord, oldCollection[i])){
				return true;
			}
		}
		return false;
	}

	/**
	 * Returns the first same-id row in collection or null; its id rules are those of isSameRecord.
	 */
	private SingleFieldValue[] getChangedRecord(SingleFieldValue[] record, SingleFieldValue[][] collection){
		// check for same id
		for(int i = 0; i < collection.length; i++){
			if(isSameRecord(record, collection[i])){
				return collection[i];
			}
		}
		return null;
	}

	/**
	 * Builds a "label value; " list from every public field of each entry, with labels keyed by
	 * the entry's class name plus the field name. DeviceStatus entries show their severity as
	 * localized text.
	 */
	private String getPrintableServiceTemplate(Entry[] entries){
		StringBuffer buf = new StringBuffer();
		try{
			if(entries != null && entries.length > 0){
				for(int i = 0; i < entries.length; i++){
					// Only public fields are listed, since getFields returns only those.
					Field[] fields = entries[i].getClass().getFields();
					for(int g = 0; g < fields.length; g++){
						if(fields[g] != null){
							// A missing key throws, which ends the whole loop through the catch
							// below and returns the text built so far.
							String entryName = res.getString(entries[i].getClass().getName() + "." + fields[g].getName());
							if(entries[i] instanceof DeviceStatus){
								// The severity is compared by wrapping both sides in
								// MarshalledObject, whose equals compares the serialized bytes.
								MarshalledObject obj = new MarshalledObject(((Status)entries[i]).severity);
								// DeviceStatus
								if(obj.equals(new MarshalledObject(StatusType.ERROR))){
									buf.append(entryName + " " + res.getString("net.jini.lookup.entry.StatusType.ERROR")).append("; ");
								}else if(obj.equals(new MarshalledObject(StatusType.NORMAL))){
									buf.append(entryName + " " + res.getString("net.jini.lookup.entry.StatusType.NORMAL")).append("; ");
								}else if(obj.equals(new MarshalledObject(StatusType.NOTICE))){
									buf.append(entryName + " " + res.getString("net.jini.lookup.entry.StatusType.NOTICE")).append("; ");
								}else if(obj.equals(new MarshalledObject(StatusType.WARNING))){
									buf.append(entryName + " " + res.getString("net.jini.lookup.entry.StatusType.WARNING")).append("; ");
								}
							}else{
								// normal entry
								buf.append(entryName + " " + fields[g].get(entries[i])).append("; ");
							}
						}
					}
				}
			}else{
				// Null or empty entry arrays produce the localized "no entries" text.
				buf.append(res.getString("ConfigChange.noEntries")).append("; ");
			}
		}catch(Exception e){
		}
		return buf.toString();
	}

	/**
	 * Helper Classes
	 */
	class LogFieldValue extends SingleFieldValue{
		/**
		 * Value from the changed side, printed before the arrow in collection rows; the inherited
		 * value holds the other side.
		 */
		private Object oldValue;
		// used to define updated, inserted, deleted entries
		private int valueState = 0;
	}

	/**
	 * Helper Classes
	 */
	
	class FieldNameComparator implements Comparator{
		/**
		 * Uses the default locale's collator so that labels sort by language rules rather than by
		 * raw char codes.
		 */
		Collator collator = Collator.getInstance();
		
		public FieldNameComparator(){}
		
		/**
		 * Orders single fields before collections; within each kind, fields are compared by their
		 * localized labels.
		 */
		public int compare(Object o1, Object o2) {
			FieldValue thisFieldValue = (FieldValue) o1;
			FieldValue thatFieldValue = (FieldValue) o2;
			if(o1 instanceof SingleFieldValue && o2 instanceof CollectionFieldValue){
				return -1;
			}else if(o1 instanceof CollectionFieldValue && o2 instanceof SingleFieldValue){
				return 1;
			}
			// Both labels are looked up under thisFieldValue's schema.
			return collator.getCollationKey(getLocalizedFieldname(thisFieldValue.getSchemaName(), thisFieldValue.getName())).compareTo(collator.getCollationKey(getLocalizedFieldname(thisFieldValue.getSchemaName(), thatFieldValue.getName())));
		}
	}

	/**
	 * Orders schema codes by their localized names; used only to sort schemaNames in jbInit.
	 */
	class SchemaNameComparator implements Comparator{
		Collator collator = Collator.getInstance();
		
		public SchemaNameComparator(){}
		
		public int compare(Object o1, Object o2) {
			// Relies on getSchemaName returning a name for every code in schemaNames.
			return collator.getCollationKey(getSchemaName(o1)).compareTo(collator.getCollationKey(getSchemaName(o2)));
		}
	}

	/**
	* ChangeLogEntryTableModel
	*/
	
	static class ChangeLogEntryTableModel extends DefaultTableModel{
		DateFormat df;
		/**
		 * Rows are kept in this list of DTOs; the inherited data vector of DefaultTableModel is
		 * not used for them.
		 */
		ArrayList data;
		String[] columns;
		private final ChangeLogEntryPanel panel;
		
		/**
		 * Column headers come from the panel's resource bundle; the short date-time format is used
		 * for the first column.
		 */
		public ChangeLogEntryTableModel(ChangeLogEntryPanel panel){
			this.panel = panel;
			df = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT);
			data = new ArrayList();
			columns = new String[]{
				this.panel.res.getString("ChangeLogEntry.date.header"),
				this.panel.res.getString("ChangeLogEntry.terminalName.header"),
				this.panel.res.getString("ChangeLogEntry.userName.header"),
				this.panel.res.getString("ChangeLogEntry.schemaName.header"),
				this.panel.res.getString("ChangeLogEntry.changeType.header")
			};
			setColumnIdentifiers(columns);
		}
		
		/**
		 * Empties the rows and notifies the table, which also drops the current selection.
		 */
		public void clear(){
			data.clear();
			fireTableDataChanged();
		}
		
		public boolean isCellEditable(int row, int column){
			return false;
		}
		
		/**
		 * Appends to any existing rows, so callers clear first to replace a result.
		 */
		public void setChangeLogEntryDTO(ChangeLogEntryDTO[] dto){
			for(int i = 0; i < dto.length; i++){
				data.add(dto[i]);
			}
			fireTableDataChanged();
		}

		public int getColumnCount(){
			return columns.length;
		}

		/**
		 * Returns 0 while data is still null.
		 */
		public int getRowCount(){
			if(data == null){
				return 0;
			}
			return data.size();
		}

		/**
		 * Columns are time, terminal, user, localized schema name and localized change type, in
		 * that order, matching the sw widths in jbInit.
		 */
		public Object getValueAt(int row, int column){
			ChangeLogEntryDTOGen dto = (ChangeLogEntryDTO) data.get(row);
			switch(column){
				case 0:
					// The DTO time is read as epoch milliseconds.
					return df.format(new Date(dto.getTime().longValue()));
				case 1:
					return dto.getTerminalName();
				case 2:
					return dto.getUserName();
				case 3:
					return panel.getSchemaName(dto.getSchemaName());
				case 4:
					return panel.getChangeType(dto.getChangeType());
				default:
					return null;
			}
		}
	}

	/**
	* Table Cell Renderer
	*/
	
	static class ChangeLogEntryTableRenderer extends DefaultTableCellRenderer{
		private final ChangeLogEntryPanel panel;
		
		ChangeLogEntryTableRenderer(ChangeLogEntryPanel panel){
			this.panel = panel;
		}
		
		/**
		 * Delegates straight to the default renderer, so cells show the model's strings unchanged.
		 */
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column){
			return super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
		}
	}

	/**
	 * TableModel for printing
	 */
	static class PrintTableModel extends AbstractTableModel{
		/**
		 * Fixed column names for the report; column 5 carries the rendered detail text and column
		 * 6 the record id.
		 */
		String[] columns;
		ChangeLogEntryDTO[] dto;
		DateFormat df;
		private final ChangeLogEntryPanel panel;

		/**
		 * Keeps the array it is given, so later reads see the current logDetails list of the panel
		 * at the same index.
		 */
		PrintTableModel(ChangeLogEntryPanel panel, ChangeLogEntryDTO[] dto){
			this.panel = panel;
			columns = new String[]{
				"schemaName",
				"time",
				"terminalName",
				"userName",
				"changeType",
				"logValue",
				"id"
			};
			df = DateFormat.getDateTimeInstance();
			this.dto = dto;
		}
		
		public String getColumnName(int column){
			return columns[column];
		}

		public int getRowCount(){
			return dto.length;
		}
		
		public int getColumnCount(){
			return columns.length;
		}
		
		public Object getValueAt(int row, int column){
			switch(column){
				case 0:
					return panel.getSchemaName(dto[row].getSchemaName());
				case 1:
					return df.format(new Date(dto[row].getTime().longValue()));
				case 2:
					return dto[row].getTerminalName();
				case 3:
					return dto[row].getUserName();
				case 4:
					return panel.getChangeType(dto[row].getChangeType());
				case 5:
					// Uses the same row index as dto, which holds because find() builds logDetails
					// in dto order.
					return panel.logDetails.get(row);
				case 6:
					return dto[row].getId();
				default:
					return null;
			}
		}
	}

	/**
	 * Helper Classes
	 */
	static class ChangeTypeComboBoxRenderer extends DefaultListCellRenderer{
		private final ChangeLogEntryPanel panel;
		
		public ChangeTypeComboBoxRenderer(ChangeLogEntryPanel panel){
			this.panel = panel;
  }

		/**
		 * Translates the stored code to its localized text for display only; the combo's selected
		 * item stays the code.
		 */
		public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus){
			return super.getListCellRendererComponent(list, panel.getChangeType(value), index, isSelected, cellHasFocus);
		}
	}

	/**
	 * Helper Classes
	 */
	static class SchemaNameComboBoxRenderer extends DefaultListCellRenderer{
		private final ChangeLogEntryPanel panel;
		
		public SchemaNameComboBoxRenderer(ChangeLogEntryPanel panel){
			this.panel = panel;
  }

		/**
		 * Shows the localized schema name while the combo keeps the raw schema code as its value.
		 */
		public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus){
			return super.getListCellRendererComponent(list, panel.getSchemaName(value), index, isSelected, cellHasFocus);
		}
	}

	// cached class of the ChangeReportHome interface
	static Class changeReportHomeClass;
	
	/**
	 * Turns a missing class into a NoClassDefFoundError that keeps the original message, so
	 * callers need no checked-exception handling.
	 */
	static Class classForName(String clsName)
	{
		try
		{
			return Class.forName(clsName);
		}
		catch (ClassNotFoundException ex)
		{
			throw new NoClassDefFoundError(ex.getMessage());
		}
	}
		
}
