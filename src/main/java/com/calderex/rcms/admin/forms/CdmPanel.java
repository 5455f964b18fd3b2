/*
 * A Swing admin form for editing records held in a DTO-backed bean table, with fields for id,
 * description, skontro, mix algorithm, maximum dispense amount, two passwords, a
 * special-denomination flag and an organisation unit. Each input widget is bound to the shared
 * dtoTable by column name, so the table, the fields and the toolbar all act on the same current
 * row. open and refresh fill organisationUnitPKMap and the unit combo before rows are shown,
 * because both the calculated name column and the combo renderer read that map. find can restrict
 * rows to one unit; statusChanged then stamps that unit onto new rows and reports edits through
 * fireAction. Table errors and load failures go to infoPanelHandler, with two skontro validation
 * errors turned into resource-bundle messages.
 */
package com.calderex.rcms.admin.forms;

import com.calderex.beantable.BeanTable;
import com.calderex.beantable.BeanTableException;
import com.calderex.beantable.CalcColumnHandler;
import com.calderex.beantable.Column;
import com.calderex.beantable.DTOTable;
import com.calderex.beantable.ErrorEvent;
import com.calderex.beantable.ErrorListener;
import com.calderex.beantable.SortDescriptor;
import com.calderex.beantable.StatusEvent;
import com.calderex.beantable.StatusListener;
import com.calderex.ejb.SessionObjectFactory;
import com.calderex.rcms.admin.reports.AdminReportEngine;
import com.calderex.rcms.admin.ui.CalderexAdminToolbar;
import com.calderex.rcms.admin.ui.CalderexBeanTableToolbar;
import com.calderex.rcms.domain.dto.OrganisationUnitDTO;
import com.calderex.rcms.domain.dto.gen.CdmDTOGen;
import com.calderex.rcms.domain.exception.CdmValidationException;
import com.calderex.rcms.domain.pk.OrganisationUnitPK;
import com.calderex.rcms.domain.remote.OrganisationUnitDTOFactoryBusiness;
import com.calderex.rcms.ui.CalderexDataPanel;
import com.calderex.rcms.ui.CalderexHeaderLabel;
import com.calderex.rcms.ui.CalderexInfoPanel;
import com.calderex.rcms.ui.CalderexInfoPanelListener;
import com.calderex.rcms.ui.CalderexLabel;
import com.calderex.rcms.ui.CalderexLabelRequired;
import com.calderex.rcms.ui.CalderexScrollPane;
import com.calderex.rcms.ui.CalderexTableCheckBox;
import com.calderex.rcms.ui.CalderexTableComboBox;
import com.calderex.rcms.ui.CalderexTableEditField;
import com.calderex.rcms.ui.CalderexTableView;
import com.calderex.ui.UiUtils;
import com.calderex.ui.beantable.BeanTableModel;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.ResourceBundle;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

/**
 * Listens for row status changes from dtoTable (insert and edit) and for commands from
 * adminToolbar.
 */
public class CdmPanel extends AdminForm implements StatusListener,
		ActionListener {

	GridBagLayout gb1 = new GridBagLayout();
	private ResourceBundle res = ResourceBundle
			.getBundle("com.calderex.rcms.admin.forms.Res");
	DTOTable dtoTable = new DTOTable();
	/**
	 * One width per displayed column; the three entries match the three column names given to
	 * tableView.
	 */
	int[] columnWidths = new int[] { 0, 0, 0 };
	CalderexDataPanel dataPanel = new CalderexDataPanel();
	CalderexTableView tableView = new CalderexTableView();
	CalderexScrollPane js = new CalderexScrollPane(tableView);
	CalderexLabelRequired lblId = new CalderexLabelRequired();
	CalderexTableEditField txtId = new CalderexTableEditField();
	CalderexHeaderLabel lblHeader = new CalderexHeaderLabel();
	/**
	 * Stays null when the caller supplies its own listener; in that case no panel is added to the
	 * layout and print passes null to the report engine.
	 */
	CalderexInfoPanel infoPanel = null;
	CalderexBeanTableToolbar adminToolbar = new CalderexBeanTableToolbar();
	CalderexLabel lblDescription = new CalderexLabel();
	CalderexTableEditField txtDescription = new CalderexTableEditField();
	CalderexLabel lblSkontro = new CalderexLabel();
	CalderexLabel lblMixAlgorithm = new CalderexLabel();
	CalderexTableEditField txtSkontro = new CalderexTableEditField();
	CalderexTableComboBox cmbMixAlgorithm = new CalderexTableComboBox();
	CalderexLabel lblMaxDispenseAmount = new CalderexLabel();
	CalderexLabel lblOpenPassword = new CalderexLabel();
	CalderexLabel lblAlarmPassword = new CalderexLabel();
	CalderexLabel lblCalcSpecialDenom = new CalderexLabel();
	CalderexTableEditField txtMaxDispenseAmount = new CalderexTableEditField();
	CalderexTableEditField txtOpenPassword = new CalderexTableEditField();
	CalderexTableEditField txtAlarmPassword = new CalderexTableEditField();
	CalderexTableCheckBox chkCalcSpecialDenom = new CalderexTableCheckBox();
	CalderexTableComboBox cmbOrganisationUnitPK = new CalderexTableComboBox();
	CalderexLabelRequired lblOrganisationUnitPK = new CalderexLabelRequired();
	/**
	 * Maps each OrganisationUnitPK to its OrganisationUnitDTO; lookups use the key's equals and
	 * hashCode. Rebuilt only by setComboBoxItems and read by the calculated column and the combo
	 * renderer.
	 */
	HashMap organisationUnitPKMap = new HashMap();
	/**
	 * The unit the rows are filtered by when find uses findByOrganisationUnitId, otherwise null;
	 * statusChanged copies it into every newly inserted row.
	 */
	OrganisationUnitPK organisationUnitPK = null;
	CalderexInfoPanelListener infoPanelListener = null;
	CalderexInfoPanelHandler infoPanelHandler = new CalderexInfoPanelHandler();

	public CdmPanel() {
		this(null);
	}

	/**
	 * A null listener makes the form create and own its info panel, which then receives the
	 * errors. Any exception from building the UI is only printed, so the form may be left
	 * half-initialised.
	 */
	public CdmPanel(CalderexInfoPanelListener infoPanelListener) {
		try {
			if (infoPanelListener == null) {
				infoPanel = new CalderexInfoPanel();
				this.infoPanelListener = infoPanel;
			} else {
				this.infoPanelListener = infoPanelListener;
			}
			infoPanelHandler.addCalderexInfoPanelListener(this.infoPanelListener);
			jbInit();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Reacts only to events whose source is the toolbar. NEW moves focus to the id field on a
	 * later event-queue turn; OK, UNDO, REFRESH and DELETE all report "unchanged"; other commands
	 * are ignored.
	 */
	public void actionPerformed(ActionEvent e) {
		if (e.getSource().equals(adminToolbar)) {
			String cmd = e.getActionCommand();
			if (cmd.equals(CalderexAdminToolbar.ACTION_NEW)) {
				UiUtils.requestFocusLater(txtId);
			} else if (cmd.equals(CalderexAdminToolbar.ACTION_OK)) {
				fireAction("unchanged");
			} else if (cmd.equals(CalderexAdminToolbar.ACTION_UNDO)) {
				fireAction("unchanged");
			} else if (cmd.equals(CalderexAdminToolbar.ACTION_REFRESH)) {
				fireAction("unchanged");
			} else if (cmd.equals(CalderexAdminToolbar.ACTION_DELETE)) {
				fireAction("unchanged");
			}
		}
	}

	/**
	 * Wires dtoTable to its EJB factory and DTO class, binds every widget to a table column, and
	 * lays out the form; called once from the constructor.
	 */
	private void jbInit() throws Exception {
		adminToolbar.addActionListener(this);
		adminToolbar.setBeantableExceptionCustomManaged(true);
		this.setLayout(gb1);
		// Every table error is routed through dtoTable_error, so validation failures show as
		// readable messages rather than raw exceptions.
		dtoTable.addErrorListener(new ErrorListener() {
			public void error(ErrorEvent e) {
				dtoTable_error(e);
			}
		});
		dtoTable.setFactoryHomeClassName("com.calderex.rcms.domain.ejb.remote.CdmDTOFactoryHome");
		dtoTable.setBeanClassName("com.calderex.rcms.domain.dto.CdmDTO");
		SortDescriptor sd = new SortDescriptor(new String[] { "id" }, false);
		dtoTable.setSortDescriptor(sd);
		// Declares one extra String column, organisationUnitName, which is not stored in the DTO
		// and is produced by the handler below.
		dtoTable.setCalculatedColumns(new Column[] { new Column(
				String.class,
				"organisationUnitName", -1, -1, false, false) });
		dtoTable.setCalcColumnHandler(new CalcColumnHandler() {
			// Writes to the calculated column are discarded, because the name is always derived
			// from the row's organisationUnit key.
			public void setValue(BeanTable bt, String cn, Object value)
					throws BeanTableException {
			}

			// For row i, takes the organisationUnit key and returns the name1 of the matching DTO
			// in organisationUnitPKMap. A null key gives null. The lookup expects setComboBoxItems
			// to have loaded every unit the rows reference.
			public Object calcValue(BeanTable bt, String cn, int i)
					throws BeanTableException {
				if (cn.equals("organisationUnitName")) {
					Object pk = dtoTable.getValue("organisationUnit", i);
					if (pk != null) {
						OrganisationUnitDTO dto = (OrganisationUnitDTO) organisationUnitPKMap
								.get((OrganisationUnitPK) pk);
						return dto.getName1();
					} else
						return null;
				} else {
					return null;
				}
			}
		});
		dtoTable.addStatusListener(this);
		tableView.setBeanTable(dtoTable);
		tableView.addPropertyChangeListener("transferFocus",
				this);
		// Column names, captions and columnWidths are parallel arrays in the same order: id,
		// description, unit name.
		tableView.setColumnNames(new String[] { "id", "description",
				"organisationUnitName" });
		tableView.setCaptions(new String[] {
				res.getString("Cdm.id.header"),
				res.getString("Cdm.description.header"),
				res.getString("Cdm.organisationUnit.header") });
		tableView.setFormatPatterns(new String[] { "", "" });
		// Tabbing out of the table goes to the description field; the toolbar in turn passes focus
		// to the id field.
		tableView.setNextFocusableComponent(txtDescription);
		tableView.setColumnWidths(columnWidths);
		lblId.setText(res.getString("Cdm.id"));
		// Only the first character of the mnemonic resource string is used as the key.
		lblId.setDisplayedMnemonic(res.getString("Cdm.id.mnemonic").charAt(0));
		lblId.setLabelFor(txtId);
		lblHeader.setText(res.getString("Cdm.lblHeader"));
		// Grouping is switched off here and for skontro, but switched on for maxDispenseAmount
		// further down.
		txtId.setGroupingUsed(Boolean.FALSE);
		txtId.setType(2);
		txtId.setColumns(4);
		txtId.setBeanTable(dtoTable);
		txtId.setColumnName("id");
		// The toolbar shares this table, form and handler, so its new, save, undo and delete
		// actions work on the row the fields are showing.
		adminToolbar.setBeanTable(dtoTable);
		adminToolbar.setForm(this);
		adminToolbar.setInfoPanelHandler(infoPanelHandler);
		adminToolbar.setNextFocusableComponent(txtId);
		lblDescription.setText(res.getString("Cdm.description"));
		lblDescription.setDisplayedMnemonic(res.getString(
				"Cdm.description.mnemonic").charAt(0));
		lblDescription.setLabelFor(txtDescription);
		// Each edit widget below follows the same pattern: setBeanTable plus setColumnName binds
		// it to one DTO property of the current row.
		txtDescription.setBeanTable(dtoTable);
		txtDescription.setColumnName("description");
		lblSkontro.setText(res.getString("Cdm.skontro"));
		lblSkontro.setDisplayedMnemonic(res.getString("Cdm.skontro.mnemonic")
				.charAt(0));
		lblSkontro.setLabelFor(txtSkontro);
		lblMixAlgorithm.setText(res.getString("Cdm.mixAlgorithm"));
		lblMixAlgorithm.setDisplayedMnemonic(res.getString(
				"Cdm.mixAlgorithm.mnemonic").charAt(0));
		lblMixAlgorithm.setLabelFor(cmbMixAlgorithm);
		txtSkontro.setGroupingUsed(Boolean.FALSE);
		txtSkontro.setBeanTable(dtoTable);
		txtSkontro.setColumnName("skontro");
		cmbMixAlgorithm.setBeanTable(dtoTable);
		cmbMixAlgorithm.setColumnName("mixAlgorithm");
		lblMaxDispenseAmount.setText(res.getString("Cdm.maxDispenseAmount"));
		lblMaxDispenseAmount.setDisplayedMnemonic(res.getString(
				"Cdm.maxDispenseAmount.mnemonic").charAt(0));
		lblMaxDispenseAmount.setLabelFor(txtMaxDispenseAmount);
		lblOpenPassword.setText(res.getString("Cdm.openPassword"));
		lblOpenPassword.setDisplayedMnemonic(res.getString(
				"Cdm.openPassword.mnemonic").charAt(0));
		lblOpenPassword.setLabelFor(txtOpenPassword);
		lblAlarmPassword.setText(res.getString("Cdm.alarmPassword"));
		lblAlarmPassword.setDisplayedMnemonic(res.getString(
				"Cdm.alarmPassword.mnemonic").charAt(0));
		lblAlarmPassword.setLabelFor(txtAlarmPassword);
		lblCalcSpecialDenom.setText(res.getString("Cdm.calcSpecialDenom"));
		lblCalcSpecialDenom.setDisplayedMnemonic(res.getString(
				"Cdm.calcSpecialDenom.mnemonic").charAt(0));
		lblCalcSpecialDenom.setLabelFor(chkCalcSpecialDenom);
		txtMaxDispenseAmount.setGroupingUsed(Boolean.TRUE);
		txtMaxDispenseAmount.setBeanTable(dtoTable);
		txtMaxDispenseAmount.setColumnName("maxDispenseAmount");
		txtOpenPassword.setBeanTable(dtoTable);
		txtOpenPassword.setColumnName("openPassword");
		txtAlarmPassword.setBeanTable(dtoTable);
		txtAlarmPassword.setColumnName("alarmPassword");
		chkCalcSpecialDenom.setText("");
		chkCalcSpecialDenom.setBeanTable(dtoTable);
		chkCalcSpecialDenom.setColumnName("calcSpecialDenom");
		lblOrganisationUnitPK.setText(res.getString("Cdm.organisationUnit"));
		lblOrganisationUnitPK.setDisplayedMnemonic(res.getString(
				"Cdm.organisationUnit.mnemonic").charAt(0));
		lblOrganisationUnitPK.setLabelFor(cmbOrganisationUnitPK);
		cmbOrganisationUnitPK.setBeanTable(dtoTable);
		cmbOrganisationUnitPK.setColumnName("organisationUnit");
		// The combo items are OrganisationUnitPK objects; this renderer shows each one as its unit
		// name.
		cmbOrganisationUnitPK.setRenderer(new OrganisationUnitPKComboBoxRenderer());
		// A zero preferred size keeps the table from pushing the layout; its 1.0 weights and BOTH
		// fill let it take whatever space is left.
		js.setPreferredSize(new Dimension(0, 0));
		// Grid rows in dataPanel: 0 header, 1 id, 2 description, 3 skontro, 4 unit, 5 max amount
		// and mix algorithm, 6 the two passwords, 7 flag, 8 table.
		dataPanel.add(js, new GridBagConstraints(0, 8, 5, 1, 1.0, 1.0,
				GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(
						0, 0, 5, 0), 0, 0));
		dataPanel.add(lblId, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5,
						0, 0, 5), 0, 0));
		dataPanel.add(txtId, new GridBagConstraints(1, 1, 4, 1, 1.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
				new Insets(5, 5, 0, 5), 0, 0));
		dataPanel.add(lblHeader, new GridBagConstraints(0, 0, 4, 1, 5.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
				new Insets(0, 0, 5, 5), 0, 0));
		dataPanel.add(lblDescription, new GridBagConstraints(0, 2, 1, 1, 0.0,
				0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(5, 0, 0, 5), 0, 0));
		dataPanel.add(txtDescription, new GridBagConstraints(1, 2, 4, 1, 1.0,
				0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
				new Insets(5, 5, 0, 5), 0, 0));
		dataPanel.add(lblSkontro, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5,
						0, 0, 5), 0, 0));
		dataPanel.add(lblMixAlgorithm, new GridBagConstraints(2, 5, 1, 1, 1.0,
				0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(5, 5, 5, 5), 0, 0));
		dataPanel.add(txtSkontro, new GridBagConstraints(1, 3, 1, 1, 1.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5,
						5, 0, 5), 100, 0));
		dataPanel.add(lblOrganisationUnitPK, new GridBagConstraints(0, 4, 1, 1,
				0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(5, 0, 0, 5), 0, 0));
		dataPanel.add(cmbOrganisationUnitPK, new GridBagConstraints(1, 4, 4, 1,
				1.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 5), 0, 0));
		dataPanel.add(cmbMixAlgorithm, new GridBagConstraints(3, 5, 1, 1, 2.0,
				0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
				new Insets(5, 5, 0, 5), 0, 0));
		dataPanel.add(lblMaxDispenseAmount, new GridBagConstraints(0, 5, 1, 1,
				0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(5, 0, 0, 5), 0, 0));
		dataPanel.add(lblOpenPassword, new GridBagConstraints(0, 6, 1, 1, 0.0,
				0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(5, 0, 0, 5), 0, 0));
		dataPanel.add(lblAlarmPassword, new GridBagConstraints(2, 6, 1, 1, 1.0,
				0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(5, 5, 0, 5), 0, 0));
		dataPanel.add(lblCalcSpecialDenom, new GridBagConstraints(0, 7, 1, 1,
				1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(5, 0, 0, 5), 0, 0));
		dataPanel.add(txtMaxDispenseAmount, new GridBagConstraints(1, 5, 1, 1,
				1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(5, 5, 0, 5), 100, 0));
		dataPanel.add(txtOpenPassword, new GridBagConstraints(1, 6, 1, 1, 1.0,
				0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(5, 5, 0, 5), 100, 0));
		dataPanel.add(txtAlarmPassword, new GridBagConstraints(3, 6, 1, 1, 1.0,
				0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(5, 5, 0, 5), 100, 0));
		dataPanel.add(chkCalcSpecialDenom, new GridBagConstraints(1, 7, 1, 1,
				1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(5, 5, 0, 5), 0, 0));
		// Outer layout: toolbar in row 1, data panel in row 2 and, when the form owns one, the
		// info panel in row 3.
		add(adminToolbar, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0,
				GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
				new Insets(5, 5, 5, 5), 0, 0));
		add(dataPanel, new GridBagConstraints(0, 2, 1, 1, 1.0, 1.0,
				GridBagConstraints.CENTER, GridBagConstraints.BOTH,
				new Insets(5, 5, 5, 5), 0, 0));
		// MIX_ALGORITHM_LARGE_BILLS is the only choice offered; its renderer shows it as localized
		// text.
		cmbMixAlgorithm.addItem(CdmDTOGen.MIX_ALGORITHM_LARGE_BILLS);
		cmbMixAlgorithm.setRenderer(new MixAlgorithmRenderer());
		if (infoPanel != null) {
			infoPanel.setMinimumSize(new Dimension(0, 60));
			add(infoPanel, new GridBagConstraints(0, 3, 1, 1, 1.0, 0.0,
					GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
					new Insets(0, 5, 5, 5), 0, 0));
		}
	}

	/**
	 * Unwraps the exception carried by the event. The cash-skontro and cdm-skontro duplicate
	 * errors show bundle messages; any other error, validation or not, is passed on as the wrapped
	 * exception.
	 */
	private void dtoTable_error(ErrorEvent e) {
		if (e.getException().getException() instanceof CdmValidationException) {
			CdmValidationException ce = (CdmValidationException) e
					.getException().getException();
			if (ce.getErrorType() == CdmValidationException.ERROR_CASH_SKONTRO_EXISTS) {
				infoPanelHandler.setError(res
						.getString("Exception.Cdm.cashSkontroExists"));
			} else if (ce.getErrorType() == CdmValidationException.ERROR_CDM_SKONTRO_EXISTS) {
				infoPanelHandler.setError(res
						.getString("Exception.Cdm.cdmSkontroExists"));
			} else {
				infoPanelHandler.setError(e.getException());
			}
		} else {
			infoPanelHandler.setError(e.getException());
		}
	}

	/**
	 * Rebuilds the unit combo and organisationUnitPKMap together so the two stay in step. It
	 * fetches all units through a session object, sorts them by name1 (units named "B" then "A"
	 * appear as A, B), adds each key, and removes the session object at the end.
	 */
	private void setComboBoxItems() throws Exception {
		cmbOrganisationUnitPK.removeAllItems();
		organisationUnitPKMap.clear();
		OrganisationUnitDTOFactoryBusiness organisationUnitDTOFactoryBusiness = null;
		organisationUnitDTOFactoryBusiness = (OrganisationUnitDTOFactoryBusiness) SessionObjectFactory
				.createSessionObject("com.calderex.rcms.domain.ejb.remote.OrganisationUnitDTOFactoryHome");
		OrganisationUnitDTO ar[] = organisationUnitDTOFactoryBusiness
				.findAll();
		Arrays.sort(ar, new Comparator() {
			public int compare(Object o1, Object o2) {
				return ((OrganisationUnitDTO) o1).getName1().compareTo(
						((OrganisationUnitDTO) o2).getName1());
			}
		});
		for (int i = 0; i < ar.length; i++) {
			OrganisationUnitPK pk = (OrganisationUnitPK) ar[i]
					.createPrimaryKey();
			organisationUnitPKMap.put(pk, ar[i]);
			cmbOrganisationUnitPK.addItem(pk);
		}
		// No unit is preselected after reloading.
		cmbOrganisationUnitPK.setSelectedItem(null);
		SessionObjectFactory.removeSessionObject(organisationUnitDTOFactoryBusiness);
	}

	/**
	 * The table is closed first and reopened last, so the new finder name, parameter types and
	 * values are used when the table opens.
	 */
	protected void find(String finderName, Class[] finderParamTypes,
			Object[] finderParams) {
		try {
			dtoTable.close();
			dtoTable.setFinderName(finderName);
			dtoTable.setFinderParamTypes(finderParamTypes);
			dtoTable.setFinderParams(finderParams);
			// When filtering by unit, finderParams[0] must be a Long. The combo is locked to that
			// unit and the toolbar's journal and exit actions are turned off; other finders unlock
			// the combo and clear the filter unit.
			if (finderName
					.equals("findByOrganisationUnitId")) {
				cmbOrganisationUnitPK.setEnabled(false);
				organisationUnitPK = new OrganisationUnitPK((Long) finderParams[0]);
				cmbOrganisationUnitPK.setSelectedItem(organisationUnitPK);
				adminToolbar.setJournalEnabled(false);
				adminToolbar.setExitEnabled(false);
			} else {
				cmbOrganisationUnitPK.setEnabled(true);
				organisationUnitPK = null;
			}
			// Combo items are not reloaded here; open or refresh must already have filled
			// organisationUnitPKMap.
			dtoTable.open();
		} catch (BeanTableException ex) {
			infoPanelHandler.setError(ex.getException());
		} catch (Exception ex) {
			infoPanelHandler.setError(ex);
		}
	}

	public void close() {
		dtoTable.close();
	}

	/**
	 * With a findAll parameter, refresh reloads the units and reopens the table. Otherwise only
	 * the unit list is loaded and the table is left as it is.
	 */
	public void open() {
		if (this.getParameters() != null
				&& this.getParameters().getValue("finderName").equals("findAll")) {
			this.refresh();
		} else {
			try {
				this.setComboBoxItems();
			} catch (Exception e) {
				infoPanelHandler.setError(e);
			}
		}
	}

	public void afterOpen() {
		this.tableView.requestFocus();
	}

	/**
	 * The map is reloaded between close and open so rows loaded on open can resolve their unit
	 * names. A BeanTableException is reported through its inner exception.
	 */
	public void refresh() {
		try {
			dtoTable.close();
			this.setComboBoxItems();
			dtoTable.open();
		} catch (BeanTableException ex) {
			infoPanelHandler.setError(ex.getException());
		} catch (Exception e) {
			infoPanelHandler.setError(e);
		}
	}

	/**
	 * Prints every edited column plus the calculated unit name, using the CdmReport.xml layout,
	 * and opens a preview.
	 */
	public void print() {
		String[] printCols = { "id", "description", "skontro", "mixAlgorithm",
				"maxDispenseAmount", "openPassword", "alarmPassword",
				"calcSpecialDenom", "organisationUnitName" };
		BeanTableModel btm = new BeanTableModel(dtoTable, printCols);
		AdminReportEngine re = new AdminReportEngine(
				"CdmReport.xml", btm, infoPanel);
		re.preview();
	}

	/**
	 * A newly inserted row gets the current filter unit, which is null under any finder other than
	 * findByOrganisationUnitId, and the form reports "changed". An edit also reports "changed";
	 * all other status events are ignored.
	 */
	public void statusChanged(StatusEvent e) {
		if (e.getId() == StatusEvent.INSERTED) {
			try {
				dtoTable.setValue("organisationUnit", organisationUnitPK);
				fireAction("changed");
			} catch (BeanTableException ex) {
				infoPanelHandler.setError(ex.getException());
			}
		} else if (e.getId() == StatusEvent.EDITED) {
			fireAction("changed");
		}
	}

	/**
	 * Turns an OrganisationUnitPK item into its name1 through organisationUnitPKMap. A null item
	 * passes null to the default renderer, which shows an empty cell.
	 */
	class OrganisationUnitPKComboBoxRenderer extends
			DefaultListCellRenderer {
		public Component getListCellRendererComponent(JList list, Object value,
				int index, boolean isSelected, boolean cellHasFocus) {
			String s = null;
			if (value != null) {
				OrganisationUnitDTO dto = (OrganisationUnitDTO) organisationUnitPKMap
						.get((OrganisationUnitPK) value);
				s = dto.getName1();
			}
			return super.getListCellRendererComponent(list, s, index,
					isSelected, cellHasFocus);
		}
	}

	/**
	 * Replaces the LARGE_BILLS constant with its bundle text; any other value is rendered
	 * unchanged.
	 */
	class MixAlgorithmRenderer extends DefaultListCellRenderer {
		public Component getListCellRendererComponent(JList list, Object value,
				int index, boolean isSelected, boolean cellHasFocus) {
			Object obj = value;
			if (value != null
					&& value.equals(CdmDTOGen.MIX_ALGORITHM_LARGE_BILLS)) {
				obj = res.getString("Cdm.MIX_ALGORITHM_LARGE_BILLS");
			}
			return super.getListCellRendererComponent(list, obj, index,
					isSelected, cellHasFocus);
		}
	}

}
