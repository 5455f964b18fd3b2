/*
 * Builds and drives an administration form for user accounts. It has a table of users bound to one
 * DTOTable, an edit area for the current user's fields, and three tabs that assign roles,
 * organisation units and terminals to that user. Every field and every tab shares dtoTable, so
 * moving to another row reloads the visible tab through navigated, and inserting or editing a row
 * locks the other tabs until it is saved or undone. open must run before the tabs work, because it
 * creates the remote factories and caches the full role, terminal and unit lists that the tabs
 * subtract assigned items from. A background MSRReader thread writes card tracks into three
 * ByteArrayEditors bound to the track columns, and print flattens report data through PrintModel
 * for preview.
 */
package com.calderex.rcms.admin.forms;

import com.calderex.beantable.BeanTable;
import com.calderex.beantable.BeanTableException;
import com.calderex.beantable.CalcColumnHandler;
import com.calderex.beantable.Column;
import com.calderex.beantable.DTOTable;
import com.calderex.beantable.Editor;
import com.calderex.beantable.EditorEvent;
import com.calderex.beantable.EditorListener;
import com.calderex.beantable.NavigationEvent;
import com.calderex.beantable.NavigationListener;
import com.calderex.beantable.SortDescriptor;
import com.calderex.beantable.StatusEvent;
import com.calderex.beantable.StatusListener;
import com.calderex.debug.Debug;
import com.calderex.device.msr.TrackIdentification;
import com.calderex.ejb.SessionObjectFactory;
import com.calderex.rcms.admin.AdminCentral;
import com.calderex.rcms.admin.dto.UserReportData;
import com.calderex.rcms.admin.remote.PrintDataBusiness;
import com.calderex.rcms.admin.reports.AdminReportEngine;
import com.calderex.rcms.admin.ui.CalderexAdminToolbar;
import com.calderex.rcms.admin.ui.CalderexBeanTableToolbar;
import com.calderex.rcms.admin.ui.CalderexMoveButtonPanel;
import com.calderex.rcms.cash.device.discovery.CashDeviceManager;
import com.calderex.rcms.cash.ui.CashDeviceBar;
import com.calderex.rcms.device.delegate.DeviceDelegateException;
import com.calderex.rcms.device.delegate.MsrDelegate;
import com.calderex.rcms.domain.dto.OrganisationUnitDTO;
import com.calderex.rcms.domain.dto.RoleDTO;
import com.calderex.rcms.domain.dto.TerminalDTO;
import com.calderex.rcms.domain.dto.UserDTO;
import com.calderex.rcms.domain.dto.gen.RoleDTOGen;
import com.calderex.rcms.domain.dto.gen.UserDTOGen;
import com.calderex.rcms.domain.pk.OrganisationUnitPK;
import com.calderex.rcms.domain.pk.RolePK;
import com.calderex.rcms.domain.pk.TerminalPK;
import com.calderex.rcms.domain.pk.UserPK;
import com.calderex.rcms.domain.remote.OrganisationUnitDTOFactoryBusiness;
import com.calderex.rcms.domain.remote.RoleDTOFactoryBusiness;
import com.calderex.rcms.domain.remote.TerminalDTOFactoryBusiness;
import com.calderex.rcms.domain.remote.UserDTOFactoryBusiness;
import com.calderex.rcms.ui.CalderexButton;
import com.calderex.rcms.ui.CalderexHeaderLabel;
import com.calderex.rcms.ui.CalderexInfoPanel;
import com.calderex.rcms.ui.CalderexLabel;
import com.calderex.rcms.ui.CalderexLabelRequired;
import com.calderex.rcms.ui.CalderexList;
import com.calderex.rcms.ui.CalderexPanel;
import com.calderex.rcms.ui.CalderexScrollPane;
import com.calderex.rcms.ui.CalderexTabbedPane;
import com.calderex.rcms.ui.CalderexTableCheckBox;
import com.calderex.rcms.ui.CalderexTableComboBox;
import com.calderex.rcms.ui.CalderexTableEditField;
import com.calderex.rcms.ui.CalderexTablePasswordField;
import com.calderex.rcms.ui.CalderexTableView;
import com.calderex.rcms.user.PasswordEncryptor;
import com.calderex.ui.UiUtils;

import java.awt.CardLayout;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.ResourceBundle;

import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.table.AbstractTableModel;

/**
 * Receives toolbar commands from toolBarUser, tab switches from tabPane and row changes from
 * dtoTable. The nested tab panes and the card reader reach back into its package-visible fields
 * through their panel reference, so renaming those fields touches them too.
 */
public class UserPanel extends AdminForm implements ChangeListener,
    ActionListener, NavigationListener {
  /**
   * Labels, mnemonics, tab captions, date patterns and report group names all come from this
   * bundle. A missing key throws MissingResourceException inside jbInit or init, and the
   * constructor only prints it, leaving the form partly built.
   */
  ResourceBundle res = ResourceBundle.getBundle(
          "com.calderex.rcms.admin.forms.Res");
  /**
   * Used here only for the okResult message shown after a successful save of a user.
   */
  private ResourceBundle resToolbar = ResourceBundle.getBundle(
          "com.calderex.rcms.admin.ui.Res");;
  GridBagLayout gridBagLayout = new GridBagLayout();
  GridBagLayout gridBagLayoutUser = new GridBagLayout();
  GridBagLayout gridBagLayoutUserEdit = new GridBagLayout();
  GridBagLayout gridBagLayoutUserDetail = new GridBagLayout();
  GridBagLayout gridBagLayoutUserTable = new GridBagLayout();
  /**
   * Swaps the toolbar shown in toolBarPanel; the four card names are the TOOLBAR_ constants, and
   * stateChanged picks one per selected tab.
   */
  CardLayout cardLayout = new CardLayout();

  CalderexHeaderLabel lblHeader = new CalderexHeaderLabel();
  CalderexLabelRequired lblLogin = new CalderexLabelRequired();
  CalderexLabel lblFirstName = new CalderexLabel();
  CalderexLabel lblLastName = new CalderexLabel();
  CalderexLabel lblPhoneNumber = new CalderexLabel();
  CalderexLabel lblValidFrom = new CalderexLabel();
  CalderexLabel lblValidTo = new CalderexLabel();
  CalderexLabel lblPassword = new CalderexLabel();
  CalderexLabel lblPasswordRetype = new CalderexLabel();
  CalderexLabel lblHomeOrganizationUnit = new CalderexLabel();
  CalderexLabel lblLastSuccessfulLogin = new CalderexLabel();
  CalderexLabel lblLastUnsuccessfulLogin = new CalderexLabel();
  CalderexLabel lblLastPasswordChange = new CalderexLabel();
  CalderexTableEditField txtLogin = new CalderexTableEditField();
  CalderexTableEditField txtFirstName = new CalderexTableEditField();
  CalderexTableEditField txtLastName = new CalderexTableEditField();
  CalderexTableEditField txtPhoneNumber = new CalderexTableEditField();
  CalderexTableEditField txtValidFrom = new CalderexTableEditField();
  CalderexTableEditField txtValidTo = new CalderexTableEditField();
  CalderexTableEditField txtLastSuccessfulLogin = new CalderexTableEditField();
  CalderexTableEditField txtLastUnsuccessfulLogin = new CalderexTableEditField();

  CalderexTableEditField txtLastPasswordChange = new CalderexTableEditField();
  /**
   * Bound to the failed-login counter column but not added to any panel; the OK handler writes "0"
   * into it so that saving an unlocked user also resets the counter.
   */
  CalderexTableEditField txtUnsuccessfulLogincounter =
          new CalderexTableEditField();
  /**
   * Both password fields edit the calculated column calc_password rather than the stored password,
   * so they show a mask and hand typed text to the CalcColumnHandler installed in init.
   */
  CalderexTablePasswordField txtPassword = new CalderexTablePasswordField();
  CalderexTablePasswordField txtPasswordRetype = new CalderexTablePasswordField();
  CalderexTableCheckBox checkBoxLocked = new CalderexTableCheckBox();
  CalderexTableCheckBox checkPasswordNeverExpires = new CalderexTableCheckBox();
  CalderexTableCheckBox checkLoginAnywhere = new CalderexTableCheckBox();
  CalderexTableCheckBox checkForcePwdChange = new CalderexTableCheckBox();
  /**
   * Home organisation unit chooser holding one String placeholder plus OrganisationUnitPK items;
   * its getValue turns the placeholder into null for the bound column.
   */
  NullableComboBox cmbOrganisationUnitPK = new NullableComboBox(this);
  CalderexTabbedPane tabPane = new CalderexTabbedPane();
  CalderexPanel userPanel = new CalderexPanel();
  CalderexPanel userEditPanel = new CalderexPanel();
  CalderexPanel userDetailPanel = new CalderexPanel();
  CalderexPanel userTablePanel = new CalderexPanel();
  CalderexPanel toolBarPanel = new CalderexPanel();
  CalderexInfoPanel infoPanel = new CalderexInfoPanel();
  /**
   * Shared sink for status and error messages; the toolbars, the tab panes, print and the card
   * reader all report through it.
   */
  CalderexInfoPanelHandler infoPanelHandler = new CalderexInfoPanelHandler(
          infoPanel);
  /**
   * One toolbar per tab, all bound to dtoTable; jbInit allows only toolBarUser to create or delete
   * rows, the other three only navigate and confirm or undo assignment edits.
   */
  CalderexBeanTableToolbar toolBarUser = new CalderexBeanTableToolbar();
  CalderexBeanTableToolbar toolBarRole = new CalderexBeanTableToolbar();
  CalderexBeanTableToolbar toolBarTerminal = new CalderexBeanTableToolbar();
  CalderexBeanTableToolbar toolBarOrgUnit = new CalderexBeanTableToolbar();
  CalderexTableView tableView = new CalderexTableView();
  /**
   * One width per column named in jbInit's tableView.setColumnNames, in the same order: login,
   * first name, last name, phone.
   */
  int columnWidths[] = new int[]{10, 15, 15, 0};
  CalderexScrollPane tableScrollPane = new CalderexScrollPane(tableView);
  DTOTable dtoTable = new DTOTable();
  /**
   * Maps each OrganisationUnitPK in the combo box to its DTO so the renderer can show the unit
   * name; rebuilt from scratch by setComboBoxItems on every refresh.
   */
  HashMap organisationUnitPKMap = new HashMap();

  /**
   * Created in open and released in close; the tab panes read and write assignments through it, so
   * their loads fail and show an error until open has run.
   */
  UserDTOFactoryBusiness userFactory;

  RoleDTOFactoryBusiness roleFactory;
  TerminalDTOFactoryBusiness terminalFactory;
  OrganisationUnitDTOFactoryBusiness orgUnitFactory;
  /**
   * Full lists cached by open; each tab pane offers as available whatever here is not assigned to
   * the current user. They start empty, so a failed lookup leaves nothing available to assign, and
   * refresh does not reload them, so items created elsewhere only appear after open runs again.
   */
  RoleDTO[] roles = new RoleDTO[] { };
  TerminalDTO[] terminals = new TerminalDTO[] { };
  OrganisationUnitDTO[] orgUnits = new OrganisationUnitDTO[] { };
  private PrintDataBusiness printDataBusiness;


	/**
	 * Field initialisers run in declaration order, so these panes must stay below the toolbars,
	 * res and dtoTable: their constructors call toolBar.addActionListener and read panel.res, and
	 * an earlier position would hand them null.
	 */
	RoleTabPane       rolesTabPane       = new RoleTabPane(      this, toolBarRole);
	TerminalTabPane   terminalsTabPane   = new TerminalTabPane(  this, toolBarTerminal);
	OrgUnitTabPane    orgUnitsTabPane    = new OrgUnitTabPane(   this, toolBarOrgUnit);

  /**
   * Card names under which the four toolbars are added to toolBarPanel in jbInit; stateChanged
   * shows the cards by the same names, so both places must agree.
   */
  private final String TOOLBAR_USER = "user";
  private final String TOOLBAR_ROLE = "role";
	private final String TOOLBAR_TERMINAL = "terminal";
	private final String TOOLBAR_ORGUNIT = "orgUnit";

  // for msr functionality
  CashDeviceBar deviceBar = new CashDeviceBar();
  CalderexButton cmdAssignCard = new CalderexButton();
  ByteArrayEditor cardTrack1Editor = new ByteArrayEditor();
  ByteArrayEditor cardTrack2Editor = new ByteArrayEditor();
  ByteArrayEditor cardTrack3Editor = new ByteArrayEditor();
  /**
   * True while an MSRReader is inside its blocking read; cmdAssignCard_actionPerformed uses it to
   * choose between starting and cancelling, and the reader thread itself sets and clears it.
   */
  private boolean readingCard = false;
  /**
   * Replaced by a fresh MSRReader on every start, since a Thread object can be started only once.
   */
  MSRReader msrReader = new MSRReader(this);

  /**
   * jbInit builds layout and bindings first, because init then binds the password fields and
   * changes the date fields already bound there; any exception is printed, leaving a partly built
   * form instead of failing construction.
   */
  public UserPanel() {
    try {
      jbInit();
      init();
    }
    catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  /**
   * Runs after the form is opened and puts keyboard focus on the user table.
   */
  public void afterOpen() {
    tableView.requestFocus();
  }

  public boolean isOpenInEventDispatchThread() {
    return false;
  }

  /**
   * Adds the calculated password column and its handler, binds both password fields to it, and
   * sets display type and pattern for the date fields that jbInit already bound to their columns.
   */
  private void init() {
    // calc_password copies the required flag of the stored password field, so the masked input
    // carries the same required setting as the column it writes to.
    dtoTable.setCalculatedColumns(new Column[] {
        new Column(String.class, "calc_password", 20, 0, UserDTOGen.FIELD_password.isRequired(), false)
    });

    dtoTable.setCalcColumnHandler(new CalcColumnHandler() {
      // The displayed value is never the stored encrypted password: a row with any stored password
      // shows a fixed mask, and a row without one shows null, which leaves the field empty.
      public Object calcValue(BeanTable table, String columnName, int row) throws
          BeanTableException {
        // check if there is a value at all
        if (table.getValue(UserDTOGen.FIELD_password.getName(), row) == null) {
          return null;
        }
        // fill password-field with a certain amount of asterisks (*)
        return "*********";
      }

      // Writes to the current row. Null clears the stored password; any other value is encrypted
      // to a Base64 string before storing. txtLastPasswordChange is set to the current time only
      // when the stored value actually changes: with stored value H, typing text whose encryption
      // is H leaves the date alone, while different text, or a first password on an empty row,
      // sets it.
      public void setValue(BeanTable table,
                           String columnName,
                           Object value) throws BeanTableException {
        if (value == null) {
          // check if the old password has been non-null, if so let's set the last password change date
          if (table.getValue(UserDTOGen.FIELD_password.getName()) != null) {
            // password has changed
            txtLastPasswordChange.setValue(new Long(System.currentTimeMillis()));
          }
          // Clearing an already empty password still writes null but leaves the change date
          // untouched.
          table.setValue(UserDTOGen.FIELD_password.getName(), null);
        }
        else {
          if ( (table.getValue(UserDTOGen.FIELD_password.getName()) == null) ||
              (! (table.getValue(UserDTOGen.FIELD_password.getName()).equals(PasswordEncryptor.get().encryptToBase64String(value.toString()))))) {
            // password has changed
            txtLastPasswordChange.setValue(new Long(System.currentTimeMillis()));
          }
          // The stored column receives the encrypted form, never the typed text, whether or not
          // the date was updated above.
          table.setValue(UserDTOGen.FIELD_password.getName(), PasswordEncryptor.get().encryptToBase64String(value.toString()));
        }
      }
    });

    txtPassword.setBeanTable(dtoTable);
    txtPasswordRetype.setBeanTable(dtoTable);

    // Both fields edit the same calculated column, so they read the same mask; the OK handler in
    // actionPerformed compares the two editors' values to confirm the retyped password before
    // saving.
    txtPassword.setColumnName("calc_password");
    txtPasswordRetype.setColumnName("calc_password");

    // The setType codes belong to CalderexTableEditField; validity dates and the password change
    // date share one code, the two login times another, each paired with a date or date-time
    // pattern from res.
    txtValidFrom.setType(6);
    txtValidFrom.setPattern(res.getString("defaultDatePattern"));
    txtValidTo.setType(6);
    txtValidTo.setPattern(res.getString("defaultDatePattern"));
    txtLastSuccessfulLogin.setType(9);
    txtLastSuccessfulLogin.setPattern(res.getString("defaultDateTimePattern"));
    txtLastUnsuccessfulLogin.setType(9);
    txtLastUnsuccessfulLogin.setPattern(res.getString("defaultDateTimePattern"));
    txtLastPasswordChange.setType(6);
    txtLastPasswordChange.setPattern(res.getString("defaultDateTimePattern"));
  }

  /**
   * Handles only events from toolBarUser; the three tab toolbars are handled by their tab panes.
   * Because jbInit marks OK as custom managed on this toolbar, this method performs the save for
   * OK itself.
   */
  public void actionPerformed(ActionEvent e) {
    if (e.getSource() == toolBarUser) {

      String command = e.getActionCommand();
      // After deleting the last row there is no current user, so the detail tabs are disabled;
      // with rows left, tab enabling is left to the status listener added in jbInit.
      if (command.equals(CalderexAdminToolbar.ACTION_DELETE)) {
        if (dtoTable.getSize() == 0) {
          tabPane.setDeselectedTabsEnabled(false);
        }
      }
      else if (command.equals(CalderexAdminToolbar.ACTION_OK)) {
        try {
          // Saving a user as unlocked resets the failed-login counter to 0 in the same save.
          if (! checkBoxLocked.isSelected()) {
            txtUnsuccessfulLogincounter.setText("0");
          }
          // A null password value skips the retype comparison and saves at once, showing a wait
          // cursor while dtoTable.save runs and restoring the default cursor afterwards.
          if (txtPassword.getValue() == null) {
            this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
            dtoTable.save();
            toolBarUser.updateButtonState();
            infoPanelHandler.setInformation(resToolbar.getString("message_okResult"));
            this.setCursor(Cursor.getDefaultCursor());
          }
          else { // passwordfield contains data
            // Saves only when both password editors hold equal values; otherwise a warning dialog
            // is shown and nothing is saved, so the user can correct either field and press OK
            // again.
            if (txtPassword.getValue().equals(txtPasswordRetype.getValue())) {
              dtoTable.save();
              toolBarUser.updateButtonState();
              infoPanelHandler.setInformation(resToolbar.getString("message_okResult"));
              this.setCursor(Cursor.getDefaultCursor());
            }
            else {
              JOptionPane.showMessageDialog(this,
                                            res.getString("User.passwordsNotIdentical"),
                                            res.getString("User.passwordsNotIdenticalTitle"),
                                            JOptionPane.WARNING_MESSAGE);
            }
          }

        }
        catch (Exception ex) {
          // Save failures from either branch are reported in the info panel and not rethrown.
          infoPanelHandler.setError(ex);

        }
      }
      else if (command.equals(CalderexAdminToolbar.ACTION_NEW)) {
        // A new row starts with focus on the login field, the first field of the edit area and the
        // one labelled as required.
        UiUtils.requestFocusLater(this.txtLogin);
      }
      else if (command.equals(CalderexAdminToolbar.ACTION_UNDO)) {
      }
    }
  }

  /**
   * Tab indices follow the order of tabPane.add in jbInit: 0 user, 1 role, 2 organisation unit, 3
   * terminal. Entering a detail tab reloads its lists for the current row before its toolbar card
   * is shown. Reordering the tabs means changing this method and navigated together.
   */
  public void stateChanged(ChangeEvent event) {
    if (tabPane.getSelectedIndex() == 0) {
      cardLayout.show(toolBarPanel, TOOLBAR_USER);
    }
    else if (tabPane.getSelectedIndex() == 1) {
      rolesTabPane.loadAssignedItems();
      cardLayout.show(toolBarPanel, TOOLBAR_ROLE);
    }
    else if (tabPane.getSelectedIndex() == 2) {
			orgUnitsTabPane.loadAssignedItems();
			cardLayout.show(toolBarPanel, TOOLBAR_ORGUNIT);
    }
		else if (tabPane.getSelectedIndex() == 3) {
			terminalsTabPane.loadAssignedItems();
			cardLayout.show(toolBarPanel, TOOLBAR_TERMINAL);
    }
    // Every switch clears the info panel, so messages from the previous tab do not linger.
    infoPanel.clear();
  }

  /**
   * When the current row changes only the visible detail tab reloads; hidden tabs catch up in
   * stateChanged when selected, and the user tab is not reloaded here. refresh also calls this
   * directly after reopening the table.
   */
  public void navigated(NavigationEvent event) {
    if (tabPane.getSelectedIndex() == 1) {
      rolesTabPane.loadAssignedItems();
    }
    else if (tabPane.getSelectedIndex() == 2) {
      orgUnitsTabPane.loadAssignedItems();
    }
    else if (tabPane.getSelectedIndex() == 3) {
      terminalsTabPane.loadAssignedItems();
    }
  }

  /**
   * Closes the table, then releases the four session objects created in open; an exception from
   * any removal is only printed.
   */
  public void close() {
    dtoTable.close();
    try {
      SessionObjectFactory.removeSessionObject(orgUnitFactory);
      SessionObjectFactory.removeSessionObject(terminalFactory);
      SessionObjectFactory.removeSessionObject(roleFactory);
      SessionObjectFactory.removeSessionObject(userFactory);
    }
    catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  /**
   * Creates the four remote factories and caches every role, terminal and organisation unit, then
   * refreshes the table. A failure is shown and printed but refresh still runs, so the form opens
   * with whatever lists were cached before, empty the first time.
   */
  public void open() {
    try {
      userFactory = (UserDTOFactoryBusiness)SessionObjectFactory.createSessionObject("com.calderex.rcms.domain.ejb.remote.UserDTOFactoryHome");
      roleFactory = (RoleDTOFactoryBusiness)SessionObjectFactory.createSessionObject("com.calderex.rcms.domain.ejb.remote.RoleDTOFactoryHome");
      terminalFactory = (TerminalDTOFactoryBusiness)SessionObjectFactory.createSessionObject("com.calderex.rcms.domain.ejb.remote.TerminalDTOFactoryHome");
      orgUnitFactory = (OrganisationUnitDTOFactoryBusiness)SessionObjectFactory.createSessionObject("com.calderex.rcms.domain.ejb.remote.OrganisationUnitDTOFactoryHome");
      // These arrays are the all-items side of each tab; the panes subtract the current user's
      // assignments from them.
      roles = roleFactory.findAll();
      terminals = terminalFactory.findAll();
      orgUnits = orgUnitFactory.findAll();
    }
    catch (Exception ex) {
      infoPanelHandler.setError(ex);
      ex.printStackTrace();
    }

    // An empty table has no current user to assign to, so the detail tabs start disabled.
    if (dtoTable.getSize() == 0) {
      tabPane.setDeselectedTabsEnabled(false);
    }
    refresh();
  }

  /**
   * Closes and reopens the table so rows are reloaded, rebuilding the organisation unit combo in
   * between so each unit has a combo item and a map entry for the renderer when rows are bound
   * again. Ends by calling navigated so an open detail tab shows the current row's assignments.
   */
  public void refresh() {
    try {
      dtoTable.close();
      setComboBoxItems();
      dtoTable.open();
      navigated(new NavigationEvent(this));
    }
    catch (BeanTableException ex) {
      // BeanTableException wraps the underlying cause, and the cause is what the info panel shows.
      infoPanelHandler.setError(ex.getException());
    }
    catch (Exception ex) {
      infoPanelHandler.setError(ex);
    }
  }

  /**
   * Fetches report rows from a PrintData session object, flattens them with PrintModel and
   * previews them through the UserReport.xml layout; any failure lands in the info panel.
   */
  public void print() {
    try {
      if(printDataBusiness == null) {
        // Created on the first print by home class and reused by later prints.
        printDataBusiness = (PrintDataBusiness)SessionObjectFactory.createSessionObject(com.calderex.rcms.admin.ejb.remote.PrintDataHome.class);
      }
      UserReportData[] data = printDataBusiness.getUserReportData();

      // PrintModel reads group captions from this panel's res, and the engine reports into
      // infoPanel.
      AdminReportEngine reportEngine = new AdminReportEngine("UserReport.xml", new PrintModel(this, data), infoPanel);
      reportEngine.preview();
    }
    catch (Exception e) {
      infoPanelHandler.setError(e);
    }

  }

  /**
   * Wires labels, focus order, bindings, toolbars, tabs and the GridBag layout; no data is loaded
   * until open. The device bar comes first and casts the admin device manager to
   * CashDeviceManager, so a failing cast stops all wiring that follows, which the constructor only
   * prints.
   */
  private void jbInit() throws Exception {


    // init the cardreader stuff
    deviceBar.init((CashDeviceManager)AdminCentral.getAdminCentral().getDeviceManager());

    this.setLayout(gridBagLayout);
    lblHeader.setText(res.getString("User.lblHeader"));
    lblLogin.setText(res.getString("User.login"));
    lblLogin.setLabelFor(txtLogin);
    // Each mnemonic is the first character of its resource string, so the key's text decides the
    // shortcut letter.
    lblLogin.setDisplayedMnemonic(res.getString("User.login.mnemonic").charAt(0));
    lblFirstName.setText(res.getString("User.firstName"));
    lblFirstName.setLabelFor(txtFirstName);
    lblFirstName.setDisplayedMnemonic(res.getString("User.firstName.mnemonic").charAt(0));
    lblLastName.setText(res.getString("User.lastName"));
    lblLastName.setLabelFor(txtLastName);
    lblLastName.setDisplayedMnemonic(res.getString("User.lastName.mnemonic").charAt(0));
    lblPhoneNumber.setText(res.getString("User.phoneNumber"));
    lblPhoneNumber.setLabelFor(txtPhoneNumber);
    lblPhoneNumber.setDisplayedMnemonic(res.getString("User.phoneNumber.mnemonic").charAt(0));
    lblValidFrom.setText(res.getString("User.validFrom"));
    lblValidFrom.setLabelFor(txtValidFrom);
    lblValidFrom.setDisplayedMnemonic(res.getString("User.validFrom.mnemonic").charAt(0));
    lblValidTo.setText(res.getString("User.validTo"));
    lblValidTo.setLabelFor(txtValidTo);
    lblValidTo.setDisplayedMnemonic(res.getString("User.validTo.mnemonic").charAt(0));
    lblPassword.setText(res.getString("User.password"));
    lblPassword.setLabelFor(txtPassword);
    lblPassword.setDisplayedMnemonic(res.getString("User.password.mnemonic").charAt(0));
    lblPasswordRetype.setText(res.getString("User.passwordRetype"));
    lblPasswordRetype.setLabelFor(txtPasswordRetype);
    lblPasswordRetype.setDisplayedMnemonic(res.getString("User.passwordRetype.mnemonic").charAt(0));
    lblHomeOrganizationUnit.setText(res.getString("User.homeOrganisationUnit"));
    lblHomeOrganizationUnit.setLabelFor(cmbOrganisationUnitPK);
    lblHomeOrganizationUnit.setDisplayedMnemonic(res.getString("User.homeOrganisationUnit.mnemonic").charAt(0));


    lblLastSuccessfulLogin.setText(res.getString("User.lastSuccessfulLogin"));
    lblLastUnsuccessfulLogin.setText(res.getString("User.lastUnsuccessfulLogin"));
    lblLastPasswordChange.setText(res.getString("User.lastPasswordChange"));

    checkBoxLocked.setText(res.getString("User.locked"));
    checkBoxLocked.setMnemonic(res.getString("User.locked.mnemonic").charAt(0));
    checkPasswordNeverExpires.setText(res.getString("User.passwordNeverExpires"));
    checkPasswordNeverExpires.setMnemonic(res.getString("User.passwordNeverExpires.mnemonic").charAt(0));

    checkForcePwdChange.setMnemonicText(res.getString("User.forcePasswordChange"));
    checkLoginAnywhere.setMnemonicText(res.getString("User.loginAnywhere"));

    // set tabulator sequence
    toolBarUser.setNextFocusableComponent(txtLogin);
    // The focus chain runs login, names, phone, home unit, validity dates, both passwords, the
    // four check boxes, the assign card button and then the user table, whose own next component
    // is set further down to txtFirstName.
    txtLogin.setNextFocusableComponent(txtFirstName);
    txtFirstName.setNextFocusableComponent(txtLastName);
    txtLastName.setNextFocusableComponent(txtPhoneNumber);
    txtPhoneNumber.setNextFocusableComponent(cmbOrganisationUnitPK);
    cmbOrganisationUnitPK.setNextFocusableComponent(txtValidFrom);
    txtValidFrom.setNextFocusableComponent(txtValidTo);
    txtValidTo.setNextFocusableComponent(txtPassword);
    txtPassword.setNextFocusableComponent(txtPasswordRetype);
    txtPasswordRetype.setNextFocusableComponent(checkPasswordNeverExpires);

    checkPasswordNeverExpires.setNextFocusableComponent(checkForcePwdChange);
    checkForcePwdChange.setNextFocusableComponent(checkLoginAnywhere);
    checkLoginAnywhere.setNextFocusableComponent(checkBoxLocked);
    checkBoxLocked.setNextFocusableComponent(cmdAssignCard);
    cmdAssignCard.setNextFocusableComponent(tableView);

    // for the msr-stuff
    cardTrack1Editor.setColumnName(UserDTOGen.FIELD_cardTrack1.getName());
    cardTrack2Editor.setColumnName(UserDTOGen.FIELD_cardTrack2.getName());
    cardTrack3Editor.setColumnName(UserDTOGen.FIELD_cardTrack3.getName());
    // The three track editors have no visible component; registering them with dtoTable ties them
    // to the card track columns, and MSRReader writes the tracks of a swiped card through them.
    dtoTable.registerEditor(cardTrack1Editor);
    dtoTable.registerEditor(cardTrack2Editor);
    dtoTable.registerEditor(cardTrack3Editor);
    // end

    SortDescriptor sort = new SortDescriptor(new String[]{
                                             UserDTOGen.FIELD_loginName.
                                             getName()
                                             }, false);
    // Rows are ordered by login name only.
    dtoTable.setSortDescriptor(sort);

    // Row changes call navigated, which keeps the visible detail tab in step with the selected
    // user.
    dtoTable.addNavigationListener(this);

    dtoTable.setFactoryHomeClassName("com.calderex.rcms.domain.ejb.remote.UserDTOFactoryHome");
    dtoTable.setBeanClassName("com.calderex.rcms.domain.dto.UserDTO");

    // The detail toolbars share the user table for navigation and editing but cannot create or
    // delete users; those actions exist only on toolBarUser.
    toolBarRole.setForm(this);
    toolBarRole.setInfoPanelHandler(infoPanelHandler);
    toolBarRole.setBeanTable(dtoTable);
    toolBarRole.setSupportNewRecord(false);
    toolBarRole.setSupportDeleteRecord(false);

    toolBarOrgUnit.setForm(this);
    toolBarOrgUnit.setInfoPanelHandler(infoPanelHandler);
    toolBarOrgUnit.setBeanTable(dtoTable);
    toolBarOrgUnit.setSupportNewRecord(false);
    toolBarOrgUnit.setSupportDeleteRecord(false);

	toolBarTerminal.setForm(this);
	toolBarTerminal.setInfoPanelHandler(infoPanelHandler);
	toolBarTerminal.setBeanTable(dtoTable);
	toolBarTerminal.setSupportNewRecord(false);
	toolBarTerminal.setSupportDeleteRecord(false);

    tableView.addPropertyChangeListener("transferFocus", this);
    tableView.setColumnNames(new String[] {
                             UserDTOGen.FIELD_loginName.getName(),
                             UserDTOGen.FIELD_firstName.getName(),
                             UserDTOGen.FIELD_lastName.getName(),
                             UserDTOGen.FIELD_phoneNumber.getName()
    });
    tableView.setCaptions(new String[] {
                          res.getString("User.login.header"),
                          res.getString("User.firstName.header"),
                          res.getString("User.lastName.header"),
                          res.getString("User.phoneNumber.header")
    });
    // Tabbing out of the table goes to first name, not to the login field.
    tableView.setNextFocusableComponent(txtFirstName);
    tableView.setColumnWidths(columnWidths);
    tableView.setBeanTable(dtoTable);
    userPanel.setLayout(gridBagLayoutUser);
    toolBarUser.setForm(this);
    toolBarUser.setInfoPanelHandler(infoPanelHandler);
    // Registers this panel so that actionPerformed receives the toolbar's OK, delete, new and undo
    // commands.
    toolBarUser.addActionListener(this);
    toolBarUser.setBeanTable(dtoTable);
    userEditPanel.setLayout(gridBagLayoutUserEdit);
    userDetailPanel.setLayout(gridBagLayoutUserDetail);
    userTablePanel.setLayout(gridBagLayoutUserTable);
    cmbOrganisationUnitPK.setBeanTable(dtoTable);
    cmbOrganisationUnitPK.setColumnName(UserDTOGen.FIELD_homeOrganisationUnit.
        getName());
    // Shows unit names instead of raw keys, looking them up in organisationUnitPKMap.
    cmbOrganisationUnitPK.setRenderer(new OrganisationUnitPKComboBoxRenderer(this));

    // zero preferred width, the layout stretches the combo box horizontally
    cmbOrganisationUnitPK.setPreferredSize(new Dimension(0, -1));

    txtLogin.setColumns(13);
    txtLogin.setBeanTable(dtoTable);
    txtLogin.setColumnName(UserDTOGen.FIELD_loginName.getName());
    txtFirstName.setColumns(13);
    txtFirstName.setBeanTable(dtoTable);
    txtFirstName.setColumnName(UserDTOGen.FIELD_firstName.getName());
    txtLastName.setColumns(13);
    txtLastName.setBeanTable(dtoTable);
    txtLastName.setColumnName(UserDTOGen.FIELD_lastName.getName());
    txtPhoneNumber.setColumns(13);
    txtPhoneNumber.setBeanTable(dtoTable);
    txtPhoneNumber.setColumnName(UserDTOGen.FIELD_phoneNumber.getName());
    txtValidFrom.setColumns(9);
    txtValidFrom.setBeanTable(dtoTable);
    txtValidFrom.setColumnName(UserDTOGen.FIELD_validDateFrom.getName());
    txtValidTo.setColumns(9);
    txtValidTo.setBeanTable(dtoTable);
    txtValidTo.setColumnName(UserDTOGen.FIELD_validDateTo.getName());
    txtPassword.setColumns(11);
    txtPasswordRetype.setColumns(11);
    txtLastSuccessfulLogin.setColumns(9);
    txtLastSuccessfulLogin.setBeanTable(dtoTable);
    txtLastSuccessfulLogin.setColumnName(UserDTOGen.FIELD_lastSuccessfulLoginTime.
                                         getName());
    // The login times and password change date are shown but not editable here; the change date is
    // written only by the calc_password handler in init.
    txtLastSuccessfulLogin.setEnabled(false);
    txtLastUnsuccessfulLogin.setColumns(9);
    txtLastUnsuccessfulLogin.setBeanTable(dtoTable);
    txtLastUnsuccessfulLogin.setColumnName(UserDTOGen.FIELD_lastUnsuccessfulLoginTime.
                                           getName());
    txtLastUnsuccessfulLogin.setEnabled(false);
    txtLastPasswordChange.setColumns(9);
    txtLastPasswordChange.setBeanTable(dtoTable);
    txtLastPasswordChange.setColumnName(UserDTOGen.FIELD_passwordChangeDate.
                                        getName());
    txtLastPasswordChange.setEnabled(false);
    txtUnsuccessfulLogincounter.setBeanTable(dtoTable);
    txtUnsuccessfulLogincounter.setColumnName(UserDTOGen.
                                              FIELD_unsuccessfulLoginCounter.
                                              getName());
    checkPasswordNeverExpires.setBeanTable(dtoTable);
    checkPasswordNeverExpires.setColumnName(UserDTOGen.
                                            FIELD_passwordNeverExpires.getName());
    checkBoxLocked.setBeanTable(dtoTable);
    checkBoxLocked.setColumnName(UserDTOGen.FIELD_locked.getName());
    checkLoginAnywhere.setBeanTable(dtoTable);
    checkLoginAnywhere.setColumnName(UserDTOGen.FIELD_loginAnywhere.getName());
    checkForcePwdChange.setBeanTable(dtoTable);
    checkForcePwdChange.setColumnName(UserDTOGen.FIELD_forcePasswordChange.getName());

    // Each toolbar is a card in toolBarPanel, so only the one for the selected tab is visible.
    toolBarPanel.setLayout(cardLayout);

    // for cardtracks
    cmdAssignCard.setMnemonicText(res.getString("User.assignCard"));
    cmdAssignCard.addActionListener(new UserPanel_cmdAssignCard_actionAdapter(this));

    toolBarPanel.add(toolBarUser, TOOLBAR_USER);
    toolBarPanel.add(toolBarRole, TOOLBAR_ROLE);
    toolBarPanel.add(toolBarOrgUnit, TOOLBAR_ORGUNIT);
		toolBarPanel.add(toolBarTerminal, TOOLBAR_TERMINAL);


    userTablePanel.setPreferredSize(new Dimension(0, 0));

    // The order of these adds defines the tab indices that stateChanged and navigated test.
    tabPane.add(userPanel, res.getString("User.tabUser"));
    tabPane.add(rolesTabPane, res.getString("User.tabRole"));
    tabPane.add(orgUnitsTabPane, res.getString("User.tabOrgUnit"));
		tabPane.add(terminalsTabPane, res.getString("User.tabTerminal"));
    tabPane.addChangeListener(this);

    // An inserted or edited row disables the other tabs, so assignment tabs cannot act on an
    // unsaved row. Any other status re-enables them only when rows exist, so an empty table keeps
    // them disabled.
    dtoTable.addStatusListener(new StatusListener() {
       public void statusChanged(StatusEvent event) {
         if (event.getId() == StatusEvent.INSERTED) {
           tabPane.setDeselectedTabsEnabled(false);
         }
         else if (event.getId() == StatusEvent.EDITED) {
           tabPane.setDeselectedTabsEnabled(false);
         }
         else if (dtoTable.getSize() > 0) {
           tabPane.setDeselectedTabsEnabled(true);
         }
       }
     }
    );



    infoPanel.setMinimumSize(new Dimension(0, 60));

    this.add(toolBarPanel, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0,
        GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 0, 5, 0), 0, 0));
    this.add(lblHeader, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0,
        GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 0, 5, 0), 0, 0));
    // Only the tab pane takes extra vertical space; toolbar, header and info panel keep their own
    // height.
    this.add(tabPane, new GridBagConstraints(0, 2, 1, 1, 1.0, 1.0,
        GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 0, 5, 0), 0, 0));
    this.add(infoPanel, new GridBagConstraints(0, 3, 1, 1, 1.0, 0.0,
        GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
    userPanel.add(userEditPanel, new GridBagConstraints(0, 2, 1, 1, 1.0, 1.0,
        GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
    userEditPanel.add(userDetailPanel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
        GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
    userEditPanel.add(userTablePanel, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0,
        GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
    // The card device bar sits below the user table, aligned to the right of the edit area.
    userEditPanel.add(deviceBar, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0,
        GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
    userDetailPanel.add(lblLogin, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
        GridBagConstraints.WEST, GridBagConstraints.NONE,
        new Insets(5, 5, 0, 0), 0, 0));
    userDetailPanel.add(txtLogin, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0,
        GridBagConstraints.WEST, GridBagConstraints.NONE,
        new Insets(5, 10, 0, 0), 0, 0));
    userDetailPanel.add(lblFirstName, new GridBagConstraints(0, 1, 1, 1, 0.0,
        0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
        new Insets(5, 5, 0, 0), 0, 0));
    userDetailPanel.add(txtFirstName, new GridBagConstraints(1, 1, 1, 1, 0.0,
        0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
        new Insets(5, 10, 0, 0), 0, 0));
    userDetailPanel.add(lblLastName, new GridBagConstraints(0, 2, 1, 1, 0.0,
        0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
        new Insets(5, 5, 0, 0), 0, 0));
    userDetailPanel.add(txtLastName, new GridBagConstraints(1, 2, 1, 1, 0.0,
        0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
        new Insets(5, 10, 0, 0), 0, 0));
    userDetailPanel.add(lblPhoneNumber, new GridBagConstraints(0, 3, 1, 1, 0.0,
        0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
        new Insets(5, 5, 0, 0), 0, 0));
    userDetailPanel.add(txtPhoneNumber, new GridBagConstraints(1, 3, 1, 1, 0.0,
        0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
        new Insets(5, 10, 0, 0), 0, 0));
    userDetailPanel.add(lblHomeOrganizationUnit,
                        new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0,
        GridBagConstraints.WEST, GridBagConstraints.NONE,
        new Insets(5, 5, 0, 0), 0, 0));
    userDetailPanel.add(cmbOrganisationUnitPK,
                        new GridBagConstraints(1, 4, 1, 1, 0.0, 0.0,
        GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
        new Insets(5, 10, 0, 0), 0, 0));
    userDetailPanel.add(lblValidFrom, new GridBagConstraints(2, 0, 1, 1, 0.0,
        0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
        new Insets(5, 20, 0, 0), 0, 0));
    userDetailPanel.add(txtValidFrom, new GridBagConstraints(3, 0, 1, 1, 0.0,
        0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
        new Insets(5, 10, 0, 0), 0, 0));
    userDetailPanel.add(lblValidTo, new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0,
        GridBagConstraints.WEST, GridBagConstraints.NONE,
        new Insets(5, 20, 0, 0), 0, 0));
    userDetailPanel.add(txtValidTo, new GridBagConstraints(3, 1, 1, 1, 0.0, 0.0,
        GridBagConstraints.WEST, GridBagConstraints.NONE,
        new Insets(5, 10, 0, 0), 0, 0));
    userDetailPanel.add(lblPassword, new GridBagConstraints(2, 2, 1, 1, 0.0, 0.0,
        GridBagConstraints.WEST, GridBagConstraints.NONE,
        new Insets(5, 20, 0, 0), 0, 0));
    userDetailPanel.add(txtPassword, new GridBagConstraints(3, 2, 1, 1, 0.0, 0.0,
        GridBagConstraints.WEST, GridBagConstraints.NONE,
        new Insets(5, 10, 0, 0), 0, 0));
    userDetailPanel.add(lblPasswordRetype, new GridBagConstraints(2, 3, 1, 1,
        0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
        new Insets(5, 20, 0, 0), 0, 0));
    userDetailPanel.add(txtPasswordRetype, new GridBagConstraints(3, 3, 2, 1,
        1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
        new Insets(5, 10, 0, 0), 0, 0));
    userDetailPanel.add(checkPasswordNeverExpires,
                        new GridBagConstraints(2, 4, 2, 1, 1.0, 0.0,
        GridBagConstraints.WEST, GridBagConstraints.NONE,
        new Insets(5, 20, 0, 0), 0, 0));

    userDetailPanel.add(checkForcePwdChange,
            new GridBagConstraints(2, 5, 2, 1, 1.0, 0.0,
                                   GridBagConstraints.WEST, GridBagConstraints.NONE,
                                   new Insets(5, 20, 0, 0), 0, 0));
    userDetailPanel.add(checkLoginAnywhere,
                        new GridBagConstraints(4, 3, 2, 1, 0.0, 0.0,
        GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
        new Insets(5, 20, 0, 0), 0, 0));
    userDetailPanel.add(checkBoxLocked,
                        new GridBagConstraints(4, 4, 1, 1, 0.0, 0.0,
        GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
        new Insets(5, 20, 0, 0), 0, 0));

    userDetailPanel.add(lblLastSuccessfulLogin,
                        new GridBagConstraints(4, 0, 1, 1, 0.0, 0.0,
        GridBagConstraints.WEST, GridBagConstraints.NONE,
        new Insets(5, 20, 0, 0), 0, 0));
    userDetailPanel.add(txtLastSuccessfulLogin,
                        new GridBagConstraints(5, 0, 1, 1, 0.0, 0.0,
        GridBagConstraints.WEST, GridBagConstraints.NONE,
        new Insets(5, 10, 0, 0), 0, 0));
    userDetailPanel.add(lblLastUnsuccessfulLogin,
                        new GridBagConstraints(4, 1, 1, 1, 0.0, 0.0,
        GridBagConstraints.WEST, GridBagConstraints.NONE,
        new Insets(5, 20, 0, 0), 0, 0));
    userDetailPanel.add(txtLastUnsuccessfulLogin,
                        new GridBagConstraints(5, 1, 1, 1, 0.0, 0.0,
        GridBagConstraints.WEST, GridBagConstraints.NONE,
        new Insets(5, 10, 0, 0), 0, 0));
    userDetailPanel.add(lblLastPasswordChange,
                        new GridBagConstraints(4, 2, 1, 1, 0.0, 0.0,
        GridBagConstraints.WEST, GridBagConstraints.NONE,
        new Insets(5, 20, 0, 0), 0, 0));
    userDetailPanel.add(txtLastPasswordChange,
                        new GridBagConstraints(5, 2, 1, 1, 0.0, 0.0,
        GridBagConstraints.WEST, GridBagConstraints.NONE,
        new Insets(5, 10, 0, 0), 0, 0));

    // card assignment button
    userDetailPanel.add(cmdAssignCard, new GridBagConstraints(5, 5, 1, 1, 0.0, 0.0,
        GridBagConstraints.EAST, GridBagConstraints.NONE,
        new Insets(0, 0, 0, 0), 0, 0));
    // end

    userTablePanel.add(tableScrollPane, new GridBagConstraints(0, 0, 1, 1, 1.0,
        1.0, GridBagConstraints.WEST, GridBagConstraints.BOTH,
        new Insets(5, 5, 5, 5), 0, 0));

    // OK on the user toolbar is left to actionPerformed, which checks the retyped password and
    // resets the failed-login counter before saving.
    toolBarUser.setActionOKCustomManaged(true);
  }

  /**
   * fill organisation unit combo box
   */
  private void setComboBoxItems() throws Exception {
    // Uses its own short-lived factory instead of orgUnitFactory, so the combo can be filled even
    // when open's lookups failed, and removes it after the lookup.
    cmbOrganisationUnitPK.removeAllItems();
    this.organisationUnitPKMap.clear();
    OrganisationUnitDTOFactoryBusiness lu = (OrganisationUnitDTOFactoryBusiness)SessionObjectFactory.
                                              createSessionObject("com.calderex.rcms.domain.ejb.remote.OrganisationUnitDTOFactoryHome");
    OrganisationUnitDTO[] organisationUnitDTOs = lu.findAll();
    // The String placeholder is the no-home-unit entry: NullableComboBox reports it as null and
    // the renderer draws it unchanged.
    cmbOrganisationUnitPK.addItem(" ");
    for (int i = 0; i < organisationUnitDTOs.length; i++) {
      OrganisationUnitPK pk = (OrganisationUnitPK) organisationUnitDTOs[i].createPrimaryKey();
      this.organisationUnitPKMap.put(pk, organisationUnitDTOs[i]);
      cmbOrganisationUnitPK.addItem(pk);
    }
    // Leaves nothing selected after the rebuild.
    cmbOrganisationUnitPK.setSelectedItem(null);
    SessionObjectFactory.removeSessionObject(lu);
  }

  /**
   * cmb-box renderer to show text representation
   */
  static class OrganisationUnitPKComboBoxRenderer extends DefaultListCellRenderer {
      private final UserPanel panel;

      public OrganisationUnitPKComboBoxRenderer(UserPanel panel) {
        this.panel = panel;
      }

      /**
       * Keys with a null id render as an empty string and other keys as name1 of the mapped DTO;
       * anything else, such as the placeholder, is drawn as it is. Example: a key whose DTO has
       * name1 North appears as North.
       */
      public Component getListCellRendererComponent(JList list, Object value, int index,
                                                 boolean isSelected, boolean cellHasFocus) {

      Object rendererObject = value;

      // replace the key by the name of its organisation unit
      if ((value != null) && (value instanceof OrganisationUnitPK)) {
        if (((OrganisationUnitPK) value).id == null) {
          rendererObject = "";
        }
        else {
          rendererObject = ((OrganisationUnitDTO)panel.organisationUnitPKMap.get((OrganisationUnitPK) value)).getName1();
        }
      }
      return super.getListCellRendererComponent(list, rendererObject, index, isSelected, cellHasFocus);
    }
  }

  /**
   * combo box whose placeholder text item stands for a null value
   */
  static class NullableComboBox extends CalderexTableComboBox {
    private final UserPanel panel;

    NullableComboBox(UserPanel panel) {
      this.panel = panel;
    }

    /**
     * Any String selection, meaning the placeholder added by setComboBoxItems, yields null so the
     * bound column is cleared; an OrganisationUnitPK is returned as selected.
     */
    public Object getValue() {
      if ((this.getSelectedItem()) instanceof String) {
        return null;
      }
      return this.getSelectedItem();
    }
  }

  /**
   * details tab pane for a user
   */
  static class RoleTabPane extends CalderexPanel implements ActionListener {
    GridBagLayout gridBagLayout = new GridBagLayout();
    GridBagLayout tablePanelGridBagLayout = new GridBagLayout();
    GridBagLayout editPanelGridBagLayout = new GridBagLayout();
    CalderexPanel tablePanel = new CalderexPanel();
    CalderexPanel editPanel = new CalderexPanel();
    CalderexTableView tableView = new CalderexTableView();
    int columnWidths[] = new int[]{0};
    CalderexScrollPane tableScrollPane = new CalderexScrollPane(tableView);
    CalderexLabel lblAssignedItems = new CalderexLabel();
    CalderexLabel lblAvailableItems = new CalderexLabel();
    CalderexMoveButtonPanel moveButtonPanel = new CalderexMoveButtonPanel();
    CalderexList lstAssignedItems = new CalderexList();
    CalderexList lstAvailableItems = new CalderexList();
    DefaultListModel assignedItemsModel = new DefaultListModel();
    DefaultListModel availableItemsModel = new DefaultListModel();
    CalderexScrollPane lstScrollPaneAssignedItems = new CalderexScrollPane(
            lstAssignedItems);
    CalderexScrollPane lstScrollPaneAvailableItems = new CalderexScrollPane(
            lstAvailableItems);
    /**
     * The toolbar for this tab is shown in UserPanel's card area, not inside this pane; it is
     * handed in and listened to here.
     */
    CalderexBeanTableToolbar toolBar = null;

    private final UserPanel panel;

    /**
     * Lists the current user's roles beside the cached roles not yet assigned, with a login-only
     * user table on the left for navigation. Moving an item starts an edit on dtoTable; OK on the
     * role toolbar sends the whole assigned list to userFactory, and UNDO reloads it from the
     * server.
     */
    public RoleTabPane(UserPanel panel, CalderexBeanTableToolbar toolBar) {
      this.panel = panel;
      try {
        this.toolBar = toolBar;
        jbInit();
      }
      catch (Exception ex) {
        ex.printStackTrace();
      }
    }

    /**
     * A move disables the other tabs and the toolbar's exit and puts dtoTable into edit mode;
     * every toolbar outcome below enables them again. REFRESH only re-enables and leaves the lists
     * as they are.
     */
    public void actionPerformed(ActionEvent action) {
      String command = action.getActionCommand();
      if (action.getSource() == moveButtonPanel) {
        panel.tabPane.setDeselectedTabsEnabled(false);
        toolBar.setExitEnabled(false);
        try {
          panel.dtoTable.startEdit();
        }
        catch (BeanTableException ex) {
          panel.infoPanelHandler.setError(ex);
        }
      }
      else if (action.getSource() == toolBar) {
        if (command.equals(CalderexAdminToolbar.ACTION_REFRESH)) {
          toolBar.setExitEnabled(true);
          panel.tabPane.setDeselectedTabsEnabled(true);
        }
        else if (command.equals(CalderexAdminToolbar.ACTION_OK)) {
          toolBar.setExitEnabled(true);
          panel.tabPane.setDeselectedTabsEnabled(true);
          // Tabs are re-enabled before saving, so a failed save leaves them enabled with the
          // unsaved list still shown.
          saveAssignedItems();
        }
        else if (command.equals(CalderexAdminToolbar.ACTION_UNDO)) {
          toolBar.setExitEnabled(true);
          panel.tabPane.setDeselectedTabsEnabled(true);
          loadAssignedItems();
        }
      }
    }

    /**
     * Fetches the current user's roles and fills the assigned list, then builds the available list
     * from the roles cached by open, leaving out any role whose name equals an assigned one.
     * Example: cached A, B, C with B assigned gives assigned B and available A, C. If the lookup
     * fails, or there is no current row, the error is shown and every cached role appears as
     * available. New models are built on each call, so unsaved moves are discarded.
     */
    protected void loadAssignedItems() {
      assignedItemsModel = new DefaultListModel();
      UserDTO row = (UserDTO) panel.dtoTable.getRow();
      RoleDTO[] assignedRoles = new RoleDTO[0];
      try {
        assignedRoles = panel.userFactory.getRoles((UserPK) row.createPrimaryKey());
      }
      catch (Exception e) {
        panel.infoPanelHandler.setError(e);
        e.printStackTrace();
      }
      for (int i = 0; i < assignedRoles.length; i++) {
        assignedItemsModel.addElement(assignedRoles[i]);
      }
      this.lstAssignedItems.setModel(assignedItemsModel);

      availableItemsModel = new DefaultListModel();
      boolean assigned = false;
      for (int i = 0; i < panel.roles.length; i++) {
        assigned = false;
        for (int j = 0; j < assignedRoles.length; j++) {
          // Matching is by name, not by key, so two cached roles with the same name are both
          // hidden when one of them is assigned.
          if (assignedRoles[j].getName().equals(panel.roles[i].getName())) {
            assigned = true;
            break;
          }
        }
        if (!assigned) {
          availableItemsModel.addElement(panel.roles[i]);
        }
      }
      this.lstAvailableItems.setModel(availableItemsModel);

      // preselect first entry
      if (assignedItemsModel.getSize() > 0) {
        lstAssignedItems.setSelectedIndex(0);
      }
      if (availableItemsModel.getSize() > 0) {
        lstAvailableItems.setSelectedIndex(0);
      }
    }

    /**
     * Sends the complete assigned list as role keys, replacing the user's assignments in one call
     * that also passes getClientInfo(). The table is then cancelled rather than saved, which ends
     * the edit mode started by the move without writing the user row. On failure the error is
     * shown and cancel is not reached.
     */
    private void saveAssignedItems() {
      UserDTO dto = (UserDTO) panel.dtoTable.getRow();
      UserPK userPK = (UserPK) dto.createPrimaryKey();
      ArrayList roleList = new ArrayList();
      Enumeration enumeration = assignedItemsModel.elements();
      while (enumeration.hasMoreElements()) {
        roleList.add( ( (RoleDTO) enumeration.nextElement()).createPrimaryKey());
      }

      try {
        RolePK[] rolePKs = new RolePK[roleList.size()];
        roleList.toArray(rolePKs);
        panel.userFactory.setRoles(userPK, rolePKs, panel.getClientInfo());
        panel.dtoTable.cancel();
      }
      catch (Exception ex) {
        panel.infoPanelHandler.setError(ex);
        ex.printStackTrace();
      }
    }

    /**
     * The user table here shows only the login column. The assigned list is the move panel's right
     * list and the available list its left; OK is custom managed so actionPerformed performs the
     * save.
     */
    private void jbInit() throws Exception {
      this.setLayout(gridBagLayout);
      tablePanel.setLayout(tablePanelGridBagLayout);
      editPanel.setLayout(editPanelGridBagLayout);
      editPanel.setPreferredSize(new Dimension(0, 0));
      lstScrollPaneAssignedItems.setPreferredSize(new Dimension(0, 0));
      lstScrollPaneAvailableItems.setPreferredSize(new Dimension(0, 0));
      tableScrollPane.setPreferredSize(new Dimension(170, 0));
      tableView.setColumnNames(new String[] {
                               UserDTOGen.FIELD_loginName.getName()
      });
      tableView.setCaptions(new String[] {
                            panel.res.getString("User.login.header")
      });
      tableView.setColumnWidths(columnWidths);
      tableView.setBeanTable(panel.dtoTable);
      lblAssignedItems.setText(panel.res.getString("User.assignedRoles"));
      lblAssignedItems.setLabelFor(lstAssignedItems);
      lblAssignedItems.setDisplayedMnemonic(panel.res.getString("User.assignedRoles.mnemonic").
                                          charAt(0));
      lblAvailableItems.setText(panel.res.getString("User.availableRoles"));
      lblAvailableItems.setLabelFor(lstAvailableItems);
      lblAvailableItems.setDisplayedMnemonic(panel.res.getString("User.availableRoles.mnemonic").
                                          charAt(0));
      lstAssignedItems.setCellRenderer(new RoleListBoxRenderer(this));
      lstAvailableItems.setCellRenderer(new RoleListBoxRenderer(this));
      moveButtonPanel.setRightList(lstAssignedItems);
      moveButtonPanel.setLeftList(lstAvailableItems);
      moveButtonPanel.addActionListener(this);
      toolBar.addActionListener(this);
      toolBar.setActionOKCustomManaged(true);
      this.add(tablePanel, new GridBagConstraints(0, 0, 1, 1, 0.0, 1.0,
          GridBagConstraints.WEST, GridBagConstraints.VERTICAL,
          new Insets(5, 5, 5, 5), 0, 0));
      this.add(editPanel, new GridBagConstraints(1, 0, 1, 1, 1.0, 1.0,
          GridBagConstraints.WEST, GridBagConstraints.BOTH,
          new Insets(0, 30, 0, 10), 0, 0));
      tablePanel.add(tableScrollPane, new GridBagConstraints(0, 0, 1, 1, 1.0,
          1.0, GridBagConstraints.WEST, GridBagConstraints.VERTICAL,
          new Insets(0, 0, 0, 0), 0, 0));
      editPanel.add(lblAvailableItems, new GridBagConstraints(0, 0, 1, 1, 0.0,
          0.0, GridBagConstraints.WEST, GridBagConstraints.VERTICAL,
          new Insets(5, 0, 5, 10), 0, 0));
      editPanel.add(lblAssignedItems, new GridBagConstraints(2, 0, 1, 1, 0.0,
          0.0, GridBagConstraints.WEST, GridBagConstraints.VERTICAL,
          new Insets(5, 0, 5, 10), 0, 0));
      editPanel.add(lstScrollPaneAvailableItems, new GridBagConstraints(0, 1, 1,
          1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.BOTH,
          new Insets(0, 0, 5, 0), 0, 0));
      editPanel.add(lstScrollPaneAssignedItems, new GridBagConstraints(2, 1, 1, 1,
          1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.BOTH,
          new Insets(0, 0, 5, 0), 0, 0));
      editPanel.add(moveButtonPanel, new GridBagConstraints(1, 0, 1, 2, 0.0, 1.0,
          GridBagConstraints.WEST, GridBagConstraints.VERTICAL,
          new Insets(0, 10, 0, 10), 0, 0));
    }

    /**
     * Draws each role as its name, a dash and its description, for example Admin - Full access; a
     * null value draws an empty cell.
     */
    static class RoleListBoxRenderer extends DefaultListCellRenderer {
      private final RoleTabPane pane;

      public RoleListBoxRenderer(RoleTabPane pane) {
        this.pane = pane;
      }

      public Component getListCellRendererComponent(JList list, Object value,
                                                    int index,
                                                    boolean isSelected,
                                                    boolean cellHasFocus) {
        String label = null;
        if (value != null) {
          RoleDTOGen role = (RoleDTO) value;
          label = new StringBuffer().append(role.getName()).append(" - ").
              append(role.getDescription()).toString();
        }
        return super.getListCellRendererComponent(list, label, index, isSelected,
            cellHasFocus);
      }
    }
  }



  /**
   * details tab pane for a user (identical to above)
   */
  static class TerminalTabPane extends CalderexPanel implements ActionListener {
		GridBagLayout gridBagLayout = new GridBagLayout();
		GridBagLayout tablePanelGridBagLayout = new GridBagLayout();
		GridBagLayout editPanelGridBagLayout = new GridBagLayout();
		CalderexPanel tablePanel = new CalderexPanel();
		CalderexPanel editPanel = new CalderexPanel();
		CalderexTableView tableView = new CalderexTableView();
		int columnWidths[] = new int[]{0};
		CalderexScrollPane tableScrollPane = new CalderexScrollPane(tableView);
		CalderexLabel lblAssignedItems = new CalderexLabel();
		CalderexLabel lblAvailableItems = new CalderexLabel();
		CalderexMoveButtonPanel moveButtonPanel = new CalderexMoveButtonPanel();
		CalderexList lstAssignedItems = new CalderexList();
		CalderexList lstAvailableItems = new CalderexList();
		DefaultListModel assignedItemsModel = new DefaultListModel();
		DefaultListModel availableItemsModel = new DefaultListModel();
		CalderexScrollPane lstScrollPaneAssignedItems = new CalderexScrollPane(
			lstAssignedItems);
		CalderexScrollPane lstScrollPaneAvailableItems = new CalderexScrollPane(
			lstAvailableItems);
		CalderexBeanTableToolbar toolBar = null;

		private final UserPanel panel;

		/**
		 * Same workflow as RoleTabPane applied to terminals: assignments are read through
		 * getTerminals and written through setTerminals, and cached terminals are matched against
		 * assigned ones by name.
		 */
		public TerminalTabPane(UserPanel panel, CalderexBeanTableToolbar toolBar) {
			this.panel = panel;
			try {
				this.toolBar = toolBar;
				jbInit();
			}
			catch (Exception ex) {
				ex.printStackTrace();
			}
		}

		/**
		 * Mirrors RoleTabPane: a move disables the other tabs and starts an edit, OK saves the
		 * list, UNDO reloads it from the server, and REFRESH only re-enables.
		 */
		public void actionPerformed(ActionEvent action) {
			String command = action.getActionCommand();
			if (action.getSource() == moveButtonPanel) {
				panel.tabPane.setDeselectedTabsEnabled(false);
				toolBar.setExitEnabled(false);
				try {
					panel.dtoTable.startEdit();
				}
				catch (BeanTableException ex) {
					panel.infoPanelHandler.setError(ex);
				}
			}
			else if (action.getSource() == toolBar) {
				if (command.equals(CalderexAdminToolbar.ACTION_REFRESH)) {
					toolBar.setExitEnabled(true);
					panel.tabPane.setDeselectedTabsEnabled(true);
				}
				else if (command.equals(CalderexAdminToolbar.ACTION_OK)) {
					toolBar.setExitEnabled(true);
					panel.tabPane.setDeselectedTabsEnabled(true);
					saveAssignedItems();
				}
				else if (command.equals(CalderexAdminToolbar.ACTION_UNDO)) {
					toolBar.setExitEnabled(true);
					panel.tabPane.setDeselectedTabsEnabled(true);
					loadAssignedItems();
				}
			}
		}

		/**
		 * Available terminals are the cached list minus those whose name matches an assigned
		 * terminal, so terminals sharing a name are hidden together. A failed lookup or a missing
		 * current row shows the error and lists every cached terminal as available.
		 */
		protected void loadAssignedItems() {
			assignedItemsModel = new DefaultListModel();
			UserDTO row = (UserDTO) panel.dtoTable.getRow();
			TerminalDTO[] assignedTerminals = new TerminalDTO[0];
			try {
				assignedTerminals = panel.userFactory.getTerminals((UserPK) row.createPrimaryKey());
			}
			catch (Exception e) {
				panel.infoPanelHandler.setError(e);
				e.printStackTrace();
			}
			for (int i = 0; i < assignedTerminals.length; i++) {
				assignedItemsModel.addElement(assignedTerminals[i]);
			}
			this.lstAssignedItems.setModel(assignedItemsModel);

			availableItemsModel = new DefaultListModel();
			boolean assigned = false;
			for (int i = 0; i < panel.terminals.length; i++) {
				assigned = false;
				for (int j = 0; j < assignedTerminals.length; j++) {
					if (assignedTerminals[j].getName().equals(panel.terminals[i].getName())) {
						assigned = true;
						break;
					}
				}
				if (!assigned) {
					availableItemsModel.addElement(panel.terminals[i]);
				}
			}
			this.lstAvailableItems.setModel(availableItemsModel);

			// preselect first entry
			if (assignedItemsModel.getSize() > 0) {
				lstAssignedItems.setSelectedIndex(0);
			}
			if (availableItemsModel.getSize() > 0) {
				lstAvailableItems.setSelectedIndex(0);
			}
		}

		/**
		 * Replaces the user's terminal set with the keys of every entry in the assigned list, then
		 * cancels the edit mode that the move started; failures are shown and printed.
		 */
		private void saveAssignedItems() {
			UserDTO dto = (UserDTO) panel.dtoTable.getRow();
			UserPK userPK = (UserPK) dto.createPrimaryKey();
			ArrayList terminalList = new ArrayList();
			Enumeration enumeration = assignedItemsModel.elements();
			while (enumeration.hasMoreElements()) {
				terminalList.add( ( (TerminalDTO) enumeration.nextElement()).createPrimaryKey());
			}

			try {
				TerminalPK[] terminalPKs = new TerminalPK[terminalList.size()];
				terminalList.toArray(terminalPKs);
				panel.userFactory.setTerminals(userPK, terminalPKs, panel.getClientInfo());
				panel.dtoTable.cancel();
			}
			catch (Exception ex) {
				panel.infoPanelHandler.setError(ex);
				ex.printStackTrace();
			}
		}

		/**
		 * Same layout as RoleTabPane, with terminal captions and the terminal renderer.
		 */
		private void jbInit() throws Exception {
			this.setLayout(gridBagLayout);
			tablePanel.setLayout(tablePanelGridBagLayout);
			editPanel.setLayout(editPanelGridBagLayout);
			editPanel.setPreferredSize(new Dimension(0, 0));
			lstScrollPaneAssignedItems.setPreferredSize(new Dimension(0, 0));
			lstScrollPaneAvailableItems.setPreferredSize(new Dimension(0, 0));
			tableScrollPane.setPreferredSize(new Dimension(170, 0));
			tableView.setColumnNames(new String[] {
				UserDTOGen.FIELD_loginName.getName()
			});
			tableView.setCaptions(new String[] {
				panel.res.getString("User.login.header")
			});
			tableView.setColumnWidths(columnWidths);
			tableView.setBeanTable(panel.dtoTable);
			lblAssignedItems.setText(panel.res.getString("User.assignedTerminals"));
			lblAssignedItems.setLabelFor(lstAssignedItems);
			lblAssignedItems.setDisplayedMnemonic(panel.res.getString("User.assignedTerminals.mnemonic").
																						charAt(0));
			lblAvailableItems.setText(panel.res.getString("User.availableTerminals"));
			lblAvailableItems.setLabelFor(lstAvailableItems);
			lblAvailableItems.setDisplayedMnemonic(panel.res.getString("User.availableTerminals.mnemonic").
																						charAt(0));
			lstAssignedItems.setCellRenderer(new TerminalListBoxRenderer(this));
			lstAvailableItems.setCellRenderer(new TerminalListBoxRenderer(this));
			moveButtonPanel.setRightList(lstAssignedItems);
			moveButtonPanel.setLeftList(lstAvailableItems);
			moveButtonPanel.addActionListener(this);
			toolBar.addActionListener(this);
			toolBar.setActionOKCustomManaged(true);
			this.add(tablePanel, new GridBagConstraints(0, 0, 1, 1, 0.0, 1.0,
																									GridBagConstraints.WEST, GridBagConstraints.VERTICAL,
																									new Insets(5, 5, 5, 5), 0, 0));
			this.add(editPanel, new GridBagConstraints(1, 0, 1, 1, 1.0, 1.0,
																								 GridBagConstraints.WEST, GridBagConstraints.BOTH,
																								 new Insets(0, 30, 0, 10), 0, 0));
			tablePanel.add(tableScrollPane, new GridBagConstraints(0, 0, 1, 1, 1.0,
				1.0, GridBagConstraints.WEST, GridBagConstraints.VERTICAL,
				new Insets(0, 0, 0, 0), 0, 0));
			editPanel.add(lblAvailableItems, new GridBagConstraints(0, 0, 1, 1, 0.0,
				0.0, GridBagConstraints.WEST, GridBagConstraints.VERTICAL,
				new Insets(5, 0, 5, 10), 0, 0));
			editPanel.add(lblAssignedItems, new GridBagConstraints(2, 0, 1, 1, 0.0,
				0.0, GridBagConstraints.WEST, GridBagConstraints.VERTICAL,
				new Insets(5, 0, 5, 10), 0, 0));
			editPanel.add(lstScrollPaneAvailableItems, new GridBagConstraints(0, 1, 1,
				1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.BOTH,
				new Insets(0, 0, 5, 0), 0, 0));
			editPanel.add(lstScrollPaneAssignedItems, new GridBagConstraints(2, 1, 1, 1,
				1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.BOTH,
				new Insets(0, 0, 5, 0), 0, 0));
			editPanel.add(moveButtonPanel, new GridBagConstraints(1, 0, 1, 2, 0.0, 1.0,
				GridBagConstraints.WEST, GridBagConstraints.VERTICAL,
				new Insets(0, 10, 0, 10), 0, 0));
		}

		static class TerminalListBoxRenderer extends DefaultListCellRenderer {
			private final TerminalTabPane pane;

			public TerminalListBoxRenderer(TerminalTabPane pane) {
				this.pane = pane;
			}

			/**
			 * Terminals are drawn by name only; a null value draws an empty cell.
			 */
			public Component getListCellRendererComponent(JList list, Object value,
																										int index,
																										boolean isSelected,
																										boolean cellHasFocus) {
				String label = null;
				if (value != null) {
					TerminalDTO terminal = (TerminalDTO) value;
					label = terminal.getName();
				}
				return super.getListCellRendererComponent(list, label, index, isSelected,
					cellHasFocus);
			}
		}
  }




  /**
   * details tab pane for a user (identical to above)
   */
	static class OrgUnitTabPane extends CalderexPanel implements ActionListener {
		GridBagLayout gridBagLayout = new GridBagLayout();
		GridBagLayout tablePanelGridBagLayout = new GridBagLayout();
		GridBagLayout editPanelGridBagLayout = new GridBagLayout();
		CalderexPanel tablePanel = new CalderexPanel();
		CalderexPanel editPanel = new CalderexPanel();
		CalderexTableView tableView = new CalderexTableView();
		int columnWidths[] = new int[]{0};
		CalderexScrollPane tableScrollPane = new CalderexScrollPane(tableView);
		CalderexLabel lblAssignedItems = new CalderexLabel();
		CalderexLabel lblAvailableItems = new CalderexLabel();
		CalderexMoveButtonPanel moveButtonPanel = new CalderexMoveButtonPanel();
		CalderexList lstAssignedItems = new CalderexList();
		CalderexList lstAvailableItems = new CalderexList();
		DefaultListModel assignedItemsModel = new DefaultListModel();
		DefaultListModel availableItemsModel = new DefaultListModel();
		CalderexScrollPane lstScrollPaneAssignedItems = new CalderexScrollPane(
			lstAssignedItems);
		CalderexScrollPane lstScrollPaneAvailableItems = new CalderexScrollPane(
			lstAvailableItems);
		CalderexBeanTableToolbar toolBar = null;

		private final UserPanel panel;

		/**
		 * Same workflow as RoleTabPane applied to organisation units, read through
		 * getOrganisationUnits and written through setOrganisationUnits.
		 */
		public OrgUnitTabPane(UserPanel panel, CalderexBeanTableToolbar toolBar) {
			this.panel = panel;
			try {
				this.toolBar = toolBar;
				jbInit();
			}
			catch (Exception ex) {
				ex.printStackTrace();
			}
		}

		/**
		 * Mirrors RoleTabPane: a move disables the other tabs and starts an edit, OK saves the
		 * list, UNDO reloads it from the server, and REFRESH only re-enables.
		 */
		public void actionPerformed(ActionEvent action) {
			String command = action.getActionCommand();
			if (action.getSource() == moveButtonPanel) {
				panel.tabPane.setDeselectedTabsEnabled(false);
				toolBar.setExitEnabled(false);
				try {
					panel.dtoTable.startEdit();
				}
				catch (BeanTableException ex) {
					panel.infoPanelHandler.setError(ex);
				}
			}
			else if (action.getSource() == toolBar) {
				if (command.equals(CalderexAdminToolbar.ACTION_REFRESH)) {
					toolBar.setExitEnabled(true);
					panel.tabPane.setDeselectedTabsEnabled(true);
				}
				else if (command.equals(CalderexAdminToolbar.ACTION_OK)) {
					toolBar.setExitEnabled(true);
					panel.tabPane.setDeselectedTabsEnabled(true);
					saveAssignedItems();
				}
				else if (command.equals(CalderexAdminToolbar.ACTION_UNDO)) {
					toolBar.setExitEnabled(true);
					panel.tabPane.setDeselectedTabsEnabled(true);
					loadAssignedItems();
				}
			}
		}

		/**
		 * Available units are the units cached by open minus those already assigned; a failed
		 * lookup or a missing current row shows the error and lists every cached unit as
		 * available.
		 */
		protected void loadAssignedItems() {
			assignedItemsModel = new DefaultListModel();
			UserDTO row = (UserDTO) panel.dtoTable.getRow();
			OrganisationUnitDTO[] assignedOrgUnits = new OrganisationUnitDTO[0];
			try {
				assignedOrgUnits = panel.userFactory.getOrganisationUnits((UserPK) row.createPrimaryKey());
			}
			catch (Exception e) {
				panel.infoPanelHandler.setError(e);
				e.printStackTrace();
			}
			for (int i = 0; i < assignedOrgUnits.length; i++) {
				assignedItemsModel.addElement(assignedOrgUnits[i]);
			}
			this.lstAssignedItems.setModel(assignedItemsModel);

			availableItemsModel = new DefaultListModel();
			boolean assigned = false;
			for (int i = 0; i < panel.orgUnits.length; i++) {
				assigned = false;
				for (int j = 0; j < assignedOrgUnits.length; j++) {
					// Units are matched by id, unlike roles and terminals, which compare names;
					// two units with equal names but different ids stay distinct.
					if (assignedOrgUnits[j].getId().equals(panel.orgUnits[i].getId())) {
						assigned = true;
						break;
					}
				}
				if (!assigned) {
					availableItemsModel.addElement(panel.orgUnits[i]);
				}
			}
			this.lstAvailableItems.setModel(availableItemsModel);

			// preselect first entry
			if (assignedItemsModel.getSize() > 0) {
				lstAssignedItems.setSelectedIndex(0);
			}
			if (availableItemsModel.getSize() > 0) {
				lstAvailableItems.setSelectedIndex(0);
			}
		}

		/**
		 * Replaces the user's unit set with the keys of every entry in the assigned list, then
		 * cancels the edit mode that the move started; failures are shown and printed.
		 */
		private void saveAssignedItems() {
			UserDTO dto = (UserDTO) panel.dtoTable.getRow();
			UserPK userPK = (UserPK) dto.createPrimaryKey();
			ArrayList orgUnitList = new ArrayList();
			Enumeration enumeration = assignedItemsModel.elements();
			while (enumeration.hasMoreElements()) {
				orgUnitList.add( ( (OrganisationUnitDTO) enumeration.nextElement()).createPrimaryKey());
			}

			try {
				OrganisationUnitPK[] orgUnitPKs = new OrganisationUnitPK[orgUnitList.size()];
				orgUnitList.toArray(orgUnitPKs);
				panel.userFactory.setOrganisationUnits(userPK, orgUnitPKs, panel.getClientInfo());
				panel.dtoTable.cancel();
			}
			catch (Exception ex) {
				panel.infoPanelHandler.setError(ex);
				ex.printStackTrace();
			}
		}

		/**
		 * Same layout as RoleTabPane, with organisation unit captions and the unit renderer.
		 */
		private void jbInit() throws Exception {
			this.setLayout(gridBagLayout);
			tablePanel.setLayout(tablePanelGridBagLayout);
			editPanel.setLayout(editPanelGridBagLayout);
			editPanel.setPreferredSize(new Dimension(0, 0));
			lstScrollPaneAssignedItems.setPreferredSize(new Dimension(0, 0));
			lstScrollPaneAvailableItems.setPreferredSize(new Dimension(0, 0));
			tableScrollPane.setPreferredSize(new Dimension(170, 0));
			tableView.setColumnNames(new String[] {
				UserDTOGen.FIELD_loginName.getName()
			});
			tableView.setCaptions(new String[] {
				panel.res.getString("User.login.header")
			});
			tableView.setColumnWidths(columnWidths);
			tableView.setBeanTable(panel.dtoTable);
			lblAssignedItems.setText(panel.res.getString("User.assignedOrgUnits"));
			lblAssignedItems.setLabelFor(lstAssignedItems);
			lblAssignedItems.setDisplayedMnemonic(panel.res.getString("User.assignedOrgUnits.mnemonic").
																						charAt(0));
			lblAvailableItems.setText(panel.res.getString("User.availableOrgUnits"));
			lblAvailableItems.setLabelFor(lstAvailableItems);
			lblAvailableItems.setDisplayedMnemonic(panel.res.getString("User.availableOrgUnits.mnemonic").
																						charAt(0));
			lstAssignedItems.setCellRenderer(new OrgUnitListBoxRenderer(this));
			lstAvailableItems.setCellRenderer(new OrgUnitListBoxRenderer(this));
			moveButtonPanel.setRightList(lstAssignedItems);
			moveButtonPanel.setLeftList(lstAvailableItems);
			moveButtonPanel.addActionListener(this);
			toolBar.addActionListener(this);
			toolBar.setActionOKCustomManaged(true);
			this.add(tablePanel, new GridBagConstraints(0, 0, 1, 1, 0.0, 1.0,
																									GridBagConstraints.WEST, GridBagConstraints.VERTICAL,
																									new Insets(5, 5, 5, 5), 0, 0));
			this.add(editPanel, new GridBagConstraints(1, 0, 1, 1, 1.0, 1.0,
																								 GridBagConstraints.WEST, GridBagConstraints.BOTH,
																								 new Insets(0, 30, 0, 10), 0, 0));
			tablePanel.add(tableScrollPane, new GridBagConstraints(0, 0, 1, 1, 1.0,
				1.0, GridBagConstraints.WEST, GridBagConstraints.VERTICAL,
				new Insets(0, 0, 0, 0), 0, 0));
			editPanel.add(lblAvailableItems, new GridBagConstraints(0, 0, 1, 1, 0.0,
				0.0, GridBagConstraints.WEST, GridBagConstraints.VERTICAL,
				new Insets(5, 0, 5, 10), 0, 0));
			editPanel.add(lblAssignedItems, new GridBagConstraints(2, 0, 1, 1, 0.0,
				0.0, GridBagConstraints.WEST, GridBagConstraints.VERTICAL,
				new Insets(5, 0, 5, 10), 0, 0));
			editPanel.add(lstScrollPaneAvailableItems, new GridBagConstraints(0, 1, 1,
				1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.BOTH,
				new Insets(0, 0, 5, 0), 0, 0));
			editPanel.add(lstScrollPaneAssignedItems, new GridBagConstraints(2, 1, 1, 1,
				1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.BOTH,
				new Insets(0, 0, 5, 0), 0, 0));
			editPanel.add(moveButtonPanel, new GridBagConstraints(1, 0, 1, 2, 0.0, 1.0,
				GridBagConstraints.WEST, GridBagConstraints.VERTICAL,
				new Insets(0, 10, 0, 10), 0, 0));
		}

		static class OrgUnitListBoxRenderer extends DefaultListCellRenderer {
			private final OrgUnitTabPane pane;

			public OrgUnitListBoxRenderer(OrgUnitTabPane pane) {
				this.pane = pane;
			}

			/**
			 * Units are drawn by name1, the same field the home unit combo shows; a null value
			 * draws an empty cell.
			 */
			public Component getListCellRendererComponent(JList list, Object value,
																										int index,
																										boolean isSelected,
																										boolean cellHasFocus) {
				String label = null;
				if (value != null) {
					OrganisationUnitDTO orgUnit = (OrganisationUnitDTO) value;
					label = orgUnit.getName1();
				}
				return super.getListCellRendererComponent(list, label, index, isSelected,
					cellHasFocus);
			}
		}
  }


  /**
   * editor holding a byte array value for a column of the bean table
   */
  class ByteArrayEditor implements Editor {
    byte[] value;
    String columnName;
    ArrayList listeners = new ArrayList();

    public void addEditorListener(EditorListener listener) {
      listeners.add(listener);
    }

    public void removeEditorListener(EditorListener listener) {
      listeners.remove(listener);
    }

    /**
     * Returns the stored array object itself, or null after a track was cleared.
     */
    public Object getValue() {
      return value;
    }

    public String getColumnName() {
      return columnName;
    }

    /**
     * Stores the bytes, null included, and sends one EditorEvent to each listener in the order
     * they were added. MSRReader passes null to clear a track before writing the tracks a card
     * actually returned.
     */
    public void setValue(byte[] value) {
      this.value = value;
      for (int i=0; i < listeners.size(); i++) {
        ((EditorListener)listeners.get(i)).valueChanged(new EditorEvent(this));
      }
    }

    public void setColumnName(String columnName) {
      this.columnName = columnName;
    }
  }

  /**
   * table model for the user report
   */
  static class PrintModel extends AbstractTableModel {
    UserReportData[] data;
    /**
     * Column names as the report layout sees them; their index order matches the switch in
     * getValueAt.
     */
    String[] cols = new String[] {"loginName", "firstName", "lastName", "groupName", "groupValue"};
    ArrayList printModel = new ArrayList();
    private final UserPanel panel;

    /**
     * The row index is built once here from the data passed in.
     */
    PrintModel(UserPanel panel, UserReportData[] data) {
      this.panel = panel;
      this.data = data;
      createIndexTable();
    }

    // one row per role, terminal and organisation unit of a user, a single row if the user has none
    private void createIndexTable() {
      printModel.clear();
      // Example: a user with roles R1 and R2, terminal T1 and no units yields three rows,
      // (u,0,-1,-1), (u,1,-1,-1) and (u,-1,0,-1); roles come first, then terminals, then units.
      for (int userIndex = 0; userIndex < data.length; userIndex++) {
        boolean hasEntries = false;
        for (int index = 0; index < data[userIndex].getRoles().length; index++) {
          hasEntries = true;
          printModel.add(new IndexTable(userIndex, index, -1, -1));
        }
        for (int index = 0; index < data[userIndex].getTerminalNames().length; index++) {
          hasEntries = true;
          printModel.add(new IndexTable(userIndex, -1, index, -1));
        }
        for (int index = 0; index < data[userIndex].getOrganisationUnits().length; index++) {
          hasEntries = true;
          printModel.add(new IndexTable(userIndex, -1, -1, index));
        }
        if (!hasEntries) {
          printModel.add(new IndexTable(userIndex, -1, -1, -1));
        }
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

    public Object getValueAt(int row, int column) {
      // Each row sets at most one of the role, terminal and unit indices. Columns 0 to 2 repeat
      // the user's names on every row, column 3 gives the group label and column 4 the entry
      // itself.
      int indexUser = ((IndexTable) printModel.get(row)).indexUser;
      int indexRole = ((IndexTable) printModel.get(row)).indexRole;
      int indexTerminal = ((IndexTable) printModel.get(row)).indexTerminal;
      int indexOrganisationUnit = ((IndexTable) printModel.get(row)).indexOrganisationUnit;
      switch (column) {
        case 0:
          return data[indexUser].getLoginName();
        case 1:
          return data[indexUser].getFirstName();
        case 2:
          return data[indexUser].getLastName();
        case 3:
          if (indexRole != -1) {
            // The group label is the localized tab caption, so the report uses the same words as
            // the tabs.
            return panel.res.getString("User.tabRole");
          }
          if (indexTerminal != -1) {
            return panel.res.getString("User.tabTerminal");
          }
          if (indexOrganisationUnit != -1) {
            return panel.res.getString("User.tabOrgUnit");
          }
          // no group: falls through to the value column, which is empty as well
        case 4:
          if (indexRole != -1) {
            return data[indexUser].getRoles()[indexRole];
          }
          if (indexTerminal != -1) {
            return data[indexUser].getTerminalNames()[indexTerminal];
          }
          if (indexOrganisationUnit != -1) {
            return data[indexUser].getOrganisationUnits()[indexOrganisationUnit];
          }
          break;
        default:
          break;
      }
      return null;
    }

    /**
     * Indices into data and into one of that user's three arrays; -1 marks a slot that this row
     * does not use.
     */
    class IndexTable {
      int indexUser;
      int indexRole;
      int indexTerminal;
      int indexOrganisationUnit;

      IndexTable(int indexUser, int indexRole, int indexTerminal, int indexOrganisationUnit) {
        this.indexUser = indexUser;
        this.indexRole = indexRole;
        this.indexTerminal = indexTerminal;
        this.indexOrganisationUnit = indexOrganisationUnit;
      }
    }
  }

  /**
   * starts or cancels reading a card
   */
  void cmdAssignCard_actionPerformed(ActionEvent e) {
    // The button toggles: with no read running it starts one, otherwise it cancels the running
    // read.
    if (! readingCard) {
      CashDeviceManager deviceManager = (CashDeviceManager)AdminCentral.
                                        getAdminCentral().getDeviceManager();

      // Without an assigned card device no thread is started and an error is shown instead.
      if (deviceManager.getAssignedCardDevice() == null) {
        infoPanelHandler.setError(res.getString("User.msrDeviceNotFound"));
        return;
      }
      // A new thread per read, since a Thread object can be started only once.
      msrReader = new MSRReader(this);
      msrReader.start();
    }
    else {
      msrReader.cancel();
      infoPanelHandler.setInformation(res.getString("User.readingCancelled"));
    }
  }

  /**
   * Reads one card on its own thread: delegate.read runs here instead of on the event thread, and
   * form messages are posted back with invokeLater.
   */
  static class MSRReader extends Thread {
    CashDeviceManager deviceManager;
    MsrDelegate delegate;
    boolean cancelled;
    final UserPanel panel;

    /**
     * Each reader builds its own MsrDelegate over the admin device manager, so a cancelled
     * reader's delegate is not reused by the next one.
     */
    MSRReader(UserPanel panel) {
      this.panel = panel;
      deviceManager = (CashDeviceManager)AdminCentral.
                                        getAdminCentral().getDeviceManager();
      delegate = new MsrDelegate(deviceManager);
      cancelled = false;
    }

    /**
     * Calls the delegate only while panel.readingCard is true, that is after run has set it and
     * before read has returned.
     */
    public void cancel() {
      cancelled = true;
      if (panel.readingCard) {
        try {
          delegate.cancel();
        }
        catch (DeviceDelegateException ex) {
          Debug.exception(ex);
        }
      }
    }

    public void run() {
      try {
        // Posted before read starts, so the form can update while this thread waits in read.
        SwingUtilities.invokeLater(new UserPanelReadingWaitMessage(this));
        // Set before read begins, so a second button press cancels instead of starting another
        // reader.
        panel.readingCard = true;
        SwingUtilities.invokeLater(new UserPanelCancelReadingLabel(this));
        MsrDelegate.ReadResult readResult = delegate.read();

        SwingUtilities.invokeLater(new UserPanelAssignCardLabel(this));
        // Cleared as soon as read returns, before the result is inspected, so the next button
        // press starts a new read.
        panel.readingCard = false;

        if (readResult != null) {
          // A result carrying an error message is reported and no track is written.
          if (readResult.getErrorMessage() != null) {
            SwingUtilities.invokeLater(new UserPanelCardReadError(this, readResult));
          }
          else {
            TrackIdentification[] tracks = readResult.getTracks();
            // All three tracks are cleared first, so a track missing from this card keeps no data
            // from a previous one. Each track name ISO1, ISO2 or ISO3, compared
            // case-insensitively, picks the editor, and the data record at the same index as the
            // track is written. Example: tracks ISO2, ISO1 write record 0 to track 2 and record 1
            // to track 1.
            if ( (tracks != null) && (tracks.length != 0)) {
              panel.cardTrack1Editor.setValue(null);
              panel.cardTrack2Editor.setValue(null);
              panel.cardTrack3Editor.setValue(null);
              for (int i = 0; i < tracks.length; i++) {
                if (tracks[i].getName().equalsIgnoreCase("ISO1")) {
                  panel.cardTrack1Editor.setValue(readResult.getDataRecords()[i]);
                }
                else if (tracks[i].getName().equalsIgnoreCase("ISO2")) {
                  panel.cardTrack2Editor.setValue(readResult.getDataRecords()[i]);
                }
                else if (tracks[i].getName().equalsIgnoreCase("ISO3")) {
                  panel.cardTrack3Editor.setValue(readResult.getDataRecords()[i]);
                }
              }

              SwingUtilities.invokeLater(new UserPanelCardAssignedMessage(this));
              // Returns after success; a null result or an empty track list leaves run without any
              // message.
              return;
            }
          }
        }
      }
      catch (Exception ex) {
        // Any exception, including one from read, clears readingCard and reports the failure
        // through a posted runnable.
        panel.readingCard = false;
        SwingUtilities.invokeLater(new UserPanelCardReadFailure(this, ex));
      }
    }
  }
}
