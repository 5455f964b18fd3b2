package com.calderex.rcms.user;

import com.calderex.stubs.server.TunnelServer;

import junit.framework.TestCase;

/**
 * The NT login (-Dloginprovider): a user of the domain signs on with his domain password, and his
 * domain groups add the roles of the server's user groups of the same name.
 */
public class NTLoginTest extends TestCase {

  public void testLogsInAUserOfTheDomainWithTheRolesOfHisGroups() throws Exception {
    TunnelServer.startForClients();
    // The login provider is chosen through this system property, so it is set before the logins
    // below.
    System.setProperty(UserManager.LOGIN_PROVIDER, "com.calderex.rcms.user.NTLoginProvider");
    try {
      // Once the NT provider is used, the server's own password of teller is refused.
      UserManager.get().login("BRANCH\\teller", "teller".toCharArray(), null);
      fail("the server's password is not the domain's");
    } catch (LoginFailedException e) {
      // refused
    }
    UserManager.get().login("BRANCH\\teller", "ntteller".toCharArray(), null);
    // The domain prefix is dropped, so the user name is the part after the backslash.
    assertEquals("teller", UserManager.get().getUserName());
    // a function of the role admin, which the group Administrators grants
    UserManager.get().checkFunctionPermission("ADM_TERMINALS");
  }
}
