package com.calderex.rcms.user;

public class UserWithoutProfileException extends Exception {
  // This exception is thrown if a user could log in but has no profile
  public UserWithoutProfileException() {
    super();
  }
}
