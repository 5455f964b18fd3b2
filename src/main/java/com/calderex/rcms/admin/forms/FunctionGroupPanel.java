/*
 * Maintains function groups and the functions assigned to each. A DTOTable, fed by a remote
 * function-group factory, drives the edit tab (name and description fields over a table) and the
 * row list on the functions tab, so both tabs work on the same current row. open() creates the
 * group and function factory session objects and loads every function, then refresh() reopens the
 * table; close() releases them. Tab switches swap the card toolbar and reload the assignment
 * lists, and table status events lock the other tabs while a row is inserted or edited. print()
 * fetches report data, sorts it by name and flattens it for the report engine.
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
import com.calderex.rcms.admin.dto.FunctionGroupReportData;
import com.calderex.rcms.admin.remote.PrintDataBusiness;
import com.calderex.rcms.admin.reports.AdminReportEngine;
import com.calderex.rcms.admin.ui.CalderexAdminToolbar;
import com.calderex.rcms.admin.ui.CalderexBeanTableToolbar;
import com.calderex.rcms.admin.ui.CalderexMoveButtonPanel;
import com.calderex.rcms.domain.dto.FunctionDTO;
import com.calderex.rcms.domain.dto.FunctionGroupDTO;
import com.calderex.rcms.domain.dto.gen.FunctionDTOGen;
import com.calderex.rcms.domain.dto.gen.FunctionGroupDTOGen;
import com.calderex.rcms.domain.pk.FunctionGroupPK;
import com.calderex.rcms.domain.pk.FunctionPK;
import com.calderex.rcms.domain.remote.FunctionDTOFactoryBusiness;
import com.calderex.rcms.domain.remote.FunctionGroupDTOFactoryBusiness;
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
 * Acts as the form and as the listener for tab changes, toolbar actions and table navigation, so
 * most of the behaviour is driven by events rather than direct calls.
 */
public class FunctionGroupPanel extends AdminForm implements ChangeListener, ActionListener, NavigationListener {
  /**
   * Labels, captions and mnemonics come from this bundle; FunctionTabPane reads it through its
   * owner reference.
   */
  private ResourceBundle res = ResourceBundle.getBundle("com.calderex.rcms.admin.forms.Res");

  //Layout
  GridBagLayout gridBagLayout = new GridBagLayout();
  GridBagLayout gridBagLayoutEdit = new GridBagLayout();
  GridBagLayout gridBagLayoutDetail = new GridBagLayout();
  GridBagLayout gridBagLayoutTable = new GridBagLayout();
  /**
   * Swaps the two toolbars inside toolBarPanel by the card names TOOLBAR_EDIT_NAME and
   * TOOLBAR_FUNCTIONS_NAME.
   */
  CardLayout cardLayout = new CardLayout();

  //UI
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

  /**
   * Shared error sink, also handed to both toolbars and used by FunctionTabPane through its owner.
   */
  CalderexInfoPanelHandler infoPanelHandler = new CalderexInfoPanelHandler(infoPanel);

  /**
   * Both toolbars are bound to the same dtoTable in jbInit, so either one moves the same current
   * row.
   */
  CalderexBeanTableToolbar toolbarEdit = new CalderexBeanTableToolbar();
  CalderexBeanTableToolbar toolbarFunctions = new CalderexBeanTableToolbar();

  CalderexTableView tableView = new CalderexTableView();
  /**
   * One width per table column, in the order set in jbInit: name, then description.
   */
  int[] columnWidths = new int[] { 14, 0 };
  CalderexScrollPane tableScrollPane = new CalderexScrollPane(tableView);

  //Beans
  DTOTable dtoTable = new DTOTable();

  private final static String TOOLBAR_EDIT_NAME = "edit";
  private final static String TOOLBAR_FUNCTIONS_NAME = "functions";

  GridBagLayout gridBagLayout2 = new GridBagLayout();

  /**
   * Built during field initialisation, and its constructor reads res, dtoTable and
   * toolbarFunctions from this form, so this field must stay declared after all three.
   */
  FunctionTabPane functionTabPane = new FunctionTabPane(this, toolbarFunctions);

  FunctionGroupDTOFactoryBusiness functionGroupFactory;
  FunctionDTOFactoryBusiness functionFactory;
  /**
   * Starts empty so loadAssignedItems can run before open() succeeds; open() replaces it with
   * every function the factory returns.
   */
  FunctionDTO[] functions = new FunctionDTO[0];

  private PrintDataBusiness printDataBusiness;

  // Cached home class for the print data session object, looked up on first use
  static Class printDataHomeClass;

  //constructor
  public FunctionGroupPanel() {
    // A failure here is only printed, so the form can still be created with partly built
    // components.
    try {
      jbInit();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public void afterOpen() {
    tableView.requestFocus();
  }

  /**
   * Both toolbars report to this method, but only events from toolbarEdit are handled. A delete
   * that leaves the table empty disables the other tabs, so the functions tab cannot load lists
   * without a row. A new record moves focus to the name field.
   */
  public void actionPerformed(ActionEvent evt) {
    if (evt.getSource() == toolbarEdit) {
      String cmd = evt.getActionCommand();
      if (cmd.equals(CalderexAdminToolbar.ACTION_DELETE)) {
        if (dtoTable.getSize() == 0) {
          tabPane.setDeselectedTabsEnabled(false);
        }
      } else if (cmd.equals(CalderexAdminToolbar.ACTION_NEW)) {
        UiUtils.requestFocusLater(txtName);
      }
    }
  }

  /**
   * Index 0 is the edit tab and index 1 the functions tab. Showing the functions tab reloads both
   * lists for the current row before its toolbar is shown, and the info panel is cleared on any
   * switch.
   */
  public void stateChanged(ChangeEvent e) {
    if (tabPane.getSelectedIndex() == 0) { //Edit Tab
      cardLayout.show(toolBarPanel, TOOLBAR_EDIT_NAME);
    } else if (tabPane.getSelectedIndex() == 1) { //Functions Tab
      functionTabPane.loadAssignedItems();
      cardLayout.show(toolBarPanel, TOOLBAR_FUNCTIONS_NAME);
    }
    infoPanel.clear();
  }

  /**
   * A row change reloads the assignment lists only while the functions tab is showing;
   * stateChanged covers the tab becoming visible later. refresh() also calls this directly to
   * resync after reopening.
   */
  public void navigated(NavigationEvent evt) {
    if (tabPane.getSelectedIndex() == 1) {
      functionTabPane.loadAssignedItems();
    }
  }

  /**
   * The table is closed before the session objects are removed. Both removals share one try, so if
   * removing the group factory throws, the function factory is not removed; the exception is only
   * printed.
   */
  public void close() {
    dtoTable.close();
    try {
      SessionObjectFactory.removeSessionObject(functionGroupFactory);
      SessionObjectFactory.removeSessionObject(functionFactory);
    } catch (SessionObjectRemoveException ex) {
      ex.printStackTrace();
    }
  }

  /**
   * The factories must exist before refresh(), because loadAssignedItems calls
   * functionGroupFactory. If any step fails, the error is shown and execution still reaches
   * refresh(); functions then stays empty or keeps its earlier value.
   */
  public void open() {
    try {
      functionGroupFactory = (FunctionGroupDTOFactoryBusiness)SessionObjectFactory.createSessionObject("com.calderex.rcms.domain.ejb.remote.FunctionGroupDTOFactoryHome");
      functionFactory = (FunctionDTOFactoryBusiness)SessionObjectFactory.createSessionObject("com.calderex.rcms.domain.ejb.remote.FunctionDTOFactoryHome");
      functions = functionFactory.findAll();
    } catch (Exception e) {
      infoPanelHandler.setError(e);
    }
    if (dtoTable.getSize() == 0) {
      tabPane.setDeselectedTabsEnabled(false);
    }
    refresh();
  }

  /**
   * Closing and reopening reloads the rows from the factory. The synthetic navigation event then
   * brings the functions tab lists in line with the new current row. A BeanTableException is
   * unwrapped so the info panel shows its inner exception.
   */
  public void refresh() {
    try {
      dtoTable.close();
      dtoTable.open();
      navigated(new NavigationEvent(this));
    } catch (BeanTableException e) {
      infoPanelHandler.setError(e.getException());
    } catch (Exception e) {
      infoPanelHandler.setError(e);
    }
  }

  /**
   * The print session object is created on the first call and reused afterwards. Its home class is
   * resolved once and cached in the static field. Rows are sorted by name and passed through
   * PrintModel to the FunctionGroupReport.xml template, then previewed. Exceptions go to the info
   * panel.
   */
  public void print() {
    try {
      if(printDataBusiness == null) {
        printDataBusiness = (PrintDataBusiness) SessionObjectFactory.createSessionObject(printDataHomeClass == null ? (printDataHomeClass = classForName("com.calderex.rcms.admin.ejb.remote.PrintDataHome")) : printDataHomeClass);
      }
      FunctionGroupReportData[] d = printDataBusiness.getFunctionGroupReportData();

      // Uses String.compareTo, so the order is by character code and case-sensitive: "Beta" sorts
      // before "alpha".
      Arrays.sort(d, new Comparator() {
        public int compare(Object o1, Object o2) {
          FunctionGroupReportData rd0 = (FunctionGroupReportData) o1;
          FunctionGroupReportData rd1 = (FunctionGroupReportData) o2;
          return rd0.getName().compareTo(rd1.getName());
        }
      });
      AdminReportEngine e = new AdminReportEngine("FunctionGroupReport.xml", new PrintModel(this, d), this.infoPanel);

      e.preview();
    }
    catch (Exception e)  {
      infoPanelHandler.setError(e);
    }
  }

  //Component initialization
  private void jbInit() throws Exception  {

    setLayout(gridBagLayout);

    lblHeader.setText(res.getString("FunctionGroup.lblHeader"));
    lblName.setText(res.getString("FunctionGroup.name"));
    lblDescription.setText(res.getString("FunctionGroup.description"));

    lblName.setLabelFor(txtName);
    // Each mnemonic is the first character of its resource value, so an empty value would throw
    // StringIndexOutOfBoundsException here.
    lblName.setDisplayedMnemonic(res.getString("FunctionGroup.name.mnemonic").charAt(0));

    lblDescription.setLabelFor(txtDescription);
    lblDescription.setDisplayedMnemonic(res.getString("FunctionGroup.description.mnemonic").charAt(0));

    // Tab order runs toolbar, name, description, table.
    toolbarEdit.setNextFocusableComponent(txtName);
    txtName.setNextFocusableComponent(txtDescription);
    txtDescription.setNextFocusableComponent(tableView);

    // Rows are kept ordered by the name field.
    SortDescriptor fsd = new SortDescriptor(new String[] { FunctionGroupDTOGen.FIELD_name.getName() }, false) ;
    dtoTable.setSortDescriptor(fsd) ;
    dtoTable.addNavigationListener(this);
    // Rows come from the factory named here, and each row is a FunctionGroupDTO; FunctionTabPane
    // casts getRow() to that class.
    dtoTable.setFactoryHomeClassName("com.calderex.rcms.domain.ejb.remote.FunctionGroupDTOFactoryHome");
    dtoTable.setBeanClassName("com.calderex.rcms.domain.dto.FunctionGroupDTO");

    tableView.setColumnNames(new String[] {FunctionGroupDTOGen.FIELD_name.getName(),
                                           FunctionGroupDTOGen.FIELD_description.getName() });
    tableView.setCaptions(new String[] {res.getString("FunctionGroup.name.header"),
                                        res.getString("FunctionGroup.description.header") });
    tableView.setNextFocusableComponent(txtDescription);
    tableView.addPropertyChangeListener("transferFocus", this);

    tableView.setColumnWidths(columnWidths);
    tableView.setBeanTable(dtoTable);

    toolbarEdit.setForm(this);
    toolbarEdit.setInfoPanelHandler(infoPanelHandler);
    toolbarEdit.addActionListener(this);
    // Binding to dtoTable makes the toolbar's navigation and edit actions act on the rows the
    // fields and table show.
    toolbarEdit.setBeanTable(dtoTable);

    toolbarFunctions.setForm(this);
    toolbarFunctions.setInfoPanelHandler(infoPanelHandler);
    toolbarFunctions.setBeanTable(dtoTable);
    // The functions toolbar cannot create or delete groups. Its OK action instead saves the
    // assignments through FunctionTabPane.
    toolbarFunctions.setSupportNewRecord(false);
    toolbarFunctions.setSupportDeleteRecord(false);
    toolbarFunctions.addActionListener(this);

    tabPane.addChangeListener(this);

    editPanel.setLayout(gridBagLayoutEdit);

    detailPanel.setLayout(gridBagLayoutDetail);

    tablePanel.setLayout(gridBagLayoutTable);

    txtName.setColumns(13);
    // Name and description are bound to columns of dtoTable, so typing edits the current row.
    txtName.setBeanTable(dtoTable);
    txtName.setColumnName(FunctionGroupDTOGen.FIELD_name.getName());

    txtDescription.setColumns(20);
    txtDescription.setBeanTable(dtoTable);
    txtDescription.setColumnName(FunctionGroupDTOGen.FIELD_description.getName());

    // A zero preferred size lets the GridBag weights, not the table's content, decide how big the
    // table area is.
    tablePanel.setPreferredSize(new Dimension(0,0));

    toolBarPanel.setLayout(cardLayout);
    toolBarPanel.add(toolbarEdit, TOOLBAR_EDIT_NAME);
    // CardLayout shows the first card added, so the edit toolbar is visible until the tab changes.
    toolBarPanel.add(toolbarFunctions, TOOLBAR_FUNCTIONS_NAME);

    tabPane.add(editPanel, res.getString("FunctionGroup.tabEdit"));
    tabPane.add(functionTabPane, res.getString("FunctionGroup.tabFunctions"));

    // Inserting or editing locks the other tabs, so the user cannot leave a half-edited row for
    // the functions tab. Any other status unlocks them, but only while the table has rows.
    dtoTable.addStatusListener(new StatusListener() {
    public void statusChanged(StatusEvent e)
    {      if (e.getId() == StatusEvent.INSERTED) {
      tabPane.setDeselectedTabsEnabled(false);
    } else if (e.getId() == StatusEvent.EDITED) {
      tabPane.setDeselectedTabsEnabled(false);
    } else {
      if (dtoTable.getSize() > 0) {
        tabPane.setDeselectedTabsEnabled(true);
      }
    }
    }
    });

    infoPanel.setMinimumSize(new Dimension(0, 60));
    // Rows: toolbar 0, header 1, tabs 2, info 3. Only the tabs have vertical weight, so they take
    // all extra height.
    add(toolBarPanel, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 0, 5, 0), 0, 0));
    add(lblHeader, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 0, 5, 0), 0, 0));
    add(tabPane, new GridBagConstraints(0, 2, 1, 1, 1.0, 1.0
            ,GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 0, 5, 0), 0, 0));
    add(infoPanel, new GridBagConstraints(0, 3, 1, 1, 1.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
    editPanel.add(detailPanel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 5), 0, 0));
    editPanel.add(tablePanel, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0
            ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 5, 0, 5), 0, 0));
    // Label and field pairs sit on one row in columns 0 to 3, with a wider left inset before the
    // description label.
    detailPanel.add(lblName, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 0, 0, 0), 0, 0));
    detailPanel.add(txtName, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 10, 0, 0), 0, 0));
    detailPanel.add(lblDescription, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 20, 0, 0), 0, 0));
    detailPanel.add(txtDescription, new GridBagConstraints(3, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 10, 0, 0), 0, 0));
    tablePanel.add(tableScrollPane, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0
            ,GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(5, 0, 5, 0), 0, 0));
  }

  /**
   * Flattens groups and their functions into one row per group-function pair. Groups A with
   * functions f1 and f2, and B with none, give rows (0,0), (0,1) and (1,-1): three rows in all.
   */
  static class PrintModel extends AbstractTableModel {

    FunctionGroupReportData[] data;
    String[] cols;

    ArrayList printModel;
    private final FunctionGroupPanel owner;

    PrintModel(FunctionGroupPanel owner1, FunctionGroupReportData[] d) {
      super();
      this.owner = owner1;
      // Three columns, read by position in getValueAt: 0 name, 1 description, 2 function.
      cols = new String[] {"name", "description", "function"};
      printModel = new ArrayList();

      data = d;

      createIndexTable();
    }

    /**
     * Rebuilt from data in array order, so the rows keep the name sort applied in print(). A group
     * with no functions still gets one row, marked with function index -1.
     */
    private void createIndexTable() {
      printModel.clear();
      for (int i = 0; i < data.length; i++) {
        if (data[i].getFunctions().length == 0) {
          printModel.add(new IndexTable(i, -1));
        }
        for (int j = 0; j < data[i].getFunctions().length; j++) {
          printModel.add(new IndexTable(i, j));
        }
      }

    }

    /**
     * index1 is the position in data; index2 is the position in that group's functions, or -1 for
     * a group with none.
     */
    class IndexTable {

      int index1;
      int index2;

      IndexTable(int a, int b) {
        index1 = a;
        index2 = b;
      }
    }

    public int getRowCount() {
      return printModel.size();
    }

    public int getColumnCount() {
      return cols.length;
    }

    public String getColumnName(int column) {
      return cols[column];
    }

    /**
     * Both indexes come from the same IndexTable row. For row (0,1) in the example above, column 2
     * returns group 0's second function.
     */
    public Object getValueAt(int rowIndex, int columnIndex) {
      int groupIndex = ((IndexTable) printModel.get(rowIndex)).index1;
      int functionIndex = ((IndexTable) printModel.get(rowIndex)).index2;

      switch (columnIndex) {
        case 0 : return data[groupIndex].getName();
        case 1 : return data[groupIndex].getDescription();
        // A -1 index yields null, so an empty group prints once with a blank function cell.
        case 2 : return functionIndex == -1 ? null : data[groupIndex].getFunctions()[functionIndex];
        default: return null;
      }
    }

  }

  /**
   * Functions tab: a single-column row list on the left drives the current row of the owner's
   * dtoTable, and on the right two lists with move buttons between them show available and
   * assigned functions. Moving an item starts an edit, OK saves it, and Undo reloads from the
   * factory.
   */
  static class FunctionTabPane extends CalderexPanel implements ActionListener  {

    GridBagLayout gridBagLayout;
    GridBagLayout tablePanelGridBagLayout;
    GridBagLayout editPanelGridBagLayout;

    CalderexPanel tablePanel;
    CalderexPanel editPanel;

    CalderexTableView tableView;
    int[] columnWidths;
    CalderexScrollPane tableScrollPane;

    CalderexLabel lblAssignedItems;
    CalderexLabel lblAvailableItems;

    CalderexMoveButtonPanel moveButtonPanel;

    CalderexList lstAssignedItems;
    CalderexList lstAvailableItems;

    DefaultListModel assignedItemsModel;
    DefaultListModel availableItemsModel;

    CalderexScrollPane lstScrollPaneAssignedItems;
    CalderexScrollPane lstScrollPaneAvailableItems;

    CalderexBeanTableToolbar toolBar = null;
    private final FunctionGroupPanel owner;

    public FunctionTabPane(FunctionGroupPanel owner, CalderexBeanTableToolbar toolbar) {

      this.owner = owner;
      gridBagLayout = new GridBagLayout();
      tablePanelGridBagLayout = new GridBagLayout();
      editPanelGridBagLayout = new GridBagLayout();

      tablePanel = new CalderexPanel();
      editPanel = new CalderexPanel();

      tableView = new CalderexTableView();
      // One width for the single name column.
      columnWidths = new int[] { 0 };
      tableScrollPane = new CalderexScrollPane(tableView);

      lblAssignedItems = new CalderexLabel();
      lblAvailableItems = new CalderexLabel();

      moveButtonPanel = new CalderexMoveButtonPanel();

      lstAssignedItems = new CalderexList();
      lstAvailableItems = new CalderexList();

      assignedItemsModel = new DefaultListModel();
      availableItemsModel = new DefaultListModel();

      lstScrollPaneAssignedItems = new CalderexScrollPane(lstAssignedItems);
      lstScrollPaneAvailableItems = new CalderexScrollPane(lstAvailableItems);

      // toolBar must be set before jbInit, which registers on it; any exception from jbInit is
      // swallowed.
      try {
        this.toolBar = toolbar;
        jbInit();
      } catch(Exception e) {
      }
    }

    /**
     * A move puts the table into edit mode and blocks exit and tab switches until the toolbar
     * refreshes, confirms or undoes. OK sends the current assigned list to the factory; Undo
     * rebuilds both lists from the factory.
     */
    public void actionPerformed(ActionEvent evt) {
      String cmd = evt.getActionCommand();
      if (evt.getSource() == moveButtonPanel) {
        owner.tabPane.setDeselectedTabsEnabled(false);
        toolBar.setExitEnabled(false);
        try {
          owner.dtoTable.startEdit();
        } catch (BeanTableException e) {
          owner.infoPanelHandler.setError(e);
        }
      } else if (evt.getSource() == toolBar) {
        if (cmd.equals(CalderexAdminToolbar.ACTION_REFRESH)) {
          toolBar.setExitEnabled(true);
          owner.tabPane.setDeselectedTabsEnabled(true);
        } else if (cmd.equals(CalderexAdminToolbar.ACTION_OK)) {
          toolBar.setExitEnabled(true);
          owner.tabPane.setDeselectedTabsEnabled(true);
          saveAssignedItems();
        } else if (cmd.equals(CalderexAdminToolbar.ACTION_UNDO)) {
          toolBar.setExitEnabled(true);
          owner.tabPane.setDeselectedTabsEnabled(true);
          loadAssignedItems();
        }
      }
    }

    /**
     * Fresh list models are built and swapped in on each call. Assigned comes from the factory for
     * the current row's key; available is every loaded function whose id is not assigned. With
     * functions A, B and C and B assigned, available shows A and C. If the factory call fails, fd
     * stays empty and every function shows as available.
     */
    protected void loadAssignedItems() {
      assignedItemsModel = new DefaultListModel();

      FunctionGroupDTOGen d = (FunctionGroupDTO) owner.dtoTable.getRow();

      FunctionDTO[] fd = new FunctionDTO[0];
      try {
        fd = owner.functionGroupFactory.getFunctions((FunctionGroupPK) d.createPrimaryKey());
      } catch (Exception e) {
        owner.infoPanelHandler.setError(e);
        e.printStackTrace();
      }

      for (int i = 0; i < fd.length; i++) {
        assignedItemsModel.addElement(fd[i]);
      }
      lstAssignedItems.setModel(assignedItemsModel);

      availableItemsModel = new DefaultListModel();

      for (int i = 0; i < owner.functions.length; i++) {
        boolean found = false;
        for (int j = 0; j <fd.length; j++) {
          // Ids are compared with equals, so matching does not depend on the two arrays sharing
          // object instances.
          if (fd[j].getId().equals(owner.functions[i].getId())) {
            found = true;
            break;
          }
        }
        if (!found) {
          availableItemsModel.addElement(owner.functions[i]);
        }
      }

      lstAvailableItems.setModel(availableItemsModel);

      // Preselects the first entry of each non-empty list.
      if (assignedItemsModel.getSize() > 0) {
        lstAssignedItems.setSelectedIndex(0);
      }
      if (availableItemsModel.getSize() > 0) {
        lstAvailableItems.setSelectedIndex(0);
      }
    }

    /**
     * Collects the primary keys from the assigned model in list order and sends the whole set for
     * the current group, with the client info. Cancelling afterwards ends the edit mode that a
     * move started. If setFunctions throws, cancel is skipped, so the table stays in edit mode.
     */
    private void saveAssignedItems() {
      FunctionGroupPK pk = (FunctionGroupPK) ((FunctionGroupDTO) owner.dtoTable.getRow()).createPrimaryKey();
      ArrayList a = new ArrayList();
      Enumeration b = assignedItemsModel.elements();
      while(b.hasMoreElements()) {
        FunctionDTO fd = (FunctionDTO) b.nextElement();

        a.add(fd.createPrimaryKey());
      }

      try {
        FunctionPK[] p = new FunctionPK[a.size()];
        a.toArray(p);

        owner.functionGroupFactory.setFunctions(pk, p, owner.getClientInfo());

        owner.dtoTable.cancel();
      } catch (Exception e) {
        owner.infoPanelHandler.setError(e);
        e.printStackTrace();
      }
    }

    private void jbInit() throws Exception {
      // Marks OK as custom-managed on the shared functions toolbar; actionPerformed handles OK by
      // saving.
      toolBar.setActionOKCustomManaged(true);

      setLayout( gridBagLayout );

      tablePanel.setLayout( tablePanelGridBagLayout );

      editPanel.setLayout( editPanelGridBagLayout );

      editPanel.setPreferredSize( new Dimension( 0, 0 ));

      lstScrollPaneAssignedItems.setPreferredSize( new Dimension( 0, 0 ));
      lstScrollPaneAvailableItems.setPreferredSize( new Dimension( 0, 0 ));

      // Fixed width for the row list; the zero height and the zero sizes above leave height, and
      // the list widths, to the GridBag weights.
      tableScrollPane.setPreferredSize( new Dimension( 170, 0 ));

      tableView.setColumnNames( new String[] { FunctionGroupDTOGen.FIELD_name.getName() } );
      tableView.setCaptions( new String[] { owner.res.getString("FunctionGroup.name.header") } );
      tableView.setColumnWidths(columnWidths);
      tableView.setBeanTable(owner.dtoTable);

      lblAssignedItems.setText( owner.res.getString("FunctionGroup.assignedFunctions") );
      lblAssignedItems.setLabelFor(lstAssignedItems);
      lblAssignedItems.setDisplayedMnemonic(owner.res.getString("FunctionGroup.assignedFunctions.mnemonic").charAt(0));

      lblAvailableItems.setText( owner.res.getString("FunctionGroup.availableFunctions") );
      lblAvailableItems.setLabelFor(lstAvailableItems);
      lblAvailableItems.setDisplayedMnemonic(owner.res.getString("FunctionGroup.availableFunctions.mnemonic").charAt(0));

      lstAssignedItems.setCellRenderer(new FunctionListBoxRenderer(this));
      lstAvailableItems.setCellRenderer(new FunctionListBoxRenderer(this));

      // Right is assigned and left is available, matching the label columns 2 and 0 below.
      moveButtonPanel.setRightList(lstAssignedItems);
      moveButtonPanel.setLeftList(lstAvailableItems);
      moveButtonPanel.addActionListener(this);

      toolBar.addActionListener(this);

      // The row list only stretches vertically, while editPanel takes all extra width. Inside
      // editPanel, column 0 holds available, column 1 the buttons (spanning both rows) and column
      // 2 assigned.
      add( tablePanel, new GridBagConstraints( 0, 0, 1, 1, 0.0, 1.0
        ,GridBagConstraints.WEST, GridBagConstraints.VERTICAL, new Insets( 5, 5, 5, 5 ), 0, 0 ));

      add( editPanel, new GridBagConstraints( 1, 0, 1, 1, 1.0, 1.0
        ,GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets( 0, 30, 0, 10 ), 0, 0 ));

      tablePanel.add( tableScrollPane, new GridBagConstraints( 0, 0, 1, 1, 1.0, 1.0
        ,GridBagConstraints.WEST, GridBagConstraints.VERTICAL, new Insets( 0, 0, 0, 0 ), 0, 0 ));

      editPanel.add( lblAvailableItems, new GridBagConstraints( 0, 0, 1, 1, 0.0, 0.0
        ,GridBagConstraints.WEST, GridBagConstraints.VERTICAL, new Insets( 5, 0, 5, 10 ), 0, 0 ));

      editPanel.add( lblAssignedItems, new GridBagConstraints( 2, 0, 1, 1, 0.0, 0.0
        ,GridBagConstraints.WEST, GridBagConstraints.VERTICAL, new Insets( 5, 0, 5, 10 ), 0, 0 ));

      editPanel.add( lstScrollPaneAvailableItems, new GridBagConstraints( 0, 1, 1, 1, 1.0, 1.0
        ,GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets( 0, 0, 5, 0 ), 0, 0 ));

      editPanel.add( lstScrollPaneAssignedItems, new GridBagConstraints( 2, 1, 1, 1, 1.0, 1.0
        ,GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets( 0, 0, 5, 0 ), 0, 0 ));

      editPanel.add( moveButtonPanel, new GridBagConstraints( 1, 0, 1, 2, 0.0, 1.0
        ,GridBagConstraints.WEST, GridBagConstraints.VERTICAL, new Insets( 0, 10, 0, 10 ), 0, 0 ));

    }

    /**
     * Shows each function as "id - description"; a null value renders with null text instead of
     * being cast.
     */
    static class FunctionListBoxRenderer extends DefaultListCellRenderer {
      private final FunctionTabPane owner;

      public FunctionListBoxRenderer(FunctionTabPane owner) {
        this.owner = owner;
      }

      public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {


        String s = null;

        if (value != null) {
          FunctionDTOGen fd = (FunctionDTO) value;

          StringBuffer a = new StringBuffer();
          a.append(fd.getId());
          a.append(" - ");
          a.append(fd.getDescription());

          s = a.toString();
        }

        return super.getListCellRendererComponent(list, s, index, isSelected, cellHasFocus);
      }

    }
  }

  /**
   * Converts the checked ClassNotFoundException into NoClassDefFoundError so the lookup can sit
   * inside an expression. Because that is an Error, print()'s catch of Exception does not handle
   * it.
   */
  static Class classForName(String type) {
    try {
      return Class.forName(type);
    } catch (ClassNotFoundException ex) {
      throw new NoClassDefFoundError(ex.getMessage());
    }
  }
}
