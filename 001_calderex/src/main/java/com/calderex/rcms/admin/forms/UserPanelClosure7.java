package com.calderex.rcms.admin.forms;

class UserPanelClosure7 extends Thread {
  private final UserPanel.MSRReader reader;

  UserPanelClosure7(UserPanel.MSRReader msrReader) {
    this.reader = msrReader;
  }

  public void run() {
    reader.panel.infoPanelHandler.setInformation(reader.panel.res.getString("User.cardAssigned"));
  }
}
