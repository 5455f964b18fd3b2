package com.calderex.rcms.user;

public class SecondUserNecessaryException extends Exception {
  // This exception is thrown if a function needs a second user to be logged in
  public SecondUserNecessaryException() {
    super();
  }
}
