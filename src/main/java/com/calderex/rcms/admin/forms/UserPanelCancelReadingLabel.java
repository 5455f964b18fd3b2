/*
 * Runs to set the assign-card button's text from the User.cancelReading resource, so that button
 * carries the cancel label.
 */
package com.calderex.rcms.admin.forms;

class UserPanelCancelReadingLabel extends Thread {
  private final UserPanel.MSRReader reader;

  UserPanelCancelReadingLabel(UserPanel.MSRReader msrReader) {
    this.reader = msrReader;
  }

  public void run() {
    reader.panel.cmdAssignCard.setMnemonicText(reader.panel.res.getString("User.cancelReading"));
  }
}
