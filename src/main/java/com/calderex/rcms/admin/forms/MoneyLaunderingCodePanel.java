/*
 * An admin form for records with an id and a description, all loaded and saved through one
 * DTOTable bound to a remote factory home and a DTO bean class. jbInit binds the table view, both
 * edit fields and the toolbar to that same DTOTable, lays them out, and routes table errors to the
 * info panel. The form's open calls refresh, which closes and reopens the table, and afterOpen
 * then moves focus to the table. print hands the table view's current model to a report engine for
 * a preview.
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

public class MoneyLaunderingCodePanel extends AdminForm
	implements ActionListener {

  GridBagLayout gb1 = new GridBagLayout();
  private ResourceBundle res =
	  ResourceBundle.getBundle("com.calderex.rcms.admin.forms.Res");

  DTOTable dtoTable = new DTOTable();


  /**
   * Widths for the id and description columns, matched by position to the names passed to
   * setColumnNames in jbInit.
   */
  int[] columnWidths = { 10, 0 };


  CalderexDataPanel dataPanel = new CalderexDataPanel();
  CalderexTableView tableView = new CalderexTableView();
  CalderexScrollPane js = new CalderexScrollPane(tableView);

  CalderexLabelRequired lblId = new CalderexLabelRequired();

  CalderexTableEditField txtId = new CalderexTableEditField();
  CalderexLabel lblDescription = new CalderexLabel();

  CalderexTableEditField txtDescription = new CalderexTableEditField();


  CalderexHeaderLabel lblHeader = new CalderexHeaderLabel();
  CalderexInfoPanel infoPanel = new CalderexInfoPanel();
  /**
   * Wraps infoPanel; the toolbar, the error listener and refresh all report problems through this
   * handler.
   */
  CalderexInfoPanelHandler infoPanelHandler = new CalderexInfoPanelHandler(infoPanel);

  CalderexBeanTableToolbar adminToolbar = new CalderexBeanTableToolbar();


  /**
   * An exception from jbInit is only printed here, so the constructor still returns even if wiring
   * stopped partway.
   */
  public MoneyLaunderingCodePanel() {
	try {
	  jbInit();
	}
	catch (Exception e) {
	  e.printStackTrace();
	}
  }

  /**
   * Registered on the toolbar first thing in jbInit; after a NEW action it asks UiUtils to focus
   * the id field later, so the user starts by typing the key of the new record.
   */
  public void actionPerformed(ActionEvent e) {
	// Only toolbar events are acted on; events from any other source fall through with no effect.
	if (e.getSource().equals(adminToolbar)) {
	  if (e.getActionCommand().equals(CalderexAdminToolbar.ACTION_NEW)) {
		UiUtils.requestFocusLater(txtId);
	  }
	}
  }

  private void jbInit() throws Exception {
	adminToolbar.addActionListener(this);
	this.setLayout(gb1);
	// Every error the table reports is forwarded to dtoTable_error, which puts the exception in
	// the info panel.
	dtoTable.addErrorListener(new ErrorListener() {
	  public void error(ErrorEvent e) {
		dtoTable_error(e);
	  }
	});

	// Both the factory home and the bean class are given as class-name strings, so they must match
	// the names of the deployed domain classes.
	dtoTable.setFactoryHomeClassName("com.calderex.rcms.domain.ejb.remote.MoneyLaunderingCodeDTOFactoryHome");
	dtoTable.setBeanClassName("com.calderex.rcms.domain.dto.MoneyLaunderingCodeDTO");

	// Rows are ordered by the id property.
	SortDescriptor sortDescr = new SortDescriptor(new String[] {"id"},false);
	dtoTable.setSortDescriptor( sortDescr );
	tableView.setBeanTable(dtoTable);
	tableView.addPropertyChangeListener("transferFocus", this);

	// Column names, captions and format patterns are parallel arrays: position 0 is id and
	// position 1 is description, so all three must keep that order.
	tableView.setColumnNames(new String[] { "id", "description"});

	tableView.setCaptions(new String[] {
	  res.getString("MoneyLaunderingCode.id.header"),
	  res.getString("MoneyLaunderingCode.description.header"),
		});

	// The id column uses a digit pattern, and description gets an empty pattern.
	tableView.setFormatPatterns(new String[] { "########", ""});
	tableView.setNextFocusableComponent(txtDescription);


	tableView.setColumnWidths(columnWidths);
	// Each mnemonic is the first character of its resource string, so an empty value would throw
	// StringIndexOutOfBoundsException inside jbInit.
	lblId.setText(res.getString("MoneyLaunderingCode.id"));
	lblId.setLabelFor(txtId);
	lblId.
		setDisplayedMnemonic(res.getString("MoneyLaunderingCode.id.mnemonic").
							 charAt(0));

	lblDescription.setText(res.getString("MoneyLaunderingCode.description"));
	lblDescription.setLabelFor(txtDescription);
	lblDescription.
		setDisplayedMnemonic(res.getString("MoneyLaunderingCode.description.mnemonic").
							 charAt(0));

	lblHeader.setText(res.getString("MoneyLaunderingCode.lblHeader"));


	// The id field takes whole numbers with no grouping separators and writes to the id column of
	// the shared table.
	txtId.setGroupingUsed(Boolean.FALSE);
	txtId.setPrecision(0);
	txtId.setType(2);
	txtId.setColumns(4);
	txtId.setBeanTable(dtoTable);
	txtId.setColumnName("id");


	adminToolbar.setBeanTable(dtoTable);
	adminToolbar.setForm(this);
	adminToolbar.setInfoPanelHandler(infoPanelHandler);
	// Focus runs from the toolbar to the id field, from the table to the description field, and
	// from the description field back to the id field.
	adminToolbar.setNextFocusableComponent(txtId);

	txtDescription.setNextFocusableComponent(txtId);
	txtDescription.setBeanTable(dtoTable);
	txtDescription.setColumnName("description");



	// With a 0x0 preferred size and weights of 1.0, the scroll pane is sized by the free space
	// GridBagLayout hands out rather than by its table, while the info panel keeps a minimum
	// height of 60.
	infoPanel.setMinimumSize(new Dimension(0, 60));
	js.setPreferredSize(new Dimension(0, 0));
	// Data panel rows: header at 1, id at 2, description at 3 and the table at 4; the header and
	// the table span three columns.
	dataPanel.add(js,
				  new GridBagConstraints(0, 4, 3, 1, 1.0, 1.0
										 , GridBagConstraints.CENTER,
										 GridBagConstraints.BOTH,
										 new Insets(10, 0, 5, 0), 0, 0));

	dataPanel.add(lblId,
				  new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0
										 , GridBagConstraints.WEST,
										 GridBagConstraints.NONE,
										 new Insets(5, 0, 0, 5), 0, 0));
	// An ipadx of 100 widens the id field by 100 pixels, and NONE stops it from stretching,
	// whereas the description field fills its row with HORIZONTAL.
	dataPanel.add(txtId,
				  new GridBagConstraints(1, 2, 1, 1, 1.0, 0.0
										 , GridBagConstraints.WEST,
										 GridBagConstraints.NONE,
										 new Insets(5, 5, 0, 5), 100, 0));


	dataPanel.add(lblDescription,
				  new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0
										 , GridBagConstraints.WEST,
										 GridBagConstraints.NONE,
										 new Insets(5, 0, 0, 5), 0, 0));
	dataPanel.add(txtDescription,
				  new GridBagConstraints(1, 3, 1, 1, 1.0, 0.0
										 , GridBagConstraints.WEST,
										 GridBagConstraints.HORIZONTAL,
										 new Insets(5, 5, 0, 5), 100, 0));


	dataPanel.add(lblHeader,
				  new GridBagConstraints(0, 1, 3, 1, 5.0, 0.0
										 , GridBagConstraints.WEST,
										 GridBagConstraints.HORIZONTAL,
										 new Insets(0, 0, 5, 5), 0, 0));

	// The form stacks toolbar, data panel and info panel in rows 1 to 3; only the data panel has
	// vertical weight, so it takes any extra height.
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
   * Closing first makes refresh work on a table that is already open; a BeanTableException from
   * either call is shown through the exception it wraps.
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
	 * The report is built from the table view's model as currently loaded, and the info panel is
	 * given to the engine as well.
	 */
	public void print() {
		AdminReportEngine re = new AdminReportEngine("MoneyLaunderingCodeReport.xml", tableView.getModel(), infoPanel);
		re.preview();
	}
}
