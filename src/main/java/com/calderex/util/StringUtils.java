package com.calderex.util;

/**
 * String helpers for fixed-width texts (journal entries, printouts).
 */
public class StringUtils {

  /**
   * Appends <code>t</code> to <code>s</code> so that <code>t</code> ends at
   * <code>column</code>. When both do not fit, they are separated by one blank.
   */
  public static String concat(String s, String t, int column) {
    if (s == null) {
      s = "";
    }
    if (t == null) {
      t = "";
    }
    StringBuffer buffer = new StringBuffer(s);
    int blanks = column - s.length() - t.length();
    if (blanks < 1) {
      blanks = 1;
    }
    for (int i = 0; i < blanks; i++) {
      buffer.append(' ');
    }
    return buffer.append(t).toString();
  }
}
