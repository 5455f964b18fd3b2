/*
 * Maintains roles in an admin form. A shared DTOTable holds the role rows: the first tab edits
 * name, description and login flag, and six more tabs assign functions, function groups,
 * secondary-user functions, supervisor functions, transaction types with limits and
 * transaction-type groups with limits to the current role. open() creates the remote factories,
 * caches the full catalogue of each assignable kind and then refresh() reopens the table. Each tab
 * change or navigation calls the visible tab's loadAssignedItems, which fetches the role's
 * assignments and splits the cached catalogue into assigned and available lists. Moving an item
 * starts an edit on the shared table and locks the other tabs until OK saves through the role
 * factory or Undo reloads. print() fetches report data and flattens it through PrintModel into one
 * printed row per assignment.
 */
package com.calderex.rcms.admin.forms;

import com.calderex.beantable.BeanTableException;
import com.calderex.beantable.DTOTable;
import com.calderex.beantable.NavigationEvent;
import com.calderex.beantable.NavigationListener;
import com.calderex.beantable.SortDescriptor;
import com.calderex.beantable.StatusEvent;
import com.calderex.beantable.StatusListener;
import com.calderex.debug.Debug;
import com.calderex.ejb.SessionObjectFactory;
import com.calderex.ejb.SessionObjectRemoveException;
import com.calderex.rcms.admin.dto.RoleReportData;
import com.calderex.rcms.admin.remote.PrintDataBusiness;
import com.calderex.rcms.admin.reports.AdminReportEngine;
import com.calderex.rcms.admin.ui.CalderexAdminToolbar;
import com.calderex.rcms.admin.ui.CalderexBeanTableToolbar;
import com.calderex.rcms.admin.ui.CalderexMoveButtonPanel;
import com.calderex.rcms.domain.dto.FunctionDTO;
import com.calderex.rcms.domain.dto.FunctionGroupDTO;
import com.calderex.rcms.domain.dto.RoleDTO;
import com.calderex.rcms.domain.dto.TransactionTypeDTO;
import com.calderex.rcms.domain.dto.TransactionTypeGroupDTO;
import com.calderex.rcms.domain.dto.TransactionTypeGroupLimitsDTO;
import com.calderex.rcms.domain.dto.TransactionTypeLimitsDTO;
import com.calderex.rcms.domain.dto.gen.FunctionDTOGen;
import com.calderex.rcms.domain.dto.gen.FunctionGroupDTOGen;
import com.calderex.rcms.domain.dto.gen.RoleDTOGen;
import com.calderex.rcms.domain.dto.gen.TransactionTypeGroupLimitsDTOGen;
import com.calderex.rcms.domain.dto.gen.TransactionTypeLimitsDTOGen;
import com.calderex.rcms.domain.pk.FunctionGroupPK;
import com.calderex.rcms.domain.pk.FunctionPK;
import com.calderex.rcms.domain.pk.RolePK;
import com.calderex.rcms.domain.pk.TransactionTypeGroupPK;
import com.calderex.rcms.domain.pk.TransactionTypePK;
import com.calderex.rcms.domain.remote.FunctionDTOFactoryBusiness;
import com.calderex.rcms.domain.remote.FunctionGroupDTOFactoryBusiness;
import com.calderex.rcms.domain.remote.RoleDTOFactoryBusiness;
import com.calderex.rcms.domain.remote.TransactionTypeDTOFactoryBusiness;
import com.calderex.rcms.domain.remote.TransactionTypeGroupDTOFactoryBusiness;
import com.calderex.rcms.ui.CalderexEditField;
import com.calderex.rcms.ui.CalderexHeaderLabel;
import com.calderex.rcms.ui.CalderexInfoPanel;
import com.calderex.rcms.ui.CalderexLabel;
import com.calderex.rcms.ui.CalderexLabelRequired;
import com.calderex.rcms.ui.CalderexList;
import com.calderex.rcms.ui.CalderexPanel;
import com.calderex.rcms.ui.CalderexScrollPane;
import com.calderex.rcms.ui.CalderexTabbedPane;
import com.calderex.rcms.ui.CalderexTableCheckBox;
import com.calderex.rcms.ui.CalderexTableEditField;
import com.calderex.rcms.ui.CalderexTableView;
import com.calderex.ui.UiUtils;
import com.calderex.util.FormatUtils;

import java.awt.CardLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.ResourceBundle;

import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;

/**
 * The form listens in three roles: as ChangeListener on tabPane to swap toolbars and load lists,
 * as ActionListener on toolbarEdit only, and as NavigationListener on dtoTable to reload the
 * visible tab when the current row moves. The nested tab panes hold a reference back to this form
 * and read its package-private fields directly, so renaming or narrowing tabPane, dtoTable,
 * roleFactory, infoPanelHandler or the catalogue arrays affects them too.
 */
public class RolePanel extends AdminForm
    implements ChangeListener, ActionListener, NavigationListener {

  /**
   * Shared with every nested pane and with PrintModel through rolePanel.res. It is declared before
   * the tab pane fields, and Java runs field initialisers in text order, so the bundle already
   * exists when those panes build their labels in their constructors. A key missing from the
   * bundle makes getString throw MissingResourceException.
   */
  private ResourceBundle res = ResourceBundle.getBundle(
      "com.calderex.rcms.admin.forms.Res"
  );
  GridBagLayout gridBagLayout = new GridBagLayout();
  GridBagLayout gridBagLayoutEdit = new GridBagLayout();
  GridBagLayout gridBagLayoutDetail = new GridBagLayout();
  GridBagLayout gridBagLayoutTable = new GridBagLayout();
  /**
   * Holds one toolbar card per tab inside toolBarPanel. The card names given to add in jbInit and
   * to show in stateChanged must be the same constants, or show does nothing for that tab.
   */
  CardLayout cardLayout = new CardLayout();
  CalderexHeaderLabel lblHeader = new CalderexHeaderLabel();
  CalderexLabelRequired lblName = new CalderexLabelRequired();
  CalderexLabel lblDescription = new CalderexLabel();
  CalderexTableEditField txtName = new CalderexTableEditField();
  CalderexTableEditField txtDescription = new CalderexTableEditField();
  CalderexTableCheckBox checkBoxLoginAllowed = new CalderexTableCheckBox();
  CalderexTabbedPane tabPane = new CalderexTabbedPane();
  CalderexPanel toolBarPanel = new CalderexPanel();
  CalderexPanel editPanel = new CalderexPanel();
  CalderexPanel detailPanel = new CalderexPanel();
  CalderexPanel tablePanel = new CalderexPanel();
  CalderexInfoPanel infoPanel = new CalderexInfoPanel();
  /**
   * A single error sink handed to every toolbar and used by all nested panes, so errors from any
   * tab appear in the same info panel, which stateChanged clears on each tab switch.
   */
  CalderexInfoPanelHandler infoPanelHandler = new CalderexInfoPanelHandler(infoPanel);
  /**
   * Seven toolbars, one per tab. toolbarEdit keeps new and delete. The six assignment toolbars
   * have both turned off in jbInit because those tabs only change the links of an existing role.
   */
  CalderexBeanTableToolbar toolbarEdit = new CalderexBeanTableToolbar();
  CalderexBeanTableToolbar toolbarFunctions = new CalderexBeanTableToolbar();
  CalderexBeanTableToolbar toolbarFunctionGroups = new CalderexBeanTableToolbar();
  CalderexBeanTableToolbar toolbarSupervisorFunctions = new CalderexBeanTableToolbar();
  CalderexBeanTableToolbar toolbarSecondaryUserFunctions = new CalderexBeanTableToolbar();
  CalderexBeanTableToolbar toolbarTransactionTypes = new CalderexBeanTableToolbar();
  CalderexBeanTableToolbar toolbarTransactionTypeGroups = new CalderexBeanTableToolbar();
  CalderexTableView tableView = new CalderexTableView();
  /**
   * Passed to tableView.setColumnWidths with one entry for each of its two columns, name and
   * description, in that order; keep the length in step with setColumnNames.
   */
  int[] columnWidths = {
      14, 0};
  CalderexScrollPane tableScrollPane = new CalderexScrollPane(tableView);
  /**
   * The one table of role rows for the whole form. The main tableView, the edit fields, the
   * checkbox, all toolbars and the table view inside each assignment tab bind to it, so picking a
   * row in any tab changes the current role everywhere.
   */
  DTOTable dtoTable = new DTOTable();
  /**
   * Card names for toolBarPanel; each must be unique, because CardLayout keeps one component per
   * name.
   */
  private static final String TOOLBAR_EDIT_NAME = "edit";
  private static final String TOOLBAR_FUNCTIONS_NAME = "functions";
  private static final String TOOLBAR_FUNCTION_GROUPS_NAME = "functionGroups";
  private static final String TOOLBAR_SUPERVISOR_FUNCTIONS_NAME = "supervisorFunctions";
  private static final String TOOLBAR_SECONDARY_USER_FUNCTIONS_NAME =
      "secondaryUserFunctions";
  private static final String TOOLBAR_TRANSACTION_TYPES_NAME = "transactionTypes";
  private static final String TOOLBAR_TRANSACTION_TYPE_GROUPS_NAME =
      "transactionTypeGroups";
  /**
   * The five remote factories are null until open() creates them and are released in close();
   * calls made before open() would hit null references.
   */
  RoleDTOFactoryBusiness roleFactory;
  FunctionDTOFactoryBusiness functionFactory;
  FunctionGroupDTOFactoryBusiness functionGroupFactory;
  TransactionTypeDTOFactoryBusiness transactionTypeFactory;
  TransactionTypeGroupDTOFactoryBusiness transactionTypeGroupFactory;
  /**
   * Cached catalogues start as empty arrays so the nested panes can loop over them safely before
   * open() fills them or when a findAll call fails.
   */
  FunctionDTO[] functions = new FunctionDTO[0];
  FunctionGroupDTO[] functionGroups = new FunctionGroupDTO[0];
  TransactionTypeDTO[] transactionTypes = new TransactionTypeDTO[0];
  TransactionTypeGroupDTO[] transactionTypeGroups = new TransactionTypeGroupDTO[0];
  /**
   * Built during field initialisation with this form and the toolbar that stays paired with the
   * tab. Their constructors run jbInit at once and read res and dtoTable, which are declared, and
   * so initialised, earlier in this class.
   */
  FunctionGroupTabPane functionGroupTabPane = new FunctionGroupTabPane(
      this, toolbarFunctionGroups
  );
  FunctionTabPane functionTabPane = new FunctionTabPane(this, toolbarFunctions);
  SecondaryUserFunctionTabPane secondaryUserFunctionTabPane = new
      SecondaryUserFunctionTabPane(
      this, toolbarSecondaryUserFunctions
  );
  SupervisorFunctionTabPane supervisorFunctionTabPane =
      new SupervisorFunctionTabPane(this, toolbarSupervisorFunctions);
  TransactionTypeTabPane transactionTypeTabPane = new TransactionTypeTabPane(
      this, toolbarTransactionTypes
  );
  TransactionTypeGroupTabPane transactionTypeGroupTabPane =
      new TransactionTypeGroupTabPane(this, toolbarTransactionTypeGroups);
  /**
   * Created lazily on the first print() and reused by later calls on this form.
   */
  private PrintDataBusiness printDataBusiness;
  /**
   * Static, so the loaded home class is shared by every RolePanel instance once the first print()
   * has loaded it.
   */
  static Class printDataHomeClass;

  /**
   * Any exception from jbInit is printed and swallowed, so a missing resource key leaves a partly
   * built panel rather than failing construction.
   */
  public RolePanel() {
    try {
      jbInit();
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  /**
   * Called after the form is shown; gives the role list the keyboard focus.
   */
  public void afterOpen() {
    tableView.requestFocus();
  }

  /**
   * Reacts only to toolbarEdit. After a delete, if no rows remain, the assignment tabs are locked
   * because there is no role to assign to. On new, the fresh row gets loginAllowed set to true and
   * the name field is focused.
   */
  public void actionPerformed(ActionEvent e) {
    String actionCommand;

    if(e.getSource() == toolbarEdit) {

      actionCommand = e.getActionCommand();

      if(actionCommand.equals(CalderexAdminToolbar.ACTION_DELETE)) {
        // Reads the table size when the listener runs; if it is zero, every tab other than the
        // selected one is disabled.
        if(dtoTable.getSize() == 0) {
          tabPane.setDeselectedTabsEnabled(false);

        }
      } else if(actionCommand.equals(CalderexAdminToolbar.ACTION_NEW)) {
        try {
          // Sets the default on the row being inserted through the table, so the bound checkbox
          // shows it checked; a BeanTableException is only logged and the row keeps whatever
          // default it had.
          dtoTable.setValue(
              RoleDTOGen.FIELD_loginAllowed.getName(), new Boolean(true)
          );

        } catch(BeanTableException ex) {
          Debug.exception(ex);
        }
        // Focus is requested later rather than now, so it lands on the name field after the
        // toolbar finishes its own handling of the new action.
        UiUtils.requestFocusLater(txtName);
      }
    }

  }

  /**
   * Maps the selected index to a toolbar card and, for tabs 1 to 6, reloads that tab's lists for
   * the current role before showing its card. The indices follow the order of tabPane.add in
   * jbInit, so reordering tabs there requires changing both branches here and in navigated. Tab 0
   * needs no load because its fields are bound to dtoTable.
   */
  public void stateChanged(ChangeEvent e) {
    if(tabPane.getSelectedIndex() == 0) {

      cardLayout.show(toolBarPanel, TOOLBAR_EDIT_NAME);

    } else if(tabPane.getSelectedIndex() == 1) {

      functionTabPane.loadAssignedItems();
      cardLayout.show(toolBarPanel, TOOLBAR_FUNCTIONS_NAME);

    } else if(tabPane.getSelectedIndex() == 2) {

      functionGroupTabPane.loadAssignedItems();
      cardLayout.show(toolBarPanel, TOOLBAR_FUNCTION_GROUPS_NAME);

    } else if(tabPane.getSelectedIndex() == 3) {

      secondaryUserFunctionTabPane.loadAssignedItems();
      cardLayout.show(toolBarPanel, TOOLBAR_SECONDARY_USER_FUNCTIONS_NAME);

    } else if(tabPane.getSelectedIndex() == 4) {

      supervisorFunctionTabPane.loadAssignedItems();
      cardLayout.show(toolBarPanel, TOOLBAR_SUPERVISOR_FUNCTIONS_NAME);

    } else if(tabPane.getSelectedIndex() == 5) {

      transactionTypeTabPane.loadAssignedItems();
      cardLayout.show(toolBarPanel, TOOLBAR_TRANSACTION_TYPES_NAME);

    } else if(tabPane.getSelectedIndex() == 6) {

      transactionTypeGroupTabPane.loadAssignedItems();
      cardLayout.show(toolBarPanel, TOOLBAR_TRANSACTION_TYPE_GROUPS_NAME);

    }

    // Runs for every tab change, so a message raised on one tab does not stay visible on the next.
    infoPanel.clear();
  }

  /**
   * Keeps the visible assignment tab in step with the current row. Example: with tab 5 selected,
   * moving from one role to another calls transactionTypeTabPane.loadAssignedItems, which
   * re-queries that role's type limits. Hidden tabs are not reloaded here; stateChanged loads them
   * when they become visible.
   */
  public void navigated(NavigationEvent e) {

    if(tabPane.getSelectedIndex() == 1) {

      functionTabPane.loadAssignedItems();

    } else if(tabPane.getSelectedIndex() == 2) {

      functionGroupTabPane.loadAssignedItems();

    } else if(tabPane.getSelectedIndex() == 3) {

      secondaryUserFunctionTabPane.loadAssignedItems();

    } else if(tabPane.getSelectedIndex() == 4) {

      supervisorFunctionTabPane.loadAssignedItems();

    } else if(tabPane.getSelectedIndex() == 5) {

      transactionTypeTabPane.loadAssignedItems();

    } else if(tabPane.getSelectedIndex() == 6) {

      transactionTypeGroupTabPane.loadAssignedItems();

    }

  }

  /**
   * Closes the table first, then releases the five factories in one try block, so the first
   * SessionObjectRemoveException skips the removals after it and is only printed.
   */
  public void close() {
    dtoTable.close();
    try {

      SessionObjectFactory.removeSessionObject(roleFactory);
      SessionObjectFactory.removeSessionObject(functionFactory);
      SessionObjectFactory.removeSessionObject(functionGroupFactory);
      SessionObjectFactory.removeSessionObject(transactionTypeFactory);
      SessionObjectFactory.removeSessionObject(transactionTypeGroupFactory);

    } catch(SessionObjectRemoveException ex) {
      ex.printStackTrace();
    }
  }

  /**
   * Order matters: the factories must exist before the catalogues are fetched, and both before
   * refresh() triggers loadAssignedItems. Any exception stops the remaining steps inside the try,
   * leaves the catalogues not yet fetched at their previous values and goes to the info panel, but
   * refresh() still runs.
   */
  public void open() {
    try {

      roleFactory = (RoleDTOFactoryBusiness) SessionObjectFactory.createSessionObject(
          "com.calderex.rcms.domain.ejb.remote.RoleDTOFactoryHome"
      );
      functionFactory = (FunctionDTOFactoryBusiness) SessionObjectFactory.createSessionObject(
          "com.calderex.rcms.domain.ejb.remote.FunctionDTOFactoryHome"
      );
      functionGroupFactory = (FunctionGroupDTOFactoryBusiness) SessionObjectFactory.createSessionObject(
          "com.calderex.rcms.domain.ejb.remote.FunctionGroupDTOFactoryHome"
      );
      transactionTypeFactory = (TransactionTypeDTOFactoryBusiness) SessionObjectFactory.createSessionObject(
          "com.calderex.rcms.domain.ejb.remote.TransactionTypeDTOFactoryHome"
      );
      transactionTypeGroupFactory = (TransactionTypeGroupDTOFactoryBusiness) SessionObjectFactory.createSessionObject(
          "com.calderex.rcms.domain.ejb.remote.TransactionTypeGroupDTOFactoryHome"
      );

      // The catalogues are read only here; refresh() does not re-read them, so items created
      // elsewhere while the form is open show up only after it is opened again.
      functions = functionFactory.findAll();
      functionGroups = functionGroupFactory.findAll();
      transactionTypes = transactionTypeFactory.findAll();
      transactionTypeGroups = transactionTypeGroupFactory.findAll();

    } catch(Exception ex) {
      infoPanelHandler.setError(ex);
    }

    // Checked before refresh() reloads the table, so it locks the assignment tabs while no rows
    // are loaded; the status listener in jbInit can enable them again once rows exist.
    if(dtoTable.getSize() == 0) {
      tabPane.setDeselectedTabsEnabled(false);

    }
    refresh();
  }

  /**
   * Reloads the role rows by closing and reopening the table, then calls navigated itself so the
   * visible assignment tab reloads for the current row. A BeanTableException is unwrapped with
   * getException so the info panel shows the cause; anything else is shown as is.
   */
  public void refresh() {
    try {

      dtoTable.close();
      dtoTable.open();
      navigated(new NavigationEvent(this));

    } catch(com.calderex.beantable.BeanTableException ex) {
      infoPanelHandler.setError(ex.getException());
    } catch(Exception ex) {
      infoPanelHandler.setError(ex);
    }
  }

  /**
   * Builds the role report: fetches the report data from a lazily created remote object, wraps it
   * in PrintModel and previews it with the RoleReport.xml layout, reporting any exception to the
   * info panel.
   */
  public void print() {
    try {

      if(printDataBusiness == null) {
        // The home class is loaded on the first call and kept in the static field, so later prints
        // on any instance skip Class.forName.
        printDataBusiness = (PrintDataBusiness) SessionObjectFactory.createSessionObject(printDataHomeClass == null ? (printDataHomeClass = loadClass(
            "com.calderex.rcms.admin.ejb.remote.PrintDataHome"
        )) : printDataHomeClass);

      }
      RoleReportData[] roleReportData = printDataBusiness.getRoleReportData();
      AdminReportEngine engine = new AdminReportEngine(
          "RoleReport.xml", new RolePanel.PrintModel(this, roleReportData),
          infoPanel
      );
      engine.preview();

    } catch(Exception ex) {
      infoPanelHandler.setError(ex);
    }
  }

  /**
   * Builds the whole form. Listener registrations and table bindings come before the tabs are
   * added, and the toolbar cards before the tabs, because adding the first tab already triggers
   * stateChanged. An empty mnemonic string in the bundle would make charAt(0) throw
   * StringIndexOutOfBoundsException and abort the rest of the setup.
   */
  private void jbInit() throws Exception {

    this.setLayout(gridBagLayout);

    lblHeader.setText(res.getString("Role.lblHeader"));

    lblName.setText(res.getString("Role.name"));
    lblName.setLabelFor(txtName);
    lblName.setDisplayedMnemonic(res.getString("Role.name.mnemonic").charAt(0));

    lblDescription.setText(res.getString("Role.description"));
    lblDescription.setLabelFor(txtDescription);
    lblDescription.setDisplayedMnemonic(res.getString("Role.description.mnemonic").charAt(0));

    checkBoxLoginAllowed.setText(res.getString("Role.loginAllowed"));

    // Sets the tab order: toolbar to name, name to description, description to the table, and the
    // table back to description.
    toolbarEdit.setNextFocusableComponent(txtName);
    txtName.setNextFocusableComponent(txtDescription);
    txtDescription.setNextFocusableComponent(tableView);

    // Rows are sorted on the role name field; only that single column is given.
    SortDescriptor sort = new SortDescriptor(
        new String[] {RoleDTOGen.FIELD_name.getName()}, false
    );
    dtoTable.setSortDescriptor(sort);
    // Registers navigated so that any change of current row reloads the visible assignment tab.
    dtoTable.addNavigationListener(this);
    dtoTable.setFactoryHomeClassName(
        "com.calderex.rcms.domain.ejb.remote.RoleDTOFactoryHome"
    );
    dtoTable.setBeanClassName("com.calderex.rcms.domain.dto.RoleDTO");

    // The table shows name and description; setCaptions must list its captions in the same order
    // as these column names.
    tableView.setColumnNames(
        new String[] {RoleDTOGen.FIELD_name.getName(),
        RoleDTOGen.FIELD_description.getName()}
    );
    tableView.setCaptions(
        new String[] {res.getString(
        "Role.name.header"), res.getString("Role.description.header")}
    );
    tableView.addPropertyChangeListener(
        "transferFocus", this
    );
    tableView.setNextFocusableComponent(txtDescription);
    tableView.setColumnWidths(columnWidths);
    tableView.setBeanTable(dtoTable);

    // Only toolbarEdit gets this form as its ActionListener; each assignment toolbar is wired to
    // its own tab pane inside that pane's jbInit.
    toolbarEdit.setForm(this);
    toolbarEdit.setInfoPanelHandler(infoPanelHandler);
    toolbarEdit.addActionListener(this);
    toolbarEdit.setBeanTable(dtoTable);

    // The assignment toolbars share dtoTable with toolbarEdit but cannot insert or delete roles,
    // so they only work on the row already selected.
    toolbarFunctions.setForm(this);
    toolbarFunctions.setInfoPanelHandler(infoPanelHandler);
    toolbarFunctions.setBeanTable(dtoTable);
    toolbarFunctions.setSupportNewRecord(false);
    toolbarFunctions.setSupportDeleteRecord(false);

    toolbarFunctionGroups.setForm(this);
    toolbarFunctionGroups.setInfoPanelHandler(infoPanelHandler);
    toolbarFunctionGroups.setBeanTable(dtoTable);
    toolbarFunctionGroups.setSupportNewRecord(false);
    toolbarFunctionGroups.setSupportDeleteRecord(false);

    toolbarSecondaryUserFunctions.setForm(this);
    toolbarSecondaryUserFunctions.setInfoPanelHandler(infoPanelHandler);
    toolbarSecondaryUserFunctions.setBeanTable(dtoTable);
    toolbarSecondaryUserFunctions.setSupportNewRecord(false);
    toolbarSecondaryUserFunctions.setSupportDeleteRecord(false);

    toolbarSupervisorFunctions.setForm(this);
    toolbarSupervisorFunctions.setInfoPanelHandler(infoPanelHandler);
    toolbarSupervisorFunctions.setBeanTable(dtoTable);
    toolbarSupervisorFunctions.setSupportNewRecord(false);
    toolbarSupervisorFunctions.setSupportDeleteRecord(false);

    toolbarTransactionTypes.setForm(this);
    toolbarTransactionTypes.setInfoPanelHandler(infoPanelHandler);
    toolbarTransactionTypes.setBeanTable(dtoTable);
    toolbarTransactionTypes.setSupportNewRecord(false);
    toolbarTransactionTypes.setSupportDeleteRecord(false);

    toolbarTransactionTypeGroups.setForm(this);
    toolbarTransactionTypeGroups.setInfoPanelHandler(infoPanelHandler);
    toolbarTransactionTypeGroups.setBeanTable(dtoTable);
    toolbarTransactionTypeGroups.setSupportNewRecord(false);
    toolbarTransactionTypeGroups.setSupportDeleteRecord(false);
    // Registered before any tab is added. Adding the first tab selects index 0, which reaches
    // stateChanged and shows the edit card, so the cards must already be in toolBarPanel by then.
    tabPane.addChangeListener(this);

    editPanel.setLayout(gridBagLayoutEdit);
    detailPanel.setLayout(gridBagLayoutDetail);
    tablePanel.setLayout(gridBagLayoutTable);

    // The edit fields and the checkbox are bound to dtoTable by column name, so they always show
    // and edit the current row without further code in this form.
    txtName.setColumns(13);
    txtName.setBeanTable(dtoTable);
    txtName.setColumnName(RoleDTOGen.FIELD_name.getName());

    txtDescription.setColumns(20);
    txtDescription.setBeanTable(dtoTable);
    txtDescription.setColumnName(RoleDTOGen.FIELD_description.getName());

    checkBoxLoginAllowed.setBeanTable(dtoTable);
    checkBoxLoginAllowed.setColumnName(RoleDTOGen.FIELD_loginAllowed.getName());

    // A zero preferred size lets the GridBagLayout weights decide the table area's size instead of
    // the size of its contents.
    tablePanel.setPreferredSize(new Dimension(0, 0));
    toolBarPanel.setLayout(cardLayout);

    // The cards are added here, before the tabs are added below, so that the stateChanged fired by
    // the first tab can show the edit card.
    toolBarPanel.add(toolbarEdit, TOOLBAR_EDIT_NAME);
    toolBarPanel.add(toolbarFunctions, TOOLBAR_FUNCTIONS_NAME);
    toolBarPanel.add(toolbarFunctionGroups, TOOLBAR_FUNCTION_GROUPS_NAME);
    toolBarPanel.add(
        toolbarSecondaryUserFunctions, TOOLBAR_SECONDARY_USER_FUNCTIONS_NAME
    );
    toolBarPanel.add(
        toolbarSupervisorFunctions, TOOLBAR_SUPERVISOR_FUNCTIONS_NAME
    );
    toolBarPanel.add(toolbarTransactionTypes, TOOLBAR_TRANSACTION_TYPES_NAME);
    toolBarPanel.add(
        toolbarTransactionTypeGroups, TOOLBAR_TRANSACTION_TYPE_GROUPS_NAME
    );

    // The order of these add calls fixes the tab indices 0 to 6 that stateChanged and navigated
    // rely on.
    tabPane.add(editPanel, res.getString("Role.tabEdit"));
    tabPane.add(functionTabPane, res.getString("Role.tabFunctions"));
    tabPane.add(functionGroupTabPane, res.getString("Role.tabFunctionGroups"));
    tabPane.add(
        secondaryUserFunctionTabPane,
        res.getString("Role.tabSecondaryUserFunctions")
    );
    tabPane.add(
        supervisorFunctionTabPane, res.getString("Role.tabSupervisorFunctions")
    );
    tabPane.add(
        transactionTypeTabPane, res.getString("Role.tabTransactionTypes")
    );
    tabPane.add(
        transactionTypeGroupTabPane,
        res.getString("Role.tabTransactionTypeGroups")
    );

    // Locks every other tab while a row is being inserted or edited, so a half-finished role
    // cannot get assignments and the user cannot leave a pending edit. Any other status re-enables
    // them only when at least one row exists, so an empty table stays locked.
    dtoTable.addStatusListener(
        new StatusListener() {
      public void statusChanged(StatusEvent evt) {

        if(evt.getId() == StatusEvent.INSERTED) {

          tabPane.setDeselectedTabsEnabled(false);

        } else if(evt.getId() == StatusEvent.EDITED) {

          tabPane.setDeselectedTabsEnabled(false);

        } else if(dtoTable.getSize() > 0) {

          tabPane.setDeselectedTabsEnabled(true);

        }
      }
    });

    // Keeps at least 60 pixels of height for messages when the form is shrunk.
    infoPanel.setMinimumSize(new Dimension(0, 60));

    // Four stacked rows: toolbar, header, tabs and info panel. Only the tabs have a vertical
    // weight of 1.0, so they take all extra height while the other rows keep their preferred
    // heights.
    add(
        toolBarPanel, new GridBagConstraints(
        0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
        GridBagConstraints.BOTH, new Insets(0, 0, 5, 0), 0, 0
    )
    );
    add(
        lblHeader, new GridBagConstraints(
        0, 1, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
        GridBagConstraints.BOTH, new Insets(0, 0, 5, 0), 0, 0
    )
    );
    add(
        tabPane, new GridBagConstraints(
        0, 2, 1, 1, 1.0, 1.0, GridBagConstraints.WEST,
        GridBagConstraints.BOTH, new Insets(0, 0, 5, 0), 0, 0
    )
    );
    add(
        infoPanel, new GridBagConstraints(
        0, 3, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
        GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0
    )
    );

    // The detail row keeps its natural size at the top, and the table below takes all remaining
    // space in both directions.
    editPanel.add(
        detailPanel, new GridBagConstraints(
        0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
        GridBagConstraints.NONE, new Insets(0, 5, 0, 5), 0, 0
    )
    );
    editPanel.add(
        tablePanel, new GridBagConstraints(
        0, 1, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER,
        GridBagConstraints.BOTH, new Insets(0, 5, 0, 5), 0, 0
    )
    );
    // All five detail controls share row 0 at columns 0 to 4; the larger left insets before the
    // description label and the checkbox separate the label-field pairs.
    detailPanel.add(
        lblName, new GridBagConstraints(
        0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
        GridBagConstraints.NONE, new Insets(5, 0, 0, 0), 0, 0
    )
    );
    detailPanel.add(
        txtName, new GridBagConstraints(
        1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
        GridBagConstraints.NONE, new Insets(5, 10, 0, 0), 0, 0
    )
    );
    detailPanel.add(
        lblDescription, new GridBagConstraints(
        2, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
        GridBagConstraints.NONE, new Insets(5, 20, 0, 0), 0, 0
    )
    );
    detailPanel.add(
        txtDescription, new GridBagConstraints(
        3, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
        GridBagConstraints.NONE, new Insets(5, 10, 0, 0), 0, 0
    )
    );
    detailPanel.add(
        checkBoxLoginAllowed, new GridBagConstraints(
        4, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
        GridBagConstraints.NONE, new Insets(5, 20, 0, 0), 0, 0
    )
    );
    tablePanel.add(
        tableScrollPane, new GridBagConstraints(
        0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.WEST,
        GridBagConstraints.BOTH, new Insets(5, 0, 5, 0), 0, 0
    )
    );
  }

  /**
   * Turns the checked ClassNotFoundException into NoClassDefFoundError. That is an Error, not an
   * Exception, so the catch in print() does not handle it and it propagates to the caller.
   */
  static Class loadClass(String className) {
    try {
      return Class.forName(className);

    } catch(java.lang.ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }

  /**
   * Flattens the RoleReportData array into a four-column table for the report engine. Each row is
   * an IndexTable holding the role index and at most one category index that is not -1, which
   * getValueAt uses to fetch the name, description, category caption and item text.
   */
  static class PrintModel extends AbstractTableModel {
    RoleReportData[] data;
    String[] cols;
    /**
     * Holds IndexTable entries in report order and is rebuilt only by createIndexTable from the
     * constructor, so later changes to the data array are not reflected.
     */
    java.util.ArrayList printModel;
    /**
     * Used only to reach the form's resource bundle for category captions and limit labels.
     */
    private final RolePanel rolePanel;

    PrintModel(RolePanel _rolePanel, RoleReportData[] _roleData) {
      super();
      rolePanel = _rolePanel;
      // Column positions 0 to 3 here must match the case labels in getValueAt, and these names are
      // what the report layout sees as column names.
      cols = new String[] {
          "name", "description", "groupName", "groupValue"};
      printModel = new ArrayList();
      data = _roleData;
      createIndexTable();
    }

    /**
     * Emits rows role by role and, within a role, by category in a fixed order: functions,
     * function groups, secondary-user functions, supervisor functions, type limits, group limits.
     * Example: a role with two functions and one type limit gives three rows, (i,0,-1,...),
     * (i,1,-1,...) and (i,-1,-1,-1,-1,0,-1); a role with no assignments still gets one row with
     * every category at -1, so it appears in the report.
     */
    private void createIndexTable() {
      printModel.clear();

      for(int i = 0; i < data.length; i++) {

        boolean hasEntry = false;

        for(int j = 0; j < data[i].getFunctions().length; j++) {

          hasEntry = true;
          printModel.add(new IndexTable(i, j, -1, -1, -1, -1, -1));

        }
        for(int j = 0; j < data[i].getFunctionGroups().length; j++) {

          hasEntry = true;
          printModel.add(new IndexTable(i, -1, j, -1, -1, -1, -1));

        }
        for(int j = 0; j < data[i].getSecondaryUserFunctions().length; j++) {

          hasEntry = true;
          printModel.add(new IndexTable(i, -1, -1, j, -1, -1, -1));

        }
        for(int j = 0; j < data[i].getSupervisorFunctions().length; j++) {

          hasEntry = true;
          printModel.add(new IndexTable(i, -1, -1, -1, j, -1, -1));

        }
        for(int j = 0; j < data[i].getTransactionTypeLimits().length; j++) {

          hasEntry = true;
          printModel.add(new IndexTable(i, -1, -1, -1, -1, j, -1));

        }
        for(int j = 0; j < data[i].getTransactionTypeGroupLimits().length; j++) {

          hasEntry = true;
          printModel.add(new IndexTable(i, -1, -1, -1, -1, -1, j));

        }

        // The single placeholder row makes a role with nothing assigned print its name and
        // description with empty category columns.
        if(!hasEntry) {
          printModel.add(new IndexTable(i, -1, -1, -1, -1, -1, -1));

        }
      }
    }

    /**
     * One report row per IndexTable entry, which is at least the number of roles, because each
     * role adds one or more rows.
     */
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
     * Resolves a cell from the row's IndexTable. Columns 0 and 1 repeat the role's name and
     * description on each of its rows, column 2 gives the localised category caption and column 3
     * the item itself. The tests follow the category order of createIndexTable, and since at most
     * one index is set per row, the first test that matches decides the result.
     */
    public Object getValueAt(
        int rowIndex, int columnIndex
    ) {

      int indexRole = ((IndexTable) printModel.get(rowIndex)).indexRole;
      int indexFunction = ((IndexTable) printModel.get(rowIndex)).indexFunction;
      int indexFunctionGroup = ((IndexTable) printModel.get(rowIndex)).indexFunctionGroup;
      int indexSecondaryUserFunction =
          ((IndexTable) printModel.get(rowIndex)).indexSecondaryUserFunction;
      int indexSupervisorFunction = ((IndexTable) printModel.get(rowIndex)).
          indexSupervisorFunction;
      int indexTransactionTypeLimit = ((IndexTable) printModel.get(rowIndex)).indexTransactionTypeLimit;
      int indexTransactionTypeGroupLimit =
          ((IndexTable) printModel.get(rowIndex)).
          indexTransactionTypeGroupLimit;

      switch(columnIndex) {
        case 0:

          return data[indexRole].getName();

        case 1:

          return data[indexRole].getDescription();

        // Has no break: a role-only row, with every index at -1, falls through into case 3,
        // matches nothing there either and reaches the final return null, so both columns print
        // empty.
        case 2:

          if(indexFunction != -1) {
            return rolePanel.res.getString("Role.tabFunctions");

          }
          if(indexFunctionGroup != -1) {
            return rolePanel.res.getString("Role.tabFunctionGroups");

          }
          if(indexSecondaryUserFunction != -1) {
            return rolePanel.res.getString("Role.tabSecondaryUserFunctions");

          }
          if(indexSupervisorFunction != -1) {
            return rolePanel.res.getString("Role.tabSupervisorFunctions");

          }
          if(indexTransactionTypeLimit != -1) {
            return rolePanel.res.getString("Role.tabTransactionTypes");

          }
          if(indexTransactionTypeGroupLimit != -1) {
            return rolePanel.res.getString("Role.tabTransactionTypeGroups");

          }
        // For the four function and group categories the array element is returned unchanged, and
        // the report renders that object itself.
        case 3:

          if(indexFunction != -1) {
            return data[indexRole].getFunctions()[indexFunction];

          }
          if(indexFunctionGroup != -1) {
            return data[indexRole].
                getFunctionGroups()[indexFunctionGroup];

          }
          if(indexSecondaryUserFunction != -1) {
            return data[indexRole].
                getSecondaryUserFunctions()[indexSecondaryUserFunction];

          }
          if(indexSupervisorFunction != -1) {
            return data[indexRole].
                getSupervisorFunctions()[indexSupervisorFunction];

          }
          if(indexTransactionTypeLimit != -1) {

            RoleReportData.TransactionTypeLimits limits =
                data[indexRole].getTransactionTypeLimits()[
                indexTransactionTypeLimit];

            // Builds "description, credit caption, credit amount, debit caption, debit amount"
            // separated by single spaces, with "-" for a null limit. Example: a credit limit of
            // null and a debit limit of 500 yields the description, the credit caption, "-", the
            // debit caption and then FormatUtils.formatAmount of 500.
            return new StringBuffer().append(limits.getDescription()).append(" ").append(
                rolePanel.res.getString(
                    "Role.transactionTypesCreditLimit"
                )
            ).append(" ").append(
                limits.getCreditLimit() != null
                ? FormatUtils.formatAmount(
                limits.getCreditLimit()) : "-"
            ).append(" ").append(
                rolePanel.res.getString("Role.transactionTypesDebitLimit")
            ).append(" ").append(
                limits.getDebitLimit() != null
                ? FormatUtils.formatAmount(
                limits.getDebitLimit()) : "-"
            ).toString();

          }
          if(indexTransactionTypeGroupLimit != -1) {

            RoleReportData.TransactionTypeGroupLimits limits =
                data[indexRole].getTransactionTypeGroupLimits()[
                indexTransactionTypeGroupLimit];

            // Same layout as the type limits above, but using the group-specific caption keys for
            // credit and debit.
            return new StringBuffer().append(limits.getDescription()).append(" ").append(
                rolePanel.res.getString(
                    "Role.transactionTypeGroupsCreditLimit"
                )
            ).
                append(" ").append(
                limits.getCreditLimit() != null
                ? FormatUtils.formatAmount(
                limits.getCreditLimit()) : "-"
            ).append(" ").append(
                rolePanel.res.getString(
                    "Role.transactionTypeGroupsDebitLimit"
                )
            ).append(" ").append(
                limits.getDebitLimit() != null
                ? FormatUtils.formatAmount(
                limits.getDebitLimit()) : "-"
            ).toString();

          }
      }
      // Reached for a column index outside 0 to 3 and for role-only rows; the report gets null for
      // those cells.
      return null;

    }

    /**
     * A non-static inner class, so each entry carries a hidden reference to its PrintModel. Every
     * index except indexRole is either -1, meaning unused, or a position in the matching array of
     * data[indexRole].
     */
    class IndexTable {
      int indexRole;
      int indexFunction;
      int indexFunctionGroup;
      int indexSecondaryUserFunction;
      int indexSupervisorFunction;
      int indexTransactionTypeLimit;
      int indexTransactionTypeGroupLimit;

      IndexTable(
          int _indexRole,
          int _indexFunction,
          int _indexFunctionGroup,
          int _indexSecondaryUserFunction,
          int _indexSupervisorFunction,
          int _indexTransactionTypeLimit, int _indexTransactionTypeGroupLimit
      ) {
        indexRole = _indexRole;
        indexFunction = _indexFunction;
        indexFunctionGroup = _indexFunctionGroup;
        indexSecondaryUserFunction =
            _indexSecondaryUserFunction;
        indexSupervisorFunction =
            _indexSupervisorFunction;
        indexTransactionTypeLimit =
            _indexTransactionTypeLimit;
        indexTransactionTypeGroupLimit =
            _indexTransactionTypeGroupLimit;
      }
    }

  }

  /**
   * Edits the transaction-type groups linked to the current role, each with its own credit and
   * debit limit. Both lists hold TransactionTypeGroupLimitsDTO objects: the assigned ones come
   * from the role factory, and the available ones are built fresh from the catalogue. The limit
   * fields show the selected assigned item, and OK sends the whole assigned list back with the
   * role name stamped on each entry.
   */
  static class TransactionTypeGroupTabPane extends CalderexPanel implements
      ActionListener, ListSelectionListener {

    GridBagLayout gridBagLayout;

    GridBagLayout tablePanelGridBagLayout;

    GridBagLayout editPanelGridBagLayout;

    GridBagLayout associationPanelGridBagLayout;

    CalderexPanel tablePanel;

    CalderexPanel editPanel;

    CalderexPanel associationPanel;

    CalderexTableView tableView;

    int[] columnWidths;

    CalderexScrollPane tableScrollPane;

    CalderexLabel lblAssignedItems;

    CalderexLabel lblAvailableItems;

    CalderexLabelRequired lblHeaderForLimits;

    CalderexLabel lblCreditLimit;

    CalderexLabel lblDebitLimit;

    CalderexEditField txtCreditLimit;

    CalderexEditField txtDebitLimit;

    CalderexMoveButtonPanel moveButtonPanel;

    CalderexList lstAssignedItems;

    CalderexList lstAvailableItems;

    DefaultListModel assignedItemsModel;

    DefaultListModel availableItemsModel;

    CalderexScrollPane lstScrollPaneAssignedItems;

    CalderexScrollPane lstScrollPaneAvailableItems;

    /**
     * Shared with RolePanel's card stack; this pane registers itself on it in jbInit and reads its
     * OK, Undo and Refresh commands.
     */
    CalderexBeanTableToolbar toolBar = null;
    /**
     * Back reference through which the pane reads the shared table, tab pane, factories,
     * catalogues, error sink and resource bundle of the owning form.
     */
    final RolePanel rolePanel;

    public TransactionTypeGroupTabPane(
        RolePanel _rolePanel,
        CalderexBeanTableToolbar toolBar) {
      super();
      rolePanel = _rolePanel;
      gridBagLayout =
          new GridBagLayout();
      tablePanelGridBagLayout =
          new GridBagLayout();
      editPanelGridBagLayout =
          new GridBagLayout();
      associationPanelGridBagLayout =
          new GridBagLayout();
      tablePanel = new CalderexPanel();
      editPanel = new CalderexPanel();
      associationPanel = new CalderexPanel();
      tableView = new CalderexTableView();
      columnWidths = new int[] {
          0};
      tableScrollPane =
          new CalderexScrollPane(tableView);
      lblAssignedItems = new CalderexLabel();
      lblAvailableItems = new CalderexLabel();
      lblHeaderForLimits = new CalderexLabelRequired();
      lblCreditLimit = new CalderexLabel();
      lblDebitLimit = new CalderexLabel();
      txtCreditLimit = new CalderexEditField();
      txtDebitLimit = new CalderexEditField();
      moveButtonPanel = new CalderexMoveButtonPanel();
      lstAssignedItems = new CalderexList();
      lstAvailableItems = new CalderexList();
      assignedItemsModel = new DefaultListModel();
      availableItemsModel = new DefaultListModel();
      lstScrollPaneAssignedItems =
          new CalderexScrollPane(lstAssignedItems);
      lstScrollPaneAvailableItems =
          new CalderexScrollPane(lstAvailableItems);
      // The toolbar is stored before jbInit, which dereferences it first, so a null toolbar makes
      // jbInit fail at once and the exception is only printed.
      this.toolBar = null;
      try {
        this.toolBar = toolBar;
        jbInit();
      } catch(Exception ex) {
        ex.printStackTrace();
      }

    }

    /**
     * A move between the lists starts an edit; Refresh and OK unlock the tabs and the exit, and OK
     * then saves. Undo reloads the lists from the server, cancels the table edit and unlocks
     * again, so the moves since the last save are discarded.
     */
    public void actionPerformed(ActionEvent e) {
      String actionCommand = e.getActionCommand();
      if(e.getSource() == moveButtonPanel) {
        startEditManually();
      } else if(e.getSource() == toolBar) {

        if(actionCommand.equals(CalderexAdminToolbar.ACTION_REFRESH)) {
          toolBar.setExitEnabled(true);
          rolePanel.tabPane.setDeselectedTabsEnabled(true);
        }

        else if(actionCommand.equals(CalderexAdminToolbar.ACTION_OK)) {

          toolBar.setExitEnabled(true);
          rolePanel.tabPane.setDeselectedTabsEnabled(true);
          saveAssignedItems();
        } else if(actionCommand.equals(CalderexAdminToolbar.ACTION_UNDO)) {

          loadAssignedItems();
          try {
            rolePanel.dtoTable.cancel();
          } catch(BeanTableException ex) {
            rolePanel.infoPanelHandler.setError(ex);
          }
          toolBar.setExitEnabled(true);
          rolePanel.tabPane.setDeselectedTabsEnabled(true);
        }
      }
    }

    /**
     * Fills the limit fields from the selected assigned entry and enables them; with no selection
     * it clears and disables them. setModel on the list clears the selection, so each reload first
     * passes through the disabled branch and then, when the assigned list is not empty, back here
     * with index 0.
     */
    public void valueChanged(ListSelectionEvent e) {

      if(lstAssignedItems.getSelectedIndex() > -1) {
        TransactionTypeGroupLimitsDTOGen gen = (TransactionTypeGroupLimitsDTO)
            assignedItemsModel.getElementAt(lstAssignedItems.
            getSelectedIndex());
        txtCreditLimit.setValue(gen.getCreditLimit());
        txtDebitLimit.setValue(gen.getDebitLimit());
        txtCreditLimit.setEnabled(true);
        txtDebitLimit.setEnabled(true);
      } else {
        txtCreditLimit.setText("");
        txtDebitLimit.setText("");
        txtCreditLimit.setEnabled(false);
        txtDebitLimit.setEnabled(false);
      }
    }

    /**
     * Reloads both lists for the current role. An exception from the lookup is reported and leaves
     * the assigned list empty, so every catalogue group then shows as available. The method ends
     * by cancelling any table edit and unlocking the tabs and the exit, which makes a reload act
     * as a discard of unsaved moves.
     */
    protected void loadAssignedItems() {
      assignedItemsModel = new DefaultListModel();

      RoleDTOGen gen = (RoleDTO) rolePanel.dtoTable.getRow();

      TransactionTypeGroupLimitsDTO[] selectedTransactionTypeGroupLimits =
          new TransactionTypeGroupLimitsDTO[0];
      try {
        selectedTransactionTypeGroupLimits =
            rolePanel.roleFactory.getTransactionTypeGroupLimits(
                (RolePK) gen.
                createPrimaryKey()
            );
      } catch(Exception ex) {
        rolePanel.infoPanelHandler.setError(ex);
        ex.printStackTrace();
      }

      for(int i = 0; i < selectedTransactionTypeGroupLimits.length; i++) {
        assignedItemsModel.addElement(
            selectedTransactionTypeGroupLimits[i]
        );
      }

      // A new model object replaces the old one, so any selection and any unsaved moves in the
      // previous model are dropped.
      lstAssignedItems.setModel(assignedItemsModel);

      availableItemsModel = new DefaultListModel();

      // A catalogue group is available when no assigned entry has the same group name. Example:
      // catalogue A, B and C with B assigned gives A and C as available. The nested scan compares
      // catalogue size times assigned count pairs.
      for(int i = 0; i < rolePanel.transactionTypeGroups.length; i++) {

        boolean found = false;

        for(int j = 0; j < selectedTransactionTypeGroupLimits.length; j++) {
          if(selectedTransactionTypeGroupLimits[j].getGroupName().equals(
              rolePanel.transactionTypeGroups[i].getName()
          )) {
            found = true;
            break;
          }
        }

        // The new entry carries only the group key and name; its limits start as whatever a new
        // DTO holds, and the user sets them after moving it to the assigned side.
        if(!found) {
          TransactionTypeGroupLimitsDTOGen ttg =
              new TransactionTypeGroupLimitsDTO();
          ttg.setTransactionTypeGroup(
              (TransactionTypeGroupPK) rolePanel.transactionTypeGroups[i].
              createPrimaryKey()
          );
          ttg.setGroupName(
              rolePanel.transactionTypeGroups[i].getName()
          );
          availableItemsModel.addElement(ttg);
        }
      }

      lstAvailableItems.setModel(availableItemsModel);

      // Selecting index 0 fires valueChanged, which loads the first assignment's limits into the
      // fields and enables them.
      if(assignedItemsModel.getSize() > 0) {
        lstAssignedItems.setSelectedIndex(0);
      }
      if(availableItemsModel.getSize() > 0) {
        lstAvailableItems.setSelectedIndex(0);
      }
      try {
        rolePanel.dtoTable.cancel();
      } catch(BeanTableException ex) {
        rolePanel.infoPanelHandler.setError(ex);
      }
      toolBar.setExitEnabled(true);
      rolePanel.tabPane.setDeselectedTabsEnabled(true);
    }

    /**
     * Sends the complete assigned list, not just the changes, for the current row's key, together
     * with the client info. On success the table edit is cancelled, since the role row itself was
     * not changed; on failure the error is shown and the lists keep the user's unsaved moves.
     */
    private void saveAssignedItems() {
      RoleDTOGen role = (RoleDTO) rolePanel.dtoTable.getRow();
      RolePK rolePK = (RolePK) role.createPrimaryKey();
      try {

        TransactionTypeGroupLimitsDTO[]
            selectedTransactionTypeGroupLimits =
            new
            TransactionTypeGroupLimitsDTO[assignedItemsModel.
            getSize()];
        // copyInto keeps the list order; it would throw ArrayStoreException if an element were not
        // a TransactionTypeGroupLimitsDTO, but both lists are filled only with that type.
        assignedItemsModel.copyInto(selectedTransactionTypeGroupLimits);

        // Each entry is stamped with the current role's name before sending, including entries
        // that came from the available list without one.
        for(int i = 0; i < selectedTransactionTypeGroupLimits.length; i++) {
          selectedTransactionTypeGroupLimits[i].setRoleName(role.getName());
        }

        rolePanel.roleFactory.setTransactionTypeGroupLimits(
            rolePK,
            selectedTransactionTypeGroupLimits,
            rolePanel.getClientInfo()
        );
        rolePanel.dtoTable.cancel();
      } catch(Exception ex) {
        rolePanel.infoPanelHandler.setError(ex);
        ex.printStackTrace();
      }
    }

    /**
     * Marks OK as custom managed on the toolbar; the save itself happens in actionPerformed under
     * ACTION_OK.
     */
    private void jbInit() throws Exception {
      toolBar.setActionOKCustomManaged(true);
      this.setLayout(gridBagLayout);
      tablePanel.setLayout(tablePanelGridBagLayout);
      editPanel.setLayout(editPanelGridBagLayout);
      associationPanel.setLayout(
          associationPanelGridBagLayout
      );
      // Zero preferred sizes let the grid bag weights share space between the two lists, while the
      // role table column keeps a fixed 170-pixel preferred width.
      editPanel.setPreferredSize(new Dimension(0, 0));
      lstScrollPaneAssignedItems.setPreferredSize(new Dimension(0, 0));
      lstScrollPaneAvailableItems.setPreferredSize(new Dimension(0, 0));
      tableScrollPane.setPreferredSize(new Dimension(170, 0));
      tableView.setColumnNames(
          new String[] {
          RoleDTOGen.FIELD_name.getName()}
      );
      tableView.setCaptions(
          new String[] {
          rolePanel.res.getString("Role.name.header")}
      );
      tableView.setColumnWidths(columnWidths);
      // The role list in this tab is bound to the shared table, so picking a role here changes the
      // current row for the whole form and fires navigated.
      tableView.setBeanTable(rolePanel.dtoTable);
      lblAssignedItems.setText(
          rolePanel.res.getString(
              "Role.assignedTransactionTypeGroups"
          )
      );
      lblAvailableItems.setText(
          rolePanel.res.getString(
              "Role.availableTransactionTypeGroups"
          )
      );
      lblHeaderForLimits.setText(
          rolePanel.res.getString(
              "Role.transactionTypeGroupsLimitsHeader"
          )
      );
      lblCreditLimit.setText(
          rolePanel.res.getString(
              "Role.transactionTypeGroupsCreditLimit"
          )
      );
      lblDebitLimit.setText(
          rolePanel.res.getString(
              "Role.transactionTypeGroupsDebitLimit"
          )
      );

      lblAssignedItems.setLabelFor(lstAssignedItems);
      lblAssignedItems.setDisplayedMnemonic(rolePanel.res.getString(
          "Role.assignedTransactionTypeGroups.mnemonic"
      ).charAt(0));
      lblAvailableItems.setLabelFor(lstAvailableItems);
      lblAvailableItems.setDisplayedMnemonic(rolePanel.res.getString(
          "Role.availableTransactionTypeGroups.mnemonic"
      ).charAt(0));
      lblCreditLimit.setLabelFor(txtCreditLimit);
      lblCreditLimit.setDisplayedMnemonic(rolePanel.res.getString(
          "Role.transactionTypeGroupsCreditLimit.mnemonic").charAt(0));
      lblDebitLimit.setLabelFor(txtDebitLimit);
      lblDebitLimit.setDisplayedMnemonic(rolePanel.res.getString(
          "Role.transactionTypeGroupsDebitLimit.mnemonic"
      ).charAt(0));
      // Assigned entries show the group name with both limits; available entries show the name
      // alone. Both look the name up in the catalogue by primary key.
      lstAssignedItems.setCellRenderer(
          new TransactionTypeGroupTabPane.
          AssignedTransactionTypeListBoxRenderer(this)
      );
      lstAvailableItems.setCellRenderer(
          new TransactionTypeGroupTabPane.TransactionTypeListBoxRenderer(
          this
      )
      );
      // Available items sit in the left list and assigned items in the right one; each move fires
      // an action that starts the table edit.
      moveButtonPanel.setRightList(lstAssignedItems);
      moveButtonPanel.setLeftList(lstAvailableItems);
      moveButtonPanel.addActionListener(this);
      toolBar.addActionListener(this);

      // Both limit fields take their scale and precision from the DTO field metadata, so input is
      // limited to what the field can store. Credit rejects negative values, while debit accepts
      // them.
      txtCreditLimit.setColumns(9);
      txtCreditLimit.setScale(
          TransactionTypeGroupLimitsDTOGen.FIELD_creditLimit.getScale()
      );
      txtCreditLimit.setPrecision(
          TransactionTypeGroupLimitsDTOGen.FIELD_creditLimit.getPrecision()
      );
      txtCreditLimit.setType(3);
      txtCreditLimit.setNegativeAllowed(false);
      txtCreditLimit.setHorizontalAlignment(SwingConstants.RIGHT);
      txtDebitLimit.setColumns(9);
      txtDebitLimit.setScale(
          TransactionTypeGroupLimitsDTOGen.FIELD_debitLimit.getScale()
      );
      txtDebitLimit.setPrecision(
          TransactionTypeGroupLimitsDTOGen.FIELD_debitLimit.getPrecision()
      );
      txtDebitLimit.setType(3);
      txtDebitLimit.setNegativeAllowed(true);
      txtDebitLimit.setHorizontalAlignment(SwingConstants.RIGHT);
      // Registered on the value property of each limit field, so a change made in a field is
      // handed to these listeners.
      txtCreditLimit.addPropertyChangeListener(
          "value", new RolePanelGroupCreditLimitListener(this)
      );
      txtDebitLimit.addPropertyChangeListener(
          "value", new RolePanelGroupDebitLimitListener(this)
      );

      // Two columns: the role list on the left keeps its width, and the edit panel on the right
      // takes all spare space. Inside the edit panel the limits block sits above the assigned list
      // in column 2, the labels are in row 1, the lists in row 2, and the move buttons in column 1
      // span rows 1 and 2.
      this.add(
          tablePanel, new GridBagConstraints(
          0, 0, 1, 1, 0.0, 1.0, GridBagConstraints.WEST,
          GridBagConstraints.VERTICAL, new Insets(5, 5, 5, 5), 0, 0
      )
      );
      this.
          add(
          editPanel, new GridBagConstraints(
          1, 0, 1, 1, 1.0, 1.0, GridBagConstraints.WEST,
          GridBagConstraints.BOTH, new Insets(0, 30, 0, 10),
          0, 0
      )
      );
      tablePanel.add(
          tableScrollPane, new GridBagConstraints(
          0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.WEST,
          GridBagConstraints.VERTICAL, new Insets(0, 0, 0, 0), 0, 0
      )
      );
      editPanel.add(
          associationPanel, new GridBagConstraints(
          2, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
          GridBagConstraints.VERTICAL, new Insets(5, 0, 5, 10), 0, 0
      )
      );
      editPanel.add(
          lblAvailableItems, new GridBagConstraints(
          0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
          GridBagConstraints.VERTICAL, new Insets(5, 0, 5, 10), 0, 0
      )
      );
      editPanel.add(
          lblAssignedItems, new GridBagConstraints(
          2, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
          GridBagConstraints.VERTICAL, new Insets(5, 0, 5, 10), 0, 0
      )
      );
      editPanel.add(
          lstScrollPaneAvailableItems, new GridBagConstraints(
          0, 2, 1, 1, 1.0, 1.0, GridBagConstraints.WEST,
          GridBagConstraints.BOTH, new Insets(0, 0, 5, 0), 0, 0
      )
      );
      editPanel.add(
          lstScrollPaneAssignedItems, new GridBagConstraints(
          2, 2, 1, 1, 1.0, 1.0, GridBagConstraints.WEST,
          GridBagConstraints.BOTH, new Insets(0, 0, 5, 0), 0, 0
      )
      );
      editPanel.add(
          moveButtonPanel, new GridBagConstraints(
          1, 1, 1, 2, 0.0, 1.0, GridBagConstraints.WEST,
          GridBagConstraints.VERTICAL, new Insets(0, 10, 0, 10), 0, 0
      )
      );
      associationPanel.add(
          lblHeaderForLimits, new GridBagConstraints(
          0, 0, 2, 1, 0.0, 0.0, GridBagConstraints.WEST,
          GridBagConstraints.NONE, new Insets(5, 0, 5, 0), 0, 0
      )
      );
      associationPanel.add(
          lblCreditLimit, new GridBagConstraints(
          0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
          GridBagConstraints.NONE, new Insets(0, 0, 5, 0), 0, 0
      )
      );
      associationPanel.add(
          txtCreditLimit, new GridBagConstraints(
          1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
          GridBagConstraints.NONE, new Insets(0, 10, 5, 0), 0, 0
      )
      );
      associationPanel.add(
          lblDebitLimit, new GridBagConstraints(
          0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
          GridBagConstraints.NONE, new Insets(0, 0, 5, 0), 0, 0
      )
      );
      associationPanel.add(
          txtDebitLimit, new GridBagConstraints(
          1, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
          GridBagConstraints.NONE, new Insets(0, 10, 5, 0), 0, 0
      )
      );
      // The limit fields start disabled and the selection listener is added last, so nothing
      // reacts to selection before the lists first load.
      txtCreditLimit.setEnabled(false);
      txtDebitLimit.setEnabled(false);
      lstAssignedItems.getSelectionModel().addListSelectionListener(this);
    }

    /**
     * Called for each move between the lists. It locks the other tabs and the exit, then puts the
     * shared table into edit so that OK or Undo must end the session. If startEdit fails the error
     * is shown, but the tabs stay locked until one of the toolbar actions unlocks them.
     */
    final void startEditManually() {
      rolePanel.tabPane.setDeselectedTabsEnabled(false);
      toolBar.setExitEnabled(false);

      try {
        rolePanel.dtoTable.startEdit();
      } catch(BeanTableException bex) {
        rolePanel.infoPanelHandler.setError(bex);
      }
    }

    /**
     * Finds the catalogue group whose primary key equals the entry's group key and shows "name -
     * (credit, debit)", with "-" for a null limit and FormatUtils for amounts. Example: a group
     * with credit limit null and debit limit 100 shows the name, then " - (-, ", the formatted 100
     * and ")". With no key match the text stays null, which the default renderer shows as an empty
     * cell.
     */
    static class AssignedTransactionTypeListBoxRenderer
        extends javax.swing.DefaultListCellRenderer {
      private final TransactionTypeGroupTabPane pane;

      public AssignedTransactionTypeListBoxRenderer(TransactionTypeGroupTabPane _pane) {
        super();
        pane = _pane;
      }

      public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {

        String result = null;

        if(value != null) {
          TransactionTypeGroupLimitsDTOGen gen = (TransactionTypeGroupLimitsDTO) value;

          for(int k = 0; k < pane.rolePanel.transactionTypeGroups.length;
              k++) {
            if(pane.rolePanel.transactionTypeGroups[k].createPrimaryKey().
               equals(
                   gen.
                   getTransactionTypeGroup()
               )) {
              // Limits are read from the entry in the list, not from the catalogue, so amounts the
              // user has just edited show up here.
              String creditLimit = gen.getCreditLimit() == null ? "-" :
                  FormatUtils.formatAmount(
                  gen.getCreditLimit());

              String debitLimit = gen.getDebitLimit() == null ? "-" :
                  FormatUtils.formatAmount(
                  gen.getDebitLimit());

              String name = pane.rolePanel.transactionTypeGroups[k].getName();

              result =
                  new StringBuffer().append(name).append(" - (").append(creditLimit).
                  append(", ").
                  append(debitLimit).append(")").toString();

              break;
            }
          }
        }

        return super.getListCellRendererComponent(
            list, result, index, isSelected, cellHasFocus);
      }
    }

    /**
     * Shows only the catalogue name of the group whose primary key matches; an entry without a
     * match renders as an empty cell.
     */
    static class TransactionTypeListBoxRenderer extends
        javax.swing.DefaultListCellRenderer {
      private final TransactionTypeGroupTabPane pane;

      public TransactionTypeListBoxRenderer(TransactionTypeGroupTabPane _pane) {
        super();
        pane = _pane;
      }

      public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {

        String result = null;

        if(value != null) {
          TransactionTypeGroupLimitsDTOGen gen = (TransactionTypeGroupLimitsDTO) value;

          for(int k = 0; k < pane.rolePanel.transactionTypeGroups.length;
              k++) {
            if(pane.rolePanel.transactionTypeGroups[k].createPrimaryKey().
               equals(
                   gen.
                   getTransactionTypeGroup()
               )) {
              result = pane.rolePanel.transactionTypeGroups[k].getName();

              break;
            }
          }
        }

        return super.getListCellRendererComponent(
            list, result, index, isSelected, cellHasFocus
        );
      }
    }

  }

  /**
   * Same design as the group tab, but for single transaction types. Assigned
   * TransactionTypeLimitsDTO entries come from the role factory, available ones are built from the
   * cached transaction types and matched by type id, and entries are shown as "id - description"
   * with limits on the assigned side.
   */
  static class TransactionTypeTabPane extends CalderexPanel implements
      ActionListener, ListSelectionListener {

    GridBagLayout gridBagLayout;

    GridBagLayout tablePanelGridBagLayout;

    GridBagLayout editPanelGridBagLayout;

    GridBagLayout associationPanelGridBagLayout;

    CalderexPanel tablePanel;

    CalderexPanel editPanel;

    CalderexPanel associationPanel;

    CalderexTableView tableView;

    int[] columnWidths;

    CalderexScrollPane tableScrollPane;

    CalderexLabel lblAssignedItems;

    CalderexLabel lblAvailableItems;

    CalderexLabelRequired lblHeaderForLimits;

    CalderexLabel lblCreditLimit;

    CalderexLabel lblDebitLimit;

    CalderexEditField txtCreditLimit;

    CalderexEditField txtDebitLimit;

    CalderexMoveButtonPanel moveButtonPanel;

    CalderexList lstAssignedItems;

    CalderexList lstAvailableItems;

    DefaultListModel assignedItemsModel;

    DefaultListModel availableItemsModel;

    CalderexScrollPane lstScrollPaneAssignedItems;

    CalderexScrollPane lstScrollPaneAvailableItems;

    /**
     * The toolbar paired with this tab; jbInit registers this pane on it and marks its OK action
     * as custom managed.
     */
    CalderexBeanTableToolbar toolBar = null;
    final RolePanel rolePanel;

    public TransactionTypeTabPane(
        RolePanel _rolePanel, CalderexBeanTableToolbar toolBar
    ) {
      super();
      rolePanel = _rolePanel;
      gridBagLayout = new GridBagLayout();
      tablePanelGridBagLayout =
          new GridBagLayout();
      editPanelGridBagLayout =
          new GridBagLayout();
      associationPanelGridBagLayout =
          new GridBagLayout();
      tablePanel = new CalderexPanel();
      editPanel = new CalderexPanel();
      associationPanel = new CalderexPanel();
      tableView = new CalderexTableView();
      columnWidths = new int[] {
          0};
      tableScrollPane =
          new CalderexScrollPane(tableView);
      lblAssignedItems = new CalderexLabel();
      lblAvailableItems = new CalderexLabel();
      lblHeaderForLimits = new CalderexLabelRequired();
      lblCreditLimit = new CalderexLabel();
      lblDebitLimit = new CalderexLabel();
      txtCreditLimit = new CalderexEditField();
      txtDebitLimit = new CalderexEditField();
      moveButtonPanel = new CalderexMoveButtonPanel();
      lstAssignedItems = new CalderexList();
      lstAvailableItems = new CalderexList();
      assignedItemsModel = new DefaultListModel();
      availableItemsModel = new DefaultListModel();
      lstScrollPaneAssignedItems =
          new CalderexScrollPane(lstAssignedItems);
      lstScrollPaneAvailableItems =
          new CalderexScrollPane(lstAvailableItems);
      // Stored before jbInit uses it; a null toolbar fails inside jbInit and is only printed.
      this.toolBar = null;
      try {
        this.toolBar = toolBar;
        jbInit();
      } catch(Exception ex) {
        ex.printStackTrace();
      }

    }

    /**
     * Undo reloads from the server before cancelling the edit, so the lists go back to the saved
     * state; OK unlocks first and then saves, so an error during the save leaves the tabs
     * unlocked.
     */
    public void actionPerformed(ActionEvent e) {
      String actionCommand = e.getActionCommand();
      if(e.getSource() == moveButtonPanel) {
        startEditManually();
      } else if(e.getSource() == toolBar) {

        if(actionCommand.equals(CalderexAdminToolbar.ACTION_REFRESH)) {
          toolBar.setExitEnabled(true);
          rolePanel.tabPane.setDeselectedTabsEnabled(true);
        }

        else if(actionCommand.equals(CalderexAdminToolbar.ACTION_OK)) {

          toolBar.setExitEnabled(true);
          rolePanel.tabPane.setDeselectedTabsEnabled(true);
          saveAssignedItems();
        } else if(actionCommand.equals(CalderexAdminToolbar.ACTION_UNDO)) {

          loadAssignedItems();
          try {
            rolePanel.dtoTable.cancel();
          } catch(BeanTableException ex) {
            rolePanel.infoPanelHandler.setError(ex);
          }
          toolBar.setExitEnabled(true);
          rolePanel.tabPane.setDeselectedTabsEnabled(true);
        }
      }
    }

    /**
     * Copies the selected assigned entry's limits into the fields and enables them; with no
     * selection both fields are emptied and disabled.
     */
    public void valueChanged(ListSelectionEvent e) {

      if(lstAssignedItems.getSelectedIndex() > -1) {
        TransactionTypeLimitsDTOGen gen =
            (TransactionTypeLimitsDTO)
            assignedItemsModel.getElementAt(lstAssignedItems.getSelectedIndex());
        txtCreditLimit.setValue(gen.getCreditLimit());
        txtDebitLimit.setValue(gen.getDebitLimit());
        txtCreditLimit.setEnabled(true);
        txtDebitLimit.setEnabled(true);
      } else {
        txtCreditLimit.setText("");
        txtDebitLimit.setText("");
        txtCreditLimit.setEnabled(false);
        txtDebitLimit.setEnabled(false);
      }
    }

    /**
     * Fetches the current role's type limits, falls back to an empty array on failure, and lists
     * every catalogue type whose id is not among them as available. The trailing cancel and unlock
     * make this reload double as a discard of unsaved moves.
     */
    protected void loadAssignedItems() {
      assignedItemsModel = new DefaultListModel();

      RoleDTOGen role = (RoleDTO) rolePanel.dtoTable.getRow();
      TransactionTypeLimitsDTO[] selectedTransactionTypes = new
          TransactionTypeLimitsDTO[0];
      try {
        selectedTransactionTypes = rolePanel.roleFactory.
            getTransactionTypeLimits(
            (RolePK) role.createPrimaryKey()
        );
      } catch(Exception ex) {
        rolePanel.infoPanelHandler.setError(ex);
        ex.printStackTrace();
      }

      for(int i = 0; i < selectedTransactionTypes.length; i++) {
        assignedItemsModel.addElement(
            selectedTransactionTypes[i]
        );
      }

      lstAssignedItems.setModel(assignedItemsModel);

      availableItemsModel = new DefaultListModel();

      for(int i = 0; i < rolePanel.transactionTypes.length; i++) {

        boolean found = false;

        // Matching is by type id string: a catalogue type is hidden from the available list once
        // an assigned entry carries the same id.
        for(int j = 0; j < selectedTransactionTypes.length; j++) {

          if(selectedTransactionTypes[j].getTypeId().
             equals(
                 rolePanel.transactionTypes[
                     i].getId())) {
            found = true;
            break;
          }
        }

        // A new entry gets only the type key and id; the role name is added at save time and the
        // limits when the user edits them.
        if(!found) {
          TransactionTypeLimitsDTOGen ttg =
              new TransactionTypeLimitsDTO();
          ttg.setTransactionType(
              (TransactionTypePK) rolePanel.transactionTypes[i].
              createPrimaryKey()
          );
          ttg.setTypeId(rolePanel.transactionTypes[i].getId());
          availableItemsModel.addElement(ttg);
        }
      }

      lstAvailableItems.setModel(availableItemsModel);

      // Selecting the first assigned entry fills the limit fields through valueChanged.
      if(assignedItemsModel.getSize() > 0) {
        lstAssignedItems.setSelectedIndex(0);
      }
      if(availableItemsModel.getSize() > 0) {
        lstAvailableItems.setSelectedIndex(0);
      }
      try {
        rolePanel.dtoTable.cancel();
      } catch(BeanTableException ex) {
        rolePanel.infoPanelHandler.setError(ex);
      }
      toolBar.setExitEnabled(true);
      rolePanel.tabPane.setDeselectedTabsEnabled(true);
    }

    /**
     * Stamps the role name on each assigned entry and sends the whole list in list order with the
     * client info, then cancels the table edit. A failure is shown and the lists keep their
     * unsaved state.
     */
    private void saveAssignedItems() {
      RoleDTOGen role = (RoleDTO) rolePanel.dtoTable.getRow();
      RolePK rolePK = (RolePK) role.createPrimaryKey();
      try {

        TransactionTypeLimitsDTO[] selectedTransactionTypes = new
            TransactionTypeLimitsDTO[assignedItemsModel.
            getSize()];
        assignedItemsModel.copyInto(selectedTransactionTypes);

        for(int i = 0; i < selectedTransactionTypes.length; i++) {
          selectedTransactionTypes[i].setRoleName(role.getName());
        }

        rolePanel.roleFactory.setTransactionTypeLimits(
            rolePK, selectedTransactionTypes, rolePanel.getClientInfo());
        rolePanel.dtoTable.cancel();
      } catch(Exception ex) {
        rolePanel.infoPanelHandler.setError(ex);
        ex.printStackTrace();
      }
    }

    /**
     * Same setup as the group tab, using the transaction-type resource keys and the type limit
     * field metadata.
     */
    private void jbInit() throws Exception {
      toolBar.setActionOKCustomManaged(true);
      this.setLayout(gridBagLayout);
      tablePanel.setLayout(tablePanelGridBagLayout);
      editPanel.setLayout(editPanelGridBagLayout);
      associationPanel.setLayout(
          associationPanelGridBagLayout
      );
      editPanel.setPreferredSize(new Dimension(0, 0));
      lstScrollPaneAssignedItems.setPreferredSize(new Dimension(0, 0));
      lstScrollPaneAvailableItems.setPreferredSize(new Dimension(0, 0));
      tableScrollPane.setPreferredSize(new Dimension(170, 0));
      tableView.setColumnNames(
          new String[] {
          RoleDTOGen.FIELD_name.getName()}
      );
      tableView.setCaptions(
          new String[] {
          rolePanel.res.getString("Role.name.header")}
      );
      tableView.setColumnWidths(columnWidths);
      tableView.setBeanTable(rolePanel.dtoTable);
      lblAssignedItems.setText(
          rolePanel.res.getString(
              "Role.assignedTransactionTypes"
          )
      );
      lblAvailableItems.setText(
          rolePanel.res.getString(
              "Role.availableTransactionTypes"
          )
      );
      lblHeaderForLimits.setText(
          rolePanel.res.getString(
              "Role.transactionTypesLimitsHeader"
          )
      );
      lblCreditLimit.setText(
          rolePanel.res.getString(
              "Role.transactionTypesCreditLimit"
          )
      );
      lblDebitLimit.setText(
          rolePanel.res.getString(
              "Role.transactionTypesDebitLimit"
          )
      );

      lblAssignedItems.setLabelFor(lstAssignedItems);
      lblAssignedItems.setDisplayedMnemonic(rolePanel.res.getString(
          "Role.assignedTransactionTypes.mnemonic"
      ).charAt(0));
      lblAvailableItems.setLabelFor(lstAvailableItems);
      lblAvailableItems.setDisplayedMnemonic(rolePanel.res.getString(
          "Role.availableTransactionTypes.mnemonic"
      ).charAt(0));
      lblCreditLimit.setLabelFor(txtCreditLimit);
      lblCreditLimit.setDisplayedMnemonic(rolePanel.res.getString(
          "Role.transactionTypesCreditLimit.mnemonic"
      ).charAt(0));
      lblDebitLimit.setLabelFor(txtDebitLimit);
      lblDebitLimit.setDisplayedMnemonic(rolePanel.res.getString(
          "Role.transactionTypesDebitLimit.mnemonic"
      ).charAt(0));
      lstAssignedItems.setCellRenderer(
          new TransactionTypeTabPane.
          AssignedTransactionTypeListBoxRenderer(this)
      );
      lstAvailableItems.setCellRenderer(
          new TransactionTypeTabPane.TransactionTypeListBoxRenderer(
          this
      )
      );
      moveButtonPanel.setRightList(lstAssignedItems);
      moveButtonPanel.setLeftList(lstAvailableItems);
      moveButtonPanel.addActionListener(this);
      toolBar.addActionListener(this);

      // Scale and precision come from the limit field metadata; negatives are refused for credit
      // and allowed for debit, as in the group tab.
      txtCreditLimit.setColumns(9);
      txtCreditLimit.setScale(
          TransactionTypeLimitsDTOGen.FIELD_creditLimit.getScale()
      );
      txtCreditLimit.setPrecision(
          TransactionTypeLimitsDTOGen.FIELD_creditLimit.getPrecision()
      );
      txtCreditLimit.setType(3);
      txtCreditLimit.setNegativeAllowed(false);
      txtCreditLimit.setHorizontalAlignment(SwingConstants.RIGHT);
      txtDebitLimit.setColumns(9);
      txtDebitLimit.setScale(
          TransactionTypeLimitsDTOGen.FIELD_debitLimit.getScale()
      );
      txtDebitLimit.setPrecision(
          TransactionTypeLimitsDTOGen.FIELD_debitLimit.getPrecision()
      );
      txtDebitLimit.setType(3);
      txtDebitLimit.setNegativeAllowed(true);
      txtDebitLimit.setHorizontalAlignment(SwingConstants.RIGHT);
      // Each limit field's value property feeds its own listener, so typing a limit passes the
      // change on while the matching list entry is selected.
      txtCreditLimit.addPropertyChangeListener(
          "value", new RolePanelTypeCreditLimitListener(this)
      );
      txtDebitLimit.addPropertyChangeListener(
          "value", new RolePanelTypeDebitLimitListener(this)
      );

      // Role table on the left, edit area on the right; the edit grid matches the group tab, with
      // the limits block above the assigned list.
      this.add(
          tablePanel, new GridBagConstraints(
          0, 0, 1, 1, 0.0, 1.0, GridBagConstraints.WEST,
          GridBagConstraints.VERTICAL, new Insets(5, 5, 5, 5), 0, 0
      )
      );
      this.add(
          editPanel, new GridBagConstraints(
          1, 0, 1, 1, 1.0, 1.0, GridBagConstraints.WEST,
          GridBagConstraints.BOTH, new Insets(0, 30, 0, 10),
          0, 0
      )
      );
      tablePanel.add(
          tableScrollPane, new GridBagConstraints(
          0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.WEST,
          GridBagConstraints.VERTICAL, new Insets(0, 0, 0, 0), 0, 0
      )
      );
      editPanel.add(
          associationPanel, new GridBagConstraints(
          2, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
          GridBagConstraints.VERTICAL, new Insets(5, 0, 5, 10), 0, 0
      )
      );
      editPanel.add(
          lblAvailableItems, new GridBagConstraints(
          0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
          GridBagConstraints.VERTICAL, new Insets(5, 0, 5, 10), 0, 0
      )
      );
      editPanel.add(
          lblAssignedItems, new GridBagConstraints(
          2, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
          GridBagConstraints.VERTICAL, new Insets(5, 0, 5, 10), 0, 0
      )
      );
      editPanel.add(
          lstScrollPaneAvailableItems, new GridBagConstraints(
          0, 2, 1, 1, 1.0, 1.0, GridBagConstraints.WEST,
          GridBagConstraints.BOTH, new Insets(0, 0, 5, 0), 0, 0
      )
      );
      editPanel.add(
          lstScrollPaneAssignedItems, new GridBagConstraints(
          2, 2, 1, 1, 1.0, 1.0, GridBagConstraints.WEST,
          GridBagConstraints.BOTH, new Insets(0, 0, 5, 0), 0, 0
      )
      );
      editPanel.add(
          moveButtonPanel, new GridBagConstraints(
          1, 1, 1, 2, 0.0, 1.0, GridBagConstraints.WEST,
          GridBagConstraints.VERTICAL, new Insets(0, 10, 0, 10), 0, 0
      )
      );
      associationPanel.add(
          lblHeaderForLimits, new GridBagConstraints(
          0, 0, 2, 1, 0.0, 0.0, GridBagConstraints.WEST,
          GridBagConstraints.NONE, new Insets(5, 0, 5, 0), 0, 0
      )
      );
      associationPanel.add(
          lblCreditLimit, new GridBagConstraints(
          0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
          GridBagConstraints.NONE, new Insets(0, 0, 5, 0), 0, 0
      )
      );
      associationPanel.add(
          txtCreditLimit, new GridBagConstraints(
          1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
          GridBagConstraints.NONE, new Insets(0, 10, 5, 0), 0, 0
      )
      );
      associationPanel.add(
          lblDebitLimit, new GridBagConstraints(
          0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
          GridBagConstraints.NONE, new Insets(0, 0, 5, 0), 0, 0
      )
      );
      associationPanel.add(
          txtDebitLimit, new GridBagConstraints(
          1, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
          GridBagConstraints.NONE, new Insets(0, 10, 5, 0), 0, 0
      )
      );
      // The limit fields stay disabled until an assigned entry is selected; the selection listener
      // is added last.
      txtCreditLimit.setEnabled(false);
      txtDebitLimit.setEnabled(false);
      lstAssignedItems.getSelectionModel().addListSelectionListener(this);
    }

    /**
     * Locks other tabs and the exit and starts the shared table edit for each move; a failed
     * startEdit is shown but leaves the lock in place.
     */
    final void startEditManually() {
      rolePanel.tabPane.setDeselectedTabsEnabled(false);
      toolBar.setExitEnabled(false);
      try {
        rolePanel.dtoTable.startEdit();
      } catch(BeanTableException bex) {
        rolePanel.infoPanelHandler.setError(bex);
      }
    }

    /**
     * Finds the catalogue type whose key equals the entry's type key and shows "id - description -
     * (credit, debit)". Unlike the group renderer, the limits here are written with the value's
     * toString rather than FormatUtils, and a null limit shows as "-".
     */
    static class AssignedTransactionTypeListBoxRenderer
        extends javax.swing.DefaultListCellRenderer {
      private final TransactionTypeTabPane pane;

      public AssignedTransactionTypeListBoxRenderer(TransactionTypeTabPane _pane) {
        super();
        pane = _pane;
      }

      public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
        String result = null;

        if(value != null) {
          TransactionTypeLimitsDTOGen gen =
              (TransactionTypeLimitsDTO) value;

          for(int k = 0; k < pane.rolePanel.transactionTypes.length; k++) {
            if(pane.rolePanel.transactionTypes[k].createPrimaryKey().
               equals(
                   gen.
                   getTransactionType(
                   )
               )) {
              String creditLimit = gen.getCreditLimit() == null ? "-" :
                  gen.getCreditLimit().toString();
              String debitLimit = gen.getDebitLimit() == null ? "-" :
                  gen.getDebitLimit().toString();
              String description = new StringBuffer().append(pane.rolePanel.transactionTypes[
                  k].getId()).append(
                  " - ").append(pane.rolePanel.transactionTypes[k].getDescription()).
                  toString();
              result =
                  new StringBuffer(description).append(" - (").append(
                  creditLimit).
                  append(", ").append(debitLimit).append(")").toString();

              break;
            }
          }
        }

        return super.getListCellRendererComponent(
            list, result, index, isSelected, cellHasFocus);
      }
    }

    /**
     * Shows "id - description" for the catalogue type whose key matches; an entry without a match
     * renders empty.
     */
    static class TransactionTypeListBoxRenderer extends
        javax.swing.DefaultListCellRenderer {
      private final TransactionTypeTabPane pane;

      public TransactionTypeListBoxRenderer(TransactionTypeTabPane _pane) {
        super();
        pane = _pane;
      }

      public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {

        String result = null;

        if(value != null) {
          TransactionTypeLimitsDTOGen gen =
              (TransactionTypeLimitsDTO) value;

          for(int k = 0; k < pane.rolePanel.transactionTypes.length; k++) {

            if(pane.rolePanel.transactionTypes[k].createPrimaryKey().
               equals(
                   gen.
                   getTransactionType()
               )) {
              result = new StringBuffer().append(pane.rolePanel.transactionTypes[
                  k].getId()).append(
                  " - ").append(pane.rolePanel.transactionTypes[k].getDescription()).
                  toString();

              break;
            }
          }
        }

        return super.getListCellRendererComponent(
            list, result, index, isSelected, cellHasFocus);
      }
    }
  }


  /**
   * Assigns catalogue functions to the current role as supervisor functions. There are no limits
   * here, so the lists hold the catalogue FunctionDTO objects themselves, and a save sends only
   * their primary keys.
   */
  static class SupervisorFunctionTabPane extends CalderexPanel implements
      ActionListener {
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
    private final RolePanel rolePanel;

    public SupervisorFunctionTabPane(
        RolePanel _rolePanel, CalderexBeanTableToolbar toolBar
    ) {
      super();
      rolePanel = _rolePanel;
      gridBagLayout = new GridBagLayout();
      tablePanelGridBagLayout =
          new GridBagLayout();
      editPanelGridBagLayout =
          new GridBagLayout();
      tablePanel = new CalderexPanel();
      editPanel = new CalderexPanel();
      tableView = new CalderexTableView();
      columnWidths = new int[] {
          0};
      tableScrollPane =
          new CalderexScrollPane(tableView);
      lblAssignedItems = new CalderexLabel();
      lblAvailableItems = new CalderexLabel();
      moveButtonPanel = new CalderexMoveButtonPanel();
      lstAssignedItems = new CalderexList();
      lstAvailableItems = new CalderexList();
      assignedItemsModel = new DefaultListModel();
      availableItemsModel = new DefaultListModel();
      lstScrollPaneAssignedItems =
          new CalderexScrollPane(lstAssignedItems);
      lstScrollPaneAvailableItems =
          new CalderexScrollPane(lstAvailableItems);
      this.toolBar = null;
      try {
        this.toolBar = toolBar;
        jbInit();
      } catch(Exception ex) {
        ex.printStackTrace();
      }

    }

    /**
     * Unlike the transaction tabs, moves start the edit inline and Undo only unlocks and reloads.
     * loadAssignedItems here does not cancel the table edit itself.
     */
    public void actionPerformed(ActionEvent e) {
      String actionCommand = e.getActionCommand();
      if(e.getSource() == moveButtonPanel) {
        rolePanel.tabPane.setDeselectedTabsEnabled(false);
        toolBar.setExitEnabled(false);
        try {
          rolePanel.dtoTable.startEdit();
        } catch(BeanTableException bex) {
          rolePanel.infoPanelHandler.setError(bex);
        }
      }

      else if(e.getSource() == toolBar) {

        if(actionCommand.equals(CalderexAdminToolbar.ACTION_REFRESH)) {
          toolBar.setExitEnabled(true);
          rolePanel.tabPane.setDeselectedTabsEnabled(true);
        }

        else if(actionCommand.equals(CalderexAdminToolbar.ACTION_OK)) {

          toolBar.setExitEnabled(true);
          rolePanel.tabPane.setDeselectedTabsEnabled(true);
          saveAssignedItems();
        }

        else if(actionCommand.equals(CalderexAdminToolbar.ACTION_UNDO)) {
          toolBar.setExitEnabled(true);
          rolePanel.tabPane.setDeselectedTabsEnabled(true);
          loadAssignedItems();
        }
      }
    }

    /**
     * Lists the role's supervisor functions as assigned and every catalogue function with a
     * different id as available. An exception from the lookup is reported and leaves the assigned
     * list empty. Available entries are the shared catalogue objects, not copies.
     */
    protected void loadAssignedItems() {
      assignedItemsModel = new DefaultListModel();

      RoleDTOGen role = (RoleDTO) rolePanel.dtoTable.getRow();

      FunctionDTO[] selectedFunctions = new FunctionDTO[0];
      try {
        selectedFunctions = rolePanel.roleFactory.getSupervisorFunctions(
            (RolePK) role.
            createPrimaryKey()
        );
      } catch(Exception ex) {
        rolePanel.infoPanelHandler.setError(ex);
        ex.printStackTrace();
      }

      for(int i = 0; i < selectedFunctions.length; i++) {
        assignedItemsModel.addElement(
            selectedFunctions[i]
        );
      }

      lstAssignedItems.setModel(assignedItemsModel);

      availableItemsModel = new DefaultListModel();

      for(int i = 0; i < rolePanel.functions.length; i++) {

        boolean found = false;

        // Compares by function id. Example: catalogue F1, F2 and F3 with F2 assigned leaves F1 and
        // F3 available.
        for(int j = 0; j < selectedFunctions.length; j++) {
          if(
              selectedFunctions[j].getId().equals(rolePanel.functions[i].getId())) {
            found = true;
            break;
          }
        }

        if(!found) {
          availableItemsModel.addElement(rolePanel.functions[i]);
        }
      }

      lstAvailableItems.setModel(availableItemsModel);

      if(assignedItemsModel.getSize() > 0) {
        lstAssignedItems.setSelectedIndex(0);
      }
      if(availableItemsModel.getSize() > 0) {
        lstAvailableItems.setSelectedIndex(0);
      }
    }

    /**
     * Collects the primary key of each assigned function in list order and sends the full set for
     * the role, then cancels the table edit. An empty list sends an empty key array.
     */
    private void saveAssignedItems() {
      RoleDTOGen role = (RoleDTO) rolePanel.dtoTable.getRow();

      RolePK rolePK = (RolePK) role.createPrimaryKey();

      java.util.ArrayList selectedFunctionPKs = new java.util.ArrayList();

      java.util.Enumeration enumeration = assignedItemsModel.elements();

      while(enumeration.hasMoreElements()) {
        FunctionDTOGen gen = (FunctionDTO) enumeration.nextElement();
        selectedFunctionPKs.add(gen.createPrimaryKey());
      }

      try {
        // toArray fills the typed array, which the remote call expects; its size matches the list,
        // so no new array is allocated.
        FunctionPK[] pks = new FunctionPK[selectedFunctionPKs.size()];
        selectedFunctionPKs.toArray(pks);

        rolePanel.roleFactory.setSupervisorFunctions(
            rolePK, pks, rolePanel.getClientInfo()
        );
        rolePanel.dtoTable.cancel();
      } catch(Exception ex) {
        rolePanel.infoPanelHandler.setError(ex);
        ex.printStackTrace();
      }
    }

    /**
     * Builds the two-list layout without a limits block: the labels in row 0, the lists in row 1,
     * and the move buttons in column 1 spanning both rows.
     */
    private void jbInit() throws Exception {
      toolBar.setActionOKCustomManaged(true);
      this.setLayout(gridBagLayout);
      tablePanel.setLayout(tablePanelGridBagLayout);
      editPanel.setLayout(editPanelGridBagLayout);
      editPanel.setPreferredSize(new Dimension(0, 0));
      lstScrollPaneAssignedItems.setPreferredSize(new Dimension(0, 0));
      lstScrollPaneAvailableItems.setPreferredSize(new Dimension(0, 0));
      tableScrollPane.setPreferredSize(new Dimension(170, 0));
      tableView.setColumnNames(
          new String[] {
          RoleDTOGen.FIELD_name.getName()}
      );
      tableView.setCaptions(
          new String[] {
          rolePanel.res.getString("Role.name.header")}
      );
      tableView.setColumnWidths(columnWidths);
      tableView.setBeanTable(rolePanel.dtoTable);
      lblAssignedItems.setText(
          rolePanel.res.getString(
              "Role.assignedSupervisorFunctions"
          )
      );
      lblAvailableItems.setText(
          rolePanel.res.getString(
              "Role.availableSupervisorFunctions"
          )
      );
      lblAssignedItems.setLabelFor(lstAssignedItems);
      lblAssignedItems.setDisplayedMnemonic(rolePanel.res.getString(
          "Role.assignedSecondaryUserFunctions.mnemonic"
      ).charAt(0));
      lblAvailableItems.setLabelFor(lstAvailableItems);
      lblAvailableItems.setDisplayedMnemonic(rolePanel.res.getString(
          "Role.availableSecondaryUserFunctions.mnemonic"
      ).charAt(0));
      lstAssignedItems.setCellRenderer(
          new SupervisorFunctionTabPane.FunctionListBoxRenderer(
          this
      )
      );
      lstAvailableItems.setCellRenderer(
          new SupervisorFunctionTabPane.FunctionListBoxRenderer(
          this
      )
      );
      // Available functions on the left and assigned on the right; each move fires this pane's
      // actionPerformed, which starts the edit.
      moveButtonPanel.setRightList(lstAssignedItems);
      moveButtonPanel.setLeftList(lstAvailableItems);
      moveButtonPanel.addActionListener(this);
      toolBar.addActionListener(this);

      this.add(
          tablePanel, new GridBagConstraints(
          0, 0, 1, 1, 0.0, 1.0, GridBagConstraints.WEST,
          GridBagConstraints.VERTICAL, new Insets(5, 5, 5, 5), 0, 0
      )
      );
      this.
          add(
          editPanel, new GridBagConstraints(
          1, 0, 1, 1, 1.0, 1.0, GridBagConstraints.WEST,
          GridBagConstraints.BOTH, new Insets(0, 30, 0, 10),
          0, 0
      )
      );
      tablePanel.add(
          tableScrollPane, new GridBagConstraints(
          0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.WEST,
          GridBagConstraints.VERTICAL, new Insets(0, 0, 0, 0), 0, 0
      )
      );
      editPanel.add(
          lblAvailableItems, new GridBagConstraints(
          0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
          GridBagConstraints.VERTICAL, new Insets(5, 0, 5, 10), 0, 0
      )
      );
      editPanel.add(
          lblAssignedItems, new GridBagConstraints(
          2, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
          GridBagConstraints.VERTICAL, new Insets(5, 0, 5, 10), 0, 0
      )
      );
      editPanel.add(
          lstScrollPaneAvailableItems, new GridBagConstraints(
          0, 1, 1, 1, 1.0, 1.0, GridBagConstraints.WEST,
          GridBagConstraints.BOTH, new Insets(0, 0, 5, 0), 0, 0
      )
      );
      editPanel.add(
          lstScrollPaneAssignedItems, new GridBagConstraints(
          2, 1, 1, 1, 1.0, 1.0, GridBagConstraints.WEST,
          GridBagConstraints.BOTH, new Insets(0, 0, 5, 0), 0, 0
      )
      );
      editPanel.add(
          moveButtonPanel, new GridBagConstraints(
          1, 0, 1, 2, 0.0, 1.0, GridBagConstraints.WEST,
          GridBagConstraints.VERTICAL, new Insets(0, 10, 0, 10), 0, 0
      )
      );
    }

    /**
     * Renders a function as "id - description"; a null value renders as an empty cell.
     */
    static class FunctionListBoxRenderer extends
        javax.swing.DefaultListCellRenderer {
      private final SupervisorFunctionTabPane pane;

      public FunctionListBoxRenderer(SupervisorFunctionTabPane _pane) {
        super();
        pane = _pane;
      }

      public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
        String result = null;

        if(value != null) {
          FunctionDTOGen gen = (FunctionDTO) value;
          result = new StringBuffer().append(gen.getId()).append(
              " - ").append(gen.getDescription()).toString();
        }

        return super.getListCellRendererComponent(
            list, result, index, isSelected, cellHasFocus);
      }
    }
  }

  /**
   * Same flow as the supervisor tab, but reads and writes the role's secondary-user functions
   * through getSecondUserFunctions and setSecondUserFunctions on the role factory.
   */
  static class SecondaryUserFunctionTabPane extends CalderexPanel implements
      ActionListener {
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
    private final RolePanel rolePanel;

    public SecondaryUserFunctionTabPane(
        RolePanel _rolePanel, CalderexBeanTableToolbar toolBar
    ) {
      super();
      rolePanel = _rolePanel;
      gridBagLayout = new GridBagLayout();
      tablePanelGridBagLayout =
          new GridBagLayout();
      editPanelGridBagLayout =
          new GridBagLayout();
      tablePanel = new CalderexPanel();
      editPanel = new CalderexPanel();
      tableView = new CalderexTableView();
      columnWidths = new int[] {
          0};
      tableScrollPane =
          new CalderexScrollPane(tableView);
      lblAssignedItems = new CalderexLabel();
      lblAvailableItems = new CalderexLabel();
      moveButtonPanel = new CalderexMoveButtonPanel();
      lstAssignedItems = new CalderexList();
      lstAvailableItems = new CalderexList();
      assignedItemsModel = new DefaultListModel();
      availableItemsModel = new DefaultListModel();
      lstScrollPaneAssignedItems =
          new CalderexScrollPane(lstAssignedItems);
      lstScrollPaneAvailableItems =
          new CalderexScrollPane(lstAvailableItems);
      this.toolBar = null;
      try {
        this.toolBar = toolBar;
        jbInit();
      } catch(Exception ex) {
        ex.printStackTrace();
      }

    }

    /**
     * Moves start the shared table edit and lock the tabs; OK unlocks and saves; Undo unlocks and
     * reloads from the server.
     */
    public void actionPerformed(ActionEvent e) {
      String actionCommand = e.getActionCommand();
      if(e.getSource() == moveButtonPanel) {
        rolePanel.tabPane.setDeselectedTabsEnabled(false);
        toolBar.setExitEnabled(false);
        try {
          rolePanel.dtoTable.startEdit();
        } catch(BeanTableException bex) {
          rolePanel.infoPanelHandler.setError(bex);
        }
      }

      else if(e.getSource() == toolBar) {

        if(actionCommand.equals(CalderexAdminToolbar.ACTION_REFRESH)) {
          toolBar.setExitEnabled(true);
          rolePanel.tabPane.setDeselectedTabsEnabled(true);
        }

        else if(actionCommand.equals(CalderexAdminToolbar.ACTION_OK)) {

          toolBar.setExitEnabled(true);
          rolePanel.tabPane.setDeselectedTabsEnabled(true);
          saveAssignedItems();
        }

        else if(actionCommand.equals(CalderexAdminToolbar.ACTION_UNDO)) {
          toolBar.setExitEnabled(true);
          rolePanel.tabPane.setDeselectedTabsEnabled(true);
          loadAssignedItems();
        }
      }
    }

    /**
     * Fills the assigned list from the server and the available list with catalogue functions
     * whose id is not assigned; a failed lookup is shown and treated as no assignments.
     */
    protected void loadAssignedItems() {
      assignedItemsModel = new DefaultListModel();

      RoleDTOGen role = (RoleDTO) rolePanel.dtoTable.getRow();

      FunctionDTO[] selectedFunctions = new FunctionDTO[0];
      try {
        selectedFunctions = rolePanel.roleFactory.
            getSecondUserFunctions(
            (RolePK) role.createPrimaryKey()
        );
      } catch(Exception ex) {
        rolePanel.infoPanelHandler.setError(ex);
        ex.printStackTrace();
      }

      for(int i = 0; i < selectedFunctions.length; i++) {
        assignedItemsModel.addElement(
            selectedFunctions[i]
        );
      }

      lstAssignedItems.setModel(assignedItemsModel);

      availableItemsModel = new DefaultListModel();

      for(int i = 0; i < rolePanel.functions.length; i++) {

        boolean found = false;

        for(int j = 0; j < selectedFunctions.length; j++) {
          if(
              selectedFunctions[j].getId().equals(rolePanel.functions[i].getId())) {
            found = true;
            break;
          }
        }

        if(!found) {
          availableItemsModel.addElement(rolePanel.functions[i]);
        }
      }

      lstAvailableItems.setModel(availableItemsModel);

      if(assignedItemsModel.getSize() > 0) {
        lstAssignedItems.setSelectedIndex(0);
      }
      if(availableItemsModel.getSize() > 0) {
        lstAvailableItems.setSelectedIndex(0);
      }
    }

    /**
     * Sends the primary keys of the assigned functions in list order as the role's complete
     * secondary-user set, then cancels the table edit; errors are shown and the lists keep their
     * state.
     */
    private void saveAssignedItems() {
      RoleDTOGen role = (RoleDTO) rolePanel.dtoTable.getRow();

      RolePK rolePK = (RolePK) role.createPrimaryKey();

      java.util.ArrayList selectedFunctionPKs = new java.util.ArrayList();

      java.util.Enumeration enumeration = assignedItemsModel.elements();
      while(enumeration.hasMoreElements()) {
        FunctionDTOGen gen = (FunctionDTO) enumeration.nextElement();
        selectedFunctionPKs.add(gen.createPrimaryKey());
      }

      try {
        FunctionPK[] pks = new FunctionPK[selectedFunctionPKs.size()];
        selectedFunctionPKs.toArray(pks);

        rolePanel.roleFactory.setSecondUserFunctions(
            rolePK, pks, rolePanel.getClientInfo()
        );
        rolePanel.dtoTable.cancel();
      } catch(Exception ex) {
        rolePanel.infoPanelHandler.setError(ex);
        ex.printStackTrace();
      }
    }

    /**
     * Same layout as the supervisor tab, using the secondary-user resource keys for labels and
     * mnemonics.
     */
    private void jbInit() throws Exception {
      toolBar.setActionOKCustomManaged(true);
      this.setLayout(gridBagLayout);
      tablePanel.setLayout(tablePanelGridBagLayout);
      editPanel.setLayout(editPanelGridBagLayout);
      editPanel.setPreferredSize(new Dimension(0, 0));
      lstScrollPaneAssignedItems.setPreferredSize(new Dimension(0, 0));
      lstScrollPaneAvailableItems.setPreferredSize(new Dimension(0, 0));
      tableScrollPane.setPreferredSize(new Dimension(170, 0));
      tableView.setColumnNames(
          new String[] {
          RoleDTOGen.FIELD_name.getName()}
      );
      tableView.setCaptions(
          new String[] {
          rolePanel.res.getString("Role.name.header")}
      );
      tableView.setColumnWidths(columnWidths);
      tableView.setBeanTable(rolePanel.dtoTable);
      lblAssignedItems.setText(
          rolePanel.res.getString(
              "Role.assignedSecondaryUserFunctions"
          )
      );
      lblAvailableItems.setText(
          rolePanel.res.getString(
              "Role.availableSecondaryUserFunctions"
          )
      );
      lblAssignedItems.setLabelFor(lstAssignedItems);
      lblAssignedItems.setDisplayedMnemonic(rolePanel.res.getString(
          "Role.assignedSecondaryUserFunctions.mnemonic"
      ).charAt(0));
      lblAvailableItems.setLabelFor(lstAvailableItems);
      lblAvailableItems.setDisplayedMnemonic(rolePanel.res.getString(
          "Role.availableSecondaryUserFunctions.mnemonic"
      ).charAt(0));
      lstAssignedItems.setCellRenderer(
          new SecondaryUserFunctionTabPane.FunctionListBoxRenderer(
          this)
      );
      lstAvailableItems.setCellRenderer(
          new SecondaryUserFunctionTabPane.FunctionListBoxRenderer(
          this)
      );
      moveButtonPanel.setRightList(lstAssignedItems);
      moveButtonPanel.setLeftList(lstAvailableItems);
      moveButtonPanel.addActionListener(this);
      toolBar.addActionListener(this);

      this.add(
          tablePanel, new GridBagConstraints(
          0, 0, 1, 1, 0.0, 1.0, GridBagConstraints.WEST,
          GridBagConstraints.VERTICAL, new Insets(5, 5, 5, 5), 0, 0
      )
      );
      this.
          add(
          editPanel, new GridBagConstraints(
          1, 0, 1, 1, 1.0, 1.0, GridBagConstraints.WEST,
          GridBagConstraints.BOTH, new Insets(0, 30, 0, 10),
          0, 0
      )
      );
      tablePanel.add(
          tableScrollPane, new GridBagConstraints(
          0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.WEST,
          GridBagConstraints.VERTICAL, new Insets(0, 0, 0, 0), 0, 0
      )
      );
      editPanel.add(
          lblAvailableItems, new GridBagConstraints(
          0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
          GridBagConstraints.VERTICAL, new Insets(5, 0, 5, 10), 0, 0
      )
      );
      editPanel.add(
          lblAssignedItems, new GridBagConstraints(
          2, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
          GridBagConstraints.VERTICAL, new Insets(5, 0, 5, 10), 0, 0
      )
      );
      editPanel.add(
          lstScrollPaneAvailableItems, new GridBagConstraints(
          0, 1, 1, 1, 1.0, 1.0, GridBagConstraints.WEST,
          GridBagConstraints.BOTH, new Insets(0, 0, 5, 0), 0, 0
      )
      );
      editPanel.add(
          lstScrollPaneAssignedItems, new GridBagConstraints(
          2, 1, 1, 1, 1.0, 1.0, GridBagConstraints.WEST,
          GridBagConstraints.BOTH, new Insets(0, 0, 5, 0), 0, 0
      )
      );
      editPanel.add(
          moveButtonPanel, new GridBagConstraints(
          1, 0, 1, 2, 0.0, 1.0, GridBagConstraints.WEST,
          GridBagConstraints.VERTICAL, new Insets(0, 10, 0, 10), 0, 0
      )
      );
    }

    /**
     * Renders a function as "id - description", or an empty cell for a null value.
     */
    static class FunctionListBoxRenderer extends
        javax.swing.DefaultListCellRenderer {
      private final SecondaryUserFunctionTabPane pane;

      public FunctionListBoxRenderer(SecondaryUserFunctionTabPane _pane) {
        super();
        pane = _pane;
      }

      public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {

        String result = null;

        if(value != null) {
          FunctionDTOGen gen = (FunctionDTO) value;
          result = new StringBuffer().append(gen.getId()).append(
              " - ").append(gen.getDescription()).toString();
        }

        return super.getListCellRendererComponent(
            list, result, index, isSelected, cellHasFocus
        );
      }
    }
  }

  /**
   * Assigns plain functions to the current role through getFunctions and setFunctions on the role
   * factory, with the same two-list, move and OK or Undo flow as the other function tabs.
   */
  static class FunctionTabPane extends CalderexPanel implements ActionListener {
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
    private final RolePanel rolePanel;

    public FunctionTabPane(
        RolePanel _rolePanel, CalderexBeanTableToolbar toolBar) {
      super();
      rolePanel = _rolePanel;
      gridBagLayout = new GridBagLayout();
      tablePanelGridBagLayout =
          new GridBagLayout();
      editPanelGridBagLayout =
          new GridBagLayout();
      tablePanel = new CalderexPanel();
      editPanel = new CalderexPanel();
      tableView = new CalderexTableView();
      columnWidths = new int[] {
          0};
      tableScrollPane =
          new CalderexScrollPane(tableView);
      lblAssignedItems = new CalderexLabel();
      lblAvailableItems = new CalderexLabel();
      moveButtonPanel = new CalderexMoveButtonPanel();
      lstAssignedItems = new CalderexList();
      lstAvailableItems = new CalderexList();
      assignedItemsModel = new DefaultListModel();
      availableItemsModel = new DefaultListModel();
      lstScrollPaneAssignedItems =
          new CalderexScrollPane(lstAssignedItems);
      lstScrollPaneAvailableItems =
          new CalderexScrollPane(lstAvailableItems);

      this.toolBar = null;
      try {
        this.toolBar = toolBar;

        jbInit();
      } catch(Exception ex) {
        ex.printStackTrace();
      }

    }

    /**
     * A move locks the tabs and starts the edit; OK unlocks and saves; Undo unlocks and reloads
     * the saved state from the server.
     */
    public void actionPerformed(ActionEvent e) {
      String actionCommand = e.getActionCommand();
      if(e.getSource() == moveButtonPanel) {
        rolePanel.tabPane.setDeselectedTabsEnabled(false);
        toolBar.setExitEnabled(false);
        try {
          rolePanel.dtoTable.startEdit();
        } catch(BeanTableException bex) {
          rolePanel.infoPanelHandler.setError(bex);
        }
      }

      else if(e.getSource() == toolBar) {

        if(actionCommand.equals(CalderexAdminToolbar.ACTION_REFRESH)) {
          toolBar.setExitEnabled(true);
          rolePanel.tabPane.setDeselectedTabsEnabled(true);
        }

        else if(actionCommand.equals(CalderexAdminToolbar.ACTION_OK)) {

          toolBar.setExitEnabled(true);
          rolePanel.tabPane.setDeselectedTabsEnabled(true);
          saveAssignedItems();
        }

        else if(actionCommand.equals(CalderexAdminToolbar.ACTION_UNDO)) {
          toolBar.setExitEnabled(true);
          rolePanel.tabPane.setDeselectedTabsEnabled(true);
          loadAssignedItems();
        }
      }
    }

    /**
     * Assigned functions come from the server for the current row; available ones are catalogue
     * functions whose id is not assigned. On a lookup failure the error is shown and every
     * catalogue function appears as available.
     */
    protected void loadAssignedItems() {
      assignedItemsModel = new DefaultListModel();

      RoleDTOGen role = (RoleDTO) rolePanel.dtoTable.getRow();

      FunctionDTO[] selectedFunctions = new FunctionDTO[0];
      try {
        selectedFunctions = rolePanel.roleFactory.getFunctions(
            (RolePK) role.createPrimaryKey()
        );
      } catch(Exception ex) {
        rolePanel.infoPanelHandler.setError(ex);
        ex.printStackTrace();
      }

      for(int i = 0; i < selectedFunctions.length; i++) {
        assignedItemsModel.addElement(
            selectedFunctions[i]
        );
      }

      lstAssignedItems.setModel(assignedItemsModel);

      availableItemsModel = new DefaultListModel();

      for(int i = 0; i < rolePanel.functions.length; i++) {

        boolean found = false;

        for(int j = 0; j < selectedFunctions.length; j++) {
          if(
              selectedFunctions[j].getId().equals(rolePanel.functions[i].getId())) {
            found = true;
            break;
          }
        }

        if(!found) {
          availableItemsModel.addElement(rolePanel.functions[i]);
        }
      }

      lstAvailableItems.setModel(availableItemsModel);

      if(assignedItemsModel.getSize() > 0) {
        lstAssignedItems.setSelectedIndex(0);
      }
      if(availableItemsModel.getSize() > 0) {
        lstAvailableItems.setSelectedIndex(0);
      }
    }

    /**
     * Turns the assigned list into primary keys in list order and stores them as the role's full
     * function set, then cancels the table edit.
     */
    private void saveAssignedItems() {
      RoleDTOGen role = (RoleDTO) rolePanel.dtoTable.getRow();

      RolePK rolePK = (RolePK) role.createPrimaryKey();

      java.util.ArrayList selectedFunctionPKs = new java.util.ArrayList();

      java.util.Enumeration enumeration = assignedItemsModel.elements();
      while(enumeration.hasMoreElements()) {
        FunctionDTOGen gen = (FunctionDTO) enumeration.nextElement();
        selectedFunctionPKs.add(gen.createPrimaryKey());
      }

      try {
        FunctionPK[] pks = new FunctionPK[selectedFunctionPKs.size()];
        selectedFunctionPKs.toArray(pks);

        rolePanel.roleFactory.setFunctions(
            rolePK, pks, rolePanel.getClientInfo()
        );
        rolePanel.dtoTable.cancel();
      } catch(Exception ex) {
        rolePanel.infoPanelHandler.setError(ex);
        ex.printStackTrace();
      }
    }

    /**
     * Builds the role table column and the two lists with move buttons, and registers this pane on
     * the move panel and the toolbar.
     */
    private void jbInit() throws Exception {
      toolBar.setActionOKCustomManaged(true);
      this.setLayout(gridBagLayout);
      tablePanel.setLayout(tablePanelGridBagLayout);
      editPanel.setLayout(editPanelGridBagLayout);
      editPanel.setPreferredSize(new Dimension(0, 0));
      lstScrollPaneAssignedItems.setPreferredSize(new Dimension(0, 0));
      lstScrollPaneAvailableItems.setPreferredSize(new Dimension(0, 0));
      tableScrollPane.setPreferredSize(new Dimension(170, 0));
      tableView.setColumnNames(
          new String[] {
          RoleDTOGen.FIELD_name.getName()}
      );
      tableView.setCaptions(
          new String[] {
          rolePanel.res.getString("Role.name.header")}
      );
      tableView.setColumnWidths(columnWidths);
      tableView.setBeanTable(rolePanel.dtoTable);
      lblAssignedItems.setText(
          rolePanel.res.getString("Role.assignedFunctions")
      );
      lblAvailableItems.setText(
          rolePanel.res.getString("Role.availableFunctions")
      );
      lblAssignedItems.setLabelFor(lstAssignedItems);
      lblAssignedItems.setDisplayedMnemonic(rolePanel.res.getString(
          "Role.assignedFunctions.mnemonic"
      ).charAt(0));
      lblAvailableItems.setLabelFor(lstAvailableItems);
      lblAvailableItems.setDisplayedMnemonic(rolePanel.res.getString(
          "Role.availableFunctions.mnemonic"
      ).charAt(0));
      lstAssignedItems.setCellRenderer(
          new FunctionTabPane.FunctionListBoxRenderer(
          this)
      );
      lstAvailableItems.setCellRenderer(
          new FunctionTabPane.FunctionListBoxRenderer(
          this)
      );
      moveButtonPanel.setRightList(lstAssignedItems);
      moveButtonPanel.setLeftList(lstAvailableItems);
      moveButtonPanel.addActionListener(this);
      toolBar.addActionListener(this);

      this.add(
          tablePanel, new GridBagConstraints(
          0, 0, 1, 1, 0.0, 1.0, GridBagConstraints.WEST,
          GridBagConstraints.VERTICAL, new Insets(5, 5, 5, 5), 0, 0
      )
      );
      this.
          add(
          editPanel, new GridBagConstraints(
          1, 0, 1, 1, 1.0, 1.0, GridBagConstraints.WEST,
          GridBagConstraints.BOTH, new Insets(0, 30, 0, 10),
          0, 0
      )
      );
      tablePanel.add(
          tableScrollPane, new GridBagConstraints(
          0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.WEST,
          GridBagConstraints.VERTICAL, new Insets(0, 0, 0, 0), 0, 0
      )
      );
      editPanel.add(
          lblAvailableItems, new GridBagConstraints(
          0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
          GridBagConstraints.VERTICAL, new Insets(5, 0, 5, 10), 0, 0
      )
      );
      editPanel.add(
          lblAssignedItems, new GridBagConstraints(
          2, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
          GridBagConstraints.VERTICAL, new Insets(5, 0, 5, 10), 0, 0
      )
      );
      editPanel.add(
          lstScrollPaneAvailableItems, new GridBagConstraints(
          0, 1, 1, 1, 1.0, 1.0, GridBagConstraints.WEST,
          GridBagConstraints.BOTH, new Insets(0, 0, 5, 0), 0, 0
      )
      );
      editPanel.add(
          lstScrollPaneAssignedItems, new GridBagConstraints(
          2, 1, 1, 1, 1.0, 1.0, GridBagConstraints.WEST,
          GridBagConstraints.BOTH, new Insets(0, 0, 5, 0), 0, 0
      )
      );
      editPanel.add(
          moveButtonPanel, new GridBagConstraints(
          1, 0, 1, 2, 0.0, 1.0, GridBagConstraints.WEST,
          GridBagConstraints.VERTICAL, new Insets(0, 10, 0, 10), 0, 0
      )
      );
    }

    /**
     * Shows "id - description" for a function; null values render as an empty cell.
     */
    static class FunctionListBoxRenderer extends
        javax.swing.DefaultListCellRenderer {
      private final FunctionTabPane pane;

      public FunctionListBoxRenderer(FunctionTabPane _pane) {
        super();
        pane = _pane;
      }

      public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
        String result = null;

        if(value != null) {
          FunctionDTOGen gen = (FunctionDTO) value;
          result = new StringBuffer().append(gen.getId()).append(
              " - ").append(gen.getDescription()).toString();
        }

        return super.getListCellRendererComponent(
            list, result, index, isSelected, cellHasFocus
        );
      }
    }
  }

  /**
   * Assigns function groups to the current role. Assigned and available groups are split by name
   * rather than by key, and a save sends FunctionGroupPK values built from the assigned list.
   */
  static class FunctionGroupTabPane extends CalderexPanel implements
      ActionListener {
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
    private final RolePanel rolePanel;

    public FunctionGroupTabPane(
        RolePanel _rolePanel,
        CalderexBeanTableToolbar toolBar) {
      super();
      rolePanel = _rolePanel;
      gridBagLayout =
          new GridBagLayout();
      tablePanelGridBagLayout =
          new GridBagLayout();
      editPanelGridBagLayout =
          new GridBagLayout();
      tablePanel = new CalderexPanel();
      editPanel = new CalderexPanel();
      tableView = new CalderexTableView();
      columnWidths = new int[] {
          0};
      tableScrollPane =
          new CalderexScrollPane(tableView);
      lblAssignedItems = new CalderexLabel();
      lblAvailableItems = new CalderexLabel();
      moveButtonPanel = new CalderexMoveButtonPanel();
      lstAssignedItems = new CalderexList();
      lstAvailableItems = new CalderexList();
      assignedItemsModel = new DefaultListModel();
      availableItemsModel = new DefaultListModel();
      lstScrollPaneAssignedItems =
          new CalderexScrollPane(lstAssignedItems);
      lstScrollPaneAvailableItems =
          new CalderexScrollPane(lstAvailableItems);
      this.toolBar = null;
      try {
        this.toolBar = toolBar;
        jbInit();

      } catch(Exception ex) {
        ex.printStackTrace();
      }
    }

    /**
     * Same command handling as the function tabs: a move starts the edit, OK saves, Undo reloads.
     */
    public void actionPerformed(ActionEvent e) {
      String actionCommand = e.getActionCommand();
      if(e.getSource() == moveButtonPanel) {
        rolePanel.tabPane.setDeselectedTabsEnabled(false);
        toolBar.setExitEnabled(false);
        try {
          rolePanel.dtoTable.startEdit();
        } catch(BeanTableException bex) {
          rolePanel.infoPanelHandler.setError(bex);
        }
      }

      else if(e.getSource() == toolBar) {

        if(actionCommand.equals(CalderexAdminToolbar.ACTION_REFRESH)) {
          toolBar.setExitEnabled(true);
          rolePanel.tabPane.setDeselectedTabsEnabled(true);
        }

        else if(actionCommand.equals(CalderexAdminToolbar.ACTION_OK)) {

          toolBar.setExitEnabled(true);
          rolePanel.tabPane.setDeselectedTabsEnabled(true);
          saveAssignedItems();
        }

        else if(actionCommand.equals(CalderexAdminToolbar.ACTION_UNDO)) {
          toolBar.setExitEnabled(true);
          rolePanel.tabPane.setDeselectedTabsEnabled(true);
          loadAssignedItems();
        }
      }
    }

    /**
     * Loads the role's function groups as assigned; catalogue groups whose name matches none of
     * them become available. Example: catalogue G1 and G2 with G1 assigned leaves G2 available. A
     * failed lookup is shown and leaves the assigned list empty.
     */
    protected void loadAssignedItems() {
      assignedItemsModel = new DefaultListModel();

      RoleDTOGen role = (RoleDTO) rolePanel.dtoTable.getRow();

      FunctionGroupDTO[] selectedFunctionGroups = new FunctionGroupDTO[0];
      try {
        selectedFunctionGroups = rolePanel.
            roleFactory.getFunctionGroups(
            (RolePK) role.createPrimaryKey()
        );
      } catch(Exception ex) {
        rolePanel.infoPanelHandler.setError(ex);
        ex.printStackTrace();
      }

      for(int i = 0; i < selectedFunctionGroups.length; i++) {
        assignedItemsModel.addElement(
            selectedFunctionGroups[i]
        );
      }

      lstAssignedItems.setModel(assignedItemsModel);

      availableItemsModel = new DefaultListModel();

      for(int i = 0; i < rolePanel.functionGroups.length; i++) {

        boolean found = false;

        for(int j = 0; j < selectedFunctionGroups.length; j++) {

          if(selectedFunctionGroups[j].getName().equals(
              rolePanel.functionGroups[
                  i].getName())) {
            found = true;
            break;
          }
        }

        if(!found) {
          availableItemsModel.addElement(rolePanel.functionGroups[i]);
        }
      }

      lstAvailableItems.setModel(availableItemsModel);

      if(assignedItemsModel.getSize() > 0) {
        lstAssignedItems.setSelectedIndex(0);
      }

      if(availableItemsModel.getSize() > 0) {
        lstAvailableItems.setSelectedIndex(0);
      }
    }

    /**
     * Collects the primary key of each assigned group in list order and sends them as the role's
     * complete group set, then cancels the table edit; errors are shown without touching the
     * lists.
     */
    private void saveAssignedItems() {
      RoleDTOGen role = (RoleDTO) rolePanel.dtoTable.getRow();

      RolePK rolePK = (RolePK) role.createPrimaryKey();

      java.util.ArrayList selectedFunctionGroupPKs = new java.util.ArrayList();

      java.util.Enumeration enumeration = assignedItemsModel.elements();

      while(enumeration.hasMoreElements()) {
        FunctionGroupDTOGen gen =
            (FunctionGroupDTO) enumeration.nextElement();
        selectedFunctionGroupPKs.add(gen.createPrimaryKey());
      }

      try {
        FunctionGroupPK[] pks = new FunctionGroupPK[selectedFunctionGroupPKs
            .size()];
        selectedFunctionGroupPKs.toArray(pks);

        rolePanel.roleFactory.setFunctionGroups(
            rolePK, pks, rolePanel.getClientInfo()
        );
        rolePanel.dtoTable.cancel();
      } catch(Exception ex) {
        rolePanel.infoPanelHandler.setError(ex);
        ex.printStackTrace();
      }
    }

    /**
     * Builds the same two-list layout as the function tabs, with the function-group resource keys
     * and one renderer for both lists.
     */
    private void jbInit() throws Exception {
      toolBar.setActionOKCustomManaged(true);
      this.setLayout(gridBagLayout);
      tablePanel.setLayout(tablePanelGridBagLayout);
      editPanel.setLayout(editPanelGridBagLayout);
      editPanel.setPreferredSize(new Dimension(0, 0));
      lstScrollPaneAssignedItems.setPreferredSize(new Dimension(0, 0));
      lstScrollPaneAvailableItems.setPreferredSize(new Dimension(0, 0));
      tableScrollPane.setPreferredSize(new Dimension(170, 0));
      tableView.setColumnNames(
          new String[] {
          RoleDTOGen.FIELD_name.getName()}
      );
      tableView.setCaptions(
          new String[] {
          rolePanel.res.getString("Role.name.header")}
      );
      tableView.setColumnWidths(columnWidths);
      tableView.setBeanTable(rolePanel.dtoTable);
      lblAssignedItems.setText(
          rolePanel.res.getString("Role.assignedFunctionGroups")
      );
      lblAvailableItems.setText(
          rolePanel.res.getString("Role.availableFunctionGroups")
      );
      lblAssignedItems.setLabelFor(lstAssignedItems);
      lblAssignedItems.setDisplayedMnemonic(rolePanel.res.getString(
          "Role.assignedFunctionGroups.mnemonic"
      ).charAt(0));
      lblAvailableItems.setLabelFor(lstAvailableItems);
      lblAvailableItems.setDisplayedMnemonic(rolePanel.res.getString(
          "Role.availableFunctionGroups.mnemonic"
      ).charAt(0));
      lstAssignedItems.setCellRenderer(
          new FunctionGroupTabPane.FunctionGroupListBoxRenderer(
          this)
      );
      lstAvailableItems.setCellRenderer(
          new FunctionGroupTabPane.FunctionGroupListBoxRenderer(
          this)
      );
      moveButtonPanel.setRightList(lstAssignedItems);
      moveButtonPanel.setLeftList(lstAvailableItems);
      moveButtonPanel.addActionListener(this);
      toolBar.addActionListener(this);

      this.add(
          tablePanel, new GridBagConstraints(
          0, 0, 1, 1, 0.0, 1.0, GridBagConstraints.WEST,
          GridBagConstraints.VERTICAL, new Insets(5, 5, 5, 5), 0, 0
      )
      );
      this.
          add(
          editPanel, new GridBagConstraints(
          1, 0, 1, 1, 1.0, 1.0, GridBagConstraints.WEST,
          GridBagConstraints.BOTH, new Insets(0, 30, 0, 10),
          0, 0
      )
      );
      tablePanel.add(
          tableScrollPane, new GridBagConstraints(
          0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.WEST,
          GridBagConstraints.VERTICAL, new Insets(0, 0, 0, 0), 0, 0
      )
      );
      editPanel.add(
          lblAvailableItems, new GridBagConstraints(
          0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
          GridBagConstraints.VERTICAL, new Insets(5, 0, 5, 10), 0, 0
      )
      );
      editPanel.add(
          lblAssignedItems, new GridBagConstraints(
          2, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
          GridBagConstraints.VERTICAL, new Insets(5, 0, 5, 10), 0, 0
      )
      );
      editPanel.add(
          lstScrollPaneAvailableItems, new GridBagConstraints(
          0, 1, 1, 1, 1.0, 1.0, GridBagConstraints.WEST,
          GridBagConstraints.BOTH, new Insets(0, 0, 5, 0), 0, 0
      )
      );
      editPanel.add(
          lstScrollPaneAssignedItems, new GridBagConstraints(
          2, 1, 1, 1, 1.0, 1.0, GridBagConstraints.WEST,
          GridBagConstraints.BOTH, new Insets(0, 0, 5, 0), 0, 0
      )
      );
      editPanel.add(
          moveButtonPanel, new GridBagConstraints(
          1, 0, 1, 2, 0.0, 1.0, GridBagConstraints.WEST,
          GridBagConstraints.VERTICAL, new Insets(0, 10, 0, 10), 0, 0
      )
      );
    }

    static class FunctionGroupListBoxRenderer extends
        javax.swing.DefaultListCellRenderer {
      private final FunctionGroupTabPane pane;

      public FunctionGroupListBoxRenderer(FunctionGroupTabPane _pane) {
        super();
        pane = _pane;
      }

      /**
       * Shows "name - description" for a group; a null value renders as an empty cell.
       */
      public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
        String result = null;

        if(value != null) {
          FunctionGroupDTOGen gen = (FunctionGroupDTO) value;
          result = new StringBuffer().append(gen.getName()).append(
              " - ").append(gen.getDescription()).toString();
        }

        return super.getListCellRendererComponent(list, result, index,
            isSelected,
            cellHasFocus);
      }
    }

  }
}
