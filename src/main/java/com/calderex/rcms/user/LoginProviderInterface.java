package com.calderex.rcms.user;

/**
 * Backend that checks credentials and reports failures through exceptions. login returns the name
 * to use for the user, which may differ from what was entered.
 */
public interface LoginProviderInterface {
  //------------------------------------------------------
  // Checks user and password and returns the user name
  //------------------------------------------------------
  public String login(String user, char[] password, byte[][] cardData)
    throws LoginFailedException;
  //------------------------------------------------------
  // Changes the password of the user
  //------------------------------------------------------
  public void changePassword(String user, char[] password, char[] newPassword)
    throws PasswordChangeFailedException;
  //------------------------------------------------------
  // Returns the groups of the specified user
  //------------------------------------------------------
  public String[] getUserGroups(String userName, char[] password);
}
