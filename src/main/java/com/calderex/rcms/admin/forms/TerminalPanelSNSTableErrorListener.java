/*
 * Forwards every error event from a bean table to the panel's dtoTable_error handler and does
 * nothing else itself.
 */
package com.calderex.rcms.admin.forms;

import com.calderex.beantable.ErrorEvent;
import com.calderex.beantable.ErrorListener;

final class TerminalPanelSNSTableErrorListener implements ErrorListener {
  TerminalPanelSNSTableErrorListener(TerminalPanelSNS adaptee) {
    this.adaptee = adaptee;
  }
  public void error(ErrorEvent e) {
    adaptee.dtoTable_error(e);
  }

  TerminalPanelSNS adaptee;
}
