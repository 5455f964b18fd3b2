/*
 * Forwards every error event from a template table to the same dtoTable_error handler that the
 * main table's error listener uses.
 */
package com.calderex.rcms.admin.forms;

import com.calderex.beantable.ErrorEvent;
import com.calderex.beantable.ErrorListener;

final class TerminalPanelSNSTemplateErrorListener implements ErrorListener {
  TerminalPanelSNSTemplateErrorListener(TerminalPanelSNS adaptee) {
    this.adaptee = adaptee;
  }
  public void error(ErrorEvent e) {
    adaptee.dtoTable_error(e);
  }

  TerminalPanelSNS adaptee;
}
