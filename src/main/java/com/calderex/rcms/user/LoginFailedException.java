package com.calderex.rcms.user;

/**
 * Carries one of the reason codes below. The no-argument constructor leaves type at 0, which
 * matches none of them and is shown as a generic failure.
 */
public class LoginFailedException extends Exception {
  // This exception is thrown if the user does not exist on the server
  public final static int UNKNOWN_USER = 1;
  // This exception is thrown if the user enters a wrong password
  public final static int WRONG_PASSWORD = 2;
  // This exception is thrown if a user has too much unsuccessful logins
  public final static int USER_LOCKED = 3;
  // This exception is thrown if a validation period is set but is not valid
  // in current date
  public final static int USER_NOT_VALID = 4;
  // This exception is thrown if login is not allowed for the specified terminal
  public final static int LOGIN_NOT_ALLOWED = 5;
  // This exception is thrown if a user enters at a terminal which he is not
  // allowed to.
  public final static int TERMINAL_NOT_ALLOWED = 6;
  // This exception is thrown if RCCS server is not reached
  public final static int NO_SERVER_CONNECTION = 7;
  private int type;
  public LoginFailedException() {
    super();
  }
  public LoginFailedException(int type) {
    super();
    this.type = type;
  }
  public int getType() {
    return type;
  }
}
