/*
 * Runs to set the assign-card button's text from the User.assignCard resource of the reader's
 * panel.
 */
package com.calderex.rcms.admin.forms;

class UserPanelAssignCardLabel extends Thread {
  private final UserPanel.MSRReader reader;

  UserPanelAssignCardLabel(UserPanel.MSRReader msrReader) {
    this.reader = msrReader;
  }

  public void run() {
    reader.panel.cmdAssignCard.setMnemonicText(reader.panel.res.getString("User.assignCard"));
  }
}
