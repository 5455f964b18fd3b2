/*
 * Builds an admin form for maintaining shortcut-to-account-number records, in which the table
 * view, the three edit fields and the toolbar are all bound to the one dtoTable, so selecting a
 * row, editing a field and pressing a toolbar button all act on the same row set. jbInit runs once
 * from the constructor and wires the listeners, column metadata and GridBag layout. After that,
 * open reloads the rows, afterOpen moves focus to the table, close releases the table and print
 * previews a report over the table view's model. Errors raised by the table or by a reload go to
 * the info panel at the bottom through infoPanelHandler.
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
import com.calderex.rcms.ui.CalderexDataPanel;
import com.calderex.rcms.ui.CalderexHeaderLabel;
import com.calderex.rcms.ui.CalderexInfoPanel;
import com.calderex.rcms.ui.CalderexLabel;
import com.calderex.rcms.ui.CalderexLabelRequired;
import com.calderex.rcms.ui.CalderexScrollPane;
import com.calderex.rcms.ui.CalderexTableEditField;
import com.calderex.rcms.ui.CalderexTableView;
import com.calderex.ui.UiUtils;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;

public class AccountNrShortcutPanel extends AdminForm implements ActionListener
{
	GridBagLayout gb1 = new GridBagLayout();

	private ResourceBundle res =
		ResourceBundle.getBundle(
			"com.calderex.rcms.admin.forms.Res");

	DTOTable dtoTable = new DTOTable();

	/**
	 * One width per column, in the same order as the columns array built in jbInit: shortcut,
	 * accountNr, description.
	 */
	int[] columnWidths = { 10, 10, 0 };

	CalderexDataPanel dataPanel = new CalderexDataPanel();
	CalderexTableView tableView = new CalderexTableView();
	/**
	 * The scroll pane wraps tableView so the grid scrolls. Its preferred size is set to 0x0 in
	 * jbInit, so its weights in dataPanel decide how much room it gets.
	 */
	CalderexScrollPane js = new CalderexScrollPane(tableView);
	CalderexLabelRequired lblShortcut = new CalderexLabelRequired();
	CalderexLabelRequired lblAccountNr = new CalderexLabelRequired();
	CalderexLabel lblDescription = new CalderexLabel();
	CalderexTableEditField txtShortcut = new CalderexTableEditField();
	CalderexTableEditField txtAccountNr = new CalderexTableEditField();
	CalderexTableEditField txtDescription = new CalderexTableEditField();
	CalderexHeaderLabel lblHeader = new CalderexHeaderLabel();

	CalderexInfoPanel infoPanel = new CalderexInfoPanel();
	/**
	 * The handler is shared: the toolbar receives it in jbInit, and dtoTable_error and refresh
	 * write to it too. All messages therefore land in the same infoPanel.
	 */
	CalderexInfoPanelHandler infoPanelHandler =
		new CalderexInfoPanelHandler(infoPanel);

	CalderexBeanTableToolbar adminToolbar = new CalderexBeanTableToolbar();

	/**
	 * Any exception from jbInit is printed and swallowed, so a failed setup leaves a partly built
	 * panel instead of failing the caller.
	 */
	public AccountNrShortcutPanel()
	{
		try
		{
			jbInit();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Only the toolbar's New action is handled. Focus moves to the shortcut field through
	 * UiUtils.requestFocusLater, so the user can type a new key at once.
	 */
	public void actionPerformed(ActionEvent evt)
	{
		if (evt.getSource().equals(adminToolbar))
		{
			if (evt.getActionCommand().equals(CalderexAdminToolbar.ACTION_NEW))
			{
				UiUtils.requestFocusLater(txtShortcut);
			}
		}
	}

	private void jbInit() throws Exception
	{
		// The form listens to its own toolbar, which is how actionPerformed learns of the New
		// action.
		adminToolbar.addActionListener(this);
		this.setLayout(gb1);

		// Every error the table reports is forwarded to dtoTable_error, which shows it in the info
		// panel.
		dtoTable.addErrorListener(new ErrorListener()
		{
			public void error(ErrorEvent evt)
			{
				dtoTable_error(evt);
			}
		});
		// The table is bound by class name to a remote factory home and the AccountNrShortcutDTO
		// bean class.
		dtoTable.setFactoryHomeClassName(
			"com.calderex.rcms.domain.ejb.remote.AccountNrShortcutDTOFactoryHome");
		dtoTable.setBeanClassName(
			"com.calderex.rcms.domain.dto.AccountNrShortcutDTO");
		String[] sortCols = { "shortcut" };
		// Rows are sorted on the shortcut property.
		SortDescriptor sortDescr = new SortDescriptor(sortCols, false);
		dtoTable.setSortDescriptor(sortDescr);
		tableView.setBeanTable(dtoTable);
		tableView.addPropertyChangeListener("transferFocus", this);
		// The column names are bean property names. The captions, patterns and widths below are
		// matched to them by the index shown in the trailing comments.
		String[] columns =
			{ "shortcut", // 0
		"accountNr", // 1
		"description" }; // 2
		tableView.setColumnNames(columns);
		String[] captions =
			{
				res.getString("AccountNrShortcut.shortcut.header"), // 0
				res.getString("AccountNrShortcut.accountNr.header"), // 1
				res
					.getString("AccountNrShortcut.description.header"), }; // 2
		tableView.setCaptions(captions);
		// The shortcut and accountNr columns get the digit pattern "########", and description
		// gets an empty pattern.
		String[] patterns = { "########", "########", "" };
		tableView.setFormatPatterns(patterns);
		tableView.setColumnWidths(columnWidths);
		lblShortcut.setText(res.getString("AccountNrShortcut.shortcut"));
		lblShortcut.setLabelFor(txtShortcut);
		// The mnemonic is the first character of the resource string, so an empty value here would
		// make charAt(0) throw StringIndexOutOfBoundsException during jbInit.
		lblShortcut.setDisplayedMnemonic(
			res.getString("AccountNrShortcut.shortcut.mnemonic").charAt(0));
		lblAccountNr.setText(res.getString("AccountNrShortcut.accountNr"));
		lblAccountNr.setLabelFor(txtAccountNr);
		lblAccountNr.setDisplayedMnemonic(
			res.getString("AccountNrShortcut.accountNr.mnemonic").charAt(0));
		lblDescription.setText(res.getString("AccountNrShortcut.description"));
		lblDescription.setLabelFor(txtDescription);
		lblDescription.setDisplayedMnemonic(
			res
				.getString("AccountNrShortcut.description.mnemonic")
				.charAt(
				0));
		// The shortcut field has no grouping separators and zero precision, so values are shown as
		// whole numbers without separators.
		txtShortcut.setGroupingUsed(Boolean.FALSE);
		txtShortcut.setPrecision(0);
		txtShortcut.setType(1);
		txtShortcut.setPreferredSize(new Dimension(110, 21));
		txtShortcut.setColumns(10);
		// Binding the field to dtoTable under the shortcut column ties it to the same rows the
		// table view shows.
		txtShortcut.setBeanTable(dtoTable);
		txtShortcut.setColumnName("shortcut");
		lblHeader.setText(res.getString("AccountNrShortcut.lblHeader"));
		txtAccountNr.setGroupingUsed(Boolean.FALSE);
		txtAccountNr.setPrecision(0);
		txtAccountNr.setType(2);
		txtAccountNr.setColumns(10);
		txtAccountNr.setBeanTable(dtoTable);
		txtAccountNr.setColumnName("accountNr");
		txtDescription.setPreferredSize(new Dimension(10, 21));
		// Together with the toolbar and table settings below, this fixes the tab order: toolbar to
		// shortcut, table to account number, description back to shortcut.
		txtDescription.setNextFocusableComponent(txtShortcut);
		txtDescription.setBeanTable(dtoTable);
		txtDescription.setColumnName("description");
		// The toolbar gets the same table, this form and the shared handler, so its actions and
		// their messages concern the rows shown here.
		adminToolbar.setBeanTable(dtoTable);
		adminToolbar.setForm(this);
		adminToolbar.setInfoPanelHandler(infoPanelHandler);
		adminToolbar.setNextFocusableComponent(txtShortcut);
		adminToolbar.setToolTipText("");
		tableView.setNextFocusableComponent(txtAccountNr);
		// With a zero preferred size the scroll pane does not push the layout wider. It grows only
		// through its 1.0/1.0 weights.
		js.setPreferredSize(new Dimension(0, 0));
		js.setToolTipText("");
		// A minimum height of 60 keeps room for messages when the window is small.
		infoPanel.setMinimumSize(new Dimension(0, 60));
		// Inside dataPanel the header takes row 1, the labels and fields take rows 2 to 4 in
		// columns 0 and 1, and the table takes row 5 across three columns along with all spare
		// space.
		dataPanel.add(
			js,
			new GridBagConstraints(
				0,
				5,
				3,
				1,
				1.0,
				1.0,
				GridBagConstraints.CENTER,
				GridBagConstraints.BOTH,
				new Insets(10, 0, 5, 0),
				0,
				0));
		dataPanel.add(
			lblShortcut,
			new GridBagConstraints(
				0,
				2,
				1,
				1,
				0.0,
				0.0,
				GridBagConstraints.WEST,
				GridBagConstraints.NONE,
				new Insets(5, 0, 5, 5),
				0,
				0));
		dataPanel.add(
			lblAccountNr,
			new GridBagConstraints(
				0,
				3,
				1,
				1,
				0.0,
				0.0,
				GridBagConstraints.WEST,
				GridBagConstraints.NONE,
				new Insets(5, 0, 5, 5),
				0,
				0));
		dataPanel.add(
			lblDescription,
			new GridBagConstraints(
				0,
				4,
				1,
				1,
				0.0,
				0.0,
				GridBagConstraints.WEST,
				GridBagConstraints.NONE,
				new Insets(5, 0, 5, 5),
				0,
				0));
		dataPanel.add(
			txtShortcut,
			new GridBagConstraints(
				1,
				2,
				1,
				1,
				0.0,
				0.0,
				GridBagConstraints.WEST,
				GridBagConstraints.NONE,
				new Insets(5, 5, 5, 5),
				0,
				0));
		dataPanel.add(
			txtAccountNr,
			new GridBagConstraints(
				1,
				3,
				1,
				1,
				0.0,
				0.0,
				GridBagConstraints.WEST,
				GridBagConstraints.NONE,
				new Insets(5, 5, 5, 5),
				0,
				0));
		// Only the description field has horizontal weight and HORIZONTAL fill, so it stretches
		// with the window while the numeric fields keep their preferred width.
		dataPanel.add(
			txtDescription,
			new GridBagConstraints(
				1,
				4,
				1,
				1,
				1.0,
				0.0,
				GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL,
				new Insets(5, 5, 5, 5),
				0,
				0));
		dataPanel.add(
			lblHeader,
			new GridBagConstraints(
				0,
				1,
				3,
				1,
				5.0,
				0.0,
				GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL,
				new Insets(0, 0, 5, 5),
				0,
				0));
		// The outer grid stacks the toolbar in row 1, dataPanel in row 2 and infoPanel in row 3.
		// Only dataPanel has vertical weight, so it absorbs every height change.
		this.add(
			adminToolbar,
			new GridBagConstraints(
				0,
				1,
				1,
				1,
				1.0,
				0.0,
				GridBagConstraints.CENTER,
				GridBagConstraints.HORIZONTAL,
				new Insets(5, 5, 5, 5),
				0,
				0));
		this.add(
			dataPanel,
			new GridBagConstraints(
				0,
				2,
				1,
				1,
				1.0,
				1.0,
				GridBagConstraints.CENTER,
				GridBagConstraints.BOTH,
				new Insets(5, 5, 5, 5),
				0,
				0));
		this.add(
			infoPanel,
			new GridBagConstraints(
				0,
				3,
				1,
				1,
				1.0,
				0.0,
				GridBagConstraints.CENTER,
				GridBagConstraints.HORIZONTAL,
				new Insets(0, 5, 5, 5),
				0,
				0));
	}

	/**
	 * The exception carried by the event is shown as-is, with no special cases.
	 */
	private void dtoTable_error(ErrorEvent evt)
	{
		infoPanelHandler.setError(evt.getException());
	}

	public void close()
	{
		dtoTable.close();
	}

	public void open()
	{
		refresh();
	}

	public void afterOpen()
	{
		tableView.requestFocus();
	}

	/**
	 * Closing before opening makes the table load its rows again. If either call throws
	 * BeanTableException, the rest of the block is skipped and the wrapped cause is shown in the
	 * info panel.
	 */
	public void refresh()
	{
		try
		{
			dtoTable.close();
			dtoTable.open();
		}
		catch (BeanTableException exception)
		{
			infoPanelHandler.setError(exception.getException());
		}
	}

	/**
	 * The report is fed the table view's current model, so it prints the rows as they are loaded
	 * and sorted in the view. The info panel is handed to the engine as well.
	 */
	public void print()
	{
		AdminReportEngine p =
			new AdminReportEngine(
				"AccountNrShortcutReport.xml",
				tableView.getModel(),
				infoPanel);
		p.preview();
	}
}
