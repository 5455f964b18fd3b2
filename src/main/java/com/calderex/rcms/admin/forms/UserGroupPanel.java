/*
 * Swing admin form for maintaining user groups and the roles assigned to each group. A single
 * DTOTable, tied to the user-group factory home, feeds the table view, the name and description
 * fields, both toolbars and the role tab's own table view, so navigating in any of them moves one
 * shared current row. open() creates the remote factory session objects and preloads every role
 * before refresh() reopens the table, and close() releases them; role loading needs open() to have
 * run first. The role tab splits the preloaded roles into available and assigned lists for the
 * current group and writes the assigned list back on OK. print() flattens groups and roles into a
 * table model for the report engine.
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
import com.calderex.rcms.admin.dto.UserGroupReportData;
import com.calderex.rcms.admin.remote.PrintDataBusiness;
import com.calderex.rcms.admin.reports.AdminReportEngine;
import com.calderex.rcms.admin.ui.CalderexAdminToolbar;
import com.calderex.rcms.admin.ui.CalderexBeanTableToolbar;
import com.calderex.rcms.admin.ui.CalderexMoveButtonPanel;
import com.calderex.rcms.domain.dto.RoleDTO;
import com.calderex.rcms.domain.dto.UserGroupDTO;
import com.calderex.rcms.domain.dto.gen.RoleDTOGen;
import com.calderex.rcms.domain.dto.gen.UserGroupDTOGen;
import com.calderex.rcms.domain.pk.RolePK;
import com.calderex.rcms.domain.pk.UserGroupPK;
import com.calderex.rcms.domain.remote.RoleDTOFactoryBusiness;
import com.calderex.rcms.domain.remote.UserGroupDTOFactoryBusiness;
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
import java.util.Enumeration;
import java.util.ResourceBundle;

import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.table.AbstractTableModel;

/**
 * Receives tab changes (stateChanged), edit-toolbar actions (actionPerformed) and row navigation
 * (navigated). Tab index 1 is the role tab. It is disabled while the table has no rows or while a
 * row is being inserted or edited.
 */
public class UserGroupPanel extends AdminForm
        implements ChangeListener, ActionListener,
        NavigationListener {
    /**
     * Supplies captions, headers and mnemonics; RoleTabPane reads it through its reference to this
     * panel.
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
    CalderexBeanTableToolbar toolbarRoles = new CalderexBeanTableToolbar();
    CalderexTableView tableView = new CalderexTableView();
    /**
     * One width per column of tableView, in the same order as setColumnNames: name, then
     * description.
     */
    int[] columnWidths = {14, 0};
    CalderexScrollPane tableScrollPane = new CalderexScrollPane(tableView);
    /**
     * The shared bean table; every bound component reads and writes its current row.
     */
    DTOTable dtoTable = new DTOTable();
    /**
     * Card names that link the two toolbars to toolBarPanel's CardLayout; stateChanged picks a
     * toolbar by these names.
     */
    private static final String TOOLBAR_EDIT_NAME = "edit";
    private static final String TOOLBAR_ROLES_NAME = "roles";
    GridBagLayout gridBagLayout2 = new GridBagLayout();
    /**
     * Field initializers run in textual order, so res, dtoTable and toolbarRoles are already set
     * when RoleTabPane's jbInit reads them through this reference; moving this line above them
     * would leave those null.
     */
    RoleTabPane roleTabPane = new RoleTabPane(this, toolbarRoles);
    /**
     * Both factories are created in open() and removed in close(); they are null before open()
     * runs.
     */
    UserGroupDTOFactoryBusiness userGroupFactory;
    RoleDTOFactoryBusiness roleFactory;
    /**
     * Starts empty, so loadAssignedItems lists no available roles if open() has not run or findAll
     * failed.
     */
    RoleDTO[] roles = new RoleDTO[0];
    private PrintDataBusiness printDataBusiness;
    /**
     * Cached across instances once print() loads it through loadClass.
     */
    static Class printDataHomeClass;

    /**
     * Exceptions from building the UI are printed, not rethrown, so construction always completes
     * even if the layout is only partly built.
     */
    public UserGroupPanel() {
        try {
            jbInit();
        } catch (Exception exc) {
            exc.printStackTrace();
        }
    }

    public void afterOpen() {
        tableView.requestFocus();
    }


    /**
     * Acts only on events from toolbarEdit. After a delete that empties the table, the role tab is
     * disabled because no group remains to assign roles to. On New, focus moves to the name field
     * once pending events are done.
     */
    public void actionPerformed(ActionEvent e) {
        if (e.getSource() == toolbarEdit) {
            String action = e.getActionCommand();
            if (action.equals(CalderexAdminToolbar.ACTION_DELETE)) {
                if (dtoTable.getSize() == 0) {
                    tabPane.setEnabledAt(1, false);
                }
            } else if (action.equals(CalderexAdminToolbar.ACTION_NEW)) {
                UiUtils.requestFocusLater(txtName);
            }
        }
    }

    /**
     * Index 0 shows the edit toolbar. Index 1 reloads the role lists for the current row before
     * showing the roles toolbar. The info panel is cleared on every switch, so old messages do not
     * carry over.
     */
    public void stateChanged(ChangeEvent e) {
        if (tabPane.getSelectedIndex() == 0) {
            cardLayout.show(toolBarPanel, TOOLBAR_EDIT_NAME);
        } else if (tabPane.getSelectedIndex() == 1) {
            roleTabPane.loadAssignedItems();
            cardLayout.show(toolBarPanel, TOOLBAR_ROLES_NAME);
        }
        infoPanel.clear();
    }

    /**
     * Reloads role lists only while the role tab is showing, so moving through rows on the first
     * tab makes no remote getRoles calls.
     */
    public void navigated(NavigationEvent event) {
        if (tabPane.getSelectedIndex() == 1) {
            roleTabPane.loadAssignedItems();
        }
    }

    /**
     * Both removals share one try block, so an exception while removing the user-group factory
     * skips removing the role factory.
     */
    public void close() {
        dtoTable.close();
        try {
            SessionObjectFactory.removeSessionObject(userGroupFactory);
            SessionObjectFactory.removeSessionObject(roleFactory);
        } catch (SessionObjectRemoveException exc) {
            exc.printStackTrace();
        }
    }

    /**
     * Order matters: the factories must exist before findAll and before refresh triggers
     * loadAssignedItems, which calls userGroupFactory.getRoles.
     */
    public void open() {
        try {
            userGroupFactory = (UserGroupDTOFactoryBusiness) SessionObjectFactory.createSessionObject("com.calderex.rcms.domain.ejb.remote.UserGroupDTOFactoryHome");
            roleFactory = (RoleDTOFactoryBusiness) SessionObjectFactory.createSessionObject("com.calderex.rcms.domain.ejb.remote.RoleDTOFactoryHome");
            //preload all roles
            roles = roleFactory.findAll();
        } catch (Exception exc) {
            infoPanelHandler.setError(exc);
        }
        // Starts with the role tab disabled when the table reports no rows; the status listener
        // registered in jbInit enables it once rows exist.
        if (dtoTable.getSize() == 0) {
            tabPane.setEnabledAt(1, false);
        }
        refresh();
    }

    /**
     * Closing and reopening re-queries the table. The synthetic navigation event refreshes the
     * role lists when that tab is selected. A BeanTableException is unwrapped so the info panel
     * shows the underlying cause.
     */
    public void refresh() {
        try {
            dtoTable.close();
            dtoTable.open();
            navigated(new NavigationEvent(this)); //calls roleTabPane.loadAssignedItems();
        } catch (BeanTableException exc) {
            infoPanelHandler.setError(exc.getException());
        } catch (Exception exc) {
            infoPanelHandler.setError(exc);
        }
    }

    /**
     * The print session object is created on first use and kept in the field. The home class is
     * loaded once through the nested conditional assignment and cached in the static field. Report
     * data is fetched again on each call.
     */
    public void print() {
        try {
            if (printDataBusiness == null) {
                printDataBusiness = (PrintDataBusiness) SessionObjectFactory.createSessionObject(
                        printDataHomeClass == null ?
                                printDataHomeClass = loadClass("com.calderex.rcms.admin.ejb.remote.PrintDataHome") :
                                printDataHomeClass);
            }
            UserGroupReportData[] data = printDataBusiness.getUserGroupReportData();
            // The flattened PrintModel, not dtoTable, is what the report reads, so the report
            // lists every group with its roles whatever row is current.
            new AdminReportEngine("UserGroupReport.xml", new PrintModel(this, data), infoPanel).preview();
        } catch (Exception exc) {
            infoPanelHandler.setError(exc);
        }
    }

    /**
     * Sets captions and mnemonics, then the focus chain, and binds the table view, toolbars and
     * edit fields to dtoTable before building the layout.
     */
    private void jbInit() throws Exception {
        this.setLayout(gridBagLayout);
        this.lblHeader.setText(res.getString("UserGroup.lblHeader"));
        this.lblName.setText(res.getString("UserGroup.name"));
        this.lblName.setLabelFor(txtName);
        this.lblName.setDisplayedMnemonic(res.getString("UserGroup.name.mnemonic").charAt(0));
        this.lblDescription.setText(res.getString("UserGroup.description"));
        this.lblDescription.setLabelFor(txtDescription);
        this.lblDescription.setDisplayedMnemonic(res.getString("UserGroup.description.mnemonic").charAt(0));
        // Focus order: edit toolbar, name, description, table. The table's next component is
        // description again (see below), so Tab from the table goes back to the description field
        // rather than the name field.
        toolbarEdit.setNextFocusableComponent(txtName);
        txtName.setNextFocusableComponent(txtDescription);
        txtDescription.setNextFocusableComponent(tableView);
        // Rows are ordered by the name column.
        SortDescriptor sortDescriptor = new SortDescriptor(new String[]{UserGroupDTOGen.FIELD_name.getName()}, false);
        dtoTable.setSortDescriptor(sortDescriptor);
        dtoTable.addNavigationListener(this);
        // With the factory home and bean class names, the table can reach the user-group factory
        // and create UserGroupDTO rows.
        dtoTable.setFactoryHomeClassName("com.calderex.rcms.domain.ejb.remote.UserGroupDTOFactoryHome");
        dtoTable.setBeanClassName("com.calderex.rcms.domain.dto.UserGroupDTO");

        tableView.setColumnNames(new String[]{UserGroupDTOGen.FIELD_name.getName(), UserGroupDTOGen.FIELD_description.getName()});
        tableView.setCaptions(new String[]{res.getString("UserGroup.name.header"), res.getString("UserGroup.description.header")});
        tableView.addPropertyChangeListener("transferFocus", this);
        tableView.setNextFocusableComponent(txtDescription);
        tableView.setColumnWidths(columnWidths);
        tableView.setBeanTable(dtoTable);

        // Both toolbars drive the same dtoTable. The roles toolbar cannot create or delete rows,
        // because groups are only added and removed on the first tab.
        toolbarEdit.setForm(this);
        toolbarEdit.setInfoPanelHandler(infoPanelHandler);
        toolbarEdit.addActionListener(this);
        toolbarEdit.setBeanTable(dtoTable);
        toolbarRoles.setForm(this);
        toolbarRoles.setInfoPanelHandler(infoPanelHandler);
        toolbarRoles.setBeanTable(dtoTable);
        toolbarRoles.setSupportNewRecord(false);
        toolbarRoles.setSupportDeleteRecord(false);
        toolbarRoles.addActionListener(this);
        tabPane.addChangeListener(this);
        editPanel.setLayout(gridBagLayoutEdit);
        detailPanel.setLayout(gridBagLayoutDetail);
        tablePanel.setLayout(gridBagLayoutTable);
        txtName.setColumns(13);
        txtName.setBeanTable(dtoTable);
        txtName.setColumnName(UserGroupDTOGen.FIELD_name.getName());
        txtDescription.setColumns(20);
        txtDescription.setBeanTable(dtoTable);
        txtDescription.setColumnName(UserGroupDTOGen.FIELD_description.getName());

        // A zero preferred size lets the weights in editPanel's constraints, not the table's
        // content, decide how much space the table panel gets.
        tablePanel.setPreferredSize(new Dimension(0, 0));
        // The card added first, the edit toolbar, is shown until stateChanged switches cards.
        toolBarPanel.setLayout(cardLayout);
        toolBarPanel.add(toolbarEdit, TOOLBAR_EDIT_NAME);
        toolBarPanel.add(toolbarRoles, TOOLBAR_ROLES_NAME);
        // Tabs are added in this order, which fixes the indices used by setEnabledAt and
        // stateChanged: 0 is the group editor, 1 the role tab.
        tabPane.add(editPanel, res.getString("UserGroup.tabUserGroup"));
        tabPane.add(roleTabPane, res.getString("UserGroup.tabRole"));

        // Inserting or editing a row disables the role tab, so roles are not assigned against an
        // unsaved group. Any other status enables it only when rows exist; with an empty table the
        // enabled state is left as it was.
        dtoTable.addStatusListener(new StatusListener() {
            public void statusChanged(StatusEvent evt) {
                if (evt.getId() == StatusEvent.INSERTED) {
                    tabPane.setEnabledAt(1, false);
                } else if (evt.getId() == StatusEvent.EDITED) {
                    tabPane.setEnabledAt(1, false);
                } else if (dtoTable.getSize() > 0) {
                    tabPane.setEnabledAt(1, true);
                }
            }
        });

      
        // Keeps at least 60 pixels for messages when the form is shrunk.
        infoPanel.setMinimumSize(new Dimension(0, 60));
        // Four stacked rows: toolbar, header, tabs and info panel. Only the tab pane has vertical
        // weight, so it alone absorbs extra height.
        this.add(toolBarPanel, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0
                , GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 0, 5, 0), 0, 0));
        this.add(lblHeader, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0
                , GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 0, 5, 0), 0, 0));
        this.add(tabPane, new GridBagConstraints(0, 2, 1, 1, 1.0, 1.0
                , GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 0, 5, 0), 0, 0));
        this.add(infoPanel, new GridBagConstraints(0, 3, 1, 1, 1.0, 0.0
                , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        // The field row keeps its natural size at the top, and the table panel below takes all
        // remaining space.
        editPanel.add(detailPanel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
                , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 5), 0, 0));
        editPanel.add(tablePanel, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0
                , GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 5, 0, 5), 0, 0));
        detailPanel.add(lblName, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
                , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 0, 0, 0), 0, 0));
        detailPanel.add(txtName, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0
                , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 10, 0, 0), 0, 0));
        detailPanel.add(lblDescription, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0
                , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 20, 0, 0), 0, 0));
        detailPanel.add(txtDescription, new GridBagConstraints(3, 0, 1, 1, 0.0, 0.0
                , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 10, 0, 0), 0, 0));
        tablePanel.add(tableScrollPane, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0
                , GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(5, 0, 5, 0), 0, 0));
    }

    /**
     * this is a tabPane used in the UserGroup Form
     * <p/>
     * => the UserGroup (master) must be available in the main beantable <userGroupfactory>
     * <p/>
     * => each tab forces reload and the data is therefore found in the <userGroup> bean table
     */
    static class RoleTabPane extends CalderexPanel implements ActionListener {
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
        /**
         * Both models are replaced on each loadAssignedItems call. saveAssignedItems reads
         * assignedItemsModel, so it must stay the model set on lstAssignedItems.
         */
        DefaultListModel assignedItemsModel;
        DefaultListModel availableItemsModel;
        CalderexScrollPane lstScrollPaneAssignedItems;
        CalderexScrollPane lstScrollPaneAvailableItems;
        /**
         * The same toolbar instance as the outer panel's toolbarRoles; this pane listens to it for
         * Refresh, OK and Undo.
         */
        CalderexBeanTableToolbar toolBar;
        private final UserGroupPanel userGroupPanel;

        /**
         * Creates every component before jbInit wires them. jbInit reads the outer panel's res and
         * dtoTable, so those must be set before this runs.
         */
        public RoleTabPane(UserGroupPanel userGroupPanel, CalderexBeanTableToolbar toolBar) {
            this.userGroupPanel = userGroupPanel;
            gridBagLayout = new GridBagLayout();
            tablePanelGridBagLayout = new GridBagLayout();
            editPanelGridBagLayout = new GridBagLayout();
            tablePanel = new CalderexPanel();
            editPanel = new CalderexPanel();
            tableView = new CalderexTableView();
            columnWidths = new int[]{0};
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
            this.toolBar = null;
            try {
                this.toolBar = toolBar;
                jbInit();
            } catch (Exception exc) {
            }
        }

        /**
         * Pressing a move button puts the shared row into edit mode. It also disables the other
         * tabs and the toolbar's exit until Refresh, OK or Undo re-enables them. OK saves the
         * assigned list; Undo re-reads it from the server, discarding unsaved moves.
         */
        public void actionPerformed(ActionEvent e) {
            String action = e.getActionCommand();
            if (e.getSource() == moveButtonPanel) {
                userGroupPanel.tabPane.setDeselectedTabsEnabled(false);
                toolBar.setExitEnabled(false);
                try {
                    userGroupPanel.dtoTable.startEdit();
                } catch (BeanTableException exc) {
                    userGroupPanel.infoPanelHandler.setError(exc);
                }
            } else if (e.getSource() == toolBar) {

                if (action.equals(CalderexAdminToolbar.ACTION_REFRESH)) {
                    toolBar.setExitEnabled(true);
                    userGroupPanel.tabPane.setDeselectedTabsEnabled(true);
                } else if (action.equals(CalderexAdminToolbar.ACTION_OK)) {
                    toolBar.setExitEnabled(true);
                    userGroupPanel.tabPane.setDeselectedTabsEnabled(true);
                    saveAssignedItems();
                } else if (action.equals(CalderexAdminToolbar.ACTION_UNDO)) {
                    toolBar.setExitEnabled(true);
                    userGroupPanel.tabPane.setDeselectedTabsEnabled(true);
                    loadAssignedItems();
                }
            }
        }

        /**
         * if the <connected user group> is changed => we have to requery all roles for this group
         * <p/>
         * fills the assigned list with the roles of the current user group and the
         * available list with all preloaded roles not assigned yet
         */
        protected void loadAssignedItems() {
            // A fresh model is built on each call instead of clearing the old one, so the list
            // only sees the finished contents once setModel runs.
            assignedItemsModel = new DefaultListModel();
            UserGroupDTOGen userGroup = (UserGroupDTO) userGroupPanel.dtoTable.getRow();
            // Stays empty if getRoles fails. The assigned list then shows nothing, and every
            // preloaded role is listed as available.
            RoleDTO[] assignedRoles = new RoleDTO[0];
            try {
                assignedRoles = userGroupPanel.userGroupFactory.getRoles((UserGroupPK) userGroup.createPrimaryKey());
            } catch (Exception exc) {
                userGroupPanel.infoPanelHandler.setError(exc);
                exc.printStackTrace();
            }
            for (int i = 0; i < assignedRoles.length; i++) {
                assignedItemsModel.addElement(assignedRoles[i]);
            }
            lstAssignedItems.setModel(assignedItemsModel);
            availableItemsModel = new DefaultListModel();
            // Roles are matched by name, not by key. Example: preloaded [Admin, Viewer, Editor]
            // and assigned [Viewer] give available [Admin, Editor].
            for (int i = 0; i < userGroupPanel.roles.length; i++) {
                // Becomes true when the role's name is found among the assigned roles; only roles
                // where it stays false go into the available list.
                boolean isAvailable = false;
                for (int j = 0; j < assignedRoles.length; j++) {
                    if (assignedRoles[j].getName().equals(userGroupPanel.roles[i].getName())) {
                        isAvailable = true;
                        break;
                    }
                }
                if (!isAvailable) {
                    availableItemsModel.addElement(userGroupPanel.roles[i]);
                }
            }
            lstAvailableItems.setModel(availableItemsModel);
            // Preselects the first entry of each non-empty list, so a move button has something to
            // act on at once.
            if (assignedItemsModel.getSize() > 0) {
                lstAssignedItems.setSelectedIndex(0);
            }
            if (availableItemsModel.getSize() > 0) {
                lstAvailableItems.setSelectedIndex(0);
            }
        }

        private void saveAssignedItems() {
            // Primary keys are collected in the order of the assigned list model and sent as one
            // full replacement set, with the client info for the current session.
            UserGroupPK userGroup = (UserGroupPK) ((UserGroupDTO) userGroupPanel.dtoTable.getRow()).createPrimaryKey();
            ArrayList roles = new ArrayList();
            for (Enumeration items = assignedItemsModel.elements(); items.hasMoreElements();) {
                RoleDTO nextElement = (RoleDTO) items.nextElement();
                roles.add(nextElement.createPrimaryKey());
            }
            try {
                RolePK[] newRoles = new RolePK[roles.size()];
                roles.toArray(newRoles);
                userGroupPanel.userGroupFactory.setRoles(userGroup, newRoles, userGroupPanel.getClientInfo());
                // On failure the error is shown and the row stays in edit mode, so the user can
                // retry OK or undo.
                userGroupPanel.dtoTable.cancel(); //mark as saved
            } catch (Exception exc) {
                userGroupPanel.infoPanelHandler.setError(exc);
                exc.printStackTrace();
            }
        }

        private void jbInit() throws Exception {
            // OK is flagged as custom-managed; this pane's actionPerformed does the save through
            // saveAssignedItems.
            toolBar.setActionOKCustomManaged(true);
            this.setLayout(gridBagLayout);
            tablePanel.setLayout(tablePanelGridBagLayout);
            editPanel.setLayout(editPanelGridBagLayout);
            editPanel.setPreferredSize(new Dimension(0, 0));
            lstScrollPaneAssignedItems.setPreferredSize(new Dimension(0, 0));
            lstScrollPaneAvailableItems.setPreferredSize(new Dimension(0, 0));
            // Fixed width of 170 pixels for the group list; its height comes from the grid
            // weights.
            tableScrollPane.setPreferredSize(new java.awt.Dimension(170, 0));
            tableView.setColumnNames(new String[]{UserGroupDTOGen.FIELD_name.getName()});
            tableView.setCaptions(new String[]{userGroupPanel.res.getString("UserGroup.name.header")});
            tableView.setColumnWidths(columnWidths);
            // A second view on the shared dtoTable. Choosing a group here moves the current row,
            // and the resulting navigation event reloads the role lists.
            tableView.setBeanTable(userGroupPanel.dtoTable);
            lblAssignedItems.setText(userGroupPanel.res.getString("UserGroup.assignedRoles"));
            lblAssignedItems.setLabelFor(lstAssignedItems);
            lblAssignedItems.setDisplayedMnemonic(userGroupPanel.res.getString("UserGroup.assignedRoles.mnemonic").charAt(0));
            lblAvailableItems.setText(userGroupPanel.res.getString("UserGroup.availableRoles"));
            lblAvailableItems.setLabelFor(lstAvailableItems);
            lblAvailableItems.setDisplayedMnemonic(userGroupPanel.res.getString("UserGroup.availableRoles.mnemonic").charAt(0));

            lstAssignedItems.setCellRenderer(new RoleListBoxRenderer(this));
            lstAvailableItems.setCellRenderer(new RoleListBoxRenderer(this));
            // Available roles are on the left and assigned roles on the right, matching the layout
            // columns below.
            moveButtonPanel.setRightList(lstAssignedItems);
            moveButtonPanel.setLeftList(lstAvailableItems);
            moveButtonPanel.addActionListener(this);
            toolBar.addActionListener(this);

            // The group list only stretches vertically. The edit panel takes all extra width, with
            // available roles in column 0, the move buttons in column 1 spanning both rows, and
            // assigned roles in column 2.
            this.add(tablePanel, new GridBagConstraints(0, 0, 1, 1, 0.0, 1.0
                    , GridBagConstraints.WEST, GridBagConstraints.VERTICAL, new Insets(5, 5, 5, 5), 0, 0));
            this.add(editPanel, new GridBagConstraints(1, 0, 1, 1, 1.0, 1.0
                    , GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 30, 0, 10), 0, 0));
            tablePanel.add(tableScrollPane, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0
                    , GridBagConstraints.WEST, GridBagConstraints.VERTICAL, new Insets(0, 0, 0, 0), 0, 0));
            editPanel.add(lblAvailableItems, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
                    , GridBagConstraints.WEST, GridBagConstraints.VERTICAL, new Insets(5, 0, 5, 10), 0, 0));
            editPanel.add(lblAssignedItems, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0
                    , GridBagConstraints.WEST, GridBagConstraints.VERTICAL, new Insets(5, 0, 5, 10), 0, 0));
            editPanel.add(lstScrollPaneAvailableItems, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0
                    , GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 0, 5, 0), 0, 0));
            editPanel.add(lstScrollPaneAssignedItems, new GridBagConstraints(2, 1, 1, 1, 1.0, 1.0
                    , GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 0, 5, 0), 0, 0));
            editPanel.add(moveButtonPanel, new GridBagConstraints(1, 0, 1, 2, 0.0, 1.0
                    , GridBagConstraints.WEST, GridBagConstraints.VERTICAL, new Insets(0, 10, 0, 10), 0, 0));
        }

        /**
         * Shows each RoleDTO as "name - description", for example "Admin - Full access". A null
         * description is appended as the text "null", as StringBuffer does with null strings.
         */
        static class RoleListBoxRenderer extends DefaultListCellRenderer {
            private final RoleTabPane roleTabPane;

            public RoleListBoxRenderer(RoleTabPane roleTabPane) {
                this.roleTabPane = roleTabPane;
            }

            public Component getListCellRendererComponent(
                    JList list,
                    Object value, int index,
                    boolean isSelected,
                    boolean cellHasFocus) {

                String name = null;
                if (value != null) {
                    RoleDTOGen role = (RoleDTO) value;
                    StringBuffer buffer = new StringBuffer();
                    buffer.append(role.getName()).append(" - ").append(role.getDescription());
                    name = buffer.toString();
                }
                // The DTO is swapped for the built text, so the default renderer shows that text.
                // A null value renders with null text.
                return super.getListCellRendererComponent(list, name, index, isSelected, cellHasFocus);
            }
        }
    }

    /**
     * Turns the checked ClassNotFoundException into NoClassDefFoundError. Because that is an
     * Error, print's catch of Exception does not catch it.
     */
    static Class loadClass(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException exc) {
            throw new NoClassDefFoundError(exc.getMessage());
        }
    }

    /**
     * Flattens groups and their roles into one row per group-role pair. Example: group 0 with
     * roles [r1, r2] and group 1 with none gives rows (0,0), (0,1) and (1,-1), three rows in all;
     * the role cell of the last is null.
     */
    static class PrintModel extends AbstractTableModel {
        UserGroupReportData[] data;
        String[] cols;
        ArrayList printModel;
        private final UserGroupPanel userGroupPanel;

        PrintModel(UserGroupPanel userGroupPanel, UserGroupReportData[] data) {
            this.userGroupPanel = userGroupPanel;
            // Column names in the order getValueAt uses for columnIndex 0, 1 and 2.
            cols = new String[]{"name", "description", "role"};
            printModel = new ArrayList();
            this.data = data;
            createIndexTable();
        }

        /**
         * Rebuilds the index list from data, keeping groups in array order and roles in each
         * group's order.
         */
        private void createIndexTable() {
            printModel.clear();
            for (int userGroupIndex = 0; userGroupIndex < data.length; userGroupIndex++) {
                // A group with no roles still gets one row, marked with role index -1, so it
                // appears in the report.
                if (data[userGroupIndex].getRoles().length == 0)
                    printModel.add(new IndexTable(userGroupIndex, -1));
                for (int roleIndex = 0; roleIndex < data[userGroupIndex].getRoles().length; roleIndex++) {
                    printModel.add(new IndexTable(userGroupIndex, roleIndex));
                }
            }
        }

        public int getRowCount() {
            return printModel.size();
        }

        public int getColumnCount() {
            return cols.length;
        }

        public String getColumnName(int columnIndex) {
            return cols[columnIndex];
        }

        /**
         * Name and description repeat on every row of the same group. Only the role column changes
         * between them.
         */
        public Object getValueAt(int rowIndex, int columnIndex) {
            int index1 = ((IndexTable) printModel.get(rowIndex)).index1;
            int index2 = ((IndexTable) printModel.get(rowIndex)).index2;
            switch (columnIndex) {
                case 0:   //"name"
                    return data[index1].getName();
                case 1:    //"description"
                    return data[index1].getDescription();
                case 2: //"role"
                    // The -1 marker from createIndexTable means the group has no roles, so the
                    // role cell is empty.
                    if (index2 == -1)
                        return null;
                    return data[index1].getRoles()[index2];
            }
            // Any column index outside 0 to 2 yields null.
            return null;
        }

        /**
         * One report row: index1 points into data, and index2 points into that group's roles or is
         * -1 when it has none.
         */
        class IndexTable {

            int index1;
            int index2;

            IndexTable(int index1, int index2) {
                this.index1 = index1;
                this.index2 = index2;
            }
        }
    }
}
