/*
 * Builds the admin form for account types, with two columns, id and description, all bound to one
 * dtoTable that the table view, the edit fields and the toolbar share. It follows the usual form
 * sequence of construction through jbInit, then open/refresh, afterOpen, close and print. Error
 * handling differs from a plain form: the toolbar is flagged for custom-managed table exceptions,
 * and dtoTable_error unwraps the cause so that a removal blocked by an assignment gets its own
 * localized message. For print, a fresh BeanTableModel is built over the two columns rather than
 * taking the view's model.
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
import com.calderex.rcms.domain.ejb.beans.exception.AccountTypeRemoveException;
import com.calderex.rcms.ui.CalderexDataPanel;
import com.calderex.rcms.ui.CalderexHeaderLabel;
import com.calderex.rcms.ui.CalderexInfoPanel;
import com.calderex.rcms.ui.CalderexLabel;
import com.calderex.rcms.ui.CalderexLabelRequired;
import com.calderex.rcms.ui.CalderexScrollPane;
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

public class AccountTypePanel extends AdminForm implements ActionListener
{
  GridBagLayout gb1 = new GridBagLayout();
	private ResourceBundle res = ResourceBundle.getBundle("com.calderex.rcms.admin.forms.Res");

	DTOTable dtoTable = new DTOTable();

	/**
	 * One width per column, in the order id, description.
	 */
	int[] columnWidths = {10,0};

	CalderexDataPanel dataPanel = new CalderexDataPanel();
	CalderexTableView tableView = new CalderexTableView();
	CalderexScrollPane js = new com.calderex.rcms.ui.CalderexScrollPane(tableView);
	CalderexLabelRequired lblId = new CalderexLabelRequired();
	CalderexTableEditField txtId = new CalderexTableEditField();
	CalderexLabel lblDescription = new CalderexLabel();
	CalderexTableEditField txtDescription = new CalderexTableEditField();
	CalderexHeaderLabel lblHeader = new CalderexHeaderLabel();

  CalderexInfoPanel infoPanel = new CalderexInfoPanel();
  CalderexInfoPanelHandler infoPanelHandler = new CalderexInfoPanelHandler(infoPanel);

  CalderexBeanTableToolbar adminToolbar = new CalderexBeanTableToolbar();

	/**
	 * Exceptions from jbInit are printed and not rethrown, so construction always completes.
	 */
	public AccountTypePanel()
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
   * When the toolbar fires New, focus moves to the id field through a deferred request.
   */
  public void actionPerformed(ActionEvent evt)
  {
    if (evt.getSource().equals(adminToolbar))
    {
      if (evt.getActionCommand().equals(CalderexAdminToolbar.ACTION_NEW))
        UiUtils.requestFocusLater(txtId);
    }
  }

  private void jbInit() throws Exception
	{
	  this.setLayout(gb1);

    // The flag is set on the toolbar before the error listener is attached. The form's own
    // handling of table errors is dtoTable_error below.
    adminToolbar.setBeantableExceptionCustomManaged(true);

    dtoTable.addErrorListener(new ErrorListener()
    {
      public void error(ErrorEvent evt)
      {
        dtoTable_error(evt);
      }
    });
    dtoTable.setFactoryHomeClassName("com.calderex.rcms.domain.ejb.remote.AccountTypeDTOFactoryHome");
    dtoTable.setBeanClassName("com.calderex.rcms.domain.dto.AccountTypeDTO");
    // Rows are sorted on the id property.
    String[] sortCols = {"id"};
    SortDescriptor sortDescr = new SortDescriptor(sortCols,false);
    dtoTable.setSortDescriptor(sortDescr);
    tableView.setBeanTable(dtoTable);
    tableView.addPropertyChangeListener("transferFocus",this);
    String[] columns = { "id", "description" };
    tableView.setColumnNames(columns);

    String[] captions = {
    res.getString("AccountType.id.header"),
    res.getString("AccountType.description.header")
    };
    tableView.setCaptions(captions);
    // Patterns are matched to the columns by index: id gets the digit pattern and description gets
    // an empty one.
    String [] patterns = { "########","",  "###", "" };
    tableView.setFormatPatterns(patterns );
    // Tabbing out of the table goes to the description field, while the toolbar hands focus to id
    // below.
    tableView.setNextFocusableComponent(txtDescription);
    tableView.setColumnWidths(columnWidths);

    lblId.setText(res.getString("AccountType.id"));
    lblId.setDisplayedMnemonic(res.getString("AccountType.id.mnemonic").charAt(0));
    lblId.setLabelFor(txtId);
    lblDescription.setText(res.getString("AccountType.description"));
    lblDescription.setDisplayedMnemonic(res.getString("AccountType.description.mnemonic").charAt(0));
    lblDescription.setLabelFor(txtDescription);
    lblHeader.setText(res.getString("AccountType.lblHeader"));
    // The id field has no grouping and zero precision and is sized to 4 columns. Its 100-pixel
    // minimum width stops GridBag from collapsing it when space is short.
    txtId.setGroupingUsed(Boolean.FALSE);
    txtId.setPrecision(0);
    txtId.setType(2);
    txtId.setColumns(4);
    txtId.setMinimumSize(new Dimension(100, 21));
    txtId.setBeanTable(dtoTable);
    txtId.setColumnName("id");
    adminToolbar.addActionListener(this);
    adminToolbar.setBeanTable(dtoTable);
    adminToolbar.setForm(this);
    adminToolbar.setInfoPanelHandler(infoPanelHandler);
    adminToolbar.setNextFocusableComponent(txtId);
    txtDescription.setGroupingUsed(Boolean.FALSE);
    txtDescription.setBeanTable(dtoTable);
    txtDescription.setColumnName("description");
    infoPanel.setMinimumSize(new Dimension(0, 60));
    // A zero minimum size lets dataPanel shrink inside the outer grid instead of forcing the
    // window larger.
    dataPanel.setMinimumSize(new Dimension(0, 0));
    js.setPreferredSize(new Dimension(0, 0));
    // Inside dataPanel the header is at row 0, id at row 1 and description at row 2. The table
    // sits at row 6, spans four columns and takes all spare space.
    dataPanel.add(js, new GridBagConstraints(0, 6, 4, 1, 1.0, 1.0,
      GridBagConstraints.CENTER, GridBagConstraints.BOTH,
      new Insets(5, 0, 5, 0),
      0, 0 ));
    dataPanel.add(lblId, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
      GridBagConstraints.WEST, GridBagConstraints.NONE,
      new Insets(5, 0, 0, 5), 0, 0));
    dataPanel.add(txtId, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0,
      GridBagConstraints.WEST, GridBagConstraints.NONE,
      new Insets(5, 5, 0, 5), 0, 0));
    dataPanel.add(lblDescription, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0,
      GridBagConstraints.WEST, GridBagConstraints.NONE,
      new Insets(5, 0, 0, 5), 0, 0));
    dataPanel.add(txtDescription, new GridBagConstraints(1, 2, 1, 1, 1.0, 0.0,
      GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
      new Insets(5, 5, 0, 5), 0, 0));
    dataPanel.add(lblHeader, new GridBagConstraints(0, 0, 3, 1, 5.0, 0.0,
      GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
      new Insets(0, 0, 5, 5), 0, 0));
    this.add(adminToolbar, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0,
      GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
      new Insets(5, 5, 5, 5), 0, 0));
    this.add(dataPanel, new GridBagConstraints(0, 2, 1, 1, 1.0, 1.0,
      GridBagConstraints.CENTER, GridBagConstraints.BOTH,
      new Insets(5, 5, 5, 5), 0, 0));
    this.add(infoPanel, new GridBagConstraints(0, 3, 1, 1, 1.0, 0.0,
      GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
      new Insets(5, 5, 5, 5), 0, 0));
	}

  /**
   * The cause is read two levels down, as the event's exception and then that exception's own
   * cause. If the cause is an AccountTypeRemoveException with ERROR_ASSIGNED, the localized
   * "assigned" text is shown. A remove exception of any other error type, or any other cause,
   * shows the event's exception instead.
   */
  private void dtoTable_error(ErrorEvent evt)
  {
    boolean managedError = false;
    Throwable exceptionHierarchy = evt.getException().getException();
    if (exceptionHierarchy instanceof AccountTypeRemoveException)
    {
      AccountTypeRemoveException daoException = (AccountTypeRemoveException)exceptionHierarchy;
      managedError = true;

      // error type 1: the account type is still assigned
      if (daoException.getErrorType() == AccountTypeRemoveException.ERROR_ASSIGNED)
        infoPanelHandler.setError(res.getString("Exception.AccountType.assigned"));
      else
        infoPanelHandler.setError(evt.getException());
    }

    // This branch catches every cause that is not an AccountTypeRemoveException.
    if (managedError==false)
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
   * The table is reopened to reload its rows. On BeanTableException the remaining steps are
   * skipped and the wrapped cause is shown in the info panel.
   */
  public void refresh()
  {
    try
    {
      dtoTable.close();
      dtoTable.open();
    }
    catch(BeanTableException be1)
    {
      infoPanelHandler.setError(be1.getException());
    }
  }

  public void print()
  {
    // The report reads dtoTable directly through a new two-column model, not through the table
    // view's model.
    String[] columns = {"id","description"};
    BeanTableModel btm = new BeanTableModel(dtoTable,columns);
    AdminReportEngine p = new AdminReportEngine("AccountTypeReport.xml",btm,infoPanel);
    p.preview();
  }
}
