/*
 * Opens each administration screen by class name as the menu would, with a findAll finder, and
 * drives it through its toolbar and the DTOTable it reaches by reflection. The screens run against
 * a server in this JVM and a device host, both started by client(). The crud helper chains insert,
 * a change, OK, refresh, a lookup by key and delete, so most tests only name a panel, its initial
 * column values and one column to change. The remaining tests walk a screen's tabs and check what
 * reached the server through the DTO factory sessions. Every test runs on the event dispatch
 * thread via runTest, so toolbar actions, dialogs and table events happen as in the running
 * program.
 */
package com.calderex.rcms.admin.forms;

import com.calderex.beantable.DTOTable;
import com.calderex.ejb.SessionObjectFactory;
import com.calderex.rcms.admin.AdminCentral;
import com.calderex.rcms.admin.reports.CalderexPreviewFrame;
import com.calderex.rcms.admin.ui.CalderexMoveButtonPanel;
import com.calderex.rcms.cash.reports.CashReportEngineTest;
import com.calderex.rcms.domain.dto.ExchangeListItemDTO;
import com.calderex.rcms.domain.dto.OrganisationUnitDTO;
import com.calderex.rcms.domain.dto.ServiceTemplateDTO;
import com.calderex.rcms.domain.dto.TransactionTypeLimitsDTO;
import com.calderex.rcms.domain.pk.ForeignCurrencyPK;
import com.calderex.rcms.domain.pk.RolePK;
import com.calderex.rcms.domain.remote.ExchangeAccountsDTOFactoryBusiness;
import com.calderex.rcms.domain.remote.ForeignCurrencyDTOFactoryBusiness;
import com.calderex.rcms.domain.remote.OrganisationUnitDTOFactoryBusiness;
import com.calderex.rcms.domain.remote.RoleDTOFactoryBusiness;
import com.calderex.rcms.domain.remote.ServiceTemplateDTOFactoryBusiness;
import com.calderex.rcms.admin.ui.CalderexAdminToolbar;
import com.calderex.rcms.admin.ui.CalderexBeanTableToolbar;
import com.calderex.rcms.domain.pk.AccountTypePK;
import com.calderex.rcms.domain.pk.BullionPK;
import com.calderex.rcms.domain.pk.OrganisationUnitPK;
import com.calderex.rcms.domain.pk.SkontroPK;
import com.calderex.rcms.msf.Action;
import com.calderex.rcms.msf.Form;
import com.calderex.rcms.msf.FormContext;
import com.calderex.rcms.msf.Job;
import com.calderex.rcms.msf.MenuNodeParameter;
import com.calderex.rcms.msf.MenuNodeParameterHashtable;
import com.calderex.rcms.ui.CalderexInfoPanel;
import com.calderex.stubs.devicehost.DeviceHostProcess;
import com.calderex.stubs.server.TunnelServer;

import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.WindowEvent;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.ObjectInputStream;
import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import junit.framework.TestCase;

import net.jini.core.entry.Entry;
import net.jini.lookup.entry.Name;

/**
 * Each screen of the administration program, opened as the menu opens it,
 * inserts, updates and deletes through its toolbar and bean table against the
 * server stand-in, and shows the stored row after a refresh.
 */
public class AdminScreensTest extends TestCase {

  /**
   * Resource bundle of the forms; expected info panel messages are looked up here rather than
   * written out as text.
   */
  static ResourceBundle res = ResourceBundle.getBundle("com.calderex.rcms.admin.forms.Res");

  protected void setUp() throws Exception {
    client();
  }

  /** the administration client of the tests: the server stand-in and the device host */
  static void client() throws Exception {
    // Starts the server for the session factory, then a device host process given one property;
    // its card reader value is what AdminJobsTest expects on the assigned card.
    TunnelServer.startForClients();
    File host = DeviceHostProcess.start(new String[] {"devicehost.msr.ISO2=4711000012345=2512"});
    // Offline data of the admin client goes under the device host's directory, in a subdirectory
    // named admin.
    System.setProperty("offline.dir", new File(host, "admin").getPath());
    // AdminCentral and DTOTable get the same user and terminal, so forms and tables both act as
    // admin on ADMINTEST.
    AdminCentral.getAdminCentral().setUser("admin");
    AdminCentral.getAdminCentral().setTerminal("ADMINTEST");
    DTOTable.setDefaultUser("admin");
    DTOTable.setDefaultTerminal("ADMINTEST");
  }

  /** runs the test on the event dispatch thread, as the forms run */
  protected void runTest() throws Throwable {
    // invokeAndWait wraps a Throwable thrown in run in an InvocationTargetException; capturing it
    // and rethrowing the original keeps a JUnit failure reported with its own type and message.
    final Throwable[] thrown = new Throwable[1];
    SwingUtilities.invokeAndWait(new Runnable() {
      public void run() {
        try {
          AdminScreensTest.super.runTest();
        } catch (Throwable t) {
          thrown[0] = t;
        }
      }
    });
    if (thrown[0] != null) {
      throw thrown[0];
    }
  }

  /** the form of the menu leaf, opened (with finderName=findAll where the menu sets it) */
  static AdminForm open(String panel) throws Exception {
    // The panel is a simple class name in the forms package and needs a public no-argument
    // constructor; the cast fails for a class that is not an AdminForm.
    AdminForm form = (AdminForm) Class.forName("com.calderex.rcms.admin.forms." + panel).newInstance();
    MenuNodeParameter finder = new MenuNodeParameter(null);
    finder.setValue("findAll");
    MenuNodeParameterHashtable parameters = new MenuNodeParameterHashtable();
    // Parameters are set before open(), so forms that read finderName load their rows with
    // findAll.
    parameters.put("finderName", finder);
    form.setParameters(parameters);
    form.open();
    return form;
  }

  static Object field(Object o, String name) throws Exception {
    // Walks up from the runtime class, since fields such as dtoTable or infoPanel may be declared
    // in a superclass; setAccessible lets private fields be read.
    for (Class c = o.getClass(); c != null; c = c.getSuperclass()) {
      try {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
      } catch (NoSuchFieldException e) {
        // in the superclass
      }
    }
    // No class in the chain declares the name.
    return null;
  }

  static void press(CalderexAdminToolbar toolbar, String command) {
    // Calls the toolbar's handler directly on the current thread, so the action has run when press
    // returns; the exit test relies on it blocking while a modal question is showing.
    toolbar.actionPerformed(new ActionEvent(toolbar, ActionEvent.ACTION_PERFORMED, command));
  }

  static String message(AdminForm form) throws Exception {
    // The form must declare or inherit an infoPanel field of type CalderexInfoPanel.
    return ((CalderexInfoPanel) field(form, "infoPanel")).getMessage();
  }

  /**
   * Linear search for the first row whose column equals value; equals is type-sensitive, so new
   * Long(20) does not match an Integer 20, and -1 means no match. value must not be null.
   */
  static int row(DTOTable table, String column, Object value) throws Exception {
    for (int i = 0; i < table.getSize(); i++) {
      if (value.equals(table.getValue(column, i))) {
        return i;
      }
    }
    return -1;
  }

  /**
   * New with the values (the first is the key), OK; then the changed column, OK;
   * after a refresh the row has the new value; deleted, it is gone.
   */
  static void crud(String panel, Object[] values, String column, Object value) throws Exception {
    AdminForm form = open(panel);
    DTOTable table = insert(form, values);
    CalderexBeanTableToolbar toolbar = toolbar(form);
    // values[0] and values[1] are the key column and key value, so the inserted row is found by
    // its key wherever the sort put it.
    table.setCurrentRow(row(table, (String) values[0], values[1]));
    table.setValue(column, value);
    press(toolbar, CalderexAdminToolbar.ACTION_OK);
    // Refresh reloads the rows from the server, so the row is looked up again and the check sees
    // the stored value, not just the edited one.
    press(toolbar, CalderexAdminToolbar.ACTION_REFRESH);
    int row = row(table, (String) values[0], values[1]);
    // assertEquals uses equals, so the value must come back with the same type and, for
    // BigDecimal, the same scale, e.g. d("5000.00") and not d("5000").
    assertEquals(value, table.getValue(column, row));
    table.setCurrentRow(row);
    // delete reaches the server without OK; the refresh and lookup below confirm that the row is
    // gone.
    table.delete();
    press(toolbar, CalderexAdminToolbar.ACTION_REFRESH);
    assertEquals(-1, row(table, (String) values[0], values[1]));
  }

  static CalderexBeanTableToolbar toolbar(AdminForm form) throws Exception {
    // The forms name their main toolbar field differently; the first of these names present wins.
    String[] names = {"adminToolbar", "toolbarEdit", "toolBarUser"};
    Object toolbar = null;
    // The loop stops at the first non-null field; a form with none of the three runs past the
    // array and throws ArrayIndexOutOfBoundsException.
    for (int i = 0; toolbar == null; i++) {
      toolbar = field(form, names[i]);
    }
    return (CalderexBeanTableToolbar) toolbar;
  }

  /** New with the values, OK: saved */
  static DTOTable insert(AdminForm form, Object[] values) throws Exception {
    DTOTable table = (DTOTable) field(form, "dtoTable");
    // NEW starts an empty row; the values are read as column name, value pairs, so the array needs
    // an even length.
    press(toolbar(form), CalderexAdminToolbar.ACTION_NEW);
    for (int i = 0; i < values.length; i += 2) {
      table.setValue((String) values[i], values[i + 1]);
    }
    // A failing save does not throw here; it shows on the info panel, as testErrorsOnTheInfoPanel
    // checks.
    press(toolbar(form), CalderexAdminToolbar.ACTION_OK);
    return table;
  }

  static BigDecimal d(String s) {
    return new BigDecimal(s);
  }

  public void testOrganisationUnits() throws Exception {
    crud("OrganisationUnitPanel", new Object[] {"id", new Long(20), "name1", "West"}, "city", "Cologne");
  }

  public void testTerminals() throws Exception {
    // Organisation unit 1 and till 2 must already exist on the server, since the terminal refers
    // to them by key.
    crud("TerminalPanel", new Object[] {"name", "WEST1", "organisationUnit", new OrganisationUnitPK(new Long(1)),
        "defaultSkontro", new SkontroPK(new Long(2))}, "description", "West desk");
  }

  public void testTerminalsOfTheCustomerVariant() throws Exception {
    crud("TerminalPanelSNS", new Object[] {"name", "EAST1", "organisationUnit", new OrganisationUnitPK(new Long(1)),
        "defaultSkontro", new SkontroPK(new Long(2))}, "description", "East desk");
  }

  public void testTills() throws Exception {
    crud("SkontroPanel", new Object[] {"id", new Long(20), "currency", "EUR", "organisationUnit",
        new OrganisationUnitPK(new Long(1))}, "description", "Till 20");
  }

  public void testCashDispensers() throws Exception {
    crud("CdmPanel", new Object[] {"id", "CDM20", "organisationUnit", new OrganisationUnitPK(new Long(1))},
        "maxDispenseAmount", d("5000.00"));
  }

  public void testCashDispenserRefill() throws Exception {
    // noteCount is set to 100 on insert and is also the changed column, going to 200.
    crud("CdmRefillConfigItemPanel", new Object[] {"cdmModel", "M20", "moduleId", "1", "currency", "EUR",
        "noteValue", d("20.00"), "noteCount", new Integer(100)}, "noteCount", new Integer(200));
  }

  public void testAccountTypes() throws Exception {
    crud("AccountTypePanel", new Object[] {"id", new Integer(20)}, "description", "Savings");
  }

  public void testAccountNumberRanges() throws Exception {
    // The range refers to account type 21, so that type is inserted first through its own screen.
    insert(open("AccountTypePanel"), new Object[] {"id", new Integer(21), "description", "Loan"});
    crud("AccountNrRangePanel", new Object[] {"accountNrMin", new Long(8000000), "accountNrMax", new Long(8999999),
        "accountType", new AccountTypePK(new Integer(21))}, "accountNrMax", new Long(8500000));
  }

  public void testAccountNumberShortcuts() throws Exception {
    crud("AccountNrShortcutPanel", new Object[] {"shortcut", new Integer(20), "accountNr", new Long(1000020)},
        "description", "Cash");
  }

  public void testAuxiliaryRegisters() throws Exception {
    crud("AuxiliaryRegisterConfigPanel", new Object[] {"id", new Integer(20), "description", "Postage",
        "accountNr", new Long(4711020), "feeAccountNr", new Long(4711021), "feeAmount", d("1.00")}, "feeAmount", d("2.00"));
  }

  public void testSettlementItems() throws Exception {
    crud("SettlementConfigPanel", new Object[] {"stockDescription", "Coins", "stockType", new Integer(1),
        "stockUnit", d("2.00")}, "stockUnit", d("1.00"));
  }

  public void testCashInOutTemplates() throws Exception {
    crud("CashInOutTemplatePanel", new Object[] {"description", "Notes 50", "currency", "EUR",
        "templateType", new Integer(2), "unit", d("50.00")}, "unit", d("100.00"));
  }

  public void testMoneyLaunderingCodes() throws Exception {
    crud("MoneyLaunderingCodePanel", new Object[] {"id", new Integer(20)}, "description", "Large deposit");
  }

  public void testMoneyLaunderingExclusions() throws Exception {
    // The changed column is the key itself, set to its current value, so the row is still found by
    // key after the refresh.
    crud("MoneyLaunderingExclusionPanel", new Object[] {"accountNr", new Long(1000020)}, "accountNr", new Long(1000020));
  }

  public void testVatRates() throws Exception {
    // The key column here is description; the rate goes from 7.00 to 7.50 and is compared with
    // scale.
    crud("VatPanel", new Object[] {"description", "Reduced", "rate", d("7.00")}, "rate", d("7.50"));
  }

  public void testForeignCurrencies() throws Exception {
    crud("ForeignCurrencyPanel", new Object[] {"code", "SEK", "factor", new Integer(1), "minValue", d("50"),
        "buyingRate", d("11.5"), "sellingRate", d("10.9"), "specialRate", d("11.2")}, "buyingRate", d("11.6"));
  }

  public void testTravelerCheques() throws Exception {
    crud("TravelerChequePanel", new Object[] {"code", "TC20", "currency", "USD", "factor", new Integer(1),
        "minValue", d("20"), "buyingRate", d("1.12"), "sellingRate", d("1.05"), "specialRate", d("1.08")},
        "description", "Cheques");
  }

  public void testBullions() throws Exception {
    crud("BullionPanel", new Object[] {"code", "XPT", "minUnit", d("1"), "buyingRate", d("900"),
        "sellingRate", d("950")}, "description", "Platinum");
  }

  /** A reference bullion's rate changed and saved is at once the rate of the bullion referring to it. */
  public void testReferenceRateChange() throws Exception {
    // XRF is a reference bullion and XRB takes its rate from it through referenceRate, so XRF has
    // to be inserted first.
    BullionPanel form = (BullionPanel) open("BullionPanel");
    insert(form, new Object[] {"code", "XRF", "minUnit", d("1"), "buyingRate", d("100"), "sellingRate", d("110"),
        "reference", Boolean.TRUE});
    insert(form, new Object[] {"code", "XRB", "minUnit", d("1"), "referenceRate", new BullionPK("XRF")});
    form.dtoTable.setCurrentRow(row(form.dtoTable, "code", "XRF"));
    form.dtoTable.setValue("buyingRate", d("105"));
    press(form.adminToolbar, CalderexAdminToolbar.ACTION_OK);
    // compareTo ignores scale, so the computed rate matches 105 whatever its scale; no refresh is
    // done, so the new value must show right after OK.
    assertEquals(0, d("105").compareTo((BigDecimal) form.dtoTable.getValue("calcBuyingRate",
        row(form.dtoTable, "code", "XRB"))));
  }

  public void testExchangeTills() throws Exception {
    crud("ExchangeSkontroPanel", new Object[] {"id", new Long(120), "organisationUnit",
        new OrganisationUnitPK(new Long(1))}, "orderProcessing", Boolean.TRUE);
  }

  public void testUsers() throws Exception {
    crud("UserPanel", new Object[] {"loginName", "u20", "homeOrganisationUnit", new OrganisationUnitPK(new Long(1))},
        "lastName", "Smith");
  }

  public void testRoles() throws Exception {
    crud("RolePanel", new Object[] {"name", "r20"}, "description", "Auditor");
  }

  public void testUserGroups() throws Exception {
    crud("UserGroupPanel", new Object[] {"name", "g20"}, "description", "Auditors");
  }

  public void testFunctionGroups() throws Exception {
    crud("FunctionGroupPanel", new Object[] {"name", "f20"}, "description", "Audit");
  }

  public void testTransactionTypes() throws Exception {
    crud("TransactionTypePanel", new Object[] {"id", "T20"}, "description", "Deposit");
  }

  public void testTransactionTypeGroups() throws Exception {
    crud("TransactionTypeGroupPanel", new Object[] {"name", "tg20"}, "description", "Cash");
  }

  /** An empty required field and a duplicate key are errors on the info panel. */
  public void testErrorsOnTheInfoPanel() throws Exception {
    AdminForm form = open("OrganisationUnitPanel");
    CalderexBeanTableToolbar toolbar = toolbar(form);
    DTOTable table = (DTOTable) field(form, "dtoTable");
    press(toolbar, CalderexAdminToolbar.ACTION_NEW);
    // OK on an empty new row reports the missing id on the info panel with the field label ID.
    press(toolbar, CalderexAdminToolbar.ACTION_OK);
    assertEquals(res.getString("Exception.ValidationException.ERR_CODE_MISSING_VALUE") + ": ID", message(form));
    // Unit 1 already exists, as other tests refer to it, so this insert hits a duplicate key.
    table.setValue("id", new Long(1));
    table.setValue("name1", "Twin");
    press(toolbar, CalderexAdminToolbar.ACTION_OK);
    assertEquals(res.getString("Exception.DuplicateKeyException"), message(form));
  }

  /** Exit with a change not saved, its question closed by the window's close button: the form stays, still editing. */
  public void testExitQuestionClosed() throws Exception {
    AdminForm form = open("VatPanel");
    final boolean[] closed = new boolean[1];
    // A context that only records whether the form asked to be closed.
    form.setFormContext(new FormContext() {
      public boolean open(Form f) { return false; }
      public boolean close() { return closed[0] = true; }
      public void performAction(Action a) {}
      public void processJob(Job j) {}
      public String getCurrentFunctionId() { return null; }
    });
    DTOTable table = (DTOTable) field(form, "dtoTable");
    // Changing a value starts an edit, so Exit has an unsaved change to ask about.
    table.setValue("description", "Changed");
    // Started before Exit because press blocks on the modal question; the thread looks for a
    // showing JDialog whose content is a JOptionPane and gives up after 20 seconds.
    new Thread() {
      public void run() {
        for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end; ) {
          Window[] windows = Window.getWindows();
          for (int i = 0; i < windows.length; i++) {
            if (windows[i] instanceof JDialog && windows[i].isShowing()
                && ((JDialog) windows[i]).getContentPane().getComponent(0) instanceof JOptionPane) {
              // Posting WINDOW_CLOSING acts like the dialog's close button; it goes through the
              // event queue so the modal dialog's own event loop dispatches it on the event
              // thread.
              Toolkit.getDefaultToolkit().getSystemEventQueue().postEvent(new WindowEvent(windows[i], WindowEvent.WINDOW_CLOSING));
              return;
            }
          }
          try { Thread.sleep(100); } catch (InterruptedException e) { return; }
        }
      }
    }.start();
    press(toolbar(form), CalderexAdminToolbar.ACTION_EXIT);
    // Closing the question without an answer must neither close the form nor end the edit.
    assertFalse(closed[0]);
    assertTrue(table.isEditing());
  }

  static Object factory(String schema) throws Exception {
    // Builds the home name from the schema, e.g. "User" gives
    // com.calderex.rcms.domain.ejb.remote.UserDTOFactoryHome.
    return SessionObjectFactory.createSessionObject("com.calderex.rcms.domain.ejb.remote." + schema + "DTOFactoryHome");
  }

  /**
   * The tills tab shows the tills of the unit; a change of its exchange accounts
   * locks the other tabs until it is saved.
   */
  public void testOrganisationUnitTabs() throws Exception {
    OrganisationUnitPanel form = (OrganisationUnitPanel) open("OrganisationUnitPanel");
    form.dtoTable.setCurrentRow(row(form.dtoTable, "id", new Long(1)));
    // Tab 2 is the tills tab; its own table must hold only tills of the selected unit 1.
    form.tabPane.setSelectedIndex(2);
    DTOTable tills = form.tabSkontro.dtoTable;
    assertTrue(tills.getSize() > 0);
    for (int i = 0; i < tills.getSize(); i++) {
      assertEquals(new OrganisationUnitPK(new Long(1)), tills.getValue("organisationUnit", i));
    }
    form.tabPane.setSelectedIndex(5);
    // Tab 5 holds the exchange accounts; entering a value locks tab 0 until the accounts are saved
    // with that panel's own OK.
    form.pnlAccounts.txtAdvanceAccountNr.setValue(new Long(4800100));
    assertFalse(form.tabPane.isEnabledAt(0));
    press(form.pnlAccounts.getToolbar(), CalderexAdminToolbar.ACTION_OK);
    assertTrue(form.tabPane.isEnabledAt(0));
    OrganisationUnitDTO unit = ((OrganisationUnitDTOFactoryBusiness) factory("OrganisationUnit"))
        .findByPrimaryKey(new OrganisationUnitPK(new Long(1)));
    // The unit refers to its exchange accounts by key, so the stored number is read through a
    // second factory.
    assertEquals(new Long(4800100), ((ExchangeAccountsDTOFactoryBusiness) factory("ExchangeAccounts"))
        .findByPrimaryKey(unit.getExchangeAccounts()).getAdvanceAccountNr());
  }

  /** A transaction type assigned to a role with its limits is stored with the role. */
  public void testRoleLimits() throws Exception {
    // The role can only be given type T30 once T30 exists.
    insert(open("TransactionTypePanel"), new Object[] {"id", "T30", "description", "Payment"});
    RolePanel form = (RolePanel) open("RolePanel");
    insert(form, new Object[] {"name", "r30"});
    form.dtoTable.setCurrentRow(row(form.dtoTable, "name", "r30"));
    form.tabPane.setSelectedIndex(5);
    RolePanel.TransactionTypeTabPane tab = form.transactionTypeTabPane;
    // Selects the last available item, expected to be T30, and moves it across; the moved item is
    // then the last assigned one and is selected so the limit field applies to it.
    tab.lstAvailableItems.setSelectedIndex(tab.availableItemsModel.getSize() - 1);
    tab.moveButtonPanel.actionPerformed(new ActionEvent(this, 0, CalderexMoveButtonPanel.ACTION_MOVE_TO_RIGHT));
    tab.lstAssignedItems.setSelectedIndex(tab.assignedItemsModel.getSize() - 1);
    tab.txtCreditLimit.setValue(d("5000"));
    press(tab.toolBar, CalderexAdminToolbar.ACTION_OK);
    TransactionTypeLimitsDTO[] limits = ((RoleDTOFactoryBusiness) factory("Role")).getTransactionTypeLimits(new RolePK("r30"));
    assertEquals(1, limits.length);
    assertEquals("T30", limits[0].getTypeId());
    // compareTo rather than equals, so the stored limit matches 5000 whatever its scale.
    assertEquals(0, d("5000").compareTo(limits[0].getCreditLimit()));
  }

  /** A national denomination added to the exchange list is stored with the currency. */
  public void testExchangeListItems() throws Exception {
    ForeignCurrencyPanel form = (ForeignCurrencyPanel) open("ForeignCurrencyPanel");
    // GBP must exist on the server; tab 2 holds its exchange list.
    form.dtoTable.setCurrentRow(row(form.dtoTable, "code", "GBP"));
    form.tabPane.setSelectedIndex(2);
    ForeignCurrencyPanel.ExchangeListItemTabPane tab = form.pnlExchangeListItems;
    tab.txtDenominationNational.setValue(d("25"));
    tab.cmdAddNational.doClick();
    // Selecting the added denomination enables its delete button, showing that the add reached the
    // list.
    tab.lstNational.setSelectedIndex(0);
    assertTrue(tab.cmdDeleteNational.isEnabled());
    press(form.exchangeListToolbar, CalderexAdminToolbar.ACTION_OK);
    ExchangeListItemDTO[] items = ((ForeignCurrencyDTOFactoryBusiness) factory("ForeignCurrency"))
        .getExchangeListItems(new ForeignCurrencyPK("GBP"));
    boolean found = false;
    for (int i = 0; i < items.length; i++) {
      // Accumulates over all items; any national (not foreign) item of denomination 25 counts.
      found |= !items[i].getForeign() && d("25").compareTo(items[i].getDenomination()) == 0;
    }
    assertTrue(found);
  }

  /** A cash dispenser template built for a terminal is stored for it. */
  public void testServiceTemplates() throws Exception {
    TerminalPanel form = (TerminalPanel) open("TerminalPanel");
    insert(form, new Object[] {"name", "WEST2", "organisationUnit", new OrganisationUnitPK(new Long(1)),
        "defaultSkontro", new SkontroPK(new Long(2))});
    form.dtoTable.setCurrentRow(row(form.dtoTable, "name", "WEST2"));
    form.tabPane.setSelectedIndex(1);
    // Tab 1 builds cash dispenser templates: a new template, then the Name entry class added as an
    // attribute.
    form.cmdCDMNew.doClick();
    form.cmbAttributeSelection.setSelectedItem("net.jini.lookup.entry.Name");
    form.cmdAddAttribute.doClick();
    press(form.adminToolbarBuilder, CalderexAdminToolbar.ACTION_OK);
    ServiceTemplateDTO[] templates = ((ServiceTemplateDTOFactoryBusiness) factory("ServiceTemplate")).findAll();
    int found = 0;
    for (int i = 0; i < templates.length; i++) {
      if (templates[i].getTerminalName().equals("WEST2")) {
        // The template keeps its attribute set templates as Java-serialized bytes, read back here
        // as an Entry array whose first element must be a Name.
        Entry[] entries = (Entry[]) new ObjectInputStream(new ByteArrayInputStream(
            templates[i].getAttributeSetTemplates())).readObject();
        assertTrue(entries[0] instanceof Name);
        found++;
      }
    }
    // Exactly one template for WEST2; a second saved template fails this line.
    assertEquals(1, found);
  }

  /** A saved change is listed by the change report, a user's dates as dates; the print preview shows the rows. */
  public void testChangeReportAndPrint() throws Exception {
    // validDateFrom is set as a Long; the change report must show it as a date in the default
    // DateFormat.
    crud("UserPanel", new Object[] {"loginName", "u21", "homeOrganisationUnit", new OrganisationUnitPK(new Long(1))},
        "validDateFrom", new Long(0));
    crud("MoneyLaunderingCodePanel", new Object[] {"id", new Integer(31)}, "description", "Structured deposits");
    ChangeLogEntryPanel report = (ChangeLogEntryPanel) open("ChangeLogEntryPanel");
    report.cmbSchemaName.setSelectedItem("User");
    report.cmdApply.doClick();
    // The change text of that row must still carry the Valid from date.
    report.table.setRowSelectionInterval(report.model.getRowCount() - 1, report.model.getRowCount() - 1); // the deletion
    assertTrue(report.txtChange.getText().indexOf("Valid from: " + DateFormat.getDateInstance().format(new Date(0))) >= 0);
    report.cmbSchemaName.setSelectedItem("MoneyLaunderingCode");
    report.cmdApply.doClick();
    // crud logs at least an insert, an update and a delete for code 31, hence three or more rows.
    assertTrue(report.model.getRowCount() >= 3);
    // print opens a preview; the texts of each showing CalderexPreviewFrame are collected and the
    // frame is disposed.
    report.print();
    List texts = new ArrayList();
    Frame[] frames = Frame.getFrames();
    for (int i = 0; i < frames.length; i++) {
      if (frames[i] instanceof CalderexPreviewFrame && frames[i].isShowing()) {
        CashReportEngineTest.collect(frames[i], texts);
        frames[i].dispose();
      }
    }
    // The collected texts serve as the failure message, so a miss shows what the preview
    // contained.
    assertTrue(texts.toString(), texts.toString().indexOf("Structured deposits") >= 0);
  }
}
