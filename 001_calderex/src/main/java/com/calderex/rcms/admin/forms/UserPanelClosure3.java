package com.calderex.rcms.admin.forms;

class UserPanelClosure3 extends Thread {
  private final UserPanel.MSRReader reader;

  UserPanelClosure3(UserPanel.MSRReader msrReader) {
    this.reader = msrReader;
  }

  public void run() {
    reader.panel.infoPanelHandler.setInformation(reader.panel.res.getString("User.readingWait"));
  }
}
