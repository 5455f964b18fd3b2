package com.calderex.rcms.user;

/**
 * Carries one of the codes below. The no-argument constructor leaves type at 0, which matches none
 * of them.
 */
public class PasswordChangeFailedException extends Exception {
  // This exception is thrown if the user does not exist on the server
  public final static int UNKNOWN_USER = 1;
  // This exception is thrown if the user enters a wrong password
  public final static int WRONG_PASSWORD = 2;
  // This exception is thrown if the password cannot be changed
  public final static int CHANGE_IMPOSSIBLE = 3;
  private int type;
  public PasswordChangeFailedException() {
    super();
  }
  public PasswordChangeFailedException(int type) {
    super();
    this.type = type;
  }
  public int getType() {
    return type;
  }
}
