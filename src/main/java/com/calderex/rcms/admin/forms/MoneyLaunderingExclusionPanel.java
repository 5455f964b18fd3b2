/*
 * An admin form for a list of account numbers, backed by one DTOTable bound to a remote factory
 * home and a DTO bean class. jbInit binds the table view, the single account-number field and the
 * toolbar to that same table, lays them out, and sends table errors to the info panel. The form's
 * open calls refresh, which closes and reopens the table, afterOpen focuses the table, and print
 * previews a report built from the table view's model.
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

public class MoneyLaunderingExclusionPanel extends AdminForm
	implements ActionListener {

  GridBagLayout gb1 = new GridBagLayout();
  private ResourceBundle res =
	  ResourceBundle.getBundle("com.calderex.rcms.admin.forms.Res");

  DTOTable dtoTable = new DTOTable();


  /**
   * One width for the single accountNr column.
   */
  int[] columnWidths = { 0 };


  CalderexDataPanel dataPanel = new CalderexDataPanel();
  CalderexTableView tableView = new CalderexTableView();
  CalderexScrollPane js = new CalderexScrollPane(tableView);

  CalderexLabelRequired lblAccountNr = new CalderexLabelRequired();

  CalderexTableEditField txtAccountNr = new CalderexTableEditField();


  CalderexHeaderLabel lblHeader = new CalderexHeaderLabel();
  CalderexInfoPanel infoPanel = new CalderexInfoPanel();
  /**
   * All error reporting in this form, from the toolbar, the table listener and refresh, goes
   * through this handler into infoPanel.
   */
  CalderexInfoPanelHandler infoPanelHandler = new CalderexInfoPanelHandler(infoPanel);

  CalderexBeanTableToolbar adminToolbar = new CalderexBeanTableToolbar();


  /**
   * Any exception thrown while wiring is printed and swallowed, so the panel is returned even if
   * jbInit stopped early.
   */
  public MoneyLaunderingExclusionPanel() {
	try {
	  jbInit();
	}
	catch (Exception e) {
	  e.printStackTrace();
	}
  }

  /**
   * On the toolbar's NEW action, focus is sent to the account-number field later through UiUtils;
   * other commands and sources are ignored.
   */
  public void actionPerformed(ActionEvent e) {
	if (e.getSource().equals(adminToolbar)) {
	  if (e.getActionCommand().equals(CalderexAdminToolbar.ACTION_NEW)) {
		UiUtils.requestFocusLater(txtAccountNr);
	  }
	}
  }

  private void jbInit() throws Exception {
	adminToolbar.addActionListener(this);
	this.setLayout(gb1);
	// Errors raised by the table reach dtoTable_error, which displays the exception.
	dtoTable.addErrorListener(new ErrorListener() {
	  public void error(ErrorEvent e) {
		dtoTable_error(e);
	  }
	});

	dtoTable.setFactoryHomeClassName("com.calderex.rcms.domain.ejb.remote.MoneyLaunderingExclusionDTOFactoryHome");
	dtoTable.setBeanClassName("com.calderex.rcms.domain.dto.MoneyLaunderingExclusionDTO");

	// Rows are ordered by accountNr, the same property the table column and the edit field are
	// bound to.
	SortDescriptor sortDescr = new SortDescriptor(new String[] {"accountNr"},false);
	dtoTable.setSortDescriptor( sortDescr );
	tableView.setBeanTable(dtoTable);
	tableView.addPropertyChangeListener("transferFocus", this);

	// Names, captions and format patterns each hold one entry for accountNr; adding a column means
	// extending all three in the same order.
	tableView.setColumnNames(new String[] { "accountNr"});

	tableView.setCaptions(new String[] {
	  res.getString("MoneyLaunderingExclusion.accountNr.header"),
		});

	tableView.setFormatPatterns(new String[] { "########"});

	tableView.setColumnWidths(columnWidths);
	lblAccountNr.setText(res.getString("MoneyLaunderingExclusion.accountNr"));
	lblAccountNr.setLabelFor(txtAccountNr);
	// The mnemonic is the first character of the resource value, so that value must not be empty.
	lblAccountNr.
		setDisplayedMnemonic(res.getString("MoneyLaunderingExclusion.accountNr.mnemonic").
							 charAt(0));

	lblHeader.setText(res.getString("MoneyLaunderingExclusion.lblHeader"));


	// The field accepts whole numbers without grouping separators and writes into the accountNr
	// column of the shared table.
	txtAccountNr.setGroupingUsed(Boolean.FALSE);
	txtAccountNr.setPrecision(0);
	txtAccountNr.setType(2);
	txtAccountNr.setColumns(4);
	txtAccountNr.setBeanTable(dtoTable);
	txtAccountNr.setColumnName("accountNr");


	adminToolbar.setBeanTable(dtoTable);
	adminToolbar.setForm(this);
	adminToolbar.setInfoPanelHandler(infoPanelHandler);
	// The toolbar edits the same table and hands focus on to the account-number field.
	adminToolbar.setNextFocusableComponent(txtAccountNr);




	// The scroll pane gets a 0x0 preferred size so its height comes from the spare room its 1.0
	// weights claim; the info panel stays at least 60 high.
	infoPanel.setMinimumSize(new Dimension(0, 60));
	js.setPreferredSize(new Dimension(0, 0));
	// Data panel rows: header at 1, account number at 2, table at 3; the header and the table span
	// three columns.
	dataPanel.add(js,
				  new GridBagConstraints(0, 3, 3, 1, 1.0, 1.0
										 , GridBagConstraints.CENTER,
										 GridBagConstraints.BOTH,
										 new Insets(10, 0, 5, 0), 0, 0));

	dataPanel.add(lblAccountNr,
				  new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0
										 , GridBagConstraints.WEST,
										 GridBagConstraints.NONE,
										 new Insets(5, 0, 0, 5), 0, 0));
	// The field keeps its preferred width plus 100 pixels of ipadx and does not stretch, because
	// the fill is NONE.
	dataPanel.add(txtAccountNr,
				  new GridBagConstraints(1, 2, 1, 1, 1.0, 0.0
										 , GridBagConstraints.WEST,
										 GridBagConstraints.NONE,
										 new Insets(5, 5, 0, 5), 100, 0));


	dataPanel.add(lblHeader,
				  new GridBagConstraints(0, 1, 3, 1, 5.0, 0.0
										 , GridBagConstraints.WEST,
										 GridBagConstraints.HORIZONTAL,
										 new Insets(0, 0, 5, 5), 0, 0));

	// Toolbar, data panel and info panel sit in rows 1 to 3; only the data panel has vertical
	// weight, so it grows with the window.
	this.add(adminToolbar,
			 new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0
									, GridBagConstraints.CENTER,
									GridBagConstraints.HORIZONTAL,
									new Insets(5, 5, 5, 5), 0, 0));
	this.add(dataPanel,
			 new GridBagConstraints(0, 2, 1, 1, 1.0, 1.0
									, GridBagConstraints.CENTER,
									GridBagConstraints.BOTH,
									new Insets(5, 5, 5, 5), 0, 0));
	this.add(infoPanel,
			 new GridBagConstraints(0, 3, 1, 1, 1.0, 0.0
									, GridBagConstraints.CENTER,
									GridBagConstraints.HORIZONTAL,
									new Insets(0, 5, 5, 5), 0, 0));


  }

  void dtoTable_error(ErrorEvent e) {
	infoPanelHandler.setError(e.getException());
  }

  public void close() {
	dtoTable.close();
  }

  public void open() {
	refresh();
  }

  public void afterOpen() {
	tableView.requestFocus();
  }

  /**
   * Close then open reloads the rows even when the table is already open; a BeanTableException
   * from either call goes to the info panel as the exception it wraps.
   */
  public void refresh() {
	try {
	  dtoTable.close();
	  dtoTable.open();
	} catch (BeanTableException bte) {
	  infoPanelHandler.setError(bte.getException());
	}
  }

	/**
	 * Builds the report from the report definition named here and the table view's loaded model,
	 * then shows a preview.
	 */
	public void print() {
		AdminReportEngine re = new AdminReportEngine("MoneyLaunderingExclusionReport.xml", tableView.getModel(), infoPanel);
		re.preview();
	}
}
