package com.calderex.rcms.user;

public interface ProfileProviderInterface {
  //------------------------------------------------------
  // Returns the profile of the user with the given groups,
  // or null if the user has no profile
  //------------------------------------------------------
  public UserProfile getUserProfile(String userName, String[] groups);
}
