package com.calderex.rcms.user;

public class SupervisorNecessaryException extends Exception {
  // This exception is thrown if a function needs a supervisor to be logged in as second user
  public SupervisorNecessaryException() {
    super();
  }
}
