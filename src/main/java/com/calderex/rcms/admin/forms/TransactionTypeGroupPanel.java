/*
 * Edits transaction type groups and their assigned transaction types in a two-tab Swing form that
 * is printed as a report. One DTOTable, sorted by name, is the shared row source for the group
 * table, the name and description fields, both toolbars and the table inside the assignment tab.
 * Moving to another row or switching to the assignment tab reloads that tab's two lists for the
 * current group. The group's assigned types come from the group factory, and its available types
 * are the cached full list minus those. open() must create both remote session objects before
 * refresh(), because refresh() triggers that reload, and close() releases them. print() fetches
 * report data, sorts it by name and flattens it into one table row per group and assigned type for
 * the report engine.
 */
package com.calderex.rcms.admin.forms;

import com.calderex.beantable.BeanTableException;
import com.calderex.beantable.DTOTable;
import com.calderex.beantable.NavigationEvent;
import com.calderex.beantable.NavigationListener;
import com.calderex.beantable.SortDescriptor;
import com.calderex.beantable.StatusEvent;
import com.calderex.beantable.StatusListener;
import com.calderex.ejb.SessionObjectFactory;
import com.calderex.ejb.SessionObjectRemoveException;
import com.calderex.rcms.admin.dto.TransactionTypeGroupReportData;
import com.calderex.rcms.admin.remote.PrintDataBusiness;
import com.calderex.rcms.admin.reports.AdminReportEngine;
import com.calderex.rcms.admin.ui.CalderexAdminToolbar;
import com.calderex.rcms.admin.ui.CalderexBeanTableToolbar;
import com.calderex.rcms.admin.ui.CalderexMoveButtonPanel;
import com.calderex.rcms.domain.dto.TransactionTypeDTO;
import com.calderex.rcms.domain.dto.TransactionTypeGroupDTO;
import com.calderex.rcms.domain.dto.gen.FunctionGroupDTOGen;
import com.calderex.rcms.domain.dto.gen.TransactionTypeDTOGen;
import com.calderex.rcms.domain.dto.gen.TransactionTypeGroupDTOGen;
import com.calderex.rcms.domain.pk.TransactionTypeGroupPK;
import com.calderex.rcms.domain.pk.TransactionTypePK;
import com.calderex.rcms.domain.remote.TransactionTypeDTOFactoryBusiness;
import com.calderex.rcms.domain.remote.TransactionTypeGroupDTOFactoryBusiness;
import com.calderex.rcms.ui.CalderexHeaderLabel;
import com.calderex.rcms.ui.CalderexInfoPanel;
import com.calderex.rcms.ui.CalderexLabel;
import com.calderex.rcms.ui.CalderexLabelRequired;
import com.calderex.rcms.ui.CalderexList;
import com.calderex.rcms.ui.CalderexPanel;
import com.calderex.rcms.ui.CalderexScrollPane;
import com.calderex.rcms.ui.CalderexTabbedPane;
import com.calderex.rcms.ui.CalderexTableEditField;
import com.calderex.rcms.ui.CalderexTableView;
import com.calderex.ui.UiUtils;

import java.awt.CardLayout;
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
import java.util.Enumeration;
import java.util.ResourceBundle;

import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.table.AbstractTableModel;

/**
 * Listens for tab switches, for actions from the edit toolbar and for navigation in dtoTable, so
 * the assignment tab follows the selected group.
 */
public class TransactionTypeGroupPanel extends AdminForm implements ChangeListener, ActionListener, NavigationListener
{
  /**
   * Supplies every caption and mnemonic, including those read by the nested tab pane through
   * groupPanel.res.
   */
  private ResourceBundle res = ResourceBundle.getBundle("com.calderex.rcms.admin.forms.Res");
  GridBagLayout gridBagLayout = new GridBagLayout();
  GridBagLayout gridBagLayoutEdit = new GridBagLayout();
  GridBagLayout gridBagLayoutDetail = new GridBagLayout();
  GridBagLayout gridBagLayoutTable = new GridBagLayout();
  CardLayout cardLayout = new CardLayout();
  CalderexHeaderLabel lblHeader = new CalderexHeaderLabel();
  CalderexLabelRequired lblName = new CalderexLabelRequired();
  CalderexLabel lblDescription = new CalderexLabel();

  CalderexTableEditField txtName = new CalderexTableEditField();
  CalderexTableEditField txtDescription = new CalderexTableEditField();

  CalderexTabbedPane tabPane = new CalderexTabbedPane();
  CalderexPanel toolBarPanel = new CalderexPanel();
  CalderexPanel editPanel = new CalderexPanel();
  CalderexPanel detailPanel = new CalderexPanel();
  CalderexPanel tablePanel = new CalderexPanel();
  CalderexInfoPanel infoPanel = new CalderexInfoPanel();
  CalderexInfoPanelHandler infoPanelHandler = new CalderexInfoPanelHandler(infoPanel);

  CalderexBeanTableToolbar toolbarEdit = new CalderexBeanTableToolbar();
  CalderexBeanTableToolbar toolbarTransactionTypes = new CalderexBeanTableToolbar();

  CalderexTableView tableView = new CalderexTableView();
  /**
   * One width per column, in the order given to setColumnNames in jbInit.
   */
  int[] columnWidths = {14, 0};
  CalderexScrollPane tableScrollPane = new CalderexScrollPane(tableView);
  /**
   * The current row of this table decides which group the edit fields show and which group the
   * assignment tab loads and saves.
   */
  DTOTable dtoTable = new DTOTable();

  /**
   * These card names are used both when adding the toolbars to toolBarPanel and when showing them
   * in stateChanged, so the two uses must match.
   */
  private static final String TOOLBAR_EDIT_NAME = "edit";
  private static final String TOOLBAR_TRANSACTION_TYPES_NAME = "transactionTypes";

  /**
   * Both factories are null until open() creates them, and close() removes them again.
   */
  TransactionTypeGroupDTOFactoryBusiness transactionTypeGroupFactory;
  TransactionTypeDTOFactoryBusiness transactionTypeFactory;

  /**
   * Every known transaction type, loaded once in open(). If that load fails it stays empty, so the
   * available list shows nothing.
   */
  TransactionTypeDTO[] transactionTypes = new TransactionTypeDTO[0];
  /**
   * Built during field initialization, before the constructor body runs. It relies on res and
   * toolbarTransactionTypes being declared above it, because its own jbInit reads both; otherwise
   * it would get nulls, and its constructor silently swallows the resulting exception.
   */
  TransactionTypeTabPane transactionTypeTabPane = new TransactionTypeTabPane(this, toolbarTransactionTypes);
  /**
   * Created on the first print() and kept for later prints; the home class is cached statically,
   * so it is shared by all panels.
   */
  private PrintDataBusiness printDataBusiness;
  private static Class printDataHomeClass;

  /**
   * If jbInit fails, the stack trace is printed and the panel stays partly built.
   */
  public TransactionTypeGroupPanel()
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

  @Override
  public void afterOpen()
  {
    tableView.requestFocus();
  }

  /**
  * Invoked when an action occurs.
  */
  @Override
  public void actionPerformed(ActionEvent evt)
  {
    if(evt.getSource() == toolbarEdit)
    {
      String cmd = evt.getActionCommand();
      if(cmd.equals(CalderexAdminToolbar.ACTION_DELETE))
      {
        // With the last row deleted there is no current group, so the assignment tab is disabled.
        if(dtoTable.getSize() == 0)
          tabPane.setDeselectedTabsEnabled(false);
      }
      else if(cmd.equals(CalderexAdminToolbar.ACTION_NEW))
        UiUtils.requestFocusLater(txtName);

    }
  }

  /**
   * Tab 0 shows the edit toolbar. Tab 1 first reloads the lists for the current group and then
   * shows the assignment toolbar. Any tab switch clears old messages.
   */
  @Override
  public void stateChanged(ChangeEvent evt)
  {
    if(tabPane.getSelectedIndex() == 0)
      cardLayout.show(toolBarPanel, TOOLBAR_EDIT_NAME);
    else if(tabPane.getSelectedIndex() == 1)
    {
      transactionTypeTabPane.loadAssignedItems();
      cardLayout.show(toolBarPanel, TOOLBAR_TRANSACTION_TYPES_NAME);
    }

    infoPanel.clear();
  }

  /**
   * Only reloads when the assignment tab is visible, so browsing on the edit tab makes no remote
   * calls; stateChanged covers switching to the tab later.
   */
  public void navigated(NavigationEvent evt)
  {
    if(tabPane.getSelectedIndex() == 1)
      transactionTypeTabPane.loadAssignedItems();
  }

  @Override
  public void close()
  {
    // The table is closed before the session objects are released. If removing the group factory
    // throws, the type factory removal is skipped.
    dtoTable.close();

    try
    {
      SessionObjectFactory.removeSessionObject(transactionTypeGroupFactory);
      SessionObjectFactory.removeSessionObject(transactionTypeFactory);
    }
    catch(SessionObjectRemoveException e)
    {
      e.printStackTrace();
    }
  }

  @Override
  public void open()
  {
    try
    {
      // The factories must exist before refresh() below, because refresh() calls navigated, which
      // can use transactionTypeGroupFactory.
      transactionTypeGroupFactory = (TransactionTypeGroupDTOFactoryBusiness)
        SessionObjectFactory.createSessionObject(
          "com.calderex.rcms.domain.ejb.remote.TransactionTypeGroupDTOFactoryHome");

      transactionTypeFactory = (TransactionTypeDTOFactoryBusiness)
        SessionObjectFactory.createSessionObject(
          "com.calderex.rcms.domain.ejb.remote.TransactionTypeDTOFactoryHome");

      transactionTypes = transactionTypeFactory.findAll();
    }
    catch(Exception e)
    {
      // A failure is only shown in the info panel, and refresh() still runs.
      infoPanelHandler.setError(e);
    }

    // Locks the other tabs while there are no rows; the status listener in jbInit unlocks them
    // once rows exist.
    if(dtoTable.getSize() == 0)
      tabPane.setDeselectedTabsEnabled(false);

    refresh();
  }

  @Override
  public void refresh()
  {
    try
    {
      // Close then open reloads the rows from the factory.
      dtoTable.close();
      dtoTable.open();

      // Called by hand so that an open assignment tab shows the reloaded current row.
      navigated(new NavigationEvent(this));
    }
    catch(BeanTableException e)
    {
      // The wrapped cause is shown instead of the BeanTableException itself.
      infoPanelHandler.setError(e.getException());
    }
    catch(Exception e)
    {
      infoPanelHandler.setError(e);
    }
  }

  @Override
  public void print()
  {
    try
    {
      // The ternary stores the loaded home class in the static cache on first use. loadClass
      // throws NoClassDefFoundError, an Error, so it is not caught by the catch (Exception) below.
      if(printDataBusiness == null)
        printDataBusiness = (PrintDataBusiness)
          SessionObjectFactory.createSessionObject(
            (printDataHomeClass == null)?
              printDataHomeClass = loadClass("com.calderex.rcms.admin.ejb.remote.PrintDataHome"):
              printDataHomeClass);

      TransactionTypeGroupReportData[] data =
          printDataBusiness.getTransactionTypeGroupReportData();

      // Orders by name with String.compareTo, which is case sensitive: "Beta" sorts before "alpha"
      // because uppercase letters come first. A null name throws and ends up in the info panel.
      Arrays.sort(data, new Comparator()
      {
        public int compare(Object o1, Object o2)
        {
          TransactionTypeGroupReportData item1 =
              (TransactionTypeGroupReportData)o1;
          TransactionTypeGroupReportData item2 =
              (TransactionTypeGroupReportData)o2;

          return item1.getName().compareTo(item2.getName());
        }
      });

      // Turns the sorted groups into flat report rows.
      PrintModel printModel = new PrintModel(this, data);

      AdminReportEngine reportEngine =
          new AdminReportEngine("TransactionTypeGroupReport.xml",
          printModel, infoPanel);

      reportEngine.preview();
    }
    catch(Exception e)
    {
      infoPanelHandler.setError(e);
    }
  }

  /**
   * Builds the layout and binds every component to dtoTable. It runs once, from the constructor.
   */
  private void jbInit() throws Exception
  {
    this.setLayout(gridBagLayout);
    lblHeader.setText(res.getString("TransactionTypeGroup.lblHeader"));

    lblName.setText(res.getString("TransactionTypeGroup.name"));
    lblName.setLabelFor(txtName);
    lblName.setDisplayedMnemonic(res.getString("TransactionTypeGroup.name.mnemonic").charAt(0));
    lblDescription.setText(res.getString("TransactionTypeGroup.description"));
    lblDescription.setLabelFor(txtDescription);
    lblDescription.setDisplayedMnemonic(res.getString("TransactionTypeGroup.description.mnemonic").charAt(0));

    // Tab order runs toolbar, name, description, table; the table then hands focus back to
    // description.
    toolbarEdit.setNextFocusableComponent(txtName);
    txtName.setNextFocusableComponent(txtDescription);
    txtDescription.setNextFocusableComponent(tableView);

    // Rows are ordered by the name field, and the second argument is passed as false.
    SortDescriptor sd = new SortDescriptor(
            new String[] {TransactionTypeGroupDTOGen.FIELD_name.getName() }, false);
    dtoTable.setSortDescriptor(sd);
    dtoTable.addNavigationListener(this);
    dtoTable.setFactoryHomeClassName("com.calderex.rcms.domain.ejb.remote.TransactionTypeGroupDTOFactoryHome");
    dtoTable.setBeanClassName("com.calderex.rcms.domain.dto.TransactionTypeGroupDTO");

    tableView.setColumnNames(new String[] {TransactionTypeGroupDTOGen.FIELD_name.getName(),
            TransactionTypeGroupDTOGen.FIELD_description.getName()});

    tableView.setCaptions(new String[] {
        res.getString("TransactionTypeGroup.name.header"),
        res.getString("TransactionTypeGroup.description.header")});
    tableView.setNextFocusableComponent(txtDescription);
    tableView.addPropertyChangeListener("transferFocus", this);

    tableView.setColumnWidths(columnWidths);
    tableView.setBeanTable(dtoTable);

    toolbarEdit.setForm(this);
    toolbarEdit.setInfoPanelHandler(infoPanelHandler);
    toolbarEdit.addActionListener(this);
    toolbarEdit.setBeanTable(dtoTable);

    toolbarTransactionTypes.setForm(this);
    toolbarTransactionTypes.setInfoPanelHandler(infoPanelHandler);
    toolbarTransactionTypes.addActionListener(this);
    toolbarTransactionTypes.setBeanTable(dtoTable);

    // From the assignment toolbar a group can only be edited, not created or deleted.
    toolbarTransactionTypes.setSupportNewRecord(false);
    toolbarTransactionTypes.setSupportDeleteRecord(false);
    toolbarTransactionTypes.addActionListener(this);

    tabPane.addChangeListener(this);
    editPanel.setLayout(gridBagLayoutEdit);
    detailPanel.setLayout(gridBagLayoutDetail);

    tablePanel.setLayout(gridBagLayoutTable);

    // txtName and txtDescription write straight into the named columns of dtoTable's current row.
    txtName.setColumns(13);
    txtName.setBeanTable(dtoTable);
    txtName.setColumnName(TransactionTypeGroupDTOGen.FIELD_name.getName());

    txtDescription.setColumns(20);
    txtDescription.setBeanTable(dtoTable);
    txtDescription.setColumnName(TransactionTypeGroupDTOGen.FIELD_description.getName());

    // A zero preferred size lets the grid bag weights, not the table content, decide the panel's
    // size.
    tablePanel.setPreferredSize(new Dimension(0, 0));

    // Both toolbars share one slot; stateChanged picks which card is visible.
    toolBarPanel.setLayout(cardLayout);
    toolBarPanel.add(toolbarEdit, TOOLBAR_EDIT_NAME);
    toolBarPanel.add(toolbarTransactionTypes, TOOLBAR_TRANSACTION_TYPES_NAME);
    tabPane.add(editPanel , res.getString("TransactionTypeGroup.tabEdit"));
    tabPane.add(transactionTypeTabPane , res.getString("TransactionTypeGroup.tabTransactionType"));

    // Inserting or editing a row locks the other tabs, so the user cannot leave the edit tab
    // mid-edit. Any other status unlocks them only if rows exist; with zero rows the lock stays as
    // it was.
    dtoTable.addStatusListener(new StatusListener()
    {
      public void statusChanged(StatusEvent evt)
      {
        if (evt.getId() == StatusEvent.INSERTED)
          tabPane.setDeselectedTabsEnabled(false);
        else if (evt.getId() == StatusEvent.EDITED)
        {
          tabPane.setDeselectedTabsEnabled(false);
        }
        else if (dtoTable.getSize() > 0)
          tabPane.setDeselectedTabsEnabled(true);
      }
    });

    // Keeps at least 60 pixels of height for messages even when the tab pane takes the rest.
    infoPanel.setMinimumSize(new Dimension(0, 60));
    // Four stacked rows: toolbar, header, tabs, info panel. Only the tab pane has vertical weight,
    // so it takes all extra height.
    this.add(toolBarPanel, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 0, 5, 0), 0, 0));
    this.add(lblHeader, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 0, 5, 0), 0, 0));
    this.add(tabPane, new GridBagConstraints(0, 2, 1, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 0, 5, 0), 0, 0));
    this.add(infoPanel, new GridBagConstraints(0, 3, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));

    // The field row keeps its natural size, and the table below it takes the remaining space.
    editPanel.add(detailPanel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 5), 0, 0));
    editPanel.add(tablePanel, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 5, 0, 5), 0, 0));

    detailPanel.add(lblName, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 0, 0, 0), 0, 0));
    detailPanel.add(txtName, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 10, 0, 0), 0, 0));
    detailPanel.add(lblDescription, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 20, 0, 0), 0, 0));
    detailPanel.add(txtDescription, new GridBagConstraints(3, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 10, 0, 0), 0, 0));

    tablePanel.add(tableScrollPane,
            new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.BOTH,
            new Insets(5, 0, 5, 0), 0, 0));

  }

  /**
   * Turns the checked ClassNotFoundException into NoClassDefFoundError, so callers need no throws
   * clause.
   */
  static Class loadClass(String className)
  {
    try
    {
      return Class.forName(className);
    }
    catch(ClassNotFoundException e)
    {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }

  /**
   * The assignment tab has the group table on the left and, on the right, available and assigned
   * lists joined by move buttons. Its table view is bound to the outer dtoTable, so picking a
   * group here moves the shared current row and fires navigated.
   */
  static class TransactionTypeTabPane extends CalderexPanel implements ActionListener
  {
    private final TransactionTypeGroupPanel groupPanel;
    GridBagLayout gridBagLayout = new GridBagLayout();
    GridBagLayout tablePanelGridBagLayout = new GridBagLayout();
    GridBagLayout editPanelGridBagLayout = new GridBagLayout();
    CalderexPanel tablePanel = new CalderexPanel();
    CalderexPanel editPanel = new CalderexPanel();
    CalderexTableView tableView = new CalderexTableView();
    int[] columnWidths = {0};
    CalderexScrollPane tableScrollPane = new CalderexScrollPane(tableView);

    CalderexLabel lblAssignedItems = new CalderexLabel();
    CalderexLabel lblAvailableItems = new CalderexLabel();
    CalderexMoveButtonPanel moveButtonPanel = new CalderexMoveButtonPanel();
    CalderexList lstAssignedItems = new CalderexList();
    CalderexList lstAvailableItems = new CalderexList();

    DefaultListModel assignedItemsModel = new DefaultListModel();
    DefaultListModel availableItemsModel = new DefaultListModel();
    CalderexScrollPane lstScrollPaneAssignedItems = new CalderexScrollPane(lstAssignedItems);
    CalderexScrollPane lstScrollPaneAvailableItems = new CalderexScrollPane(lstAvailableItems);
    /**
     * Set in the constructor before jbInit runs, because jbInit registers this pane on the toolbar
     * and configures it.
     */
    CalderexBeanTableToolbar toolBar = null;

    public TransactionTypeTabPane(TransactionTypeGroupPanel groupPanel,
        CalderexBeanTableToolbar toolBar)
    {
      this.groupPanel = groupPanel;
      try
      {
        this.toolBar = toolBar;
        jbInit();
      }
      catch (Exception e)
      {
      }
    }

    /**
     * A move puts dtoTable into edit mode and locks exit and the other tabs until refresh, OK or
     * undo. OK unlocks them and saves the lists, undo unlocks them and reloads the lists from the
     * server, and refresh only unlocks.
     */
    public void actionPerformed(ActionEvent evt)
    {
      String cmd = evt.getActionCommand();
      if(evt.getSource() == moveButtonPanel)
      {
        groupPanel.tabPane.setDeselectedTabsEnabled(false);
        toolBar.setExitEnabled(false);
        try
        {
          groupPanel.dtoTable.startEdit();
        }
        catch (BeanTableException e)
        {
          groupPanel.infoPanelHandler.setError(e);
        }
      }
      else if(evt.getSource() == toolBar)
      {
        if(cmd.equals(CalderexAdminToolbar.ACTION_REFRESH))
        {
          toolBar.setExitEnabled(true);
          groupPanel.tabPane.setDeselectedTabsEnabled(true);
        }
        else if(cmd.equals(CalderexAdminToolbar.ACTION_OK))
        {
          toolBar.setExitEnabled(true);
          groupPanel.tabPane.setDeselectedTabsEnabled(true);
          saveAssignedItems();
        }
        else if(cmd.equals(CalderexAdminToolbar.ACTION_UNDO))
        {
          toolBar.setExitEnabled(true);
          groupPanel.tabPane.setDeselectedTabsEnabled(true);
          loadAssignedItems();
        }
      }
    }

    /**
     * Rebuilds both list models for the current group. If the row is null or the remote call
     * fails, the error is shown and the assigned list stays empty, so every cached type appears as
     * available.
     */
    protected void loadAssignedItems()
    {
      // A fresh model replaces the old one, so saveAssignedItems always reads the model that is
      // installed on lstAssignedItems.
      assignedItemsModel = new DefaultListModel();
      TransactionTypeGroupDTO dto = (TransactionTypeGroupDTO)
                  groupPanel.dtoTable.getRow();

      TransactionTypeDTO[] assignedItems = new TransactionTypeDTO[0];
      try
      {
        assignedItems = groupPanel.transactionTypeGroupFactory.getTransactionTypes((TransactionTypeGroupPK)(dto.createPrimaryKey()));
      }
      catch(Exception e)
      {
        groupPanel.infoPanelHandler.setError(e);
        e.printStackTrace();
      }

      for(int i = 0; i < assignedItems.length; i++)
        assignedItemsModel.addElement(assignedItems[i]);

      lstAssignedItems.setModel(assignedItemsModel);

      // offer every transaction type that is not assigned yet
      availableItemsModel = new DefaultListModel();
      // Keeps each cached type whose id equals no assigned id, in cached order. With all types A,
      // B, C and B assigned, the available list is A, C.
      for(int i = 0; i < groupPanel.transactionTypes.length; i++)
      {
        boolean found = false;
        for(int j = 0; j < assignedItems.length; j++)
        {
          if(assignedItems[j].getId().equals(
              groupPanel.transactionTypes[i].getId()))
          {
            found = true;
            break;
          }
        }

        if(!found)
          availableItemsModel.addElement(groupPanel.transactionTypes[i]);
      }

      lstAvailableItems.setModel(availableItemsModel);

      // Selects the first entry in each non-empty list so the move buttons start with a selection.
      if(assignedItemsModel.getSize() > 0)
        lstAssignedItems.setSelectedIndex(0);

      if(availableItemsModel.getSize() > 0)
        lstAvailableItems.setSelectedIndex(0);
    }

    /**
     * Sends the whole assigned list for the current group, in list order, as primary keys.
     */
    private void saveAssignedItems()
    {
      TransactionTypeGroupPK pk = (TransactionTypeGroupPK)
          ((TransactionTypeGroupDTO)groupPanel.dtoTable.getRow()).
          createPrimaryKey();

      ArrayList arrayList = new ArrayList();
      for(Enumeration enumeration = assignedItemsModel.elements();
        enumeration.hasMoreElements();)
      {
        TransactionTypeDTO dto = (TransactionTypeDTO)enumeration.nextElement();
        arrayList.add(dto.createPrimaryKey());
      }

      try
      {
        TransactionTypePK[] pks = new TransactionTypePK[arrayList.size()];
        arrayList.toArray(pks);
        groupPanel.transactionTypeGroupFactory.setTransactionTypes(pk, pks,
            groupPanel.getClientInfo());

        // Cancelling ends the edit mode started by a move, since the assignment was already stored
        // remotely. On failure the table stays in edit mode, though actionPerformed has already
        // unlocked the toolbar and tabs.
        groupPanel.dtoTable.cancel();
      }
      catch(Exception e)
      {
        groupPanel.infoPanelHandler.setError(e);
        e.printStackTrace();
      }
    }

    private void jbInit() throws Exception
    {
      // OK on the shared toolbar is marked custom managed, and actionPerformed handles it by
      // calling saveAssignedItems.
      toolBar.setActionOKCustomManaged(true);
      this.setLayout(gridBagLayout);

      tablePanel.setLayout(tablePanelGridBagLayout);
      editPanel.setLayout(editPanelGridBagLayout);

      editPanel.setPreferredSize(new Dimension(0, 0));
      lstScrollPaneAssignedItems.setPreferredSize(new Dimension(0, 0));
      lstScrollPaneAvailableItems.setPreferredSize(new Dimension(0, 0)); 
      // The group list keeps a fixed width of 170, while the list panel gets all horizontal
      // weight.
      tableScrollPane.setPreferredSize(new Dimension(170, 0));

      tableView.setColumnNames(new String[] {FunctionGroupDTOGen.FIELD_name.getName()});
      tableView.setCaptions(new String[] {groupPanel.res.getString("TransactionTypeGroup.name.header")});
      tableView.setColumnWidths(columnWidths);
      tableView.setBeanTable(groupPanel.dtoTable);

      lblAssignedItems.setText(groupPanel.res.getString("TransactionTypeGroup.assignedTransactionTypes"));
      lblAssignedItems.setLabelFor(lstAssignedItems);
      lblAssignedItems.setDisplayedMnemonic(groupPanel.res.getString("TransactionTypeGroup.assignedTransactionTypes.mnemonic").charAt(0));

      lblAvailableItems.setText(groupPanel.res.getString("TransactionTypeGroup.availableTransactionTypes"));
      lblAvailableItems.setLabelFor(lstAvailableItems);
      lblAvailableItems.setDisplayedMnemonic(groupPanel.res.getString("TransactionTypeGroup.availableTransactionTypes.mnemonic").charAt(0));


      // Both lists show entries as id and description through the renderer below.
      lstAssignedItems.setCellRenderer(new TransactionTypeListBoxRenderer(this));
      lstAvailableItems.setCellRenderer(new TransactionTypeListBoxRenderer(this));

      // Available types sit on the left and assigned types on the right, matching the label and
      // scroll pane columns 0 and 2.
      moveButtonPanel.setRightList(lstAssignedItems);
      moveButtonPanel.setLeftList(lstAvailableItems);
      moveButtonPanel.addActionListener(this);

      toolBar.addActionListener(this);

      this.add(tablePanel, new GridBagConstraints(0, 0, 1, 1, 0.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.VERTICAL, new Insets(5, 5, 5, 5), 0, 0));
      this.add(editPanel, new GridBagConstraints(1, 0, 1, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 30, 0, 10), 0, 0));
      tablePanel.add(tableScrollPane, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0,
              GridBagConstraints.WEST, GridBagConstraints.VERTICAL,
              new Insets(0, 0, 0, 0), 0, 0));

      editPanel.add(lblAvailableItems, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, 
              GridBagConstraints.WEST, GridBagConstraints.VERTICAL,
              new Insets(5, 0, 5, 10), 0, 0));
      editPanel.add(lblAssignedItems, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0, 
              GridBagConstraints.WEST, GridBagConstraints.VERTICAL,
              new Insets(5, 0, 5, 10), 0, 0));

      editPanel.add(lstScrollPaneAvailableItems, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0, 
              GridBagConstraints.WEST, GridBagConstraints.BOTH,
              new Insets(0, 0, 5, 0), 0, 0));
      editPanel.add(lstScrollPaneAssignedItems, new GridBagConstraints(2, 1, 1, 1, 1.0, 1.0, 
              GridBagConstraints.WEST, GridBagConstraints.BOTH,
              new Insets(0, 0, 5, 0), 0, 0));

      // Spans both rows in column 1, between the two lists.
      editPanel.add(moveButtonPanel, new GridBagConstraints(1, 0, 1, 2, 0.0, 1.0, 
              GridBagConstraints.WEST, GridBagConstraints.VERTICAL,
              new Insets(0, 10, 0, 10), 0, 0));

    }

    static class TransactionTypeListBoxRenderer extends DefaultListCellRenderer
    {
      private final TransactionTypeTabPane owner;

      public TransactionTypeListBoxRenderer(TransactionTypeTabPane owner)
      {
        this.owner = owner;
      }

      /**
       * Replaces the list value with "id - description" text; for example id 12 with description
       * Refund shows as "12 - Refund". A null value is rendered with null text.
       */
      @Override
      public Component getListCellRendererComponent(JList list, Object value,
        int index, boolean isSelected, boolean cellHasFocus)
      {
        String labelText = null;
        if(value != null)
        {
          TransactionTypeDTOGen dto = (TransactionTypeDTO)value;
          StringBuffer buf = new StringBuffer();
          buf.append(dto.getId()).append(" - ").append(dto.getDescription());
          labelText = buf.toString();
        }
        
        return super.getListCellRendererComponent(list, labelText, index,
            isSelected, cellHasFocus);
      }
    }

  }

  /**
   * Table model for the report. Each row pairs one group with one of its assigned types, and
   * groups with no types get a single row.
   */
  static class PrintModel extends AbstractTableModel
  {
    private final TransactionTypeGroupPanel groupPanel;
    TransactionTypeGroupReportData[] data;
    String[] cols =
    {
      "name", "description", "transactionType"
    };

    ArrayList printModel = new ArrayList();

    PrintModel(TransactionTypeGroupPanel groupPanel,
        TransactionTypeGroupReportData[] data)
    {
      this.groupPanel = groupPanel;
      this.data = data;
      createIndexTable();
    }

    // one row per assigned transaction type, or a single row with index -1 for groups without any
    private void createIndexTable()
    {
      printModel.clear();
      // With group 0 having two types and group 1 none, the rows are (0,0), (0,1), (1,-1), which
      // gives three rows.
      for (int i = 0; i < data.length; i++)
      {
        if (data[i].getTransactionTypes().length == 0)
          printModel.add(new IndexTable(i, -1));

        for (int j = 0; j < data[i].getTransactionTypes().length; j++)
          printModel.add(new IndexTable(i, j));
      }
    }

    /**
     * Counts the flattened rows, not the groups.
     */
    public int getRowCount()
    {
      return printModel.size();
    }

    public int getColumnCount()
    {
      return cols.length;
    }

    @Override
    public String getColumnName(int col)
    {
      return cols[col];
    }

    /**
     * Columns 0 and 1 repeat the group's name and description on every row of that group, and
     * column 2 gives the assigned type or null for a group's placeholder row. Row 2 of the example
     * above returns group 1's name, then its description, then null.
     */
    public Object getValueAt(int row, int col)
    {
      int gpIndex = ((IndexTable)printModel.get(row)).index1;
      int assignedIndex = ((IndexTable)printModel.get(row)).index2;

      switch (col)
      {
        case 0:
          return data[gpIndex].getName();
        case 1:
          return data[gpIndex].getDescription();
        case 2:
        {
          if (assignedIndex == -1)
            return null;
          else
            return data[gpIndex].getTransactionTypes()[assignedIndex];
        }
        default:
          return null;
      }
    }

    /**
     * index1 points into data, and index2 points into that group's transaction types or is -1 when
     * the group has none.
     */
    class IndexTable
    {
      int index1;
      int index2;

      IndexTable(int index1, int index2)
      {
        this.index1 = index1;
        this.index2 = index2;
      }
    }
  }
}
