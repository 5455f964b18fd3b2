package com.calderex.rcms.user;

import com.calderex.debug.Debug;
import com.calderex.rcms.remote.LoginServiceBusiness;

/**
 * The default profile provider: gets the user's profile from the server's
 * login service. Returns null if the server cannot be reached.
 */
public class StandardProfileProvider implements ProfileProviderInterface {

  public UserProfile getUserProfile(String userName, String[] groups) {
    LoginServiceBusiness service = null;
    try {
      service = StandardLoginProvider.getLoginService();
      return service.getUserProfile(userName, groups);
    } catch (Throwable t) {
      Debug.exception(t);
      return null;
    } finally {
      // The service is released in every case, also when getLoginService() failed and service is
      // still null.
      StandardLoginProvider.removeLoginService(service);
    }
  }
}
