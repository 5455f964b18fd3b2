/*
 * Feeds the MSR template table from the panel's msrData collection, returning that same collection
 * so the table and the panel share it.
 */
package com.calderex.rcms.admin.forms;

import com.calderex.beantable.BeanProvider;
import com.calderex.beantable.BeanTableException;

import java.util.Collection;

final class TerminalPanelSNSMsrTemplateProvider implements BeanProvider {
  TerminalPanelSNSMsrTemplateProvider(TerminalPanelSNS adaptee) {
    this.adaptee = adaptee;
  }
  public Collection provideData() throws BeanTableException {
    return adaptee.msrData;
  }

  TerminalPanelSNS adaptee;
}
