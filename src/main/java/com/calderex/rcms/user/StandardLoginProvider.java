package com.calderex.rcms.user;

import com.calderex.debug.Debug;
import com.calderex.ejb.SessionObjectFactory;
import com.calderex.ejb.SessionObjectRemoveException;
import com.calderex.rcms.remote.LoginServiceBusiness;

import java.net.InetAddress;
import java.net.UnknownHostException;

/**
 * The default login provider: checks the login at the server's login service.
 * Passwords are passed encrypted. If the server cannot be reached, the login
 * fails with NO_SERVER_CONNECTION and a password change with CHANGE_IMPOSSIBLE.
 */
public class StandardLoginProvider implements LoginProviderInterface {

  /** system property for the terminal name */
  private static final String TERMINAL_NAME = "terminal.name";

  public String login(String user, char[] password, byte[][] cardData)
    throws LoginFailedException {
    String encPassword = PasswordEncryptor.get().encryptToBase64String(new String(password));
    LoginServiceBusiness service = null;
    try {
      service = getLoginService();
      return service.login(user, encPassword, getTerminalName(), cardData);
    } catch (LoginFailedException e) {
      throw e;
    } catch (Throwable t) {
      Debug.exception(t);
      throw new LoginFailedException(LoginFailedException.NO_SERVER_CONNECTION);
    } finally {
      removeLoginService(service);
    }
  }

  public void changePassword(String user, char[] password, char[] newPassword)
    throws PasswordChangeFailedException {
    String encOld = PasswordEncryptor.get().encryptToBase64String(new String(password));
    String encNew = PasswordEncryptor.get().encryptToBase64String(new String(newPassword));
    LoginServiceBusiness service = null;
    try {
      service = getLoginService();
      service.changePassword(user, encOld, encNew);
    } catch (PasswordChangeFailedException e) {
      throw e;
    } catch (Throwable t) {
      Debug.exception(t);
      throw new PasswordChangeFailedException(PasswordChangeFailedException.CHANGE_IMPOSSIBLE);
    } finally {
      removeLoginService(service);
    }
  }

  /** the groups are kept by the server's profile, not by this provider */
  public String[] getUserGroups(String userName, char[] password) {
    return new String[0];
  }

  //------------------------------------------------------
  // Creates a session object of the login service
  //------------------------------------------------------
  static LoginServiceBusiness getLoginService() throws Exception {
    return (LoginServiceBusiness) SessionObjectFactory.createSessionObject(
      "com.calderex.rcms.ejb.remote.LoginServiceHome");
  }

  static void removeLoginService(LoginServiceBusiness service) {
    if (service != null) {
      try {
        SessionObjectFactory.removeSessionObject(service);
      } catch (SessionObjectRemoveException e) {
        Debug.exception(e);
      }
    }
  }

  //------------------------------------------------------
  // The terminal logged in from: the system property
  // terminal.name, else the host name without domain
  //------------------------------------------------------
  private String getTerminalName() throws UnknownHostException {
    String terminalName = System.getProperty(TERMINAL_NAME);
    if (terminalName == null) {
      terminalName = InetAddress.getLocalHost().getHostName();
      int index = terminalName.indexOf(".");
      if (index != -1) {
        terminalName = terminalName.substring(0, index);
      }
    }
    return terminalName;
  }
}
