/*
 * Tests amount formatting under a fixed US locale, and StringUtils.concat, which pads two texts so
 * that the second ends at the given column.
 */
package com.calderex.util;

import java.math.BigDecimal;
import java.util.Locale;

import junit.framework.TestCase;

public class FormatUtilsTest extends TestCase {

  private Locale saved;

  protected void setUp() {
    saved = Locale.getDefault();
    Locale.setDefault(Locale.US);
  }

  protected void tearDown() {
    Locale.setDefault(saved);
  }

  public void testFormatAmount() {
    assertEquals("1,234,567.50", FormatUtils.formatAmount(new BigDecimal("1234567.5")));
    assertEquals("-3.00", FormatUtils.formatAmount(new BigDecimal("-3")));
    assertEquals("", FormatUtils.formatAmount(null));
  }

  public void testConcatEndsTheSecondTextAtTheColumn() {
    assertEquals("Total     12.00", StringUtils.concat("Total", "12.00", 15));
    // Here the texts together already exceed column 5, and the expected result still keeps one
    // space between them.
    assertEquals("Number of notes 100", StringUtils.concat("Number of notes", "100", 5));
  }
}
