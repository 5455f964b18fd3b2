/*
 * Checks how EditField turns text into a typed value and back, by its type code, scale, precision,
 * pattern and sign settings. It also checks how the field refuses text it cannot convert. The
 * default locale is set to US around each test, so number text parses the same on any machine.
 */
package com.calderex.ui;

import java.math.BigDecimal;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import junit.framework.TestCase;

public class EditFieldTest extends TestCase {

  private Locale saved;
  /**
   * JUnit makes a new instance per test, so each test starts with a fresh field.
   */
  private EditField field = new EditField();

  protected void setUp() {
    saved = Locale.getDefault();
    Locale.setDefault(Locale.US);
  }

  protected void tearDown() {
    Locale.setDefault(saved);
  }

  /**
   * The type is set before the text, so the text is converted by that type.
   */
  private Object read(int type, String text) {
    field.setType(type);
    field.setText(text);
    return field.getValue();
  }

  public void testTextBecomesTheValueOfEachType() {
    assertEquals("Smith", read(0, "Smith"));
    assertNull(read(0, ""));
    assertEquals(new Integer(42), read(1, "42"));
    assertEquals(new Long(1234567890123L), read(2, "1234567890123"));
    field.setScale(2);
    // The comma groups thousands in the US locale, and scale 2 turns 1234.5 into 1234.50.
    assertEquals(new BigDecimal("1234.50"), read(3, "1,234.5"));
    field.setPattern("dd.MM.yyyy HH:mm");
    Calendar cal = Calendar.getInstance();
    cal.clear();
    cal.set(2006, Calendar.DECEMBER, 10, 14, 30);
    assertEquals(cal.getTime(), read(8, "10.12.2006 14:30"));
    assertEquals(new Long(cal.getTimeInMillis()), read(9, "10.12.2006 14:30"));
    field.setValue(new Long(cal.getTimeInMillis()));
    assertEquals("10.12.2006 14:30", field.getText());
    field.setType(4);
    field.setValue(cal.getTime());
    assertEquals("10.12.2006 14:30", field.getText());
    assertTrue(field.getValue() instanceof Date);
  }

  public void testMalformedOrOutOfRangeTextIsRefused() {
    assertInvalid(1, "12a");
    assertInvalid(1, "4000000000");
    assertInvalid(2, "1.5");
    field.setPattern("dd.MM.yyyy");
    assertInvalid(4, "31.02.2006");
    assertNull(field.getValidValue());
    field.setScale(2);
    field.setPrecision(5);
    // With scale 2, 1000 would need six digits, more than the precision of five. 1.234 has three
    // decimals, one more than the scale.
    assertInvalid(3, "1000");
    assertInvalid(3, "1.234");
    field.setNegativeDefault(true);
    assertEquals(new BigDecimal("-100.00"), read(3, "100"));
    assertEquals(new BigDecimal("100.00"), read(3, "+100"));
    field.setNegativeAllowed(false);
    // Unsigned text now reads as negative, which the field no longer allows.
    assertInvalid(3, "100");
  }

  private void assertInvalid(int type, String text) {
    try {
      read(type, text);
      fail(text);
    } catch (EditField.InvalidFormatException e) {
      assertSame(field, e.getEditField());
    }
  }

  public void testTypedValueIsReportedAsPropertyValue() {
    final Object[] last = new Object[1];
    field.setType(2);
    field.addPropertyChangeListener("value", new java.beans.PropertyChangeListener() {
      public void propertyChange(java.beans.PropertyChangeEvent e) {
        last[0] = e.getNewValue();
      }
    });
    field.setText("17");
    assertEquals(new Long(17), last[0]);
    field.setValue(new Long(4711));
    assertEquals("4711", field.getText());
    assertEquals(new Long(4711), last[0]);
  }
}
