package com.calderex.rcms.admin.forms;

class UserPanelClosure3 extends Thread {
  private final UserPanel.MSRReader reader;

  UserPanelClosure3(UserPanel.MSRReader msrReader) {
    this.reader = msrReader;
  }

  public void run() {
    reader.userPanel.infoPanelHandler.setInformation(reader.userPanel.res.getString("User.readingWait"));
  }
}
