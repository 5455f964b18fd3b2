/*
 * Fills a computed, read-only column in the template tables that names each row by its position
 * rather than its content.
 */
package com.calderex.rcms.admin.forms;

import com.calderex.beantable.BeanTable;
import com.calderex.beantable.BeanTableException;
import com.calderex.beantable.CalcColumnHandler;

final class TerminalPanelSNSTemplateNameColumn implements CalcColumnHandler {
  TerminalPanelSNSTemplateNameColumn(TerminalPanelSNS adaptee) {
    this.adaptee = adaptee;
  }
  public void setValue(BeanTable beantable, String columnName, Object currentRow) throws BeanTableException {
    // nothing to do
  }
  public Object calcValue(BeanTable beantable, String columnName, int currentRow) throws BeanTableException {
    // The label is the localized configuration text, a hash sign and the one-based row number. For
    // example, row 0 shows that text followed by #1, and row 2 shows #3.
    return new StringBuffer(adaptee.res.getString("ServiceTemplate.configuration"))
	.append("#")
	.append(currentRow+1)
	.toString();
  }

  TerminalPanelSNS adaptee;
}
