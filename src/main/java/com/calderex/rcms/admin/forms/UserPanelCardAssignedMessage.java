/*
 * Runs to show the User.cardAssigned resource as an information message in the reader panel's info
 * area.
 */
package com.calderex.rcms.admin.forms;

class UserPanelCardAssignedMessage extends Thread {
  private final UserPanel.MSRReader reader;

  UserPanelCardAssignedMessage(UserPanel.MSRReader msrReader) {
    this.reader = msrReader;
  }

  public void run() {
    reader.panel.infoPanelHandler.setInformation(reader.panel.res.getString("User.cardAssigned"));
  }
}
