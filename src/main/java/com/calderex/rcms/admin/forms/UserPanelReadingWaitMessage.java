/*
 * Runs to show the User.readingWait resource as an information message in the reader panel's info
 * area.
 */
package com.calderex.rcms.admin.forms;

class UserPanelReadingWaitMessage extends Thread {
  private final UserPanel.MSRReader reader;

  UserPanelReadingWaitMessage(UserPanel.MSRReader msrReader) {
    this.reader = msrReader;
  }

  public void run() {
    reader.panel.infoPanelHandler.setInformation(reader.panel.res.getString("User.readingWait"));
  }
}
