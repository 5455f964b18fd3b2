/*
 * Exercises session objects over the tunnel to a server started in this JVM by setUp. It covers a
 * role's insert, lookup, update and delete together with the change report that follows; login
 * with a password and the permissions of the resulting profile; and journal entries from writing
 * through archiving. Each test gets its business interfaces from the session helper by home name
 * and checks results only through further remote calls, so server-side state carries from one call
 * to the next within a test.
 */
package com.calderex.ejb;

import com.calderex.domain.ClientInfo;
import com.calderex.domain.ValidationException;
import com.calderex.domain.ejb.FieldValue;
import com.calderex.domain.ejb.SingleFieldValue;
import com.calderex.rcms.admin.remote.ChangeReportBusiness;
import com.calderex.rcms.admin.remote.ProcessJournalBusiness;
import com.calderex.rcms.cash.dto.CashClientInfo;
import com.calderex.rcms.cash.remote.JournalServiceBusiness;
import com.calderex.rcms.domain.dto.ChangeLogEntryDTO;
import com.calderex.rcms.domain.dto.FunctionDTO;
import com.calderex.rcms.domain.dto.JournalEntryDTO;
import com.calderex.rcms.domain.dto.RoleDTO;
import com.calderex.rcms.domain.pk.RolePK;
import com.calderex.rcms.domain.remote.FunctionDTOFactoryBusiness;
import com.calderex.rcms.domain.remote.RoleDTOFactoryBusiness;
import com.calderex.rcms.remote.LoginServiceBusiness;
import com.calderex.rcms.user.LoginFailedException;
import com.calderex.rcms.user.PasswordEncryptor;
import com.calderex.rcms.user.UserProfile;
import com.calderex.stubs.server.TunnelServer;

import java.util.Date;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

import javax.ejb.DuplicateKeyException;
import javax.ejb.ObjectNotFoundException;

import junit.framework.TestCase;

/**
 * The session objects the clients use, through the stateless tunnel to the
 * server stand-in started in this JVM.
 */
public class TunneledSessionObjectTest extends TestCase {

  protected void setUp() throws Exception {
    // Runs before each test, ahead of any session object the test creates.
    TunnelServer.startForClients();
  }

  private static Object session(String home) throws Exception {
    // Returns the untyped session object for the home name; callers cast it to the matching
    // business interface.
    return SessionObjectFactory.createSessionObject(home);
  }

  public void testRoleIsInsertedFoundUpdatedAndDeletedAndTheChangeIsReported() throws Exception {
    RoleDTOFactoryBusiness roles = (RoleDTOFactoryBusiness) session("com.calderex.rcms.domain.ejb.remote.RoleDTOFactoryHome");
    // User and workstation names that the change report query below filters on.
    ClientInfo info = new ClientInfo("tester", "WS-TEST");
    RoleDTO role = new RoleDTO();
    role.setName("auditor");
    role.setDescription("Auditors");
    roles.insert(role, info);
    assertEquals("Auditors", roles.findByPrimaryKey(new RolePK("auditor")).getDescription());
    try {
      // Inserting the same primary key again must fail with DuplicateKeyException; the empty catch
      // is the expected path.
      roles.insert(role, info);
      fail("duplicate key accepted");
    } catch (DuplicateKeyException e) {
    }
    role.setDescription("Internal audit");
    roles.update(role, info);
    assertEquals("Internal audit", roles.findByPrimaryKey(new RolePK("auditor")).getDescription());

    ChangeReportBusiness report = (ChangeReportBusiness) session("com.calderex.rcms.admin.ejb.remote.ChangeReportHome");
    // Only one change is expected for this user, workstation, schema and type "U", with exactly
    // one changed field: the description with its new value.
    ChangeLogEntryDTO[] changes = report.findChanges(new Date(), new Date(), "WS-TEST", "tester", "Role", "U");
    assertEquals(1, changes.length);
    FieldValue[] changed = changes[0].getChangedFields();
    assertEquals(1, changed.length);
    assertEquals("description", changed[0].getName());
    assertEquals("Internal audit", ((SingleFieldValue) changed[0]).getValue());

    roles.delete(new RolePK("auditor"), info);
    try {
      roles.findByPrimaryKey(new RolePK("auditor"));
      fail("deleted role found");
    } catch (ObjectNotFoundException e) {
    }
    // An empty name must be refused by validation, and the exception names the field.
    role.setName("");
    try {
      roles.insert(role, info);
      fail("role without a name accepted");
    } catch (ValidationException e) {
      assertEquals("name", e.getFieldName());
    }
  }

  public void testLoginChecksThePasswordAndTheProfileGrantsTheRolesFunctions() throws Exception {
    LoginServiceBusiness login = (LoginServiceBusiness) session("com.calderex.rcms.ejb.remote.LoginServiceHome");
    try {
      // The password goes over encrypted and Base64 encoded; encrypting the wrong word yields the
      // WRONG_PASSWORD type.
      login.login("teller", PasswordEncryptor.get().encryptToBase64String("admin"), "TELLER1", null);
      fail("wrong password accepted");
    } catch (LoginFailedException e) {
      assertEquals(LoginFailedException.WRONG_PASSWORD, e.getType());
    }
    // On success login returns the user name.
    assertEquals("teller", login.login("teller", PasswordEncryptor.get().encryptToBase64String("teller"), "TELLER1", null));

    UserProfile profile = login.getUserProfile("teller", new String[0]);
    // The functions of the role named teller are the grants expected in the teller user's profile.
    FunctionDTO[] granted = ((RoleDTOFactoryBusiness) session("com.calderex.rcms.domain.ejb.remote.RoleDTOFactoryHome"))
        .getFunctions(new RolePK("teller"));
    Set grantedIds = new HashSet();
    for (int i = 0; i < granted.length; i++) {
      grantedIds.add(granted[i].getId());
    }
    FunctionDTO[] all = ((FunctionDTOFactoryBusiness) session("com.calderex.rcms.domain.ejb.remote.FunctionDTOFactoryHome")).findAll();
    // Requires at least one function granted and at least one not, so both outcomes of the
    // permission check are exercised.
    assertTrue(grantedIds.size() > 0 && grantedIds.size() < all.length);
    for (int i = 0; i < all.length; i++) {
      boolean permitted = true;
      try {
        // Throws for a function not granted; any exception counts as a refusal.
        profile.checkFunctionPermission(all[i].getId());
      } catch (Exception e) {
        permitted = false;
      }
      // The function id is the failure message, naming the function whose permission disagrees
      // with the role.
      assertEquals(all[i].getId(), grantedIds.contains(all[i].getId()), permitted);
    }
  }

  public void testJournalEntriesAreWrittenOnceFoundAndArchived() throws Exception {
    JournalServiceBusiness journal = (JournalServiceBusiness) session("com.calderex.rcms.cash.ejb.remote.JournalServiceHome");
    CashClientInfo info = new CashClientInfo("JT1", "teller", null, false, new Date(), CashClientInfo.CASH_STATUS_ONLINE, Locale.getDefault());
    journal.writeJournalEntry("ref-1", "Startup", true, info);
    journal.writeJournalEntry("ref-2", "Login teller", false, info);
    // The same reference is written again; the count below expects only two entries.
    journal.writeJournalEntry("ref-1", "Startup", true, info);
    // At most 10 entries for terminal JT1, with the other filters null.
    JournalEntryDTO[] entries = journal.findEntries("JT1", null, null, null, 10);
    assertEquals(2, entries.length);
    assertEquals("Startup", entries[0].getMessage());
    assertEquals(1, entries[1].getJournalNr());

    ProcessJournalBusiness archive = (ProcessJournalBusiness) session("com.calderex.rcms.admin.ejb.remote.ProcessJournalHome");
    // The acquisition date of an entry, a Long, selects the day for the archive calls below.
    Long day = entries[0].getAcquisitionDate();
    assertTrue(java.util.Arrays.asList(archive.selectTerminalNames(day)).contains("JT1"));
    assertEquals(2, archive.findEntries("JT1", new Date(day.longValue())).length);
    archive.deleteEntries("JT1", new Date(day.longValue()));
    // Entries deleted through the archive service are also gone from the journal service.
    assertEquals(0, journal.findEntries("JT1", null, null, null, 10).length);
  }
}
