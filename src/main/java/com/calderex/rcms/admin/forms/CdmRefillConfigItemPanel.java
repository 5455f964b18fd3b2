/*
 * Maintains refill configuration rows in a Swing form whose table view, edit fields, toolbar and
 * calculated "sum" column all work on one DTO table. jbInit first sets up the table's remote
 * factory, bean class, sort order and calculated column. It then binds the view and the fields to
 * named columns and lays out the components. Errors from the table's listener and from refresh
 * both go to the info panel handler. open() loads rows through refresh(), close() releases the
 * table, and print() previews a report over the view's model.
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
import java.math.BigDecimal;
import java.util.ResourceBundle;

/**
 * A maintenance panel for cdmRefillConfigItems.
 */
public class CdmRefillConfigItemPanel extends AdminForm implements ActionListener {

  GridBagLayout gridBagLayout = new GridBagLayout();
  /**
   * Captions, label texts and mnemonics all come from this bundle; only the first character of
   * each mnemonic string is used.
   */
  private ResourceBundle res = ResourceBundle.getBundle("com.calderex.rcms.admin.forms.Res");

  /**
   * Shared by the table view, every edit field, the toolbar and the calculated-column handler, so
   * they all read and write the same rows.
   */
  DTOTable dtoTable = new DTOTable();

  // Widths for each of the visible columns in the table view
  int[] columnWidths = new int[] {
    0, 10, 6, 10, 10, 10 };

  CalderexDataPanel dataPanel = new CalderexDataPanel();
  CalderexTableView tableView = new CalderexTableView();
  CalderexScrollPane scrollPane = new CalderexScrollPane(tableView);
  CalderexLabelRequired lblCdmModel = new CalderexLabelRequired();
  CalderexTableEditField txtCdmModel = new CalderexTableEditField();
  CalderexHeaderLabel lblHeader = new CalderexHeaderLabel();
  CalderexInfoPanel infoPanel = new CalderexInfoPanel();
  /**
   * Both error paths, the table's error listener and a failed refresh, report through this handler
   * into infoPanel.
   */
  CalderexInfoPanelHandler infoPanelHandler = new CalderexInfoPanelHandler(infoPanel);
  CalderexBeanTableToolbar adminToolbar = new CalderexBeanTableToolbar();
  CalderexLabelRequired lblModuleId = new CalderexLabelRequired();
  CalderexLabelRequired lblCurrencyCode = new CalderexLabelRequired();
  CalderexLabelRequired lblNoteValue = new CalderexLabelRequired();
  CalderexLabelRequired lblNoteCount = new CalderexLabelRequired();
  CalderexTableEditField txtModuleId = new CalderexTableEditField();
  CalderexTableEditField txtCurrencyCode = new CalderexTableEditField();
  CalderexTableEditField txtNoteValue = new CalderexTableEditField();
  CalderexTableEditField txtNoteCount = new CalderexTableEditField();

  /**
   * Any exception from jbInit is printed and swallowed, so construction still succeeds even if the
   * panel is only partly built.
   */
  public CdmRefillConfigItemPanel() {
    try {
      jbInit();
    }
    catch(Exception e) {
      e.printStackTrace();
    }
  }

  // When a new record is started, focus is set to the cdm model editfield
  public void actionPerformed(ActionEvent e) {
    // Reacts only to the toolbar's NEW command; events from other sources or with other commands
    // are ignored.
    if(e.getSource().equals(adminToolbar) && e.getActionCommand().equals(CalderexAdminToolbar.ACTION_NEW))
      UiUtils.requestFocusLater(txtCdmModel);
  }

  /**
   * The data table is configured before the view, fields and toolbar are bound to it, and layout
   * comes last.
   */
  private void jbInit() throws Exception {
    // Associate this component with an action listener
    adminToolbar.addActionListener(this);

    this.setLayout(gridBagLayout);

    // Add a listener for DTO exceptions
    dtoTable.addErrorListener(new ErrorListener() {
      public void error(ErrorEvent e) {
        dtoTable_error(e);
      }
    });

    // This is a remote DTO table
    dtoTable.setFactoryHomeClassName("com.calderex.rcms.domain.ejb.remote.CdmRefillConfigItemDTOFactoryHome");
    dtoTable.setBeanClassName("com.calderex.rcms.domain.dto.CdmRefillConfigItemDTO");
    // Rows are ordered by cdmModel first and moduleId second.
    SortDescriptor sortDescriptor = new SortDescriptor(new String[] { "cdmModel", "moduleId" }, false);
    dtoTable.setSortDescriptor(sortDescriptor);

    // Insert a calculated column
    dtoTable.setCalculatedColumns(new Column [] {
        new Column(Integer.class, "sum", 0, -1, false, false)
      }
    );

    // Define a handler to process the calculated column
    dtoTable.setCalcColumnHandler(new CalcColumnHandler() {
      // Writes to the calculated column are accepted and discarded, so "sum" cannot be edited
      // directly.
      public void setValue(BeanTable table, String propertyName, Object value)
        throws BeanTableException {
      }

      // For "sum", multiplies the integer part of noteValue by noteCount in int arithmetic. For
      // example, noteValue 20.50 and noteCount 100 give 20 * 100 = 2000, because intValue drops
      // the fraction. If either value is null the result is 0. Any other property name gives null.
      public Object calcValue(BeanTable table, String propertyName, int row)
        throws BeanTableException {
        if(propertyName.equals("sum")) {
          BigDecimal noteValue = (BigDecimal)dtoTable.getValue("noteValue", row);
          Integer noteCount = (Integer)dtoTable.getValue("noteCount", row);
          if(noteValue == null || noteCount == null)
            return new Integer(0);

          return new Integer(noteValue.intValue() * noteCount.intValue());
        }
        else
          return null;
      }
    }
    );

    // Associate the table view with the DTO Table
    tableView.setBeanTable(dtoTable);
    tableView.addPropertyChangeListener("transferFocus", this);
    // Names, captions, format patterns and columnWidths are matched by position, six entries each,
    // so adding a column means extending all four arrays.
    tableView.setColumnNames(new String[] { "cdmModel", "moduleId",
    		"currency", "noteValue", "noteCount", "sum" });
    tableView.setCaptions(new String[] {
    		res.getString("CdmRefillConfigItem.cdmModel.header"),
    		res.getString("CdmRefillConfigItem.moduleId.header"),
    		res.getString("CdmRefillConfigItem.currency.header"),
    		res.getString("CdmRefillConfigItem.noteValue.header"),
    		res.getString("CdmRefillConfigItem.noteCount.header"),
    		res.getString("CdmRefillConfigItem.sum.header")
    });
    // The first three columns are unformatted. noteValue has no grouping, while count and sum are
    // grouped, so 1234567 shows as 1,234,567.
    tableView.setFormatPatterns(new String[] { "", "", "", "##########", "#,###,###,###", "#,###,###,###" });
    // Focus leaves the table for the currency field, not the first edit field.
    tableView.setNextFocusableComponent(txtCurrencyCode);
    tableView.setColumnWidths(columnWidths);

    lblCdmModel.setText(res.getString("CdmRefillConfigItem.cdmModel"));
    lblCdmModel.setDisplayedMnemonic(res.getString("CdmRefillConfigItem.cdmModel.mnemonic").charAt(0));
    lblCdmModel.setLabelFor(txtCdmModel);
    lblHeader.setText(res.getString("CdmRefillConfigItem.lblHeader"));
    // The cdm model field shows no grouping and zero decimal places.
    txtCdmModel.setGroupingUsed(Boolean.FALSE);
    txtCdmModel.setPrecision(0);
    txtCdmModel.setType(2);
    txtCdmModel.setColumns(4);
    txtCdmModel.setBeanTable(dtoTable);
    txtCdmModel.setColumnName("cdmModel");
    adminToolbar.setBeanTable(dtoTable);
    adminToolbar.setForm(this);
    adminToolbar.setInfoPanelHandler(infoPanelHandler);
    // Focus moves from the toolbar to the cdm model field, which is also where actionPerformed
    // puts it for a new record.
    adminToolbar.setNextFocusableComponent(txtCdmModel);
    lblModuleId.setText(res.getString("CdmRefillConfigItem.moduleId"));
    lblModuleId.setDisplayedMnemonic(res.getString("CdmRefillConfigItem.moduleId.mnemonic").charAt(0));
    lblModuleId.setLabelFor(txtModuleId);
    lblCurrencyCode.setText(res.getString("CdmRefillConfigItem.currency"));
    lblCurrencyCode.setDisplayedMnemonic(res.getString("CdmRefillConfigItem.currency.mnemonic").charAt(0));
    lblCurrencyCode.setLabelFor(txtCurrencyCode);
    lblNoteValue.setText(res.getString("CdmRefillConfigItem.noteValue"));
    lblNoteValue.setDisplayedMnemonic(res.getString("CdmRefillConfigItem.noteValue.mnemonic").charAt(0));
    lblNoteValue.setLabelFor(txtNoteValue);
    lblNoteCount.setText(res.getString("CdmRefillConfigItem.noteCount"));
    lblNoteCount.setDisplayedMnemonic(res.getString("CdmRefillConfigItem.noteCount.mnemonic").charAt(0));
    lblNoteCount.setLabelFor(txtNoteCount);
    // Each edit field edits the current row's column named here, which must match the names given
    // to the table view.
    txtModuleId.setBeanTable(dtoTable);
    txtModuleId.setColumnName("moduleId");
    txtCurrencyCode.setBeanTable(dtoTable);
    txtCurrencyCode.setColumnName("currency");
    txtNoteValue.setGroupingUsed(Boolean.FALSE);
    txtNoteValue.setBeanTable(dtoTable);
    txtNoteValue.setColumnName("noteValue");
    // Only the note count field groups digits, like its table column.
    txtNoteCount.setGroupingUsed(Boolean.TRUE);
    txtNoteCount.setBeanTable(dtoTable);
    txtNoteCount.setColumnName("noteCount");
    // The info panel keeps at least 60 pixels of height so messages stay visible.
    infoPanel.setMinimumSize(new Dimension(0, 60));
    // A zero preferred size stops the scroll pane from asking for its content's full size, so its
    // grid weights alone decide how much space it gets.
    scrollPane.setPreferredSize(new Dimension(0, 0));
    
    // The table sits in row 7 of the data panel below the header (row 1) and the edit rows (2 to
    // 6). It spans all five columns and is the only cell with vertical weight, so it absorbs any
    // extra height.
    dataPanel.add(scrollPane, new GridBagConstraints(0, 7, 5, 1, 1.0, 1.0
        ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 5, 0), 0, 0));
    dataPanel.add(lblCdmModel, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0
        ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 0, 0, 5), 0, 0));
    // The cdm model field spans columns 1 to 3 with 200 pixels of extra width. The other fields
    // sit in column 3 with 100.
    dataPanel.add(txtCdmModel, new GridBagConstraints(1, 2, 3, 1, 1.0, 0.0
        ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 0, 5), 200, 0));
    dataPanel.add(lblHeader, new GridBagConstraints(0, 1, 5, 1, 5.0, 0.0
        ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 5, 5), 0, 0));
    dataPanel.add(lblModuleId, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0
        ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 0, 0, 5), 0, 0));
    dataPanel.add(lblCurrencyCode, new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0
        ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 0, 0, 5), 0, 0));
    dataPanel.add(lblNoteValue, new GridBagConstraints(0, 5, 1, 1, 0.0, 0.0
        ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 0, 0, 5), 0, 0));
    dataPanel.add(lblNoteCount, new GridBagConstraints(0, 6, 1, 1, 0.0, 0.0
        ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 0, 0, 5), 0, 0));
    dataPanel.add(txtModuleId, new GridBagConstraints(3, 3, 1, 1, 1.0, 0.0
        ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 0, 5), 100, 0));
    dataPanel.add(txtCurrencyCode, new GridBagConstraints(3, 4, 1, 1, 1.0, 0.0
        ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 0, 5), 100, 0));
    dataPanel.add(txtNoteValue, new GridBagConstraints(3, 5, 1, 1, 1.0, 0.0
        ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 0, 5), 100, 0));
    dataPanel.add(txtNoteCount, new GridBagConstraints(3, 6, 1, 1, 1.0, 0.0
        ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 0, 5), 100, 0));
    // The outer panel stacks the toolbar, data panel and info panel. Only the data panel has
    // vertical weight, so only it grows when the form is resized.
    this.add(adminToolbar, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0
        ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
    this.add(dataPanel, new GridBagConstraints(0, 2, 1, 1, 1.0, 1.0
        ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(5, 5, 5, 5), 0, 0));
    this.add(infoPanel, new GridBagConstraints(0, 3, 1, 1, 1.0, 0.0
        ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 5, 5), 0, 0));
  }

  /**
   * Called from the error listener registered in jbInit.
   */
  private void dtoTable_error(ErrorEvent e) {
    // Display the error in the info panel
    infoPanelHandler.setError(e.getException());
  }

  /**
   * Releases the table's data; open() or refresh() must be called before it is used again.
   */
  public void close() {
    dtoTable.close();
  }

  /**
   * Opening is a full reload through refresh().
   */
  public void open() {
    refresh();
  }

  public void afterOpen() {
    tableView.requestFocus();
  }

  /**
   * Closing before opening makes a repeat call reload the rows instead of acting on an already
   * open table. If open() throws, the error is shown and the table is left closed.
   */
  public void refresh() {
    try {
      dtoTable.close();
      dtoTable.open();
    }
    catch(BeanTableException e) {
      // Shows the exception carried inside the BeanTableException rather than the wrapper.
      infoPanelHandler.setError(e.getException());
    }
  }

  public void print() {
    // The report is built from the view's model, so it shows the rows currently loaded. Report
    // messages go to the same info panel.
    AdminReportEngine eng = new AdminReportEngine("CdmRefillConfigItemReport.xml", tableView.getModel(), infoPanel);
    eng.preview();
  }
}
