/*
 * Swing form for maintaining traveler cheque stock items that belong either to the current
 * terminal or to its exchange skontro. open() loads the cheque codes through the delegate and
 * sorts them; afterOpen() stores the terminal and skontro keys and fills the code combo. The user
 * enters or picks a code, which sets chequePK and enables the maintain button; that button runs
 * QueryStockJob, which splits the loaded items into a terminal table (terminal set) and a skontro
 * table (terminal null). Selecting a row copies it into the edit fields. The New, Save, Cancel and
 * Delete buttons move between view, edit and insert states held in selectedDTO, insert and
 * changed, and the save and delete jobs update the two table models once the server call is done.
 */
package com.calderex.rcms.cash.forms;

import com.calderex.domain.ValidationException;
import com.calderex.rcms.cash.CashCentral;
import com.calderex.rcms.cash.delegate.ExchangeTravelerChequeStockDelegate;
import com.calderex.rcms.cash.delegate.ServerFailureException;
import com.calderex.rcms.cash.dto.TravelerChequeInfo;
import com.calderex.rcms.cash.dto.TravelerChequeStockItemData;
import com.calderex.rcms.cash.print.CashPrint;
import com.calderex.rcms.cash.print.CashPrintFactory;
import com.calderex.rcms.cash.print.PrintTravelerChequeStockCommand;
import com.calderex.rcms.cash.remote.NoExchangeSkontroException;
import com.calderex.rcms.cash.ui.PrintSystemChooser;
import com.calderex.rcms.domain.dto.TravelerChequeStockItemDTO;
import com.calderex.rcms.domain.dto.gen.TerminalDTOGen;
import com.calderex.rcms.domain.dto.gen.TravelerChequeStockItemDTOGen;
import com.calderex.rcms.domain.exception.TravelerChequeStockItemValidationException;
import com.calderex.rcms.domain.pk.ExchangeSkontroPK;
import com.calderex.rcms.domain.pk.TerminalPK;
import com.calderex.rcms.domain.pk.TravelerChequePK;
import com.calderex.rcms.domain.pk.TravelerChequeStockItemPK;
import com.calderex.rcms.msf.Job;
import com.calderex.rcms.msf.OpenException;
import com.calderex.rcms.ui.CalderexButton;
import com.calderex.rcms.ui.CalderexComboBox;
import com.calderex.rcms.ui.CalderexEditField;
import com.calderex.rcms.ui.CalderexHeaderLabel;
import com.calderex.rcms.ui.CalderexInfoPanel;
import com.calderex.rcms.ui.CalderexLabel;
import com.calderex.rcms.ui.CalderexPanel;
import com.calderex.rcms.ui.CalderexScrollPane;
import com.calderex.rcms.ui.CalderexTable;
import com.calderex.ui.UiUtils;
import com.calderex.util.UUIDFactory;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.math.BigDecimal;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;

public class ExchangeTravelerChequeStockForm extends CashForm
	implements ListSelectionListener
{
	/**
	 * Every label, message and stock type caption comes from this bundle. The three STOCK_TYPE
	 * captions serve as combo items and as table cell values; fillFields, createDTO and getValueAt
	 * map them to the DTO stock type constants by equals.
	 */
	private ResourceBundle res = ResourceBundle.getBundle("com.calderex.rcms.cash.forms.Res");
	private final String STOCK_TYPE_SELLING=res.getString("ExchangeTravelerChequeStockForm.STOCK_TYPE_SELLING");
	private final String STOCK_TYPE_NO_SELLING=res.getString("ExchangeTravelerChequeStockForm.STOCK_TYPE_NO_SELLING");
	private final String STOCK_TYPE_BACK_SAFE=res.getString("ExchangeTravelerChequeStockForm.STOCK_TYPE_BACK_SAFE");

	/**
	 * Every server call in the form goes through this delegate: opening checks, code lookup, the
	 * stock query, save, delete and print data.
	 */
	private ExchangeTravelerChequeStockDelegate delegate = new ExchangeTravelerChequeStockDelegate();

	/**
	 * Filled and sorted by code in open(). updateCodes adds the entries to cmbCodes in the same
	 * order, so an index into this array is also a combo index, and getCodeIndex and
	 * cmbCodes_actionPerformed rely on that.
	 */
	private TravelerChequeInfo[] cheques;

	/**
	 * Cleared around programmatic changes to cmbCodes so that cmbCodes_actionPerformed does not
	 * call selectCode again. Without it, unselectCode setting the index to -1 would reach
	 * cheques[-1].
	 */
	private boolean codeComboBoxActionEnabled = true;
	/**
	 * Cleared while selectCode writes the matched code into txtCode, so the value listener does
	 * not call txtCodeChange and unselectCode and wipe the chequePK that was just set.
	 */
	private boolean codeChangeEnabled = true;


	//table terminal
	private StockItemModel terminalStockItemModel = new StockItemModel();
	/**
	 * Kept so valueChanged can tell which table fired the event.
	 */
	private ListSelectionModel terminalSelectionModel;

	//table skontro
	private StockItemModel skontroStockItemModel = new StockItemModel();

	/**
	 * One renderer instance serves both tables; it holds no per-table state.
	 */
	private StockItemTableCellRenderer stockItemRenderer = new StockItemTableCellRenderer();

	private ListSelectionModel skontroSelectionModel;

	//tutaj przechowywane ostatnio wybrane DTO
	private TravelerChequeStockItemDTO selectedDTO = null;

	/**
	 * Set in afterOpen from the offline terminal parameters. createDTO copies skontroPK into every
	 * DTO, and terminalPK into SELLING and NO_SELLING items only.
	 */
	private TerminalPK terminalPK;
	private ExchangeSkontroPK skontroPK;
	/**
	 * Set by selectCode and reset to null by unselectCode; createDTO stores it as the DTO's
	 * traveler cheque.
	 */
	private TravelerChequePK chequePK;

	/**
	 * True from New until save or cancel. It decides whether createDTO makes a new UUID or reuses
	 * selectedDTO's id, whether the job inserts or updates, and whether processed adds a row or
	 * moves or replaces one.
	 */
	private boolean insert;
	/**
	 * True once editing has started. Listeners test it so that startEdit runs only once per
	 * selected row.
	 */
	private boolean changed;

	CalderexHeaderLabel lblHeader = new CalderexHeaderLabel();
	GridBagLayout gridBagLayout1 = new GridBagLayout();
	CalderexLabel lblTerminal = new CalderexLabel();
	CalderexLabel lblSkontro = new CalderexLabel();
	CalderexPanel pnlCheques = new CalderexPanel();
	CalderexPanel pnlButtons = new CalderexPanel();
	GridBagLayout gridBagLayout2 = new GridBagLayout();
	CalderexLabel lblCode = new CalderexLabel();
	CalderexEditField txtCode = new CalderexEditField();
	CalderexComboBox cmbCodes = new CalderexComboBox();
	CalderexLabel lblAdvice = new CalderexLabel();
	CalderexEditField txtAdvice = new CalderexEditField();
	CalderexButton cmdMaintain = new CalderexButton();
	CalderexInfoPanel infoPanel = new CalderexInfoPanel();
	CalderexPanel pnlEdit = new CalderexPanel();
	GridBagLayout gridBagLayout3 = new GridBagLayout();
	GridBagLayout gridBagLayout4 = new GridBagLayout();
	CalderexLabel lblStockType = new CalderexLabel();
	CalderexLabel lblDenomination = new CalderexLabel();
	CalderexLabel lblIssue = new CalderexLabel();
	CalderexLabel lblNumberFrom = new CalderexLabel();
	CalderexLabel lblNumberTo = new CalderexLabel();
	CalderexLabel lblTotalCount = new CalderexLabel();
	CalderexLabel lblSellingCount = new CalderexLabel();
	CalderexLabel lblStockCount = new CalderexLabel();
	CalderexEditField txtDenomination = new CalderexEditField();
	CalderexEditField txtIssue = new CalderexEditField();
	CalderexEditField txtNumberFrom = new CalderexEditField();
	CalderexEditField txtNumberTo = new CalderexEditField();
	CalderexEditField txtTotalCount = new CalderexEditField();
	CalderexEditField txtSellingCount = new CalderexEditField();
	CalderexEditField txtStockCount = new CalderexEditField();
	CalderexLabel lblStockAmount = new CalderexLabel();
	CalderexEditField txtStockAmount = new CalderexEditField();
	CalderexButton cmdNew = new CalderexButton();
	CalderexButton cmdSave = new CalderexButton();
	CalderexButton cmdDelete = new CalderexButton();
	CalderexComboBox cmbStockType = new CalderexComboBox();
	CalderexTable tblTerminalStock = new CalderexTable();
	/**
	 * Each table sits in its own scroll pane, and these panes, not the tables, are added to
	 * pnlEdit.
	 */
	CalderexScrollPane rsTerminalStock = new CalderexScrollPane(tblTerminalStock);
	CalderexTable tblSkontroStock = new CalderexTable();
	CalderexScrollPane rsSkontroStock = new CalderexScrollPane(tblSkontroStock);
	CalderexLabel lblTerminalStock = new CalderexLabel();
	CalderexLabel lblSkontroStock = new CalderexLabel();
	CalderexLabel lblTerminalStockAmount = new CalderexLabel();
	CalderexEditField txtTerminalStockAmount = new CalderexEditField();
	CalderexLabel lblSkontroStockAmount = new CalderexLabel();
	CalderexEditField txtSkontroStockAmount = new CalderexEditField();
	CalderexButton cmdCancel = new CalderexButton();

	/** Constructs the form. */
	public ExchangeTravelerChequeStockForm()
	{
		// Builds the components first, then calls the base init. A failure is only printed, so the
		// form can still be shown partly built.
		try
		{
			jbInit();
			super.init();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	private void jbInit() throws Exception
	{
		// Sets texts, sizes and listeners for every component and places them in nested GridBag
		// layouts. No data is loaded here; that happens in open and afterOpen.
		lblHeader.setText(res.getString("ExchangeTravelerChequeStockForm.lblHeader"));
		this.setLayout(gridBagLayout1);
		pnlCheques.setLayout(gridBagLayout2);
		lblCode.setMnemonicText(res.getString("ExchangeTravelerChequeStockForm.lblCode"));
		lblCode.setLabelFor(txtCode);
		txtCode.setNavigateOnEnter(true);
		txtCode.setPrecision(-1);
		txtCode.setColumns(5);
		txtCode.setMinimumSize(new Dimension(40, 19));
		txtCode.setPreferredSize(new Dimension(40, 19));
		// Any new code value clears messages and, unless selectCode is writing the value itself,
		// drops the resolved cheque until focus loss resolves the code again.
		txtCode.addPropertyChangeListener("value", 
		  new PropertyChangeListener() {

		  public void propertyChange(PropertyChangeEvent e) {
		      infoPanel.clear();
		      if(codeChangeEnabled) txtCodeChange();
		  }

		});
		txtCode.addFocusListener(new ExchangeTravelerChequeStockCodeFocusListener(this));
		cmbCodes.setMinimumSize(new Dimension(300, 22));
		cmbCodes.setPreferredSize(new Dimension(300, 22));
		cmbCodes.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				cmbCodes_actionPerformed(e);
			}
		});
		// Shows each entry as its code followed by its description instead of the object's
		// toString.
		cmbCodes.setRenderer(new CodeRenderer());
		lblAdvice.setText(res.getString("ExchangeTravelerChequeStockForm.lblAdvice"));
		txtAdvice.setColumns(5);
		txtAdvice.setEnabled(false);
		txtAdvice.setMinimumSize(new Dimension(40, 19));
		cmdMaintain.setMnemonicText(res.getString("ExchangeTravelerChequeStockForm.cmdMaintain"));
		// Stays disabled until selectCode resolves a code. It then loads the stock for the code
		// through QueryStockJob.
		cmdMaintain.setEnabled(false);
		cmdMaintain.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				formContext.processJob(new QueryStockJob());
			}
		});
		infoPanel.setMinimumSize(new Dimension(0, 60));
		pnlEdit.setLayout(gridBagLayout3);
		pnlButtons.setLayout(gridBagLayout4);
		lblStockType.setMnemonicText(res.getString("ExchangeTravelerChequeStockForm.lblStockType"));
		lblStockType.setLabelFor(cmbStockType);
		lblDenomination.setMnemonicText(res.getString("ExchangeTravelerChequeStockForm.lblDenomination"));
		lblDenomination.setLabelFor(txtDenomination);
		lblIssue.setMnemonicText(res.getString("ExchangeTravelerChequeStockForm.lblIssue"));
		lblIssue.setLabelFor(txtIssue);
		lblNumberFrom.setMnemonicText(res.getString("ExchangeTravelerChequeStockForm.lblNumberFrom"));
		lblNumberFrom.setLabelFor(txtNumberFrom);
		lblNumberTo.setMnemonicText(res.getString("ExchangeTravelerChequeStockForm.lblNumberTo")); 
		lblNumberTo.setLabelFor(txtNumberTo);
		lblTotalCount.setText(res.getString("ExchangeTravelerChequeStockForm.lblTotalCount"));
		lblSellingCount.setMnemonicText(res.getString("ExchangeTravelerChequeStockForm.lblSellingCount"));
		lblSellingCount.setLabelFor(txtSellingCount);
		lblStockCount.setText(res.getString("ExchangeTravelerChequeStockForm.lblStockCount"));
		lblStockAmount.setText(res.getString("ExchangeTravelerChequeStockForm.lblStockAmount"));
		lblTerminalStockAmount.setText(res.getString("ExchangeTravelerChequeStockForm.lblTotal"));
		lblSkontroStockAmount.setText(res.getString("ExchangeTravelerChequeStockForm.lblTotal"));
		cmbStockType.setMinimumSize(new Dimension(100, 22));
		cmbStockType.setPreferredSize(new Dimension(100, 22));
		cmbStockType.addItem(STOCK_TYPE_SELLING);
		cmbStockType.addItem(STOCK_TYPE_NO_SELLING);
		cmbStockType.addItem(STOCK_TYPE_BACK_SAFE);
		// Changing the stock type of a shown row that is not yet being edited switches to edit
		// mode. fillFields also fires this when it sets the selected item, and selectRow undoes
		// that by calling beforeEdit afterwards.
		cmbStockType.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if(!changed && selectedDTO != null) startEdit();
			}
		});
		txtNumberFrom.setType(1);
		txtNumberFrom.setColumns(10);
		txtNumberFrom.setPrecision(9);
		txtNumberFrom.setGroupingUsed(Boolean.FALSE);
		txtNumberFrom.setHorizontalAlignment(SwingConstants.RIGHT);
		txtNumberFrom.setMinimumSize(new Dimension(80, 19));
		txtNumberFrom.setPreferredSize(new Dimension(80, 19));
		// Both number fields recompute total count, stock count and stock amount whenever their
		// value changes.
		txtNumberFrom.addPropertyChangeListener("value", 
		  new PropertyChangeListener() {

		  public void propertyChange(PropertyChangeEvent e) {
			  calculateAll();
		  }

		});
		txtNumberTo.setType(1);
		txtNumberTo.setColumns(10);
		txtNumberTo.setPrecision(9);
		txtNumberTo.setGroupingUsed(Boolean.FALSE);
		txtNumberTo.setHorizontalAlignment(SwingConstants.RIGHT);
		txtNumberTo.setMinimumSize(new Dimension(80, 19));
		txtNumberTo.setPreferredSize(new Dimension(80, 19));
		txtNumberTo.addPropertyChangeListener("value", 
		  new PropertyChangeListener() {

		  public void propertyChange(PropertyChangeEvent e) {
			  calculateAll();
		  }

		});
		txtTotalCount.setType(1);
		txtTotalCount.setColumns(8);
		txtTotalCount.setHorizontalAlignment(SwingConstants.RIGHT);
		txtTotalCount.setMinimumSize(new Dimension(64, 19));
		txtTotalCount.setEnabled(false);
		txtSellingCount.setType(1);
		txtSellingCount.setColumns(8);
		txtSellingCount.setHorizontalAlignment(SwingConstants.RIGHT);
		txtSellingCount.setMinimumSize(new Dimension(64, 19));
		// enableFields never disables the selling count, so it can be edited on an existing row;
		// the first change there starts edit mode before the derived fields are recomputed.
		txtSellingCount.addPropertyChangeListener("value", 
		  new PropertyChangeListener() {

		  public void propertyChange(PropertyChangeEvent e) {
              if(!changed && selectedDTO != null) startEdit();
			  calculateAll();
		  }

		});
		txtStockCount.setType(1);
		txtStockCount.setColumns(8);
		txtStockCount.setHorizontalAlignment(SwingConstants.RIGHT);
		txtStockCount.setMinimumSize(new Dimension(64, 19));
		txtStockCount.setEnabled(false);
		txtStockAmount.setType(3);
		txtStockAmount.setColumns(12);
		txtStockAmount.setHorizontalAlignment(SwingConstants.RIGHT);
		txtStockAmount.setMinimumSize(new Dimension(96, 19));
		txtStockAmount.setPreferredSize(new Dimension(80, 19));
		txtStockAmount.setEnabled(false);
		txtTerminalStockAmount.setType(3);
		txtTerminalStockAmount.setPrecision(18);
		txtTerminalStockAmount.setScale(2);
		txtTerminalStockAmount.setColumns(12);
		txtTerminalStockAmount.setHorizontalAlignment(SwingConstants.RIGHT);
		txtTerminalStockAmount.setMinimumSize(new Dimension(96, 19));
		txtTerminalStockAmount.setEnabled(false);
		txtSkontroStockAmount.setType(3);
		txtSkontroStockAmount.setPrecision(18);
		txtSkontroStockAmount.setScale(2);
		txtSkontroStockAmount.setColumns(12);
		txtSkontroStockAmount.setHorizontalAlignment(SwingConstants.RIGHT);
		txtSkontroStockAmount.setMinimumSize(new Dimension(96, 19));
		txtSkontroStockAmount.setEnabled(false);
		txtDenomination.setPrecision(18);
		txtDenomination.setScale(2);
		txtDenomination.setType(3);
		txtDenomination.setColumns(8);
		txtDenomination.setHorizontalAlignment(SwingConstants.RIGHT);
		txtDenomination.setMinimumSize(new Dimension(64, 19));
		// A new denomination changes the stock amount, so all derived fields are recomputed.
		txtDenomination.addPropertyChangeListener("value", 
		  new PropertyChangeListener() {

		  public void propertyChange(PropertyChangeEvent e) {
			  calculateAll();
			}
		  });
		txtIssue.setPrecision(5);
		txtIssue.setColumns(8);
		txtIssue.setMinimumSize(new Dimension(64, 19));
		cmdNew.setMnemonicText(res.getString("ExchangeTravelerChequeStockForm.cmdNew"));
		// The form itself handles all four edit buttons in actionPerformed, telling them apart by
		// event source.
		cmdNew.addActionListener(this);
		cmdSave.setMnemonicText(res.getString("ExchangeTravelerChequeStockForm.cmdSave"));
		cmdSave.addActionListener(this);
		cmdDelete.setMnemonicText(res.getString("ExchangeTravelerChequeStockForm.cmdDelete"));
		cmdDelete.addActionListener(this);
		cmdCancel.addActionListener(this);
		cmdCancel.setMnemonicText(res.getString("ExchangeTravelerChequeStockForm.cmdCancel"));
		cmdNew.setEnabled(false);
		cmdNew.setMaximumSize(new Dimension(105, 25));
		cmdNew.setMinimumSize(new Dimension(80, 25));
		cmdNew.setPreferredSize(new Dimension(80, 25));
		cmdSave.setEnabled(false);
		cmdSave.setMaximumSize(new Dimension(105, 25));
		cmdSave.setMinimumSize(new Dimension(80, 25));
		cmdSave.setPreferredSize(new Dimension(80, 25));
		cmdDelete.setEnabled(false);
		cmdDelete.setMaximumSize(new Dimension(105, 25));
		cmdDelete.setMinimumSize(new Dimension(80, 25));
		cmdDelete.setPreferredSize(new Dimension(80, 25));
		cmdCancel.setEnabled(false);
		cmdCancel.setMaximumSize(new Dimension(105, 25));
		cmdCancel.setMinimumSize(new Dimension(80, 25));
		cmdCancel.setPreferredSize(new Dimension(80, 25));
		lblSkontroStock.setText(res.getString("ExchangeTravelerChequeStockForm.lblSkontroStock"));
		tblTerminalStock.setModel(terminalStockItemModel);
		tblTerminalStock.setDefaultRenderer(java.lang.Object.class, stockItemRenderer);
		terminalSelectionModel = tblTerminalStock.getSelectionModel();
		// Single selection lets valueChanged read one row through getSelectedRow.
		terminalSelectionModel.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		terminalSelectionModel.addListSelectionListener(this);
		tblSkontroStock.setModel(skontroStockItemModel);
		tblSkontroStock.setDefaultRenderer(java.lang.Object.class, stockItemRenderer);
		skontroSelectionModel = tblSkontroStock.getSelectionModel();
		skontroSelectionModel.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		skontroSelectionModel.addListSelectionListener(this);
		pnlCheques.setBorder(BorderFactory.createEtchedBorder());
		pnlEdit.setBorder(BorderFactory.createEtchedBorder());
		// The editable fields start disabled until New is pressed; selecting a row keeps them
		// disabled.
		enableFields(false);
		pnlButtons.setBorder(BorderFactory.createEtchedBorder());
		// Outer grid rows from top to bottom: header, terminal and skontro labels, cheque code
		// panel, edit panel (the only row with vertical weight) and info panel.
		this.add(lblHeader, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
				,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 0, 0, 5), 0, 0));
		this.add(lblTerminal, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0
				,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 0, 5, 5), 0, 0));
		this.add(lblSkontro, new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0
				,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
		this.add(pnlCheques, new GridBagConstraints(0, 3, 2, 1, 1.0, 0.0
				,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 5, 0), 0, 0));
		pnlCheques.add(lblCode, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
				,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
		pnlCheques.add(txtCode, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0
				,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
		pnlCheques.add(cmbCodes, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0
				,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
		pnlCheques.add(lblAdvice, new GridBagConstraints(3, 0, 1, 1, 0.0, 0.0
				,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
		pnlCheques.add(txtAdvice, new GridBagConstraints(4, 0, 1, 1, 0.0, 0.0
				,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
		pnlCheques.add(cmdMaintain, new GridBagConstraints(5, 0, 1, 1, 1.0, 0.0
				,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
		this.add(infoPanel, new GridBagConstraints(0, 5, 2, 1, 1.0, 0.0
				,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
		this.add(pnlEdit, new GridBagConstraints(0, 4, 2, 1, 2.0, 1.0
				,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 5, 0), 0, 0));
		pnlEdit.add(lblDenomination, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
				,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
		pnlEdit.add(lblStockType, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0
				,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
		pnlEdit.add(lblIssue, new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0
				,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
		pnlEdit.add(lblNumberFrom, new GridBagConstraints(3, 1, 1, 1, 0.0, 0.0
				,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
		pnlEdit.add(lblNumberTo, new GridBagConstraints(4, 1, 1, 1, 0.0, 0.0
				,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
		pnlEdit.add(lblTotalCount, new GridBagConstraints(5, 1, 1, 1, 0.0, 0.0
				,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
		pnlEdit.add(lblSellingCount, new GridBagConstraints(6, 1, 1, 1, 0.0, 0.0
				,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
		pnlEdit.add(lblStockCount, new GridBagConstraints(7, 1, 1, 1, 0.0, 0.0
				,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
		pnlEdit.add(lblStockAmount, new GridBagConstraints(8, 1, 1, 1, 0.0, 0.0
				,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
		pnlEdit.add(txtDenomination, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0
				,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 5, 5), 0, 0));
		pnlEdit.add(cmbStockType, new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0
				,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 5, 5), 0, 0));
		pnlEdit.add(txtIssue, new GridBagConstraints(2, 2, 1, 1, 0.0, 0.0
				,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 5, 5), 0, 0));
		pnlEdit.add(txtNumberFrom, new GridBagConstraints(3, 2, 1, 1, 0.0, 0.0
				,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 5, 5), 0, 0));
		pnlEdit.add(txtNumberTo, new GridBagConstraints(4, 2, 1, 1, 0.0, 0.0
				,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 5, 5), 0, 0));
		pnlEdit.add(txtTotalCount, new GridBagConstraints(5, 2, 1, 1, 0.0, 0.0
				,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 5, 5), 0, 0));
		pnlEdit.add(txtSellingCount, new GridBagConstraints(6, 2, 1, 1, 0.0, 0.0
				,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 5, 5), 0, 0));
		pnlEdit.add(txtStockCount, new GridBagConstraints(7, 2, 1, 1, 0.0, 0.0
				,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 5, 5), 0, 0));
		pnlEdit.add(txtStockAmount, new GridBagConstraints(8, 2, 1, 1, 0.0, 0.0
				,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 5, 5), 0, 0));
		// The button panel spans columns 4 to 8 of the edit panel's third row and is anchored
		// right.
		pnlEdit.add(pnlButtons, new GridBagConstraints(4, 3, 5, 1, 1.0, 0.0
				,GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 0, 5), 0, 0));
		pnlButtons.add(cmdNew, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
				,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
		pnlButtons.add(cmdSave, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0
				,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
		pnlButtons.add(cmdCancel, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0
				,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
		pnlButtons.add(cmdDelete, new GridBagConstraints(3, 0, 1, 1, 0.0, 0.0
				,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
		pnlEdit.add(lblTerminalStock, new GridBagConstraints(0, 4, 3, 1, 0.0, 0.0
				,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 5), 0, 0));
		// The two tables span all nine field columns; each total field sits under the stock amount
		// column (column 8).
		pnlEdit.add(rsTerminalStock, new GridBagConstraints(0, 5, 9, 1, 1.0, 1.0
				,GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(5, 5, 5, 5), 0, 0));
		pnlEdit.add(lblTerminalStockAmount, new GridBagConstraints(7, 6, 1, 1, 0.0, 0.0
				,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 5), 0, 0));
		pnlEdit.add(txtTerminalStockAmount, new GridBagConstraints(8, 6, 1, 1, 0.0, 0.0
				,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 5), 0, 0));
		pnlEdit.add(lblSkontroStock, new GridBagConstraints(0, 6, 3, 1, 0.0, 0.0
				,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 5), 0, 0));
		pnlEdit.add(rsSkontroStock, new GridBagConstraints(0, 7, 9, 1, 1.0, 1.0
				,GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(5, 5, 5, 5), 0, 0));
		pnlEdit.add(lblSkontroStockAmount, new GridBagConstraints(7, 8, 1, 1, 0.0, 0.0
				,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 5, 5), 0, 0));
		pnlEdit.add(txtSkontroStockAmount, new GridBagConstraints(8, 8, 1, 1, 0.0, 0.0
				,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 5, 5), 0, 0));
	}

	/** Opens the form. */
	public void open() throws OpenException
	{
		// Runs outside the event dispatch thread, as isOpenInEventDispatchThread requests. A
		// missing exchange skontro or a server failure becomes an OpenException carrying a
		// localized message. The codes are sorted with String.compareTo, which is case-sensitive,
		// and this order is the order of the combo.
		try
		{
			delegate.checkExchangeSkontro();
			cheques = delegate.getTravelerChequeInfo();
			Arrays.sort(cheques, new Comparator()
			{
				public int compare(Object o1, Object o2)
				{
					TravelerChequeInfo dto1 = (TravelerChequeInfo)o1;
					TravelerChequeInfo dto2 = (TravelerChequeInfo)o2;

					return dto1.getCode().compareTo(dto2.getCode());
				}
			});
		}
		catch (NoExchangeSkontroException nesex)
		{
			throw new OpenException(res.getString("error.noExchangeSkontroException"));
		}
		catch (ServerFailureException sfex)
		{
			throw new OpenException(res.getString("error.serverConnectException"));
		}
	}

	/**
	 * Requests event dispatch thread to be used for calling the
	 * open-method.
	 * This method always returns false, thus causing the open-method
	 * to be called outside the event-dispatch thread.
	 * @return false
	 */
	public boolean isOpenInEventDispatchThread()
	{
		return false;
	}

	/**
	 * Called by the MSF framework after the open-method has been called.
	 */
	public void afterOpen()
	{
		// Runs after open, so cheques is already loaded. The terminal's name and its skontro id
		// are shown in the labels.
		TerminalDTOGen terminal = CashCentral.getInstance().getOfflineParams().getTerminal();

		lblTerminal.setText(res.getString("ExchangeTravelerChequeStockForm.lblTerminal")+terminal.getName());
		lblTerminalStock.setText(res.getString("ExchangeTravelerChequeStockForm.lblTerminal")+terminal.getName());
		lblSkontro.setText(res.getString("ExchangeTravelerChequeStockForm.lblSkontro")+terminal.getExchangeSkontro().id);

		// Both keys are kept for createDTO; the skontro key is taken directly from the terminal.
		terminalPK = (TerminalPK)terminal.createPrimaryKey();
		skontroPK = terminal.getExchangeSkontro();

		// Must run after open has filled cheques, because it iterates over that array.
		updateCodes();
		UiUtils.requestFocusLater(txtCode);
	}

	/**
	 * Called whenever there are changes in the selected table row.
	 * The selected cheque stock item in the selected row is retrieved from
	 * the table model and populated onto the form. 
	 */
	public void valueChanged(ListSelectionEvent lse)
	{
		// Selecting in one table clears the other. The clearing fires a second event whose model
		// is then empty, so both branches skip it and at most one row stays selected across the
		// two tables. Events from clearSelection in the jobs are skipped the same way.
		if (lse.getSource().equals(terminalSelectionModel) && !terminalSelectionModel.isSelectionEmpty())
		{
			selectedDTO = terminalStockItemModel.getTravelerChequeStockItem(tblTerminalStock.getSelectedRow());
			skontroSelectionModel.clearSelection();
			selectRow(selectedDTO);
		}
		else if (lse.getSource().equals(skontroSelectionModel) && !skontroSelectionModel.isSelectionEmpty())
		{
			selectedDTO = skontroStockItemModel.getTravelerChequeStockItem(tblSkontroStock.getSelectedRow());
			terminalSelectionModel.clearSelection();
			selectRow(selectedDTO);
		}
	}

	/** Called when the user presses the controll buttons. */
   public void actionPerformed(ActionEvent ae)
   {
	   // New resets the fields and enters insert mode. Resetting the selling count fires its
	   // listener, which can call startEdit first; startInsert then sets insert, so the result is
	   // the same. selectedDTO is kept, but with insert set createDTO ignores it.
	   if (ae.getSource().equals(cmdNew))
	   {
			clearFields();
			startInsert();
			enableFields(true);
			UiUtils.requestFocusLater(txtDenomination); //request focus must be done after text fields have been re-enabled
	   }
	   else if (ae.getSource().equals(cmdSave))
	   {
		   try
		   {
				// createDTO reads the current field values. Any exception while building the DTO
				// or queuing the job is shown through setError.
				formContext.processJob(new SaveStockItemJob(createDTO()));
			}
			catch (Exception ex)
		   {
				setError(ex);
		   }
	   } 
	   else if (ae.getSource().equals(cmdDelete))
	   {
		   try
		   {
			   // Delete builds the DTO from the fields; with insert false its id comes from
			   // selectedDTO.
			   formContext.processJob(new DeleteStockItemJob(createDTO()));
		   }
		   catch (Exception ex)
		   {
			   setError(ex);
		   }
	   } 
	   else if (ae.getSource().equals(cmdCancel))
	   {
	   	   // During insert, Cancel discards the input and returns to the idle state. Otherwise it
	   	   // reloads selectedDTO into the fields and returns to view state.
	   	   if (insert)
	   	   {
		   	   clearFields();
		   	   stopEdit();
	   	   }
	   	   else
	   	   {
	   		   selectRow(selectedDTO);
	   	   }
	   }
	   else
	   {
			super.actionPerformed(ae);
	   }
   }

	/**
	 * Prints all traveler cheque stock items.
	 */
	public void print()
	{
		// When the print.mode property is absent or equals "laserPrint", the factory's print
		// implementation is used. Any other value opens a chooser, and a null result prints
		// nothing.
		String name = System.getProperty("print.mode");
		CashPrint print = null;

		if (name == null || name.equals("laserPrint"))
		{
			CashPrintFactory factory = CashPrintFactory.createCashPrintFactory();

			print = factory.getCashPrintImpl();
		}
		else
		{
			PrintSystemChooser chooser = new PrintSystemChooser(this);

			chooser.show();
			print = chooser.getResult();
		}
		if (print != null)
		{
			try
			{
				// The items are fetched from the delegate and sorted before printing. Any
				// exception while fetching or printing is shown as a server-connection error.
				TravelerChequeStockItemData[] items = delegate.getTravelerChequeStockItems();

				Arrays.sort(items, new Comparator()
				{
					public int compare(Object o1, Object o2)
					{
						TravelerChequeStockItemData dto1 = (TravelerChequeStockItemData)o1;
						TravelerChequeStockItemData dto2 = (TravelerChequeStockItemData)o2;

						// Order is skontro, then terminal, then cheque code, denomination and
						// start number. An item without a terminal sorts after one with a
						// terminal: if dto1 has none and dto2 has one, the result is 1.
						int compare = dto1.getExchangeSkontro().compareTo(dto2.getExchangeSkontro());

						if (compare == 0)
						{
							if ((dto1.getTerminal() != null) && (dto2.getTerminal() != null))
								compare = dto1.getTerminal().compareTo(dto2.getTerminal());
							else
								if ((dto1.getTerminal() == null) && (dto2.getTerminal() != null))
									compare = 1;
								else
									if ((dto1.getTerminal() != null) && (dto2.getTerminal() == null))
										compare = -1;
						}
						if (compare == 0)
							compare = dto1.getTravelerChequeCode().compareTo(dto2.getTravelerChequeCode());
						if (compare == 0)
							compare = dto1.getDenomination().compareTo(dto2.getDenomination());
						if (compare == 0)
							compare = new Integer(dto1.getNumberFrom()).compareTo(new Integer(dto2.getNumberFrom()));

						return compare;
					}
				});
				print.print(new PrintTravelerChequeStockCommand(items), this);
			}
			catch(Exception ex)
			{
	           infoPanel.setError(res.getString("error.serverConnectException"));
			}
		}
	}

	private void setError(Exception ex)
	{
		// Maps the validation error type to a specific message; unknown types and other
		// ValidationExceptions get the invalid-data message. The specific exception type is tested
		// before ValidationException so its error types keep their own messages. Anything else is
		// shown as a server-connection error.
		if (ex instanceof TravelerChequeStockItemValidationException)
		{
			TravelerChequeStockItemValidationException e = (TravelerChequeStockItemValidationException)ex;

			if (e.getErrorType() == TravelerChequeStockItemValidationException.ERROR_NEGATIVE_VALUE)
			{
				infoPanel.setError(res.getString("ExchangeTravelerChequeStockForm.error.negativeValue"));
			}
			else if (e.getErrorType() == TravelerChequeStockItemValidationException.ERROR_SELLING_COUNT)
			{
				infoPanel.setError(res.getString("ExchangeTravelerChequeStockForm.error.sellingCount"));
			}
			else if (e.getErrorType() == TravelerChequeStockItemValidationException.ERROR_NUMBER_RANGE)
			{
				infoPanel.setError(res.getString("ExchangeTravelerChequeStockForm.error.numberRange"));
			}
			else if (e.getErrorType() == TravelerChequeStockItemValidationException.ERROR_DUPLICATE_RANGE)
			{
				infoPanel.setError(res.getString("ExchangeTravelerChequeStockForm.error.duplicateRange"));
			}
			else
			{
				infoPanel.setError(res.getString("ExchangeTravelerChequeStockForm.error.invalidData"));
			}
		}
		else if (ex instanceof ValidationException)
		{
			infoPanel.setError(res.getString("ExchangeTravelerChequeStockForm.error.invalidData"));
		}
		else
		{
			infoPanel.setError(res.getString("error.serverConnectException"));
		}
	}

	/**
	 * The order matters: fillFields can fire the stock type and selling count listeners and enter
	 * edit mode, and beforeEdit afterwards resets the flags and buttons to view state with New and
	 * Delete enabled. Focus goes to the selling count, the one value field that stays editable.
	 */
	private void selectRow(TravelerChequeStockItemDTO dto)
	{
		enableFields(false);
		fillFields(dto);
		beforeEdit();
		UiUtils.requestFocusLater(txtSellingCount);
	}

	private void clearFields()
	{
	   	// Numbers are reset to zero, the issue to null, and the stock type to the first combo
	   	// entry, the selling caption.
	   	txtDenomination.setValue(new BigDecimal(0));
	   	cmbStockType.setSelectedIndex(0);
	   	txtIssue.setValue(null);
	   	txtNumberFrom.setValue(new Integer(0));
	   	txtNumberTo.setValue(new Integer(0));
	   	txtTotalCount.setValue(new Integer(0));
	   	txtSellingCount.setValue(new Integer(0));
	   	txtStockCount.setValue(new Integer(0));
	   	txtStockAmount.setValue(new BigDecimal(0));
	}

	private void fillFields(TravelerChequeStockItemDTO dto)
	{
		// A stock type that matches none of the three constants leaves the combo as it was. The
		// derived fields are computed from the DTO: from 100 to 109 with 3 sold and denomination
		// 50 gives a total of 10, a stock of 7 and an amount of 350.
		txtDenomination.setValue(dto.getDenomination());
		if (dto.getStockType().equals(TravelerChequeStockItemDTOGen.STOCK_TYPE_SELLING))
			cmbStockType.setSelectedItem(STOCK_TYPE_SELLING);
		else if (dto.getStockType().equals(TravelerChequeStockItemDTOGen.STOCK_TYPE_NO_SELLING))
			cmbStockType.setSelectedItem(STOCK_TYPE_NO_SELLING);
		else if (dto.getStockType().equals(TravelerChequeStockItemDTOGen.STOCK_TYPE_BACK_SAFE))
			cmbStockType.setSelectedItem(STOCK_TYPE_BACK_SAFE);
		txtIssue.setValue(dto.getIssue());
		txtNumberFrom.setValue(new Integer(dto.getNumberFrom()));
		txtNumberTo.setValue(new Integer(dto.getNumberTo()));
		txtTotalCount.setValue(calculateTotalCount(dto.getNumberFrom(), dto.getNumberTo()));
		txtSellingCount.setValue(new Integer(dto.getSellingCount()));
		Integer stockCount = calculateStockCount(dto.getNumberFrom(), dto.getNumberTo(), dto.getSellingCount());

		txtStockCount.setValue(stockCount);
		txtStockAmount.setValue(calculateStockAmount(dto.getDenomination(), stockCount));
	}

	/**
	 * Only these four fields are toggled; the stock type combo and the selling count stay enabled
	 * in every state.
	 */
	private void enableFields(boolean enable)
	{
		txtDenomination.setEnabled(enable);
		txtIssue.setEnabled(enable);
		txtNumberFrom.setEnabled(enable);
		txtNumberTo.setEnabled(enable);
	}

	private TravelerChequeStockItemDTO createDTO() throws Exception
	{
		// A new UUID is used for inserts; otherwise the id of the row being edited is reused so
		// the server updates that item.
		TravelerChequeStockItemDTO dto = new TravelerChequeStockItemDTO();

		if (insert)
		  dto.setId(UUIDFactory.getFactory().getUUID());
		else
		  dto.setId(selectedDTO.getId());

		// Empty or invalid values fall back to zero here and for the three integer fields below,
		// so the DTO is never missing a number.
		BigDecimal denomination = (BigDecimal)txtDenomination.getValidValue();

		if (denomination == null)
			denomination = new BigDecimal(0);
		dto.setDenomination(denomination);
		dto.setExchangeSkontro(skontroPK);
		// SELLING and NO_SELLING items are tied to this terminal. BACK_SAFE items get a null
		// terminal, and the jobs and the query use a null terminal to place a row in the skontro
		// table.
		if (cmbStockType.getSelectedItem().equals(STOCK_TYPE_SELLING))
		{
			dto.setStockType(TravelerChequeStockItemDTOGen.STOCK_TYPE_SELLING);
			dto.setTerminal(terminalPK);
		}
		else if (cmbStockType.getSelectedItem().equals(STOCK_TYPE_NO_SELLING))
		{
			dto.setStockType(TravelerChequeStockItemDTOGen.STOCK_TYPE_NO_SELLING);
			dto.setTerminal(terminalPK);
		}
		else if (cmbStockType.getSelectedItem().equals(STOCK_TYPE_BACK_SAFE))
		{
			dto.setStockType(TravelerChequeStockItemDTOGen.STOCK_TYPE_BACK_SAFE);
			dto.setTerminal(null);
		}
		dto.setTravelerCheque(chequePK);
		dto.setIssue((String)txtIssue.getValidValue());
		Integer numberFrom = (Integer)txtNumberFrom.getValidValue();

		if (numberFrom != null)
			dto.setNumberFrom(numberFrom.intValue());
		else
			dto.setNumberFrom(0);
		Integer numberTo = (Integer)txtNumberTo.getValidValue();

		if (numberTo != null)
			dto.setNumberTo(numberTo.intValue());
		else
			dto.setNumberTo(0);
		Integer sellingCount = (Integer)txtSellingCount.getValidValue();

		if (sellingCount != null)
			dto.setSellingCount(sellingCount.intValue());
		else
			dto.setSellingCount(0);
		return dto;
	}

	private void calculateAll()
	{
		// Uses only values that pass field validation. Nothing is updated unless both numbers are
		// valid, the stock count needs a valid selling count too, and the amount needs both
		// denomination and stock count; fields that cannot be recomputed keep their old values.
		BigDecimal denomination = (BigDecimal)txtDenomination.getValidValue();
		Integer numberFrom = (Integer)txtNumberFrom.getValidValue();
		Integer numberTo = (Integer)txtNumberTo.getValidValue();
		Integer sellingCount = (Integer)txtSellingCount.getValidValue();
		Integer stockCount = null;

		if ((numberFrom != null) && (numberTo != null))
		{
			txtTotalCount.setValue(calculateTotalCount(numberFrom.intValue(), numberTo.intValue()));
			if (sellingCount != null)
			{
				stockCount = calculateStockCount(numberFrom.intValue(), numberTo.intValue(), sellingCount.intValue());
				txtStockCount.setValue(stockCount);
			}
			if ((denomination != null) && (stockCount != null))
				txtStockAmount.setValue(calculateStockAmount(denomination, stockCount));
		}
	}

	private Integer calculateTotalCount(int numberFrom, int numberTo)
	{
		// The range is inclusive at both ends: from 100 to 109 counts 10 cheques.
		return new Integer((numberTo - numberFrom + 1));
	}

	private Integer calculateStockCount(int numberFrom, int numberTo, int sellingCount)
	{
		// The inclusive range count minus the sold cheques: 100 to 109 with 3 sold leaves 7.
		return new Integer((numberTo - numberFrom + 1) - sellingCount);
	}

	private BigDecimal calculateStockAmount(BigDecimal denomination, Integer stockCount)
	{
		// The count is converted through double; any int value converts exactly, so 50 × 7 gives
		// 350.
		return denomination.multiply(new BigDecimal(stockCount.doubleValue()));
	}

	/**
	 * Edit state: only Save and Cancel are available, and changed stops the listeners from
	 * starting the edit again.
	 */
	private void startEdit()
	{
		infoPanel.clear();

		cmdNew.setEnabled(false);
		cmdSave.setEnabled(true);
		cmdCancel.setEnabled(true);
		cmdDelete.setEnabled(false);
		changed = true;
	}

	private void startInsert()
	{
		// insert is set after startEdit, which leaves it untouched, so the save job takes the
		// insert path.
		startEdit();
		insert = true;
	}

	private void stopEdit()
	{
		// Idle state after a save, a delete, a cancelled insert or a query: only New is enabled,
		// and both flags are reset.
		cmdNew.setEnabled(true);
		cmdSave.setEnabled(false);
		cmdCancel.setEnabled(false);
		cmdDelete.setEnabled(false);
		insert = false;
		changed = false;
	}

	private void beforeEdit()
	{
		// View state for a selected row: New and Delete are enabled, and Save and Cancel wait for
		// a change.
		infoPanel.clear();

		cmdNew.setEnabled(true);
		cmdSave.setEnabled(false);
		cmdCancel.setEnabled(false);
		cmdDelete.setEnabled(true);
		insert = false;
		changed = false;
	}

	/**
	 * Exact, case-sensitive match against the sorted codes; returns -1 when there is none. Because
	 * of the shared order, the result is also a combo index.
	 */
	private int getCodeIndex(String code)
	{
		for (int i = 0; i < cheques.length; i++)
		{
			if (cheques[i].getCode().equals(code))
			{
				return i;
			}
		}
		return -1;
	}

	private void updateCodes()
	{
		// Items are added in array order, which keeps combo index and cheques index equal.
		for (int i = 0; i < cheques.length; i++)
		{
			cmbCodes.addItem(cheques[i]);
		}
	}

	private void txtCodeChange()
	{
		// Typing a code drops the resolved cheque until focus loss resolves it again through
		// txtCodeAction.
		unselectCode();
	}

	private void selectCode(String code)
	{
		// The combo is updated with its action suppressed, then the text, advice, maintain button
		// and chequePK are set in a task queued with invokeLater. While that task writes txtCode,
		// codeChangeEnabled is false so the value listener does not unselect again. For example,
		// typed "abc" matching code "ABC" is rewritten to "ABC".
		final int index = getCodeIndex(code);
		
		if (index != -1)
		{
			codeComboBoxActionEnabled = false;
			cmbCodes.setSelectedIndex(index);
			codeComboBoxActionEnabled = true;
			SwingUtilities.invokeLater(new Runnable()
			{
				public void run()
				{
					codeChangeEnabled = false;
					txtCode.setValue(cheques[index].getCode());
					txtAdvice.setValue(cheques[index].getAdvice());
					cmdMaintain.setEnabled(true);
					chequePK = new TravelerChequePK(cheques[index].getCode());
					codeChangeEnabled = true;
				}
			});
		}
	}

	private void unselectCode()
	{
		// The action flag is cleared because selecting index -1 fires the combo action, and the
		// handler would otherwise index cheques with -1.
		codeComboBoxActionEnabled = false;
		cmbCodes.setSelectedIndex(-1);
		txtAdvice.setValue(null);
		cmdMaintain.setEnabled(false);
		chequePK = null;
		codeComboBoxActionEnabled = true;
	}

	private void txtCodeAction()
	{
		// Case-insensitive search that selects the first matching code. A null or unmatched value
		// reaches unselectCode, since equalsIgnoreCase returns false for null.
		String value = (String)txtCode.getValidValue();

		for (int i = 0; i < cheques.length; i++)
		{
			String code = cheques[i].getCode();

			if (code.equalsIgnoreCase(value))
			{
				selectCode(code);
				return;
			}
		}
		unselectCode();
	}

	void cmbCodes_actionPerformed(ActionEvent e)
	{
		// Programmatic combo changes clear the flag, so only user picks run selectCode.
		if (codeComboBoxActionEnabled)
		{
			selectCode(cheques[cmbCodes.getSelectedIndex()].getCode());
		}
	}

	void txtCode_focusLost(FocusEvent e)
	{
		// txtCodeAction is queued with invokeLater rather than run inside the focus event.
		SwingUtilities.invokeLater(new Runnable()
		{
			public void run()
			{
				txtCodeAction();
			}
		});
	}

	/**
	 * run validates the DTO and inserts or updates it through the delegate, keeping a
	 * ServerFailureException or ValidationException in a field. processed reads those fields to
	 * show an error, or updates the table models on success. It reads the form's insert flag and
	 * selectedDTO in both steps.
	 */
	private class SaveStockItemJob extends Job
	{
		ServerFailureException sfex;
		ValidationException vex;
		TravelerChequeStockItemDTO dto;

		SaveStockItemJob(TravelerChequeStockItemDTO dto)
		{
			this.dto = dto;
		}

		public void processed()
		{
			if (sfex != null)
			{
				setError(sfex);
			}
			else if (vex != null)
			{
				setError(vex);
			}
			else
			{
				infoPanel.setInformation(res.getString("ExchangeTravelerChequeStockForm.information.save"));
				if (insert)
				{
					// A new row goes to the skontro table when it has no terminal (BACK_SAFE),
					// otherwise to the terminal table; it is appended, not sorted in.
					if (dto.getTerminal() == null)
						skontroStockItemModel.addTravelerChequeStockItem(dto);
					else
					{
						terminalStockItemModel.addTravelerChequeStockItem(dto);
					}
				}
				else
				{
					// For an edited row, the old and new terminal decide the table: a stock type
					// change that crosses tables adds the new DTO to one table and removes the old
					// DTO from the other by equals; otherwise the row is replaced in place.
					if (selectedDTO.getTerminal() == null)
					{
						if (dto.getTerminal() == null)
						{
							skontroStockItemModel.updateTravelerChequeStockItem(selectedDTO, dto);
						}
						else
						{
							terminalStockItemModel.addTravelerChequeStockItem(dto);
							skontroStockItemModel.removeTravelerChequeStockItem(selectedDTO);
						}
					}
					else
					{
						if (dto.getTerminal() == null)
						{
							skontroStockItemModel.addTravelerChequeStockItem(dto);
							terminalStockItemModel.removeTravelerChequeStockItem(selectedDTO);
						}
						else
						{
							terminalStockItemModel.updateTravelerChequeStockItem(selectedDTO, dto);
						}
					}
				}
				// Both selections are cleared, the two totals are recomputed from the models, and
				// the form returns to the idle state with fields disabled.
				skontroSelectionModel.clearSelection();
				terminalSelectionModel.clearSelection();
				txtTerminalStockAmount.setValue(terminalStockItemModel.getStockAmount());
				txtSkontroStockAmount.setValue(skontroStockItemModel.getStockAmount());
				clearFields();
				stopEdit();
				enableFields(false);
			}
		}

		public void run()
		{
			try
			{
				// Validation comes before the server call, so invalid data never reaches insert or
				// update.
				dto.validate();
				if (insert)
					delegate.insertTravelerChequeStockItem(dto);
				else
					delegate.updateTravelerChequeStockItem(dto);
			}
			catch (ServerFailureException e)
			{
				sfex = e;
			}
			catch (ValidationException e)
			{
				vex = e;
			}
		}
	}

	/**
	 * run finds selectedDTO's row index and removes the item through the delegate; processed
	 * removes the row at that index and refreshes the total of that table. On failure it shows a
	 * server-connection error and disables New.
	 */
	private class DeleteStockItemJob extends Job
	{
		ServerFailureException sfex;
		TravelerChequeStockItemDTO dto;
		int index = -1;
		boolean terminal;

		DeleteStockItemJob(TravelerChequeStockItemDTO dto)
		{
			this.dto = dto;
		}

		public void processed()
		{
			if (sfex != null)
			{
				infoPanel.setError(res.getString("error.serverConnectException"));
				cmdNew.setEnabled(false);
			}
			else
			{
				infoPanel.setInformation(res.getString("ExchangeTravelerChequeStockForm.information.remove"));
				if (terminal)
				{
					terminalStockItemModel.removeTravelerChequeStockItem(index);
					txtTerminalStockAmount.setValue(terminalStockItemModel.getStockAmount());
				}
				else
				{
					skontroStockItemModel.removeTravelerChequeStockItem(index);
					txtSkontroStockAmount.setValue(skontroStockItemModel.getStockAmount());
				}
				skontroSelectionModel.clearSelection();
				terminalSelectionModel.clearSelection();
				clearFields();
				stopEdit();
				enableFields(false);
			}
		}

		public void run()
		{
			try
			{
				// The table is chosen by the terminal of the DTO built from the form, which
				// follows the current stock type combo; the row is located by equals with
				// selectedDTO.
				if (dto.getTerminal() == null)
				{
					index = skontroStockItemModel.getIndex(selectedDTO);
				}
				else
				{
					index = terminalStockItemModel.getIndex(selectedDTO);
					terminal = true;
				}
				delegate.removeTravelerChequeStockItem((TravelerChequeStockItemPK)dto.createPrimaryKey());
			}
			catch (ServerFailureException e)
			{
				sfex = e;
			}
		}
	}

	/**
	 * run queries the items for the code currently in txtCode. processed then empties both tables,
	 * resets the selection and edit state, sorts the items and places each in the terminal or
	 * skontro table. A failed query shows the error through setError and disables New.
	 */
	private class QueryStockJob extends Job
	{
		TravelerChequeStockItemDTO[] items;

		Exception ex; 

		public void processed()
		{
			terminalStockItemModel.clear();
			skontroStockItemModel.clear();
			selectedDTO = null;
			stopEdit();
			enableFields(false);
			// items stays null when the query failed
			if (items != null)
			{
				Arrays.sort(items, new Comparator()
				{
					public int compare(Object o1, Object o2)
					{
						TravelerChequeStockItemDTO dto1 = (TravelerChequeStockItemDTO)o1;
						TravelerChequeStockItemDTO dto2 = (TravelerChequeStockItemDTO)o2;

						// Order is denomination, then issue, then start number.
						int compare = dto1.getDenomination().compareTo(dto2.getDenomination());

						if (compare == 0)
						{
							// A null issue compares as a single space, so no null reaches
							// compareTo.
							String issue1 = dto1.getIssue() == null ? " " : dto1.getIssue();
							String issue2 = dto2.getIssue() == null ? " " : dto2.getIssue();
							compare = issue1.compareTo(issue2);
							if (compare == 0)
							{
								compare = new Integer(dto1.getNumberFrom()).compareTo(new Integer(dto2.getNumberFrom()));
							}
						}
						return compare;
					}
				});
			}
			// Both totals are refreshed only after a successful query; on failure the tables stay
			// empty.
			if (ex == null)
			{
				for (int i = 0; i < items.length; i++)
				{
					if (items[i].getTerminal() != null)
						terminalStockItemModel.addTravelerChequeStockItem(items[i]);
					else
						skontroStockItemModel.addTravelerChequeStockItem(items[i]);
				}
				txtTerminalStockAmount.setValue(terminalStockItemModel.getStockAmount());
				txtSkontroStockAmount.setValue(skontroStockItemModel.getStockAmount());
			}
			else
			{
				setError(ex);
				cmdNew.setEnabled(false);
			}
		}

		public void run()
		{
			try
			{
				items = delegate.getTravelerChequeStockItems((String)txtCode.getValidValue(), false);
			}
			catch (ServerFailureException sfex)
			{
				ex = sfex;
			}
		}
	}

	/**
	 * Holds stock item DTOs in an ArrayList, one per row. Total count, stock count and stock
	 * amount are not stored; getValueAt computes them from each DTO.
	 */
	private class StockItemModel extends AbstractTableModel
	{
		String[] columns;
		ArrayList data;

		StockItemModel()
		{
			// The column order here must match the case numbers in getValueAt and the column cases
			// in StockItemTableCellRenderer.
			columns = new String[] 
			{
				res.getString("ExchangeTravelerChequeStockForm.lblDenomination.header"),
				res.getString("ExchangeTravelerChequeStockForm.lblStockType.header"),
				res.getString("ExchangeTravelerChequeStockForm.lblIssue.header"),
				res.getString("ExchangeTravelerChequeStockForm.lblNumberFrom.header"),
				res.getString("ExchangeTravelerChequeStockForm.lblNumberTo.header"),
				res.getString("ExchangeTravelerChequeStockForm.lblTotalCount.header"),
				res.getString("ExchangeTravelerChequeStockForm.lblSellingCount.header"),
				res.getString("ExchangeTravelerChequeStockForm.lblStockCount.header"),
				res.getString("ExchangeTravelerChequeStockForm.lblStockAmount.header"),
			};

			data = new ArrayList();
		}

		private void clear()
		{
			data.clear();
			// Fires a full data change so the table drops all rows.
			fireTableDataChanged();
		}

		private TravelerChequeStockItemDTO getTravelerChequeStockItem(int i)
		{
			return (TravelerChequeStockItemDTO)data.get(i);
		}

		private void addTravelerChequeStockItem(TravelerChequeStockItemDTO dto)
		{
			data.add(dto);
			// Appends at the end and announces only that last row.
			fireTableRowsInserted(data.size()-1, data.size()-1);
		}

		private void removeTravelerChequeStockItem(int i)
		{
			// Removes by position and refreshes the whole table; the delete job gets the position
			// from getIndex.
			data.remove(i);
			fireTableDataChanged();
		}

		private void removeTravelerChequeStockItem(TravelerChequeStockItemDTO dto)
		{
			// Finds the row by equals and does nothing when no row matches.
			int i = data.indexOf(dto);

			if (i != -1)
			{
				data.remove(dto);
				fireTableRowsDeleted(i, i);
			}
		}

		private int getIndex(TravelerChequeStockItemDTO dto)
		{
			return data.indexOf(dto);
		}

		private void updateTravelerChequeStockItem(TravelerChequeStockItemDTO dto, TravelerChequeStockItemDTO newDTO)
		{
			// Replaces the matching row at the same position, so the table order is kept; a
			// missing row leaves the model unchanged.
			int i = data.indexOf(dto);

			if (i != -1)
			{
				data.set(i, newDTO);
				fireTableRowsUpdated(i, i);
			}
		}

		private BigDecimal getStockAmount()
		{
			// Sums denomination × stock count over all rows: rows 50 × 7 and 100 × 2 give 550.
			BigDecimal amount = new BigDecimal(0);

			for (int i = 0; i < data.size(); i++)
			{
				TravelerChequeStockItemDTO dto = (TravelerChequeStockItemDTO)data.get(i);

				amount = amount.add(calculateStockAmount(dto.getDenomination(), calculateStockCount(dto.getNumberFrom(), dto.getNumberTo(), dto.getSellingCount())));
			}

			return amount;
		}

		public int getRowCount()
		{
			return data.size();
		}

		public String getColumnName(int col)
		{
			return columns[col];
		}

		public int getColumnCount()
		{
			return columns.length;
		}

		/**
		 * Columns 0 to 4 and 6 come from the DTO, and columns 5, 7 and 8 are computed with the
		 * form's calculate methods, using the same formulas as the edit fields.
		 */
		public Object getValueAt(int row, int col)
		{
			TravelerChequeStockItemDTO dto = (TravelerChequeStockItemDTO)data.get(row);

			switch (col)
			{
				case 0:
					return dto.getDenomination();
				case 1:
					if (dto.getStockType().equals(TravelerChequeStockItemDTOGen.STOCK_TYPE_SELLING))
						return STOCK_TYPE_SELLING;
					else if (dto.getStockType().equals(TravelerChequeStockItemDTOGen.STOCK_TYPE_NO_SELLING))
						return STOCK_TYPE_NO_SELLING;
					else if (dto.getStockType().equals(TravelerChequeStockItemDTOGen.STOCK_TYPE_BACK_SAFE))
						return STOCK_TYPE_BACK_SAFE;
				case 2:
					return dto.getIssue();
				case 3:
					return new Integer(dto.getNumberFrom());
				case 4:
					return new Integer(dto.getNumberTo());
				case 5:
					return calculateTotalCount(dto.getNumberFrom(), dto.getNumberTo());
				case 6:
					return new Integer(dto.getSellingCount());
				case 7:
					return calculateStockCount(dto.getNumberFrom(), dto.getNumberTo(), dto.getSellingCount());
				case 8:
					return calculateStockAmount(dto.getDenomination(), calculateStockCount(dto.getNumberFrom(), dto.getNumberTo(), dto.getSellingCount()));
			}
			return null;
		}
	}

	/**
	 * Right-aligns numbers and left-aligns the stock type and issue columns. Denomination and
	 * stock amount use the default locale's number format with grouping and exactly two decimals,
	 * so 1234.5 shows as "1,234.50" in an English locale.
	 */
	private class StockItemTableCellRenderer extends DefaultTableCellRenderer
	{
		NumberFormat nf;

		StockItemTableCellRenderer()
		{
			nf = NumberFormat.getNumberInstance();
			nf.setGroupingUsed(true);
			nf.setMaximumFractionDigits(2);
			nf.setMinimumFractionDigits(2);
		}

		public Component getTableCellRendererComponent(JTable t, Object value, boolean isSelected, boolean hasFocus, int row, int col)
		{
			// The base renderer sets the text and colors first. The label instance is reused for
			// every cell, so the alignment is set again on each call.
			JLabel label = (JLabel)super.getTableCellRendererComponent(t, value, isSelected, hasFocus, row, col);

			label.setHorizontalAlignment(SwingConstants.RIGHT);
			switch(col)
			{
				case 0:
					if (value != null)
					  label.setText(nf.format(value));
					break;
				case 1:
					label.setHorizontalAlignment(SwingConstants.LEFT);
					break;
				case 2:
					label.setHorizontalAlignment(SwingConstants.LEFT);
					break;
				case 8:
					if (value != null)
					  label.setText(nf.format(value));
					break;
			}
			return label;
		}
	}

	/**
	 * Shows a cheque entry as its code, a space and its description. A null value, as for an empty
	 * selection, passes null text to the base renderer.
	 */
	private static class CodeRenderer extends DefaultListCellRenderer
	{
		public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus)
		{
			String name = null;

			if (value != null)
			{
				TravelerChequeInfo dto = (TravelerChequeInfo)value;

				name = new StringBuffer().append(dto.getCode()).append(" ").append(dto.getDescription()).toString();
			}
			return super.getListCellRendererComponent(list, name, index, isSelected, cellHasFocus);
		}
	}
}
