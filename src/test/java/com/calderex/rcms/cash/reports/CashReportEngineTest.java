/*
 * Checks the cash reports in three ways. Every report definition in three resource directories
 * must parse. A CashReportEngine fed a table model must render its rows and group headers in the
 * preview. A model lacking a field must make the preview fail with an error that names the field.
 * The preview's texts are gathered by walking the frame's components, so their order in the list
 * follows the component order.
 */
package com.calderex.rcms.cash.reports;

import com.calderex.rcms.ui.CalderexPreviewFrame;
import com.jrefinery.report.JFreeReport;
import com.jrefinery.report.io.ReportGenerator;

import java.awt.Component;
import java.awt.Container;
import java.io.File;
import java.math.BigDecimal;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.table.DefaultTableModel;

import junit.framework.TestCase;

public class CashReportEngineTest extends TestCase {

  /**
   * The fields the report definitions read; each row of the models below must fill them in this
   * order.
   */
  static final String[] COLS = {"groupValue", "countDebit", "sumDebit", "countCredit", "sumCredit", "countFee", "sumFee",
      "userName", "workstationName"};

  /** Every shipped report definition parses. */
  public void testEveryDefinitionParses() throws Exception {
    String[] dirs = {"/com/calderex/rcms/admin/reports/xmlreports/", "/com/calderex/rcms/cash/reports/xmlreports/",
        "/com/calderex/rcms/cash/printout/standard/xmlreports/"};
    // Matched to dirs by index, so adding or removing a definition file means changing its count.
    int[] counts = {27, 7, 15};
    for (int i = 0; i < dirs.length; i++) {
      // Listing with File works only while the resources lie unpacked on the file system.
      File[] files = new File(getClass().getResource(dirs[i]).toURI()).listFiles();
      assertEquals(dirs[i], counts[i], files.length);
      for (int j = 0; j < files.length; j++) {
        URL url = files[j].toURI().toURL();
        assertNotNull(files[j].getName(), ReportGenerator.getInstance().parseReport(url, url).getItemBand());
      }
    }
  }

  /** The preview shows both rows, each user's group header once. */
  public void testPreviewShowsRowsAndGroups() throws Exception {
    DefaultTableModel model = new DefaultTableModel(COLS, 0);
    model.addRow(new Object[] {"Cash deposit", new Integer(3), new BigDecimal("1500"), new Integer(0), null,
        new Integer(0), null, "alice", "WS1"});
    model.addRow(new Object[] {"Cash withdrawal", new Integer(0), null, new Integer(2), new BigDecimal("250.5"),
        new Integer(1), new BigDecimal("2"), "bob", "WS1"});
    JFreeReport report = new CashReportEngine("TotalQueryWorkstationUserReport.xml", model).createJFreeReport();
    CalderexPreviewFrame frame = new CalderexPreviewFrame(report);
    List texts = new ArrayList();
    collect(frame, texts);
    frame.dispose();
    assertTrue(texts.contains("Cash deposit"));
    assertTrue(texts.contains("Cash withdrawal"));
    assertTrue(texts.contains("1,500.00"));
    assertTrue(texts.contains("250.50"));
    // Each user's name appears once, ahead of that user's row, and the first user's row comes
    // before the second user's name. Both rows share one workstation, which is shown once.
    assertEquals(texts.indexOf("alice"), texts.lastIndexOf("alice"));
    assertTrue(texts.indexOf("alice") < texts.indexOf("Cash deposit"));
    assertTrue(texts.indexOf("Cash deposit") < texts.indexOf("bob"));
    assertEquals(texts.indexOf("WS1"), texts.lastIndexOf("WS1"));
  }

  /** A report whose data lack one of its fields is not shown. */
  public void testMissingColumnFails() throws Exception {
    DefaultTableModel model = new DefaultTableModel(new String[] {"groupValue", "userName"}, 1);
    try {
      CashReportEngine.preview(new CashReportEngine("TotalQueryUserReport.xml", model).createJFreeReport());
      fail();
    } catch (com.jrefinery.report.ReportProcessingException e) {
      assertTrue(e.getMessage().indexOf("countDebit") > 0);
    }
  }

  public static void collect(Container c, List texts) {
    Component[] cs = c.getComponents();
    for (int i = 0; i < cs.length; i++) {
      // A JLabel is itself a Container, but this branch takes it first, so labels inside labels
      // are not visited.
      if (cs[i] instanceof JLabel) {
        texts.add(((JLabel) cs[i]).getText());
      } else if (cs[i] instanceof Container) {
        collect((Container) cs[i], texts);
      }
    }
  }
}
