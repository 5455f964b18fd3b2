package com.calderex.rcms.user;

//*********************************************************************
// Interface which have to be implemented by classes that want to observe
// login event sent by LoginEvent
//*********************************************************************
public interface LoginListener {
  /**
   * Receives both login and logout notifications; getLoginType tells them apart.
   */
  void loginPerformed(LoginEvent e);
}
