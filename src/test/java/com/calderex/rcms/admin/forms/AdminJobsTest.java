/*
 * Tests administration jobs that run on threads of their own: archiving a day's journal to files,
 * the electronic journal view loading entries, and assigning a card read from the card reader to a
 * user. The journal helper writes a terminal's entry at 10 o'clock of a day and returns that day
 * at midnight, the value the panels select. With no runTest override, each test runs on the JUnit
 * thread and waits on the jobs with sleep-and-poll loops that fail after a timeout.
 */
package com.calderex.rcms.admin.forms;

import com.calderex.ejb.SessionObjectFactory;
import com.calderex.rcms.admin.AdminCentral;
import com.calderex.rcms.admin.remote.ProcessJournalBusiness;
import com.calderex.rcms.admin.ui.CalderexAdminToolbar;
import com.calderex.rcms.cash.device.discovery.CashDeviceManager;
import com.calderex.rcms.cash.device.discovery.DeviceItem;
import com.calderex.rcms.cash.dto.CashClientInfo;
import com.calderex.rcms.cash.remote.JournalServiceBusiness;
import com.calderex.rcms.domain.dto.UserDTO;
import com.calderex.rcms.domain.pk.UserPK;
import com.calderex.rcms.domain.remote.UserDTOFactoryBusiness;

import java.io.File;
import java.io.FileInputStream;
import java.util.Calendar;
import java.util.Date;

import junit.framework.TestCase;

/**
 * The jobs of the administration program that run on threads of their own:
 * the journal archiving and the electronic journal of the Journal button.
 */
public class AdminJobsTest extends TestCase {

  protected void setUp() throws Exception {
    // Same server and device host setup as the screen tests, including the admin user and
    // terminal.
    AdminScreensTest.client();
  }

  /** journals an entry of the terminal at 10 o'clock of the day, returns the day */
  static Date journal(String terminal, int year, int month, int day, String text) throws Exception {
    Calendar calendar = Calendar.getInstance();
    // clear() zeroes every field first, so seconds and milliseconds are zero and the returned day
    // equals the dates the panels list.
    calendar.clear();
    // Calendar months start at zero, so month 6 is passed as 5.
    calendar.set(year, month - 1, day, 10, 0);
    CashClientInfo info = new CashClientInfo();
    info.setTerminalName(terminal);
    info.setUserName("teller");
    info.setCashStatus(CashClientInfo.CASH_STATUS_ONLINE);
    info.setAcquisitionTime(calendar.getTime());
    ((JournalServiceBusiness) SessionObjectFactory.createSessionObject("com.calderex.rcms.cash.ejb.remote.JournalServiceHome"))
        .writeJournalEntry(terminal + text, text, true, info);
    // Only the hour goes back to 0; the minutes were already set to 0, so this is the day at
    // midnight.
    calendar.set(Calendar.HOUR_OF_DAY, 0);
    return calendar.getTime();
  }

  /** The journal of a date is written to its files, deleted on the server and leaves the list of dates. */
  public void testJournalArchiving() throws Exception {
    Date day = journal("ARCHIVE1", 2023, 6, 1, "Deposit 100.00");
    // createTempFile yields a unique name; deleting that file and creating a directory under the
    // same name gives a fresh, empty target directory.
    File dir = File.createTempFile("journal", "");
    dir.delete();
    dir.mkdirs();
    JournalProcessPanel panel = new JournalProcessPanel();
    panel.open();
    panel.fileChooser.setSelectedFile(dir);
    panel.lstDates.setSelectedValue(day, false);
    panel.cmdStart.doClick();
    // The start button stays disabled while the archiving runs; the loop waits until it is enabled
    // again and fails after 20 seconds.
    for (long end = System.currentTimeMillis() + 20000; !panel.cmdStart.isEnabled(); Thread.sleep(100)) {
      assertTrue("archiving", System.currentTimeMillis() < end);
    }
    File file = new File(dir, "20230601JOURNAL.log");
    // Reads the whole file in one read call into a buffer sized by the file length.
    byte[] text = new byte[(int) file.length()];
    FileInputStream in = new FileInputStream(file);
    in.read(text);
    in.close();
    // Greater than 0, not >= 0: the entry text is expected after some leading text of the file.
    assertTrue(new String(text).indexOf("Deposit 100.00") > 0);
    assertTrue(new File(dir, "20230601LOG.log").exists());
    ProcessJournalBusiness service = (ProcessJournalBusiness) SessionObjectFactory
        .createSessionObject("com.calderex.rcms.admin.ejb.remote.ProcessJournalHome");
    assertEquals(0, service.findEntries("ARCHIVE1", day).length);
    // The archived day has left the panel's list of dates.
    assertFalse(panel.listDatesModel.items.contains(day));
  }

  /** The electronic journal shows the entries of the terminal and journal date selected. */
  public void testElectronicJournal() throws Exception {
    Date day = journal("VIEW1", 2023, 7, 1, "Withdrawal 50.00");
    journal("VIEW1", 2023, 7, 2, "Withdrawal 60.00");
    JournalEntryPanel panel = new JournalEntryPanel();
    panel.journalEntryPanel.setTerminal("VIEW1");
    panel.journalEntryPanel.setJournalDate(day, day);
    // afterOpen starts loading for the terminal and date range set just before it.
    panel.afterOpen();
    for (long end = System.currentTimeMillis() + 20000; panel.journalEntryPanel.getRowCount() == 0; Thread.sleep(100)) {
      assertTrue("loading", System.currentTimeMillis() < end);
    }
    // A first row only shows that loading has started; the pause lets any further rows arrive
    // before the exact count, which must leave out the other day's entry.
    Thread.sleep(500);
    assertEquals(1, panel.journalEntryPanel.getRowCount());
    panel.close();
  }

  /** Selecting again while the journal still loads shows its entries once. */
  public void testElectronicJournalSelectedAgainWhileLoading() throws Exception {
    Date day = journal("VIEW2", 2023, 7, 3, "Withdrawal 70.00");
    JournalEntryPanel panel = new JournalEntryPanel();
    panel.journalEntryPanel.setTerminal("VIEW2");
    panel.journalEntryPanel.setJournalDate(day, day);
    panel.afterOpen();
    // A second start while the first load may still be running; the entry must still appear once,
    // not twice.
    panel.journalEntryPanel.start();
    for (long end = System.currentTimeMillis() + 20000; panel.journalEntryPanel.getRowCount() == 0; Thread.sleep(100)) {
      assertTrue("loading", System.currentTimeMillis() < end);
    }
    Thread.sleep(500);
    assertEquals(1, panel.journalEntryPanel.getJournalEntryDTO().length);
    panel.close();
  }

  /** A card read from the card reader is assigned to the user and stored with it. */
  public void testCardAssignment() throws Exception {
    CashDeviceManager manager = (CashDeviceManager) AdminCentral.getAdminCentral().getDeviceManager();
    DeviceItem[] readers = new DeviceItem[0];
    // Discovery runs in the background, so this polls for up to 30 seconds until the device host's
    // card reader shows up.
    for (long end = System.currentTimeMillis() + 30000; readers.length == 0; Thread.sleep(200)) {
      assertTrue("card reader", System.currentTimeMillis() < end);
      readers = manager.getDiscoverer().getDevices(CashDeviceManager.CARD_DEVICE);
    }
    // Assignment also completes in the background; the next loop waits until the assigned card
    // device has a session.
    manager.assignDeviceTransient(readers[0]);
    for (long end = System.currentTimeMillis() + 30000; manager.getAssignedDevice(CashDeviceManager.CARD_DEVICE)
        .getSession() == null; Thread.sleep(200)) {
      assertTrue("session", System.currentTimeMillis() < end);
    }
    UserPanel panel = (UserPanel) AdminScreensTest.open("UserPanel");
    AdminScreensTest.insert(panel, new Object[] {"loginName", "card30"});
    panel.dtoTable.setCurrentRow(AdminScreensTest.row(panel.dtoTable, "loginName", "card30"));
    panel.cmdAssignCard.doClick();
    String assigned = panel.res.getString("User.cardAssigned");
    // The info panel's message is the assertion text, so a timeout reports whatever message was
    // showing.
    for (long end = System.currentTimeMillis() + 30000; !assigned.equals(panel.infoPanel.getMessage()); Thread.sleep(200)) {
      assertTrue(panel.infoPanel.getMessage(), System.currentTimeMillis() < end);
    }
    AdminScreensTest.press(panel.toolBarUser, CalderexAdminToolbar.ACTION_OK);
    UserDTO user = ((UserDTOFactoryBusiness) AdminScreensTest.factory("User")).findByPrimaryKey(new UserPK("card30"));
    // The stored track must equal the value the device host was started with in
    // AdminScreensTest.client().
    assertEquals("4711000012345=2512", new String(user.getCardTrack2()));
    // Deletes card30 through the table; in crud the same call removes the row on the server.
    panel.dtoTable.delete();
  }
}
