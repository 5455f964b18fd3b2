/*
 * Mouse listener that presses the given admin form's edit button when a click event reports a
 * click count of exactly two.
 */
package com.calderex.rcms.cash.forms;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class MoneyLaunderingAdminEditOnDoubleClick extends MouseAdapter {
  private final MoneyLaunderingAdminForm form;

  MoneyLaunderingAdminEditOnDoubleClick(MoneyLaunderingAdminForm form) {
    this.form=form;
  }

  public void mouseClicked(MouseEvent evt) {
    if(evt.getClickCount()==2)
      form.cmdEdit.doClick();
  }
}
