package com.calderex.rcms.admin.forms;

import com.calderex.beantable.ErrorEvent;
import com.calderex.beantable.ErrorListener;

final class TerminalPanelSNSClosure14 implements ErrorListener {
  TerminalPanelSNSClosure14(TerminalPanelSNS adaptee) {
    this.adaptee = adaptee;
  }
  public void error(ErrorEvent e) {
    adaptee.dtoTable_error(e);
  }

  TerminalPanelSNS adaptee;
}
