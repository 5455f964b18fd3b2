package com.calderex.rcms.admin.forms;

class UserPanelClosure4 extends Thread {
  private final UserPanel.MSRReader reader;

  UserPanelClosure4(UserPanel.MSRReader msrReader) {
    this.reader = msrReader;
  }

  public void run() {
    reader.userPanel.cmdAssignCard.setMnemonicText(reader.userPanel.res.getString("User.cancelReading"));
  }
}
