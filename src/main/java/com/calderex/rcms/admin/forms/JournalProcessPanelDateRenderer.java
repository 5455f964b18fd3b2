/*
 * Formats Date list entries through the owning panel's df formatter; any other value, null
 * included, goes to the default renderer unchanged. df is read at each render, so a new formatter
 * shows at the next repaint.
 */
package com.calderex.rcms.admin.forms;

import java.awt.Component;
import java.util.Date;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

class JournalProcessPanelDateRenderer extends DefaultListCellRenderer {
  private final JournalProcessPanel panel;

  JournalProcessPanelDateRenderer(JournalProcessPanel panel) {
    this.panel = panel;
  }

  public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
    Object text = value;
    if (value instanceof Date)
      text = panel.df.format((Date) value);
    return super.getListCellRendererComponent(list, text, index, isSelected, cellHasFocus);
  }
}
