package com.calderex.util;

import java.math.BigDecimal;
import java.text.NumberFormat;

/**
 * Formats values for display and printouts.
 */
public class FormatUtils {

  /**
   * Formats an amount with grouping and two decimals in the default locale.
   * Returns an empty string for <code>null</code>.
   */
  public static String formatAmount(BigDecimal amount) {
    if (amount == null) {
      return "";
    }
    NumberFormat format = NumberFormat.getNumberInstance();
    format.setGroupingUsed(true);
    format.setMinimumFractionDigits(2);
    format.setMaximumFractionDigits(Math.max(2, amount.scale()));
    return format.format(amount);
  }
}
