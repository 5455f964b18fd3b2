/*
 * Admin form for maintaining transaction types: a toolbar, a code and description editor and a
 * table sorted by id, all bound to one DTOTable that loads records through a remote factory home
 * class. jbInit builds the whole layout and wiring once, from the constructor. After that, open
 * reloads data through refresh, afterOpen puts focus in the table, and close releases the
 * DTOTable. Load failures are shown in the info panel rather than thrown. Starting a new record
 * from the toolbar moves focus to the code field, and print previews a report built from the
 * table's current model.
 */
package com.calderex.rcms.admin.forms;

import com.calderex.beantable.BeanTableException;
import com.calderex.beantable.DTOTable;
import com.calderex.beantable.SortDescriptor;
import com.calderex.rcms.admin.reports.AdminReportEngine;
import com.calderex.rcms.admin.ui.CalderexAdminToolbar;
import com.calderex.rcms.admin.ui.CalderexBeanTableToolbar;
import com.calderex.rcms.domain.dto.gen.TransactionTypeDTOGen;
import com.calderex.rcms.ui.CalderexHeaderLabel;
import com.calderex.rcms.ui.CalderexInfoPanel;
import com.calderex.rcms.ui.CalderexLabel;
import com.calderex.rcms.ui.CalderexLabelRequired;
import com.calderex.rcms.ui.CalderexPanel;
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

public class TransactionTypePanel extends AdminForm implements ActionListener {
  private ResourceBundle res = ResourceBundle.getBundle("com.calderex.rcms.admin.forms.Res");
  GridBagLayout gridBagLayout = new GridBagLayout();
  GridBagLayout gridBagLayoutEdit = new GridBagLayout();
  GridBagLayout gridBagLayoutDetail = new GridBagLayout();
  GridBagLayout gridBagLayoutTable = new GridBagLayout();
  CalderexHeaderLabel lblHeader = new CalderexHeaderLabel();
  CalderexLabelRequired lblCode = new CalderexLabelRequired();
  CalderexLabel lblDescription = new CalderexLabel();
  CalderexTableEditField txtCode = new CalderexTableEditField();
  CalderexTableEditField txtDescription = new CalderexTableEditField();
  CalderexPanel editPanel = new CalderexPanel();
  CalderexPanel detailPanel = new CalderexPanel();
  CalderexPanel tablePanel = new CalderexPanel();
  CalderexInfoPanel infoPanel = new CalderexInfoPanel();
  /**
   * Wraps infoPanel so that refresh and the toolbar both report messages and errors into the same
   * area.
   */
  CalderexInfoPanelHandler infoPanelHandler = new CalderexInfoPanelHandler(infoPanel);
  CalderexBeanTableToolbar adminToolbar = new CalderexBeanTableToolbar();
  CalderexTableView tableView = new CalderexTableView();
  int[] columnWidths = { 10, 0 };
  CalderexScrollPane tableScrollPane = new CalderexScrollPane(tableView);
  /**
   * Single data source shared by the table view, the toolbar and both edit fields; it is opened in
   * refresh and closed in close.
   */
  DTOTable dtoTable = new DTOTable();

  /**
   * Failures in jbInit are only printed, so construction still succeeds even if wiring stopped
   * partway.
   */
  public TransactionTypePanel() {
    try {
      jbInit();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public void afterOpen() {
    tableView.requestFocus();
  }

  public void close() {
    dtoTable.close();
  }

  public void open() {
    refresh();
  }

  /**
   * Closing before opening makes each call reload from scratch, so repeated open calls do not act
   * on an already open table; for a BeanTableException, the value from getException is reported
   * instead of the wrapper.
   */
  public void refresh() {
    try {
      dtoTable.close();
      dtoTable.open();
    } catch (BeanTableException e) {
      infoPanelHandler.setError(e.getException());
    } catch (Exception e) {
      infoPanelHandler.setError(e);
    }
  }

  public void actionPerformed(ActionEvent actionEvent) {
    // Only the toolbar's new-record command is handled, and checking the source as well keeps
    // other components' events from moving focus.
    if (actionEvent.getSource().equals(adminToolbar) && actionEvent.getActionCommand().equals(CalderexAdminToolbar.ACTION_NEW)) {
      // Move focus to the code field once a new record is started
      UiUtils.requestFocusLater(txtCode);
    }
  }

  private void jbInit() throws Exception {
    this.setLayout(gridBagLayout);
    adminToolbar.addActionListener(this);

    lblHeader.setText(res.getString("TransactionType.lblHeader"));
    lblCode.setText(res.getString("TransactionType.id"));
    lblCode.setLabelFor(txtCode);
    // Only the first character of the mnemonic resource is used.
    lblCode.setDisplayedMnemonic(res.getString("TransactionType.id.mnemonic").charAt(0));
    lblDescription.setText(res.getString("TransactionType.description"));
    lblDescription.setLabelFor(txtDescription);
    lblDescription.setDisplayedMnemonic(res.getString("TransactionType.description.mnemonic").charAt(0));

    // Tab order runs toolbar, code, description, table; the table then sends focus back to
    // description rather than code, so cycling with Tab skips the id field after the first pass.
    adminToolbar.setNextFocusableComponent(txtCode);
    txtCode.setNextFocusableComponent(txtDescription);
    txtDescription.setNextFocusableComponent(tableView);

    // Rows are ordered by the id column; the same generated field names drive the table columns
    // and the edit field bindings below, which keeps them in step.
    SortDescriptor sortDescriptor = new SortDescriptor(new String[] { TransactionTypeDTOGen.FIELD_id.getName() }, false);
    dtoTable.setSortDescriptor(sortDescriptor);
    // The DTOTable locates its data through these class names given as strings, so renaming either
    // class is not caught at compile time.
    dtoTable.setFactoryHomeClassName("com.calderex.rcms.domain.ejb.remote.TransactionTypeDTOFactoryHome");
    dtoTable.setBeanClassName("com.calderex.rcms.domain.dto.TransactionTypeDTO");

    tableView.setColumnNames(new String[] { TransactionTypeDTOGen.FIELD_id.getName(), TransactionTypeDTOGen.FIELD_description.getName() });
    tableView.setCaptions(new String[] { res.getString("TransactionType.id.header"),
        res.getString("TransactionType.description.header") });
    tableView.setNextFocusableComponent(txtDescription);
    tableView.addPropertyChangeListener("transferFocus", this);
    tableView.setColumnWidths(columnWidths);
    tableView.setBeanTable(dtoTable);

    // The toolbar receives this form, the info handler and the same dtoTable, so its commands act
    // on the records shown in the table and report into this panel's info area.
    adminToolbar.setForm(this);
    adminToolbar.setInfoPanelHandler(infoPanelHandler);
    adminToolbar.setBeanTable(dtoTable);

    editPanel.setLayout(gridBagLayoutEdit);
    detailPanel.setLayout(gridBagLayoutDetail);
    tablePanel.setLayout(gridBagLayoutTable);

    txtCode.setColumns(13);
    txtCode.setBeanTable(dtoTable);
    txtCode.setColumnName(TransactionTypeDTOGen.FIELD_id.getName());
    txtDescription.setColumns(20);
    txtDescription.setBeanTable(dtoTable);
    txtDescription.setColumnName(TransactionTypeDTOGen.FIELD_description.getName());
    // A zero preferred size keeps the table from forcing the form larger; it gets its room from
    // the 1.0 weights set on it and on editPanel instead.
    tablePanel.setPreferredSize(new Dimension(0, 0));
    // Keeps at least 60 pixels of height for messages; the info row has no vertical weight, so it
    // does not grow with the form.
    infoPanel.setMinimumSize(new Dimension(0, 60));

    this.add(adminToolbar, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.BOTH,
        new Insets(0, 0, 5, 0), 0, 0));
    this.add(lblHeader, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.BOTH,
        new Insets(0, 0, 5, 0), 0, 0));
    // editPanel is the only row of the form with vertical weight, so extra height goes to it and,
    // inside it, to tablePanel.
    this.add(editPanel, new GridBagConstraints(0, 2, 1, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.BOTH,
        new Insets(0, 0, 5, 0), 0, 0));
    this.add(infoPanel, new GridBagConstraints(0, 3, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
        new Insets(0, 0, 0, 0), 0, 0));
    editPanel.add(detailPanel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
        new Insets(0, 0, 0, 0), 0, 0));
    editPanel.add(tablePanel, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH,
        new Insets(0, 0, 0, 0), 0, 0));
    // Code and description share one row: label, field, then a 20-pixel inset before the
    // description label.
    detailPanel.add(lblCode, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
        new Insets(5, 0, 0, 0), 0, 0));
    detailPanel.add(txtCode, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
        new Insets(5, 10, 0, 0), 0, 0));
    detailPanel.add(lblDescription, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
        new Insets(5, 20, 0, 0), 0, 0));
    detailPanel.add(txtDescription, new GridBagConstraints(3, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
        new Insets(5, 10, 0, 0), 0, 0));
    tablePanel.add(tableScrollPane, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.BOTH,
        new Insets(5, 0, 5, 0), 0, 0));
  }

  /**
   * The report is built from the rows last loaded into the table model, with infoPanel passed to
   * the report engine.
   */
  public void print() {
    new AdminReportEngine("TransactionTypeReport.xml", tableView.getModel(), infoPanel).preview();
  }
}
