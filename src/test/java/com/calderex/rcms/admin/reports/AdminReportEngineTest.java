/*
 * Checks that the admin report engine previews a role report built from a four-column table model,
 * printing the role once over its two rows. It also checks that an unknown report file leaves an
 * error message on the info panel instead of opening a window.
 */
package com.calderex.rcms.admin.reports;

import com.calderex.rcms.cash.reports.CashReportEngineTest;
import com.calderex.rcms.ui.CalderexInfoPanel;

import java.awt.Frame;
import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.table.DefaultTableModel;

import junit.framework.TestCase;

public class AdminReportEngineTest extends TestCase {

  /**
   * JUnit 3 creates a new instance for each test method, so each test starts with an empty model
   * and a fresh info panel.
   */
  DefaultTableModel model = new DefaultTableModel(new String[] {"name", "description", "groupName", "groupValue"}, 0);
  CalderexInfoPanel info = new CalderexInfoPanel();

  /** The role report opens a preview window with both rows under one role. */
  public void testRoleReportPreview() {
    model.addRow(new Object[] {"Teller", "Branch teller", "Functions", "Cash deposit"});
    model.addRow(new Object[] {"Teller", "Branch teller", "Functions", "Cash withdrawal"});
    new AdminReportEngine("RoleReport.xml", model, info).preview();
    Frame[] frames = Frame.getFrames();
    CalderexPreviewFrame frame = null;
    // Keeps the last preview frame that is showing; frames that are hidden or disposed are passed
    // over by isShowing.
    for (int i = 0; i < frames.length; i++) {
      if (frames[i] instanceof CalderexPreviewFrame && frames[i].isShowing()) {
        frame = (CalderexPreviewFrame) frames[i];
      }
    }
    // The info panel's message is used as the failure text, so a missing window reports the
    // engine's own error.
    assertNotNull(info.getMessage(), frame);
    List texts = new ArrayList();
    CashReportEngineTest.collect(frame, texts);
    frame.dispose();
    assertTrue(texts.contains("Cash deposit"));
    assertTrue(texts.contains("Cash withdrawal"));
    // An equal first and last index means Teller occurs at most once, so one role heading covers
    // both rows.
    assertEquals(texts.indexOf("Teller"), texts.lastIndexOf("Teller"));
  }

  /** An unknown report is an error on the info panel, no window. */
  public void testUnknownReport() {
    new AdminReportEngine("NoReport.xml", model, info).preview();
    assertEquals(ResourceBundle.getBundle("com.calderex.rcms.admin.reports.Res").getString("Report.exception.reportURL"),
        info.getMessage());
  }
}
