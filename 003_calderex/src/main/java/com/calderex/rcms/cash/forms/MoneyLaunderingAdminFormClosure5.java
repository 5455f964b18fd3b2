package com.calderex.rcms.cash.forms;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class MoneyLaunderingAdminFormClosure5 extends KeyAdapter {
  private final MoneyLaunderingAdminForm form;

  MoneyLaunderingAdminFormClosure5(MoneyLaunderingAdminForm form) {
    this.form=form;
  }

  public void keyPressed(KeyEvent evt) {
    if(evt.getKeyCode()==KeyEvent.VK_ENTER) {
      evt.consume();
      form.cmdEdit.doClick();
    }
  }
}
