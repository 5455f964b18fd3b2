/*
 * Serializable holder of user and terminal strings, set once in the constructor and exposed only
 * through getters.
 */
package com.calderex.domain;

import java.io.Serializable;

public class ClientInfo implements Serializable {
  private String user;
  private String terminal;

  public ClientInfo(String user, String terminal) {
    this.user = user;
    this.terminal = terminal;
  }

  public String getUser() { return user; }
  public String getTerminal() { return terminal; }
}
