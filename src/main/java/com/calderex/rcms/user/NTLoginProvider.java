package com.calderex.rcms.user;

import com.tagish.auth.win32.NTSystem;

import javax.security.auth.login.LoginException;

public class NTLoginProvider implements LoginProviderInterface {
  public final char DOMAIN_SEPARATOR = '\\';

  NTSystem ntSystem = new NTSystem();
  public NTLoginProvider() {
  }

  public String login(String user, char[] password, byte[][] cardData)
    throws LoginFailedException {
    String domain = getDomainName(user);
    String userName = getUserName(user);
    try {
      // The logon only proves the password; the immediate logoff keeps no session open, and the
      // name returned has its domain prefix removed.
      ntSystem.logon(userName, password, domain);
      ntSystem.logoff();
    } catch (LoginException ex) {
      // Thrown without a type, so getType returns 0.
      throw new LoginFailedException();
    }
    return userName;
  }
  //------------------------------------------------------
  // Password change is not supported
  //------------------------------------------------------
  public void changePassword(String user, char[] password, char[] newPassword)
    throws PasswordChangeFailedException {
    throw new PasswordChangeFailedException(PasswordChangeFailedException.CHANGE_IMPOSSIBLE);
  }

  //------------------------------------------------------
  // Logs on to fetch the groups of the user; returns null
  // if the logon fails
  //------------------------------------------------------
  public String[] getUserGroups(String user, char[] password) {
    String[] groups = null;
    String domain = getDomainName(user);
    String userName = getUserName(user);
    // A failed logon is swallowed and null is returned.
    try {
      ntSystem.logon(userName, password, domain);
      groups = ntSystem.getGroupNames(true);
      ntSystem.logoff();
    } catch (LoginException ex) {
    }
    return groups;
  }
  /**
   * Splits at the first backslash: ALPHA\clerk1 gives name clerk1 and domain ALPHA, while a plain
   * clerk1 keeps the whole string as name.
   */
  private String getUserName(String user) {
    String name = user;
    int index = user.indexOf(DOMAIN_SEPARATOR);
    if(index > -1) {
      name = user.substring(index+1);
    }
    return name;
  }
  private String getDomainName(String user) {
    String domain;
    // Without a domain prefix the domain of the ntSystem object is used
    int index = user.indexOf(DOMAIN_SEPARATOR);
    if(index > -1) {
      domain = user.substring(0, index);
    } else {
      domain = ntSystem.getDomain();
    }
    return domain;
  }
}
