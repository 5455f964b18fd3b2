/*
 * After a failed card read, puts the assign-card button's text back and shows the exception
 * message as an error through the user panel's info handler.
 */
package com.calderex.rcms.admin.forms;

class UserPanelCardReadFailure extends Thread {
  private final Exception exception;
  private final UserPanel.MSRReader reader;

  UserPanelCardReadFailure(UserPanel.MSRReader msrReader, Exception e) {
    this.reader = msrReader;
    this.exception = e;
  }

  public void run() {
    reader.panel.cmdAssignCard.setMnemonicText(reader.panel.res.getString("User.assignCard"));
    reader.panel.infoPanelHandler.setError(exception.getMessage());
  }
}
