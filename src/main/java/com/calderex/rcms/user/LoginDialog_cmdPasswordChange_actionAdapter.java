/*
 * Forwards clicks of the password change button to LoginDialog.cmdPasswordChange_actionPerformed,
 * which opens the password dialog in forced mode for the typed user.
 */
package com.calderex.rcms.user;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

//======================================================
// Action adapter used by password change button
//======================================================
class LoginDialog_cmdPasswordChange_actionAdapter implements ActionListener {
  LoginDialog adaptee;
  LoginDialog_cmdPasswordChange_actionAdapter(LoginDialog adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
    adaptee.cmdPasswordChange_actionPerformed(e);
  }
}
