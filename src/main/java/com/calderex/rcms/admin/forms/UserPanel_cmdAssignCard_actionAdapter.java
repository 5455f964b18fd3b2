/*
 * Forwards each action event it receives, unchanged, to cmdAssignCard_actionPerformed on the
 * UserPanel given at construction.
 */
package com.calderex.rcms.admin.forms;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class UserPanel_cmdAssignCard_actionAdapter implements ActionListener {
  UserPanel adaptee;

  UserPanel_cmdAssignCard_actionAdapter(UserPanel adaptee) {
    this.adaptee = adaptee;
  }

  public void actionPerformed(ActionEvent e) {
    adaptee.cmdAssignCard_actionPerformed(e);
  }
}
