/*
 * Drives a BeanTable over two in-memory VatDTO rows through two edit fields bound to its
 * description and rate columns, with a resolver that records each insert, update and remove as a
 * string instead of storing it. setUp wires the provider, resolver, status and error listeners and
 * the field bindings before open(). Every test runs on the event thread via runTest. Each test
 * then checks the recorded resolver calls, the sequence of status ids and the collected errors to
 * pin down when edits start, save, cancel or fail.
 */
package com.calderex.beantable;

import com.calderex.domain.ValidationException;
import com.calderex.rcms.domain.dto.VatDTO;
import com.calderex.rcms.ui.CalderexTableEditField;
import com.calderex.ui.EditField;
import com.calderex.ui.beantable.BeanTableView;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Locale;

import javax.swing.SwingUtilities;

import junit.framework.TestCase;

/** A bean table over VatDTOs, edited through bound edit fields as the admin panels do. */
public class BeanTableTest extends TestCase {

  /**
   * The default locale before setUp; tearDown puts it back because setUp changes it for the whole
   * JVM.
   */
  private Locale saved;
  private BeanTable table = new BeanTable();
  private CalderexTableEditField txtDescription = new CalderexTableEditField();
  private CalderexTableEditField txtRate = new CalderexTableEditField();
  /**
   * Resolver calls as "call id rate description" strings, in order; it stays empty when a save
   * throws before the resolver records anything.
   */
  private ArrayList calls = new ArrayList();
  private ArrayList states = new ArrayList();
  private ArrayList errors = new ArrayList();
  /**
   * When set, every resolver method throws instead of recording, so a test can see a save refused
   * by the resolver.
   */
  private boolean refuse;

  protected void setUp() throws Exception {
    saved = Locale.getDefault();
    // Fixing the locale to US makes typed texts such as "7.5" parse with a point as the decimal
    // separator.
    Locale.setDefault(Locale.US);
    final ArrayList data = new ArrayList();
    // Listed B before A; the sort on id puts A first, which is why the first test finds A as the
    // current row after open.
    data.add(vat("B", "7.00", "reduced"));
    data.add(vat("A", "19.00", "standard"));
    table.setBeanClassName("com.calderex.rcms.domain.dto.VatDTO");
    table.setSortDescriptor(new SortDescriptor(new String[] {"id"}, false));
    table.setProvider(new BeanProvider() {
      public Collection provideData() {
        // Hands back the same list object on each call, so every load sees the same two rows.
        return data;
      }
    });
    table.setResolver(new BeanResolver() {
      public void insertBean(Object bean) throws BeanTableException {
        record("insert", bean);
      }
      public void updateBean(Object oldBean, Object newBean) throws BeanTableException {
        // The old bean's description goes into the record, e.g. "update standard to A 19.00
        // general" when standard is saved as general.
        record("update " + ((VatDTO) oldBean).getDescription() + " to", newBean);
      }
      public void removeBean(Object bean) throws BeanTableException {
        record("remove", bean);
      }
    });
    table.addStatusListener(new StatusListener() {
      public void statusChanged(StatusEvent e) {
        states.add(new Integer(e.getId()));
      }
    });
    table.addErrorListener(new ErrorListener() {
      public void error(ErrorEvent e) {
        errors.add(e.getException());
      }
    });
    // Bound before open(), so the first test already finds the current row's description in
    // txtDescription.
    txtDescription.setBeanTable(table);
    txtDescription.setColumnName("description");
    txtRate.setBeanTable(table);
    txtRate.setColumnName("rate");
    table.open();
  }

  protected void tearDown() {
    Locale.setDefault(saved);
  }

  /** runs each test on the event thread, where the bound view updates its selection */
  protected void runTest() throws Throwable {
    // invokeAndWait would wrap a failure thrown in run in an InvocationTargetException; catching
    // it here and rethrowing the original lets JUnit report an assertion failure as such.
    final Throwable[] thrown = new Throwable[1];
    SwingUtilities.invokeAndWait(new Runnable() {
      public void run() {
        try {
          BeanTableTest.super.runTest();
        } catch (Throwable t) {
          thrown[0] = t;
        }
      }
    });
    if (thrown[0] != null) {
      throw thrown[0];
    }
  }

  private static VatDTO vat(String id, String rate, String description) {
    VatDTO vat = new VatDTO();
    vat.setId(id);
    vat.setRate(new BigDecimal(rate));
    vat.setDescription(description);
    return vat;
  }

  private void record(String call, Object bean) throws BeanTableException {
    if (refuse) {
      // Thrown before anything is added, so a refused call leaves calls unchanged; the cause is a
      // ValidationException for Vat.rate.
      throw new BeanTableException("refused", new ValidationException("Vat", "rate", 1));
    }
    VatDTO vat = (VatDTO) bean;
    calls.add(call + " " + vat.getId() + " " + vat.getRate() + " " + vat.getDescription());
  }

  public void testTypingStartsAnEditThatIsSavedOrCanceled() throws Exception {
    assertEquals("A", table.getValue("id"));
    assertEquals("standard", txtDescription.getText());
    txtDescription.setText("general");
    assertTrue(table.isEditing());
    table.save();
    assertEquals("general", table.getValue("description"));

    txtRate.setText("16");
    // Cancel drops the rate typed just before and restores the saved 19.00.
    table.cancel();
    assertEquals(new BigDecimal("19.00"), table.getValue("rate"));
    // BigDecimal.equals compares scale too, so the field holds 19 with scale 0 while the table
    // still holds 19.00.
    assertEquals(new BigDecimal("19"), txtRate.getValue());
    assertEquals("[update standard to A 19.00 general]", calls.toString());
    // The exact order of status ids is asserted, so any extra or reordered event fired by the
    // table fails this line.
    assertEquals("[1, 3, 7, 3, 5]", states.toString());
  }

  public void testInsertedRowIsSavedAndDeleted() throws Exception {
    // Binds a view showing the id column; fireNavigationEvent then announces the current row
    // before the insert.
    BeanTableView view = new BeanTableView();
    view.setBeanTable(table);
    view.setColumnNames(new String[] {"id"});
    table.fireNavigationEvent();
    // Inserting at the current row grows the table from 2 to 3 rows and leaves the bound fields
    // empty.
    table.insert(table.getCurrentRow());
    assertTrue(table.isInserting());
    assertEquals(3, table.getSize());
    assertEquals("", txtDescription.getText());
    table.setValue("id", "C");
    // Under the US locale "7.5" becomes 7.5, which appears unscaled in the recorded insert.
    txtRate.setText("7.5");
    txtDescription.setText("books");
    table.save();
    table.delete();
    assertEquals("[insert C 7.5 books, remove C 7.5 books]", calls.toString());
    assertEquals(2, table.getSize());
    // After C is deleted the bound field shows B's description.
    assertEquals("reduced", txtDescription.getText());
    assertEquals("[1, 4, 7]", states.toString());
  }

  public void testRefusedOrMalformedRowStaysInEdit() throws Exception {
    refuse = true;
    txtDescription.setText("general");
    try {
      table.save();
      fail();
    } catch (BeanTableException e) {
      // The error listener receives the very exception that save throws, before the test catches
      // it.
      assertSame(e, errors.get(0));
      assertTrue(e.getException() instanceof ValidationException);
    }
    refuse = false;
    txtRate.setText("1x");
    try {
      table.save();
      fail();
    } catch (BeanTableException e) {
      // A rate that does not parse fails the save with an InvalidFormatException that names the
      // edit field at fault.
      assertSame(txtRate, ((EditField.InvalidFormatException) e.getException()).getEditField());
    }
    // Both failures leave the row in edit mode, each reached the error listener once, and neither
    // left a recorded resolver call.
    assertTrue(table.isEditing());
    assertEquals(2, errors.size());
    assertTrue(calls.isEmpty());
  }
}
