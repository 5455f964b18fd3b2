/*
 * Shows exchange holdings (foreign currencies and bullions) per organisation unit and skontro, as
 * detail rows in one table and per-item totals in a second. open() loads the initial data and runs
 * a first query for the terminal's current unit, then afterOpen() sorts the lookup arrays and
 * fills the combo boxes, each led by an empty entry that stands for "no filter". Combo indexes are
 * mapped back into the initData arrays by subtracting one, so these lookups rely on the order set
 * in afterOpen. The query button replaces queryData and installs fresh table models, which, like
 * the renderers, read the form's queryData and initData directly. print() hands queryData plus
 * readable criteria to a chosen print implementation.
 */
package com.calderex.rcms.cash.forms;

import com.calderex.debug.Debug;
import com.calderex.rcms.cash.delegate.ExchangeQueryDelegate;
import com.calderex.rcms.cash.delegate.JournalServiceDelegate;
import com.calderex.rcms.cash.delegate.ServerFailureException;
import com.calderex.rcms.cash.dto.ExchangeQueryData;
import com.calderex.rcms.cash.dto.ExchangeQueryInitialData;
import com.calderex.rcms.cash.print.CashPrint;
import com.calderex.rcms.cash.print.CashPrintFactory;
import com.calderex.rcms.cash.print.PrintExchangeQueryCommand;
import com.calderex.rcms.cash.ui.PrintSystemChooser;
import com.calderex.rcms.msf.CloseException;
import com.calderex.rcms.msf.OpenException;
import com.calderex.rcms.ui.CalderexButton;
import com.calderex.rcms.ui.CalderexCheckBox;
import com.calderex.rcms.ui.CalderexComboBox;
import com.calderex.rcms.ui.CalderexHeaderLabel;
import com.calderex.rcms.ui.CalderexInfoPanel;
import com.calderex.rcms.ui.CalderexLabel;
import com.calderex.rcms.ui.CalderexPanel;
import com.calderex.rcms.ui.CalderexScrollPane;
import com.calderex.rcms.ui.CalderexTable;
import com.calderex.ui.UiUtils;
import com.calderex.util.FormatUtils;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.ResourceBundle;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;

public class ExchangeQueryForm extends CashForm {
	/**
	 * Supplies every label, column header, journal text, criteria text and error message; the
	 * nested models and renderers reach it through form.res.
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
	CalderexPanel unitSkontroPanel = new CalderexPanel();
	CalderexButton btnQuery = new CalderexButton();
	CalderexTable table = new CalderexTable();
	/**
	 * Wrapping the table in a scroll pane is what makes its column header appear.
	 */
	CalderexScrollPane rs = new CalderexScrollPane(table);
	CalderexPanel dummyPanel = new CalderexPanel();
	/**
	 * Holds one row per item from queryData.getQueryTotals(), shown under the detail table.
	 */
	CalderexTable totalTable = new CalderexTable();
	CalderexScrollPane totalRs = new CalderexScrollPane(totalTable);
	GridBagLayout gridBagLayout5 = new GridBagLayout();
	CalderexLabel lblTotal = new CalderexLabel();


	// Delegates
	private ExchangeQueryDelegate delegate = new ExchangeQueryDelegate();
	/**
	 * Records which kind of query was run; see writeJournalMessage.
	 */
	private JournalServiceDelegate journalDelegate = new JournalServiceDelegate();


	// Data
	private ExchangeQueryInitialData initData;
	/**
	 * Current result set; replaced by open() and by each successful query, and read on every call
	 * by the models and renderers.
	 */
	private ExchangeQueryData queryData;

	/**
	 * Constructs the ExchangeQueryForm.
	 */
	public ExchangeQueryForm() {
		super();

		// Layout is built before init(); any exception is only logged, so the form can end up
		// partly built.
		try {
			jbInit();
			init();
		} catch (Exception e) {
			Debug.exception(e);
		}
	}

	/**
	 * Builds the components and the layout of this Form.
	 */
	private void jbInit() throws Exception {

		// labels
		titleLabel.setMnemonicText(res.getString("ExchangeQueryForm.titleLabel"));
		chkForeignCurrencies.setMnemonicText(res.getString("ExchangeQueryForm.foreignCurrencies.label"));
		// Each criteria checkbox only re-runs updateForm, so enabled states follow the current
		// selections.
		chkForeignCurrencies.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				chkForeignCurrencies_actionPerformed(e);
			}
		});
		chkForeignCurrencyCode.setMnemonicText(res.getString("ExchangeQueryForm.foreignCurrenciesCode.label"));
		chkForeignCurrencyCode.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				chkForeignCurrencyCode_actionPerformed(e);
			}
		});
		chkBullions.setMnemonicText(res.getString("ExchangeQueryForm.bullions.label"));
		chkBullions.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				chkBullions_actionPerformed(e);
			}
		});
		chkBullionsCode.setMnemonicText(res.getString("ExchangeQueryForm.bullionsCode.label"));
		chkBullionsCode.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				chkBullionsCode_actionPerformed(e);
			}
		});
		lblOrgUnit.setMnemonicText(res.getString("ExchangeQueryForm.organisationUnits.label"));
		lblOrgUnit.setLabelFor(cmbOrgUnits);
		lblSkontro.setMnemonicText(res.getString("ExchangeQueryForm.skontros.label"));
		lblSkontro.setLabelFor(cmbSkontros);
		lblTotal.setMnemonicText(res.getString("ExchangeQueryForm.total.label"));
		lblTotal.setLabelFor(totalTable);

		// gridbaglayouts
		this.setLayout(gridBagLayout1);
		calderexPanel1.setLayout(gridBagLayout2);
		searchCriteriaPanel.setLayout(gridBagLayout3);
		unitSkontroPanel.setLayout(gridBagLayout4);

		// Fixed preferred sizes keep the combo widths steady whatever entries are loaded.
		cmbOrgUnits.setPreferredSize(new Dimension(150, 22));
		// Changing the unit reloads the skontro list for that unit.
		cmbOrgUnits.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				cmbOrgUnits_actionPerformed(e);}
		});
		cmbSkontros.setPreferredSize(new Dimension(150, 22));
		cmbBullions.setPreferredSize(new Dimension(70, 22));
		cmbForeignCurrencies.setPreferredSize(new Dimension(70, 22));
		btnQuery.setMnemonicText(res.getString("ExchangeQueryForm.queryButton.label"));
		btnQuery.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				btnQuery_actionPerformed(e);
			}
		});
		// The models inherit getColumnClass returning Object, so these renderers are used for
		// every column of their table.
		table.setDefaultRenderer(Object.class, new ExchangeQueryCellRenderer(this));
		totalTable.setDefaultRenderer(Object.class, new TotalQueryCellRenderer(this));
		detailPanel.setLayout(gridBagLayout5);
		// Keeps room for messages even when the tables claim the height.
		calderexInfoPanel.setMinimumSize(new Dimension(0, 60));
		// One row of label/combo pairs, each after the first spaced 10 pixels from its neighbour.
		unitSkontroPanel.add(lblOrgUnit, new GridBagConstraints(0, 1, 1, 1, 0.0,
				0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(0, 0, 0, 0), 0, 0));
		unitSkontroPanel.add(cmbOrgUnits, new GridBagConstraints(1, 1, 1, 1, 0.0,
				0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(0, 10, 0, 0), 0, 0));
		unitSkontroPanel.add(lblSkontro, new GridBagConstraints(2, 1, 1, 1, 0.0,
				0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(0, 10, 0, 0), 0, 0));
		unitSkontroPanel.add(cmbSkontros, new GridBagConstraints(3, 1, 1, 1, 0.0,
				0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(0, 10, 0, 0), 0, 0));

		searchCriteriaPanel.add(chkForeignCurrencies, new GridBagConstraints(0, 0, 1, 1, 0.0,
				0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(0, 0, 0, 0), 0, 0));
		searchCriteriaPanel.add(chkForeignCurrencyCode, new GridBagConstraints(1, 0, 1, 1, 0.0,
				0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(0, 10, 0, 0), 0, 0));
		searchCriteriaPanel.add(cmbForeignCurrencies, new GridBagConstraints(2, 0, 1, 1, 0.0,
				0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
				new Insets(0, 10, 0, 0), 0, 0));
		searchCriteriaPanel.add(chkBullions, new GridBagConstraints(0, 1, 1, 1, 0.0,
				0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(0, 0, 0, 0), 0, 0));
		searchCriteriaPanel.add(chkBullionsCode, new GridBagConstraints(1, 1, 1, 1, 0.0,
				0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(0, 10, 0, 0), 0, 0));
		searchCriteriaPanel.add(cmbBullions, new GridBagConstraints(2, 1, 1, 1, 0.0,
				0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
				new Insets(5, 10, 0, 0), 0, 0));
		// The unit/skontro row spans the three checkbox-and-combo columns; the query button sits
		// to its right in the same row.
		searchCriteriaPanel.add(unitSkontroPanel, 			new GridBagConstraints(0, 2, 3, 1, 0.0,
				0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(10, 0, 0, 0), 0, 0));
		searchCriteriaPanel.add(btnQuery, 			new GridBagConstraints(4, 2, 3, 1, 0.0,
				0.0, GridBagConstraints.EAST, GridBagConstraints.NONE,
				new Insets(10, 10, 0, 0), 0, 0));
		// The only criteria cell with horizontal weight, so it takes the spare width and keeps the
		// criteria packed to the left.
		searchCriteriaPanel.add(dummyPanel, new GridBagConstraints(6, 0, 1, 1, 1.0,
				0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
				new Insets(0, 0, 0, 0), 0, 0));

		calderexPanel1.add(searchCriteriaPanel, new GridBagConstraints(0, 0, 1, 1,
				0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
				new Insets(10, 0, 0, 0), 0, 0));
		// The only cell here with vertical weight, so the tables get all the extra height.
		calderexPanel1.add(detailPanel, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0
				, GridBagConstraints.WEST, GridBagConstraints.BOTH,
				new Insets(5, 0, 10, 0), 0, 0));
		// Weights 3.0 and 2.0 split extra height between detail and totals table 3:2; for example
		// 100 spare pixels give 60 and 40.
		detailPanel.add(rs, new GridBagConstraints(0, 0, 1, 1, 1.0, 3.0
				, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
		detailPanel.add(totalRs, new GridBagConstraints(0, 2, 1, 1, 1.0, 2.0
				, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
		// Sits in row 1, between the detail table (row 0) and the totals table (row 2).
		detailPanel.add(lblTotal, new GridBagConstraints(0, 1, 1, 1,
				0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 0, 0, 0), 0, 0));


		// Title, content and message panel stack in rows 1 to 3; only the content panel grows
		// vertically.
		this.add(titleLabel, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0
				, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 5, 5), 0, 0));
		this.add(calderexPanel1, new GridBagConstraints(0, 2, 1, 1, 1.0, 1.0
				, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
		this.add(calderexInfoPanel, new GridBagConstraints(0, 3, 1, 1, 1.0, 0.0
				, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
	}

	/**
	 * Executed after successfully opening this Form. Initializes the combo boxes.
	 */
	public void afterOpen() {

		// fill combo boxes with informations
		Arrays.sort(initData.getForeignCurrencyInfos(), new Comparator() {
			public int compare(Object curOne, Object curTwo) {
				ExchangeQueryInitialData.ExchangeItemInfo one = (ExchangeQueryInitialData.ExchangeItemInfo) curOne;
				ExchangeQueryInitialData.ExchangeItemInfo two = (ExchangeQueryInitialData.ExchangeItemInfo) curTwo;
				return one.getCode().compareTo(two.getCode());
			}
		});

		// empty entry
		cmbForeignCurrencies.addItem("");

		for (int i = 0; i < initData.getForeignCurrencyInfos().length; i++) {
			// The "code - name" text is only for display; selections are resolved by index, not by
			// parsing this text.
			cmbForeignCurrencies.addItem(initData.getForeignCurrencyInfos()[i].getCode()
			+ " - " + initData.getForeignCurrencyInfos()[i].getName());
		}
		Arrays.sort(initData.getBullionInfos(), new Comparator() {
			public int compare(Object curOne, Object curTwo) {
				ExchangeQueryInitialData.ExchangeItemInfo one = (ExchangeQueryInitialData.ExchangeItemInfo) curOne;
				ExchangeQueryInitialData.ExchangeItemInfo two = (ExchangeQueryInitialData.ExchangeItemInfo) curTwo;
				return one.getCode().compareTo(two.getCode());
			}
		});

		// empty entry
		cmbBullions.addItem("");

		for (int i = 0; i < initData.getBullionInfos().length; i++) {
			cmbBullions.addItem(initData.getBullionInfos()[i].getCode()
			+ " - " + initData.getBullionInfos()[i].getName());
		}
		// Organisation units are ordered by name rather than code.
		Arrays.sort(initData.getOrganisationUnitInfos(), new Comparator() {
			public int compare(Object curOne, Object curTwo) {
				ExchangeQueryInitialData.OrganisationUnitInfo one = (ExchangeQueryInitialData.OrganisationUnitInfo) curOne;
				ExchangeQueryInitialData.OrganisationUnitInfo two = (ExchangeQueryInitialData.OrganisationUnitInfo) curTwo;
				return one.getName().compareTo(two.getName());
			}
		});

		// empty entry
		cmbOrgUnits.addItem("");
		// Selecting the blank entry first leaves "no unit" chosen when no unit matches the current
		// one.
		cmbOrgUnits.setSelectedIndex(0);

		for (int i = 0; i < initData.getOrganisationUnitInfos().length; i++) {
			cmbOrgUnits.addItem(initData.getOrganisationUnitInfos()[i].getName());
			// The i + 1 offset skips the empty entry; changing the selection fires
			// cmbOrgUnits_actionPerformed, which loads that unit's skontros.
			if (initData.getOrganisationUnitInfos()[i].getId().equals(initData.getCurrentOrganisationUnit())) {
				cmbOrgUnits.setSelectedIndex(i+1);
			}
		}

		// empty entry
		cmbSkontros.addItem("");

	// Matches the first query in open(), which asked for foreign currencies only.
	chkForeignCurrencies.setSelected(true);


		// Brings enabled states in line with the selections just set.
		updateForm();
		table.getSelectionModel().setSelectionInterval(0,0);

		// Journals the initial query run in open().
		writeJournalMessage();

		// set focus
		UiUtils.requestFocusLater(table);
	}

	/**
	 * Initialisation.
	 */
	protected void init() {

		// do initializing stuff of super
		super.init();
	}

	/**
	 * Executed on trying to open this Form.
	 *
	 * @exception OpenException
	 *                          if couldn't open this Form.
	 */
	public void open() throws OpenException {

		try {
			// cashCentral comes from CashForm; the terminal name selects which initial data the
			// server returns.
			initData = delegate.getInitialData(cashCentral.getTerminalName());


			// Current unit, no skontro, currencies but no bullions and no codes, the same criteria
			// afterOpen then shows in the widgets.
			queryData = delegate.getExchangeQueryData(initData.getCurrentOrganisationUnit(),
					null, true, false, null, null);

			// Models are built only after initData and queryData are set, because their
			// constructors read the national currency and their row counts read queryData.
			table.setModel(new ExchangeQueryTableModel(this));
			totalTable.setModel(new TotalQueryTableModel(this));
		} catch (ServerFailureException e) {
			// Only ServerFailureException becomes an OpenException with a localized message; other
			// runtime failures pass through unchanged.
			throw new OpenException(res.getString("error.serverConnectException"));
		}
	}

	/**
	 * Executed on trying to close this Form.
	 *
	 * @exception CloseException
	 *                           if couldn't close this Form.
	 */
	public void close() throws CloseException {
		// Drops any message left from this session.
		calderexInfoPanel.clear();
	}

	/**
	 * Builds the criteria list from the widgets' current state, which need not match the query
	 * that produced queryData if the user changed them without querying again.
	 */
	public void print() {
		CashPrint cashPrint = null;
		String sysProp = System.getProperty("print.mode");

		// An unset property or "laserPrint" uses the factory default; any other value lets the
		// user pick through a dialog.
		if (sysProp == null || sysProp.equals("laserPrint")) {
			// System property print.mode not set or is set to laserPrint --> use default printing
			CashPrintFactory cpf = CashPrintFactory.createCashPrintFactory();
			cashPrint = cpf.getCashPrintImpl();
		} else {
			// System property print.mode not for laserprint. Open selectionDialog
			PrintSystemChooser psc = new PrintSystemChooser(this);
			psc.show();
			cashPrint = psc.getResult();
		}

		// A null implementation, such as one the chooser returns, means nothing is printed.
		if (cashPrint != null) {
			// adjust query criteria strings
			ArrayList parameters = new ArrayList();

			if (chkForeignCurrencies.isSelected()) {
				parameters.add(res.getString("ExchangeQueryForm.criteria.foreignCurrencies"));
				// A code line is added only when both the group box and its code box are selected;
				// it shows the combo's "code - name" text, or nothing for the blank entry.
				if (chkForeignCurrencyCode.isSelected()) {
					parameters.add(res.getString("ExchangeQueryForm.criteria.foreignCurrenciesCode") + " " + cmbForeignCurrencies.getSelectedItem());
				}
			}
			if (chkBullions.isSelected()) {
				parameters.add(res.getString("ExchangeQueryForm.criteria.bullions"));
				if (chkBullionsCode.isSelected()) {
					parameters.add(res.getString("ExchangeQueryForm.criteria.bullionsCode") + " " 
							+ cmbBullions.getSelectedItem());
				}
			}
			// Unit and skontro lines are always added, with blank text when nothing is selected.
			parameters.add(res.getString("ExchangeQueryForm.criteria.organisationUnits") + " " + cmbOrgUnits.getSelectedItem());
			parameters.add(res.getString("ExchangeQueryForm.criteria.skontros") + " " + cmbSkontros.getSelectedItem());

			// Also echoes each criterion to standard output.
			for (int i = 0; i < parameters.size(); i++) {
				System.out.println(parameters.get(i));
			}

			// toArray(new String[0]) yields a String[], which the cast needs.
			cashPrint.print(new PrintExchangeQueryCommand(queryData, (String[]) parameters.toArray(new String[0])), this);
		}
	}

	/**
	 * Disabling a widget does not clear its selection, so btnQuery_actionPerformed still reads a
	 * code box that is disabled but selected.
	 */
	private void updateForm() {

		if (chkForeignCurrencies.isSelected()) {
			chkForeignCurrencyCode.setEnabled(true);
		} else {
			chkForeignCurrencyCode.setEnabled(false);
		}
		// Each code combo follows only its own code checkbox, not the group checkbox above it.
		if (chkForeignCurrencyCode.isSelected()) {
			cmbForeignCurrencies.setEnabled(true);
		} else {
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
		// Skontros can be chosen only once a real unit (index > 0) is selected.
		if (cmbOrgUnits.getSelectedIndex() == 0) {
			cmbSkontros.setEnabled(false);
		} else {
			cmbSkontros.setEnabled(true);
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
	 * Rebuilds the skontro list from scratch so entries from the previous unit never remain; the
	 * leading empty entry again means "no skontro".
	 */
	void cmbOrgUnits_actionPerformed(ActionEvent e) {
		cmbSkontros.removeAllItems();
		cmbSkontros.addItem("");

		if (cmbOrgUnits.getSelectedIndex() > 0) {
			// Subtracting one skips the empty entry, for example selected index 2 reads
			// getOrganisationUnitInfos()[1].
			int index = cmbOrgUnits.getSelectedIndex() - 1;
			Long orgUnitId = initData.getOrganisationUnitInfos()[index].getId();
			for (int i = 0; i < initData.getExchangeSkontros(orgUnitId).length; i++) {
				// Items are the raw values from getExchangeSkontros, which
				// btnQuery_actionPerformed later casts to Long.
				cmbSkontros.addItem(initData.getExchangeSkontros(orgUnitId)[i]);
			}
			cmbSkontros.setSelectedIndex(0);
		}
		// Reapplies the fixed width after the contents changed.
		cmbSkontros.setPreferredSize(new Dimension(150, 22));
		updateForm();
	}

	/**
	 * Each filter stays null unless chosen, and null is passed to the delegate as "no filter" for
	 * that criterion.
	 */
	void btnQuery_actionPerformed(ActionEvent e) {

		try {
			Long orgUnitId = null;
			Long skontroId = null;
			String currencyCode = null;
			String bullionCode = null;

			if (cmbOrgUnits.getSelectedIndex() > 0) {
				orgUnitId = initData.getOrganisationUnitInfos()[cmbOrgUnits.getSelectedIndex() - 1].getId();
			}
			if (cmbSkontros.getSelectedIndex() > 0) {
				// Index 0 is the empty string entry, so the cast only ever sees entries loaded by
				// cmbOrgUnits_actionPerformed.
				skontroId = (Long) cmbSkontros.getSelectedItem();
			}
			// A currency code is sent only when the code box is selected and a real entry is
			// chosen, mapped by index - 1 into the sorted array.
			if (chkForeignCurrencyCode.isSelected() && cmbForeignCurrencies.getSelectedIndex() > 0) {
				currencyCode = initData.getForeignCurrencyInfos()[cmbForeignCurrencies.getSelectedIndex() - 1].getCode();
			}
			if (chkBullionsCode.isSelected() && cmbBullions.getSelectedIndex() > 0) {
				bullionCode = initData.getBullionInfos()[cmbBullions.getSelectedIndex() - 1].getCode();
			}

			// If this throws, queryData and both tables keep the previous result and only the
			// error is shown.
			queryData = delegate.getExchangeQueryData(orgUnitId, skontroId, chkForeignCurrencies.isSelected(), chkBullions.isSelected(), currencyCode, bullionCode);

			// journal
			writeJournalMessage();

			// New models make the tables reread row counts and headers from the replaced
			// queryData.
			table.setModel(new ExchangeQueryTableModel(this));
			totalTable.setModel(new TotalQueryTableModel(this));
			updateForm();
			table.getSelectionModel().setSelectionInterval(0,0);

			// set focus
			UiUtils.requestFocusLater(table);
			// Earlier errors are cleared only after a successful query.
			calderexInfoPanel.clear();
		} catch (ServerFailureException ex) {
			calderexInfoPanel.setError(res.getString("error.serverConnectException"));
		}
	}

	/**
	 * Writes one message: both groups, currencies only or bullions only; nothing is journaled when
	 * neither box is selected.
	 */
	private void writeJournalMessage() {
		if (chkForeignCurrencies.isSelected() && chkBullions.isSelected()) {
			journalDelegate.writeJournal(res.getString("ExchangeQueryForm.queryBoth"), true);
		} else if (chkForeignCurrencies.isSelected()) {
			journalDelegate.writeJournal(res.getString("ExchangeQueryForm.queryForeignCurrency"), true);
		} else if (chkBullions.isSelected()) {
			journalDelegate.writeJournal(res.getString("ExchangeQueryForm.queryBullion"), true);
		}
	}


	// ---------- Inner Classes -----------------------------------------------

	/**
	 * Table model. 
	 * Columns are organisation unit name, skontro, currency code, amount, equivalent amount
	 * and currency description.
	 * Rows are one row for one exchange item in a organisation unit
	 */
	static class ExchangeQueryTableModel extends AbstractTableModel {

		/**
		 * The model keeps no data of its own; every call reads form.queryData, so a new model is
		 * needed after queryData is replaced.
		 */
		private final ExchangeQueryForm form;
		private String [] cols = null;

		public ExchangeQueryTableModel (ExchangeQueryForm form){
			this.form = form;
			// Headers are fixed when the model is built; the equivalent amount header gets the
			// national currency appended.
			cols = new String [] {
					form.res.getString("ExchangeQueryForm.table.colOrgUnit"),
					form.res.getString("ExchangeQueryForm.table.colSkontro"),
					form.res.getString("ExchangeQueryForm.table.colCode"),
					form.res.getString("ExchangeQueryForm.table.colAmount"),
					form.res.getString("ExchangeQueryForm.table.colEquivalentAmount") + " " + form.initData.getNationalCurrency(),
					form.res.getString("ExchangeQueryForm.table.colDescription")
			};
		}

		public int getRowCount() {
			return form.queryData.getQueryRows().length;
		}

		public int getColumnCount() {
			return cols.length;
		}

		/**
		 * Columns map to the row's unit name, skontro id and the item's code, amount, equivalent
		 * amount and description; any other column gives null.
		 */
		public Object getValueAt(int row, int column) {
			ExchangeQueryData.ExchangeQueryRow queryRow = form.queryData.getQueryRows()[row];
			Object retValue = null;
			switch (column) {
			
			case 0 : retValue =  queryRow.getOrganisationUnitName();
				break;
			case 1 : retValue =  queryRow.getSkontroId();
				break;
			case 2 : retValue =  queryRow.getItem().getCode();
				break;
			case 3 : retValue =  queryRow.getItem().getAmount();
				break;
			case 4 : retValue =  queryRow.getItem().getEquivalentAmount();
				break;
			case 5 : retValue =  queryRow.getItem().getDescription();
				break;		
			}
			return retValue;
		}

		public String getColumnName(int column){
			return cols[column];
		}

	}

	/**
	 * Cell renderer for the exchange query table.
	 * Right align cell for column amount and equivalent amount
	 */
	static class ExchangeQueryCellRenderer extends DefaultTableCellRenderer {
		private final ExchangeQueryForm form;
		
		ExchangeQueryCellRenderer (ExchangeQueryForm form) {
			this.form = form;
		}
		
		/**
		 * One renderer instance paints every cell, so each column case sets its alignment
		 * explicitly, otherwise a cell would keep the alignment of the one painted before it.
		 */
		public Component getTableCellRendererComponent(JTable table,
				Object value, boolean isSelected, boolean hasFocus, int row, int column) {
			// The superclass has already set the text from value, which the amount columns then
			// overwrite with formatted text.
			JLabel comp = (JLabel) super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);

			switch (column){
				case 0 : {
					comp.setHorizontalAlignment(SwingConstants.LEFT);
				}
				break;
				case 1 : {
					comp.setHorizontalAlignment(SwingConstants.LEFT);
				}
				break;
				case 2 : {
					comp.setHorizontalAlignment(SwingConstants.LEFT);
				}
				break;
				case 3 : {
					comp.setHorizontalAlignment(SwingConstants.RIGHT);
					// The amount is fetched again from queryData by the row index and formatted; a
					// null value keeps the text the superclass set.
					if (value != null) comp.setText(FormatUtils.formatAmount(
								form.queryData.getQueryRows()[row].getItem().getAmount()));
				}
				break;
				case 4 : {
					comp.setHorizontalAlignment(SwingConstants.RIGHT);
					// Same as the amount column, for the equivalent amount in the national
					// currency.
					if (value != null) comp.setText(FormatUtils.formatAmount(
								form.queryData.getQueryRows()[row].getItem().getEquivalentAmount()));						
				}
				break;
				case 5 : {
					comp.setHorizontalAlignment(SwingConstants.LEFT);
				}
				break;
			}
			return comp;
		}
	}

	/**
	 * Table model for the total panel of the exchange query table.
	 * Columns are two empty columns, currency code, amount, equivalent amount
	 * and currency description.
	 * Rows are one row for each exchange item in a totals array
	 */
	static class TotalQueryTableModel extends AbstractTableModel{

		private final ExchangeQueryForm form;
		private String [] cols = null;

		/**
		 * The two blank headers keep code, amount, equivalent and description in the same column
		 * positions as in the detail table.
		 */
		public TotalQueryTableModel(ExchangeQueryForm form) {
			this.form = form;
			cols = new String [] {
					"",
					"",

					form.res.getString("ExchangeQueryForm.table.colCode"),
					form.res.getString("ExchangeQueryForm.table.colAmount"),
					form.res.getString("ExchangeQueryForm.table.colEquivalentAmount") + " " + form.initData.getNationalCurrency(),
					form.res.getString("ExchangeQueryForm.table.colDescription")
			};
		}

		public int getRowCount() {
			// One row per totals item, independent of how many detail rows there are.
			return form.queryData.getQueryTotals().length;
		}

		public int getColumnCount() {
			return cols.length;
		}

		/**
		 * Columns 0 and 1 are always empty strings; the others mirror the detail table's item
		 * columns.
		 */
		public Object getValueAt(int row, int column) {
			ExchangeQueryData.ExchangeItem item = form.queryData.getQueryTotals()[row];
			Object retValue = null;
			switch (column) {
			
			case 0 : retValue =  "";
				break;
			case 1 : retValue =  "";
				break;
			case 2 : retValue =  item.getCode();
				break;
			case 3 : retValue =  item.getAmount();
				break;
			case 4 : retValue =  item.getEquivalentAmount();
				break;
			case 5 : retValue =  item.getDescription();
				break;		
			}
			return retValue;
		}

		public String getColumnName(int column){
			return cols[column];
		}
	}

	/**
	 * Cell renderer for the totals table.
	 * Right align cell for column amount and equivalent amount
	 */
	static class TotalQueryCellRenderer extends DefaultTableCellRenderer {
		private final ExchangeQueryForm form;
		
		TotalQueryCellRenderer (ExchangeQueryForm form) {
			this.form = form;
		}
		
		/**
		 * Mirrors ExchangeQueryCellRenderer, but reads the totals array and blanks the two leading
		 * columns.
		 */
		public Component getTableCellRendererComponent(JTable table,
				Object value, boolean isSelected, boolean hasFocus, int row, int column) {
			JLabel comp = (JLabel) super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);

			switch (column){
				case 0 : {
					comp.setHorizontalAlignment(SwingConstants.LEFT);
					comp.setText("");
				}
				break;
				case 1 : {
					comp.setHorizontalAlignment(SwingConstants.LEFT);
					comp.setText("");
				}
				break;
				case 2 : {
					comp.setHorizontalAlignment(SwingConstants.LEFT);
				}
				break;
				case 3 : {
					comp.setHorizontalAlignment(SwingConstants.RIGHT);
					// A null total amount keeps the text the superclass set; otherwise the amount
					// is formatted from queryData.getQueryTotals()[row].
					if (value != null) comp.setText(FormatUtils.formatAmount(
								form.queryData.getQueryTotals()[row].getAmount()));
				}
				break;
				case 4 : {
					comp.setHorizontalAlignment(SwingConstants.RIGHT);
					if (value != null) comp.setText(FormatUtils.formatAmount(
								form.queryData.getQueryTotals()[row].getEquivalentAmount()));						
				}
				break;
				case 5 : {
					comp.setHorizontalAlignment(SwingConstants.LEFT);
				}
				break;
			}
			return comp;
		}
	}
}
