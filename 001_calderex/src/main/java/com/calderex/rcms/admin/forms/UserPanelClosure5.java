package com.calderex.rcms.admin.forms;

class UserPanelClosure5 extends Thread {
  private final UserPanel.MSRReader reader;

  UserPanelClosure5(UserPanel.MSRReader msrReader) {
    this.reader = msrReader;
  }

  public void run() {
    reader.panel.cmdAssignCard.setMnemonicText(reader.panel.res.getString("User.assignCard"));
  }
}
