package com.calderex.rcms.user;

import java.util.EventObject;

//***********************************************************
// Event which is used to notify observers about login
// and logout
//***********************************************************
public class LoginEvent extends EventObject {
  /**
   * Type codes for the type argument. The constructor does not check the value, so getLoginType
   * returns whatever was passed in.
   */
  public static final int USER_LOGIN = 1;
  public static final int SECONDARY_USER_LOGIN = 2;
  public static final int USER_LOGOUT = 3;
  public static final int SECONDARY_USER_LOGOUT = 4;
  private int loginType;
  /**
   * o is the event source, and EventObject rejects a null source.
   */
  public LoginEvent(Object o, int type) {
    super(o);
    loginType = type;
  }
  //-------------------------------------------------
  // Returns the type of login
  //-------------------------------------------------
  public int getLoginType() {
    return loginType;
  }
}
