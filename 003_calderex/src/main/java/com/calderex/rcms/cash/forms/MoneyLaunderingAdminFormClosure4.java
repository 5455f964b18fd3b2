package com.calderex.rcms.cash.forms;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class MoneyLaunderingAdminFormClosure4 extends MouseAdapter {
  private final MoneyLaunderingAdminForm form;

  MoneyLaunderingAdminFormClosure4(MoneyLaunderingAdminForm form) {
    this.form=form;
  }

  public void mouseClicked(MouseEvent evt) {
    if(evt.getClickCount()==2)
      form.cmdEdit.doClick();
  }
}
