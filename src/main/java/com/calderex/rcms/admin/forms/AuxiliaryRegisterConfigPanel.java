/*
 * Edits auxiliary register configuration records through one shared DTOTable that loads its rows
 * through a named factory home class and sorts them by id. The overview table, the text fields and
 * the check boxes are each bound to that same table by column name, so they all read and write the
 * same rows. Errors raised by the table reach dtoTable_error, which turns known validation error
 * types into localized messages on the info panel. open() reloads the table by closing and
 * reopening it, close() releases it, and print() builds a report preview from the same table.
 */
package com.calderex.rcms.admin.forms;

import com.calderex.beantable.BeanTableException;
import com.calderex.beantable.DTOTable;
import com.calderex.beantable.ErrorEvent;
import com.calderex.beantable.ErrorListener;
import com.calderex.beantable.SortDescriptor;
import com.calderex.rcms.admin.reports.AdminReportEngine;
import com.calderex.rcms.admin.ui.CalderexAdminToolbar;
import com.calderex.rcms.admin.ui.CalderexBeanTableToolbar;
import com.calderex.rcms.domain.exception.AuxiliaryRegisterConfigValidationException;
import com.calderex.rcms.ui.CalderexDataPanel;
import com.calderex.rcms.ui.CalderexHeaderLabel;
import com.calderex.rcms.ui.CalderexInfoPanel;
import com.calderex.rcms.ui.CalderexLabel;
import com.calderex.rcms.ui.CalderexLabelRequired;
import com.calderex.rcms.ui.CalderexScrollPane;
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
import java.util.ResourceBundle;

/**
 * AuxiliaryRegisterConfigPanel
 */
public class AuxiliaryRegisterConfigPanel extends AdminForm implements
	ActionListener {

    /** GridBagLayout */
    GridBagLayout gb1 = new GridBagLayout();

    /** Resource bundle */
    private ResourceBundle res = ResourceBundle.getBundle(
	    "com.calderex.rcms.admin.forms.Res");

    /** DTOTable */
    DTOTable dtoTable = new DTOTable();

    /** Column widths */
    int[] columnWidths = new int[] { 10, 0 };

    /** Dataentry form */
    CalderexDataPanel dataPanel = new CalderexDataPanel();

    /** Overview table */
    CalderexTableView tableView = new CalderexTableView();

    /** Scrollpane */
    CalderexScrollPane js = new CalderexScrollPane(tableView);

    /** Display the ID's label */
    CalderexLabelRequired lblId = new CalderexLabelRequired();

    /** Display the ID's value */
    CalderexTableEditField txtId = new CalderexTableEditField();

    /** Header label */
    CalderexHeaderLabel lblHeader = new CalderexHeaderLabel();

    /** Infopanel */
    CalderexInfoPanel infoPanel = new CalderexInfoPanel();

    /** Info panel handler */
    CalderexInfoPanelHandler infoPanelHandler = new CalderexInfoPanelHandler(
	    infoPanel);

    /** Admin toolbar */
    CalderexBeanTableToolbar adminToolbar = new CalderexBeanTableToolbar();

    /** Display the description's label */
    CalderexLabelRequired lblDescription = new CalderexLabelRequired();

    /** Display the description's value */
    CalderexTableEditField txtDescription = new CalderexTableEditField();

    /** Display the debit's label */
    CalderexLabel lblDebit = new CalderexLabel();

    /** Display the debit's value */
    CalderexTableCheckBox chkDebit = new CalderexTableCheckBox();

    /** Display the feeAmount's label */
    CalderexLabel lblFeeAmount = new CalderexLabel();

    /** Display the feePercent's label */
    CalderexLabel lblFeePercent = new CalderexLabel();

    /** Display the minFee's label */
    CalderexLabel lblMinFee = new CalderexLabel();

    /** Display the maxFee's label */
    CalderexLabel lblMaxFee = new CalderexLabel();

    /** Display the feeAccountNr's label */
    CalderexLabelRequired lblFeeAccountNr = new CalderexLabelRequired();

    /** Display the manualFeeAllowed's label */
    CalderexLabel lblManualFeeAllowed = new CalderexLabel();

    /** Display the feeAmount's value */
    CalderexTableEditField txtFeeAmount = new CalderexTableEditField();

    /** Display the feePercent's value */
    CalderexTableEditField txtFeePercent = new CalderexTableEditField();

    /** Display the minFee's value */
    CalderexTableEditField txtMinFee = new CalderexTableEditField();

    /** Display the maxFee's value */
    CalderexTableEditField txtMaxFee = new CalderexTableEditField();

    /** Display the feeAccountNr's value */
    CalderexTableEditField txtFeeAccountNr = new CalderexTableEditField();

    /** Display the manualFeeAllowed's value */
    CalderexTableCheckBox chkManualFeeAllowed = new CalderexTableCheckBox();

    /** Display the accountNr's label */
    CalderexLabelRequired lblAccountNr = new CalderexLabelRequired();

    /** Display the accountNr's value */
    CalderexTableEditField txtAccountNr = new CalderexTableEditField();

    /**
     * Build an AuxiliaryRegisterConfigPanel object.
     */
    public AuxiliaryRegisterConfigPanel() {
	// The superclass must be built before jbInit adds components to this panel. Any exception from
	// jbInit is only printed, so the form still appears, but only the components set up before the
	// failure are laid out.
	super();

	try {
	    jbInit();
	} catch (Exception exc) {
	    exc.printStackTrace();
	}
    }

    /**
     * jbInit
     * 
     * @exception Exception
     */
    private void jbInit() throws Exception {
	// The outer grid has three rows, all in column 0: the toolbar in row 1, the data panel in row
	// 2 and the info panel in row 3.
	setLayout(gb1);

	// The error listener is added before the table is given its classes or opened, so errors from
	// the first load already go to dtoTable_error.
	dtoTable
		.addErrorListener(new ErrorListener() {
		    public void error(
			    ErrorEvent e) {
			dtoTable_error(e);
		    }
		});

	// The factory home class and the DTO class are given only as strings, so renaming either class
	// is not caught by the compiler and only shows up when the table is used.
	dtoTable
		.setFactoryHomeClassName("com.calderex.rcms.domain.ejb.remote.AuxiliaryRegisterConfigDTOFactoryHome");
	dtoTable
		.setBeanClassName("com.calderex.rcms.domain.dto.AuxiliaryRegisterConfigDTO");

	// Rows are ordered on the "id" property alone; the second constructor argument is passed as
	// false.
	SortDescriptor sortDescriptor = new SortDescriptor(
		new String[] { "id" }, false);
	dtoTable.setSortDescriptor(sortDescriptor);

	// set up tableView
	tableView.setBeanTable(dtoTable);
	tableView.addPropertyChangeListener("transferFocus", this);
	// Column names and captions pair up by index, so "id" takes the id header and "description"
	// takes the description header. The pattern "########" applies to the id column.
	tableView.setColumnNames(new String[] { "id", "description", });
	tableView.setCaptions(new String[] {
		res.getString("AuxiliaryRegisterConfig.id.header"),
		res.getString("AuxiliaryRegisterConfig.description.header"), });
	tableView.setFormatPatterns(new String[] { "########",
		"", "" });
	tableView.setColumnWidths(columnWidths);
	// Focus leaves the overview table for the description field, not the id field. The toolbar and
	// the last check box both send focus to txtId.
	tableView.setNextFocusableComponent(txtDescription);

	lblId.setText(res.getString("AuxiliaryRegisterConfig.id"));
	lblId.setLabelFor(txtId);
	// Only the first character of each mnemonic resource is used. An empty resource value makes
	// charAt(0) throw inside jbInit, and the constructor then only prints the error, so the rest
	// of the form is never built.
	lblId.setDisplayedMnemonic(res.getString(
		"AuxiliaryRegisterConfig.id.mnemonic").charAt(0));

	lblHeader
		.setText(res.getString("AuxiliaryRegisterConfig.lblHeader"));

	// The id field has grouping turned off and precision 0, so an id such as 12345 shows as 12345
	// and not as 12,345.
	txtId.setGroupingUsed(Boolean.FALSE);
	txtId.setPrecision(0);
	txtId.setType(2);
	txtId.setColumns(12);
	// Each edit field keeps a minimum size of 132 by 21. They are placed with fill NONE in a data
	// panel whose preferred size is 0 by 0, and this minimum stops them from shrinking when the
	// panel is small.
	txtId.setMinimumSize(new Dimension(132, 21));
	txtId.setBeanTable(dtoTable);
	txtId.setColumnName("id");

	// The form registers itself as the toolbar's action listener so that actionPerformed can react
	// to the New command. The toolbar is given the same dtoTable and info panel handler that the
	// form uses.
	adminToolbar.addActionListener(this);
	adminToolbar.setBeanTable(dtoTable);
	adminToolbar.setForm(this);
	adminToolbar.setInfoPanelHandler(infoPanelHandler);
	adminToolbar.setNextFocusableComponent(txtId);
	adminToolbar.setBeantableExceptionCustomManaged(true);

	lblDescription.setText(res
		.getString("AuxiliaryRegisterConfig.description"));
	lblDescription.setLabelFor(txtDescription);
	lblDescription.setDisplayedMnemonic(res.getString(
		"AuxiliaryRegisterConfig.description.mnemonic").charAt(0));
	txtDescription.setBeanTable(dtoTable);
	txtDescription.setColumnName("description");

	lblDebit.setText(res.getString("AuxiliaryRegisterConfig.debit"));
	lblDebit.setLabelFor(chkDebit);
	lblDebit.setDisplayedMnemonic(res.getString(
		"AuxiliaryRegisterConfig.debit.mnemonic").charAt(0));
	chkDebit.setBeanTable(dtoTable);
	chkDebit.setColumnName("debit");

	lblFeeAmount.setText(res.getString("AuxiliaryRegisterConfig.feeAmount"));
	lblFeeAmount.setLabelFor(txtFeeAmount);
	lblFeeAmount.setDisplayedMnemonic(res.getString(
		"AuxiliaryRegisterConfig.feeAmount.mnemonic").charAt(0));

	lblFeePercent
		.setText(res.getString("AuxiliaryRegisterConfig.feePercent"));
	lblFeePercent.setLabelFor(txtFeePercent);
	lblFeePercent.setDisplayedMnemonic(res.getString(
		"AuxiliaryRegisterConfig.feePercent.mnemonic").charAt(0));

	lblMinFee.setText(res.getString("AuxiliaryRegisterConfig.minFee"));
	lblMinFee.setLabelFor(txtMinFee);
	lblMinFee.setDisplayedMnemonic(res.getString(
		"AuxiliaryRegisterConfig.minFee.mnemonic").charAt(0));

	lblMaxFee.setText(res.getString("AuxiliaryRegisterConfig.maxFee"));
	lblMaxFee.setLabelFor(txtMaxFee);
	lblMaxFee.setDisplayedMnemonic(res.getString(
		"AuxiliaryRegisterConfig.maxFee.mnemonic").charAt(0));

	lblFeeAccountNr.setText(res
		.getString("AuxiliaryRegisterConfig.feeAccountNr"));
	lblFeeAccountNr.setLabelFor(txtFeeAccountNr);
	lblFeeAccountNr.setDisplayedMnemonic(res.getString(
		"AuxiliaryRegisterConfig.feeAccountNr.mnemonic").charAt(0));

	lblManualFeeAllowed.setText(res
		.getString("AuxiliaryRegisterConfig.manualFeeAllowed"));
	lblManualFeeAllowed.setLabelFor(chkManualFeeAllowed);
	lblManualFeeAllowed.setDisplayedMnemonic(res.getString(
		"AuxiliaryRegisterConfig.manualFeeAllowed.mnemonic").charAt(0));
	// Tabbing forward from the last field returns focus to txtId, which closes the focus cycle of
	// the data entry fields.
	chkManualFeeAllowed.setNextFocusableComponent(txtId);
	chkManualFeeAllowed.setBeanTable(dtoTable);
	chkManualFeeAllowed.setColumnName("manualFeeAllowed");

	// The four fee fields use digit grouping, so 1234567 displays with separators. The two account
	// number fields further down turn grouping off so they stay plain digit strings.
	txtFeeAmount.setGroupingUsed(Boolean.TRUE);
	txtFeeAmount.setColumns(12);
	txtFeeAmount.setMinimumSize(new Dimension(132, 21));
	txtFeeAmount.setBeanTable(dtoTable);
	txtFeeAmount.setColumnName("feeAmount");

	txtFeePercent.setGroupingUsed(Boolean.TRUE);
	txtFeePercent.setColumns(12);
	txtFeePercent.setMinimumSize(new Dimension(132, 21));
	txtFeePercent.setBeanTable(dtoTable);
	txtFeePercent.setColumnName("feePercent");

	txtMinFee.setGroupingUsed(Boolean.TRUE);
	txtMinFee.setColumns(12);
	txtMinFee.setMinimumSize(new Dimension(132, 21));
	txtMinFee.setBeanTable(dtoTable);
	txtMinFee.setColumnName("minFee");

	txtMaxFee.setGroupingUsed(Boolean.TRUE);
	txtMaxFee.setColumns(12);
	txtMaxFee.setMinimumSize(new Dimension(132, 21));
	txtMaxFee.setBeanTable(dtoTable);
	txtMaxFee.setColumnName("maxFee");

	txtFeeAccountNr.setGroupingUsed(Boolean.FALSE);
	txtFeeAccountNr.setColumns(12);
	txtFeeAccountNr.setMinimumSize(new Dimension(132, 21));
	txtFeeAccountNr.setBeanTable(dtoTable);
	txtFeeAccountNr.setColumnName("feeAccountNr");

	lblAccountNr.setText(res.getString("AuxiliaryRegisterConfig.accountNr"));
	lblAccountNr.setLabelFor(txtAccountNr);
	lblAccountNr.setDisplayedMnemonic(res.getString(
		"AuxiliaryRegisterConfig.accountNr.mnemonic").charAt(0));

	txtAccountNr.setGroupingUsed(Boolean.FALSE);
	txtAccountNr.setColumns(12);
	txtAccountNr.setMinimumSize(new Dimension(132, 21));
	txtAccountNr.setBeanTable(dtoTable);
	txtAccountNr.setColumnName("accountNr");

	// The info panel keeps at least 60 pixels of height. The data panel and the table's scroll
	// pane ask for a preferred size of 0 by 0, so their height comes only from the space
	// GridBagLayout hands out by weight.
	infoPanel.setMinimumSize(new Dimension(0, 60));
	dataPanel.setMinimumSize(new Dimension(0, 0));
	dataPanel.setPreferredSize(new Dimension(0, 0));
	js.setPreferredSize(new Dimension(0, 0));
	// The table's scroll pane sits in row 8, below every field, spans five columns and has weight
	// 1.0 in both directions, so it takes up whatever space the fields leave.
	dataPanel.add(js, new GridBagConstraints(0, 8, 5, 1, 1.0, 1.0,
		GridBagConstraints.CENTER, GridBagConstraints.BOTH,
		new Insets(0, 0, 5, 0), 0, 0));
	dataPanel.add(lblId, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
		GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(
			5, 0, 0, 5), 0, 0));
	dataPanel.add(txtId, new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0,
		GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5,
			5, 0, 5), 0, 0));
	// The header spans six columns across the top row of the data panel.
	dataPanel.add(lblHeader, new GridBagConstraints(0, 0, 6, 1, 5.0, 0.0,
		GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0,
			0, 5, 5), 0, 0));
	dataPanel.add(lblDescription, new GridBagConstraints(0, 2, 1, 1, 0.0,
		0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
		new Insets(5, 0, 0, 5), 0, 0));
	dataPanel.add(txtDescription, new GridBagConstraints(1, 2, 2, 1, 1.0,
		0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
		new Insets(5, 5, 0, 5), 0, 0));
	// Columns 0 and 1 hold the first label and field of each row, and columns 2 and 3 hold the
	// second pair. For example, row 3 has the account number on the left and the debit check box
	// on the right.
	dataPanel.add(lblDebit, new GridBagConstraints(2, 3, 1, 1, 1.0, 0.0,
		GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5,
			5, 0, 5), 0, 0));
	dataPanel.add(chkDebit, new GridBagConstraints(3, 3, 1, 1, 1.0, 0.0,
		GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5,
			5, 0, 5), 0, 0));
	// The fee rows use a top inset of 10 instead of 5, which sets the fee fields apart from the
	// account fields above them.
	dataPanel.add(lblFeeAmount, new GridBagConstraints(0, 5, 1, 1, 0.0,
		0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
		new Insets(10, 0, 0, 5), 0, 0));
	dataPanel.add(lblFeePercent, new GridBagConstraints(2, 4, 1, 2, 1.0,
		0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
		new Insets(10, 5, 0, 5), 0, 0));
	dataPanel.add(lblMinFee, new GridBagConstraints(0, 6, 1, 1, 0.0, 0.0,
		GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5,
			0, 0, 5), 0, 0));
	dataPanel.add(lblMaxFee, new GridBagConstraints(2, 6, 1, 1, 1.0, 0.0,
		GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5,
			5, 0, 5), 0, 0));
	dataPanel.add(lblFeeAccountNr, new GridBagConstraints(0, 7, 1, 1, 0.0,
		0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
		new Insets(5, 0, 0, 5), 0, 0));
	dataPanel.add(lblManualFeeAllowed, new GridBagConstraints(2, 7, 1, 1,
		1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
		new Insets(5, 5, 0, 5), 0, 0));
	dataPanel.add(txtFeeAmount, new GridBagConstraints(1, 4, 1, 2, 1.0,
		0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
		new Insets(10, 5, 0, 5), 0, 0));
	dataPanel.add(txtFeePercent, new GridBagConstraints(3, 4, 1, 2, 1.0,
		0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
		new Insets(10, 5, 0, 5), 0, 0));
	dataPanel.add(txtMinFee, new GridBagConstraints(1, 6, 1, 1, 1.0, 0.0,
		GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5,
			5, 0, 5), 0, 0));
	dataPanel.add(txtMaxFee, new GridBagConstraints(3, 6, 1, 1, 1.0, 0.0,
		GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5,
			5, 0, 5), 0, 0));
	dataPanel.add(txtFeeAccountNr, new GridBagConstraints(1, 7, 1, 1, 1.0,
		0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
		new Insets(5, 5, 0, 5), 0, 0));
	dataPanel.add(chkManualFeeAllowed, new GridBagConstraints(3, 7, 1, 1,
		1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
		new Insets(5, 5, 0, 5), 0, 0));
	dataPanel.add(lblAccountNr, new GridBagConstraints(0, 3, 1, 1, 0.0,
		0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
		new Insets(5, 0, 0, 0), 0, 0));
	dataPanel.add(txtAccountNr, new GridBagConstraints(1, 3, 1, 1, 1.0,
		0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
		new Insets(5, 5, 0, 0), 0, 0));
	// The toolbar and the info panel stretch only horizontally, and the data panel takes all the
	// extra height through its weighty of 1.0.
	add(adminToolbar, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0,
		GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
		new Insets(5, 5, 5, 5), 0, 0));
	add(dataPanel, new GridBagConstraints(0, 2, 1, 1, 1.0, 1.0,
		GridBagConstraints.CENTER, GridBagConstraints.BOTH,
		new Insets(5, 5, 5, 5), 0, 0));
	add(infoPanel, new GridBagConstraints(0, 3, 1, 1, 1.0, 0.0,
		GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
		new Insets(0, 5, 5, 5), 0, 0));
    }

    /**
     * DTOTable error occured
     * 
     * @param event
     *            ErrorEvent
     */
    void dtoTable_error(
	    ErrorEvent event) {
	// The event wraps a table exception, which in turn wraps the cause, and this check looks at
	// that inner cause. A validation error type maps to a resource key; for example,
	// ERROR_MIN_MAX_FEE shows the text of "Exception.AuxiliaryRegisterConfig.minMaxFee".
	if (event.getException().getException() instanceof AuxiliaryRegisterConfigValidationException) {
	    AuxiliaryRegisterConfigValidationException exc = (AuxiliaryRegisterConfigValidationException) event
		    .getException().getException();
	    if (exc.getErrorType() == AuxiliaryRegisterConfigValidationException.ERROR_DUPLICATE_FEE) {
		infoPanelHandler
			.setError(res
				.getString("Exception.AuxiliaryRegisterConfig.duplicateFee"));
	    } else if (exc.getErrorType() == AuxiliaryRegisterConfigValidationException.ERROR_FEE_PERCENT) {
		infoPanelHandler
			.setError(res
				.getString("Exception.AuxiliaryRegisterConfig.feePercent"));
	    } else if (exc.getErrorType() == AuxiliaryRegisterConfigValidationException.ERROR_MIN_MAX_FEE) {
		infoPanelHandler
			.setError(res
				.getString("Exception.AuxiliaryRegisterConfig.minMaxFee"));
	    } else if (exc.getErrorType() == AuxiliaryRegisterConfigValidationException.ERROR_MISSING_FEE) {
		infoPanelHandler
			.setError(res
				.getString("Exception.AuxiliaryRegisterConfig.missingFee"));
	    } else if (exc.getErrorType() == AuxiliaryRegisterConfigValidationException.ERROR_MIN_FEE) {
		infoPanelHandler
			.setError(res
				.getString("Exception.AuxiliaryRegisterConfig.minFee"));
	    } else if (exc.getErrorType() == AuxiliaryRegisterConfigValidationException.ERROR_MAX_FEE) {
		infoPanelHandler
			.setError(res
				.getString("Exception.AuxiliaryRegisterConfig.maxFee"));
	    } else if (exc.getErrorType() == AuxiliaryRegisterConfigValidationException.ERROR_MANUAL_FEE) {
		infoPanelHandler
			.setError(res
				.getString("Exception.AuxiliaryRegisterConfig.manualFee"));
	    } else {
		// For a validation error type not listed above, the exception object itself goes to the
		// info panel handler, because no localized key exists for it.
		infoPanelHandler.setError(exc);
	    }
	} else {
	    // For any other failure, the outer wrapper from the event is passed on, not its inner
	    // cause as in the validation branch.
	    infoPanelHandler.setError(event.getException());
	}
    }

    /**
     * Close form
     */
    public void close() {
	// Closing the form closes the shared table, which every bound field and the overview table
	// depend on.
	dtoTable.close();
    }

    /**
     * Open form
     */
    public void open() {
	// Opening the form always reloads the data through refresh(), so each time the form is opened
	// it shows the rows as they are stored.
	refresh();
    }

    /**
     * After open
     */
    public void afterOpen() {
	// Focus goes to the overview table only once the form is shown; requesting focus before that
	// point would have no visible component to land on.
	tableView.requestFocus();
    }

    /**
     * Action performed
     * 
     * @param event
     *            ActionEvent
     */
    public void actionPerformed(
	    ActionEvent event) {
	// Only the New command is handled here; any other toolbar command is ignored. Focus for New is
	// requested through UiUtils.requestFocusLater instead of directly on txtId.
	if (event.getActionCommand().equals(CalderexAdminToolbar.ACTION_NEW)) {
	    UiUtils.requestFocusLater(txtId);
	}
    }

    /**
     * Refresh table containt
     */
    public void refresh() {
	try {
	    // The table is closed before it is opened, so calling refresh on a table that is already
	    // open reloads it instead of reusing the rows it holds. A BeanTableException is shown on
	    // the info panel through the cause it carries.
	    dtoTable.close();
	    dtoTable.open();
	} catch (BeanTableException ex) {
	    // show exception
	    infoPanelHandler.setError(ex.getException());
	}
    }

    /**
     * Print auxiliary register config report
     */
    public void print() {
	// The report reads these property names from the same dtoTable the form edits, in this order.
	// Each name matches a column name bound to a field in jbInit.
	String[] fields = { "id", "description", "accountNr", "debit",
		"feeAmount", "feePercent", "minFee", "maxFee", "feeAccountNr",
		"manualFeeAllowed" };
	// create and show report
	AdminReportEngine repEngine = new AdminReportEngine(
		"AuxiliaryRegisterConfigReport.xml", new BeanTableModel(
			dtoTable, fields), infoPanel);
	// The report engine is given the info panel, and it shows a preview; nothing is printed
	// directly.
	repEngine.preview();
    }
}
