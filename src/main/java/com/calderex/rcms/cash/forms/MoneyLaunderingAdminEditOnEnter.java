/*
 * Key listener that, on Enter, consumes the key event to mark it handled and then presses the
 * given admin form's edit button.
 */
package com.calderex.rcms.cash.forms;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class MoneyLaunderingAdminEditOnEnter extends KeyAdapter {
  private final MoneyLaunderingAdminForm form;

  MoneyLaunderingAdminEditOnEnter(MoneyLaunderingAdminForm form) {
    this.form=form;
  }

  public void keyPressed(KeyEvent evt) {
    if(evt.getKeyCode()==KeyEvent.VK_ENTER) {
      evt.consume();
      form.cmdEdit.doClick();
    }
  }
}
