package com.calderex.rcms.admin.forms;

class UserPanelClosure8 extends Thread {
  private final Exception exception;
  private final UserPanel.MSRReader reader;

  UserPanelClosure8(UserPanel.MSRReader msrReader, Exception e) {
    this.reader = msrReader;
    this.exception = e;
  }

  public void run() {
    reader.userPanel.cmdAssignCard.setMnemonicText(reader.userPanel.res.getString("User.assignCard"));
    reader.userPanel.infoPanelHandler.setError(exception.getMessage());
  }
}
