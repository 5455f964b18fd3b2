package com.calderex.rcms.user;

public class PermissionDeniedException extends Exception {
  // This exception is thrown if the user's profile does not grant a function, a transaction type or a limit
  public PermissionDeniedException() {
    super();
  }
}
