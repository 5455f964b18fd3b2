package com.calderex.rcms.user;

import com.calderex.debug.Debug;

import java.math.BigDecimal;
import java.util.ArrayList;

/**
 * The user manager controlls user login / logout procedures.
 * It also provides the access to the user profile.
 *
 */
public class UserManager {

  /** system property for loginprovider class */
  public static final String LOGIN_PROVIDER = "loginprovider";

  /** system property for profileprovider class */
  public static final String USER_PROFILE_PROVIDER = "userprofileprovider";

  /** gets single instance of the user manager */
  public static UserManager get() {
    if (singleton == null) {
      synchronized(synchronizer) {
        if (singleton == null) {
          singleton = new UserManager();
        }
      }
    }
    return singleton;
  }
  
  /** checks if a user is logged in */
  public boolean isUserLoggedIn() {
    if (userName != null) {
      return true;
    } else {
      return false;
    }
  }
  
  /** tells is a second user is logged in */
  public boolean isSecondaryUserLoggedIn() {
    if (secondUserName != null) {
      return true;
    } else {
      return false;
    }
  }
  
  /** login a user. */
  public void login(String name, char[] password, byte[][] messageVector) 
  throws LoginFailedException, UserWithoutProfileException {
    userName = loginProvider.login(name, password.clone(), messageVector);

    // get user's groups
    userGroups = loginProvider.getUserGroups(name, password);

    // get the user profile
    userProfile = profileProvider.getUserProfile(userName, userGroups);

    // user login is granted, but the user can't login if there is no profile
    if (userProfile == null) {
      userName = null;
      userGroups = null;
      throw new UserWithoutProfileException();
    }

    if (userProfile.isLoginAllowed() == false) {
      userName = null;
      userGroups = null;
      userProfile = null;
      throw new LoginFailedException(LoginFailedException.LOGIN_NOT_ALLOWED);
    }

    fireLoginEvent(new LoginEvent(this, LoginEvent.USER_LOGIN));
  }
  
  /** changes password of a user. */
  public void changePassword(String name, char[] oldpassword, char[] newpassword)
  throws PasswordChangeFailedException {
    loginProvider.changePassword(name, oldpassword, newpassword);
  }

  /** checks if password change is forced */
  public boolean isPasswordChangeForced() {
    return userProfile.isPasswordChangeForced();
  }

  /** Login a second user.
  The full profile of the second user is needed to check if this user is
  allowed to replace the first one.
  */
  public void loginSecondUser(String name, char[] password, byte[][] messageVector) throws LoginFailedException, UserWithoutProfileException {

    // a different first user has to be logged in already
    if (userName == null || userName.equals(name)) {
      throw new LoginFailedException();
    }

    secondUserName = loginProvider.login(name, password.clone(), messageVector);

    // get user's groups
    secondUserGroups = loginProvider.getUserGroups(name, password);

    // get the user profile
    secondUserProfile = profileProvider.getUserProfile(secondUserName, secondUserGroups);

    // user login is granted, but the user can't login if there is no profile
    if (secondUserProfile == null) {
      secondUserName = null;
      secondUserGroups = null;
      throw new UserWithoutProfileException();
    }

    if (secondUserProfile.isLoginAllowed() == false) {
      secondUserName = null;
      secondUserGroups = null;
      secondUserProfile = null;
      throw new LoginFailedException(LoginFailedException.LOGIN_NOT_ALLOWED);
    }

    fireLoginEvent(new LoginEvent(this, LoginEvent.SECONDARY_USER_LOGIN));
  }

  /** logout the first user. */
  public void logout() {
    userName = null;
    userGroups = null;
    userProfile = null;
    fireLoginEvent(new LoginEvent(this, LoginEvent.USER_LOGOUT));
  }

  /** logout second user. */
  public void logoutSecondUser() {
    secondUserName = null;
    secondUserGroups = null;
    secondUserProfile = null;
    fireLoginEvent(new LoginEvent(this, LoginEvent.SECONDARY_USER_LOGOUT));
  }

  /** check if an action is allowed. 
  The first user has to have permission to start the action. If the first user's
  profile requires a second user or a supervisor, it is checked here, too,
  if the second user has the right to perform this action.
  */
  public void checkFunctionPermission(String function) 
  throws PermissionDeniedException, SecondUserNecessaryException, SupervisorNecessaryException {

    if (userProfile == null) {
      throw new PermissionDeniedException();
    }

    // check if a secondusernecessaryexception is thrown by the first userprofile
    try {
      userProfile.checkFunctionPermission(function);
    } catch (SupervisorNecessaryException e) {
      if (secondUserProfile == null) {
        throw e;
      }
      try {
        secondUserProfile.checkFunctionPermission(function);
      } catch (SecondUserNecessaryException ex) {
        throw new SupervisorNecessaryException();
      } catch (SupervisorNecessaryException ex) {
        throw new SupervisorNecessaryException();
      } catch (PermissionDeniedException ex) {
        throw new SupervisorNecessaryException();
      }
    } catch (SecondUserNecessaryException e) {
      if (secondUserProfile == null) {
        throw e;
      }
      try {
        secondUserProfile.checkFunctionPermission(function);
      } catch (SecondUserNecessaryException ex) {
      } catch (SupervisorNecessaryException ex) {
        throw new SecondUserNecessaryException();
      } catch (PermissionDeniedException ex) {
        throw new SecondUserNecessaryException();
      }
    } catch (PermissionDeniedException e) {
      throw e;
    }
  }

  /** check if an action is allowed if performed by a second user.
  This is for user change to check if a second user like a supervisor or a special service user
  has the right to perform something.
  */
  public void checkFunctionPermissionForSecondUser(String function)
  throws PermissionDeniedException, SecondUserNecessaryException, SupervisorNecessaryException {

    if (secondUserProfile == null) {
      throw new PermissionDeniedException();
    }

    // only the second user's profile is checked
    secondUserProfile.checkFunctionPermission(function);
  }

  /** Check for permission on a transactiontype. */
  public void checkTransactionTypePermission(String transactionType) throws PermissionDeniedException {

    if (userProfile == null) {
      throw new PermissionDeniedException();
    }

    try {
      userProfile.checkTransactionTypePermission(transactionType);
    } catch (PermissionDeniedException e) {
      if (secondUserProfile == null) {
        throw new PermissionDeniedException();
      }
      secondUserProfile.checkTransactionTypePermission(transactionType);
    }
  }

  /** Check for permission to hold this credit balance in a specific function. */
  public void checkCreditLimitPermission(String function, BigDecimal absoluteBalance) throws PermissionDeniedException {

    if (userProfile == null) {
      throw new PermissionDeniedException();
    }

    try {
      userProfile.checkCreditLimitPermission(function, absoluteBalance);
    } catch (PermissionDeniedException e) {
      if (secondUserProfile == null) {
        throw new PermissionDeniedException();
      }
      secondUserProfile.checkCreditLimitPermission(function, absoluteBalance);
    }
  }

  /** Check for permission to hold this debit balance in a specific function. */
  public void checkDebitLimitPermission(String function, BigDecimal absoluteBalance) throws PermissionDeniedException {

    if (userProfile == null) {
      throw new PermissionDeniedException();
    }

    try {
      userProfile.checkDebitLimitPermission(function, absoluteBalance);
    } catch (PermissionDeniedException e) {
      if (secondUserProfile == null) {
        throw new PermissionDeniedException();
      }
      secondUserProfile.checkDebitLimitPermission(function, absoluteBalance);
    }
  }

  /** add a listener for the login events. */
  public synchronized void addLoginListener(LoginListener ll) {
    loginListeners.add(ll);
  }

  /** remove a listener for the login events. */
  public synchronized void removeLoginListener(LoginListener ll) {
    loginListeners.remove(ll);
  }

  /** get array with currently registered login listeners */
  public synchronized ArrayList getLoginListeners() {
    return loginListeners;
  }

  /** fire a loginEvent */
  protected void fireLoginEvent(LoginEvent e) {
    ArrayList listeners = getLoginListeners();
    for (int i=0; i<listeners.size(); i++){
      LoginListener l = (LoginListener)listeners.get(i);
      l.loginPerformed(e);
    }
  }

  /** get name of user logged in */
  public String getUserName() {
    return userName;
  }
  
  /** get name of second user logged in */
  public String getSecondUserName() {
    return secondUserName;
  }
  
  /** constructor for the user manager */
  private UserManager() {

    // check if a provider class is set in system properties
    String l = System.getProperty(UserManager.LOGIN_PROVIDER, "com.calderex.rcms.user.StandardLoginProvider");
    String p = System.getProperty(UserManager.USER_PROFILE_PROVIDER, "com.calderex.rcms.user.StandardProfileProvider");

    try {
      loginProvider = (LoginProviderInterface) Class.forName(l).newInstance();
      profileProvider = (ProfileProviderInterface) Class.forName(p).newInstance();
    } catch (Throwable t) {
      Debug.exception(t);
      throw new RuntimeException("Login and profile provider couldn't be initialized.");
    }
  }

  /** synchronize singleton pattern */
  private static Object synchronizer = new Object();

  /** singleton pattern to get only one user manager */
  private static UserManager singleton = null;

  /** provider for login procedure */
  private LoginProviderInterface loginProvider = null;

  /** provider for user profiles */
  private ProfileProviderInterface profileProvider = null;

  /** store login name for first logged in user */
  private String userName = null;

  /** store users group allocation */
  private String[] userGroups = null;

  /** store profile */
  private UserProfile userProfile = null;

  /** store login name for seconde logged in user */
  private String secondUserName = null;

  /** store seconde users group allocation */
  private String[] secondUserGroups = null;

  /** store seconde profile */
  private UserProfile secondUserProfile = null;

  /** store user's login listeners */
  private ArrayList loginListeners = new ArrayList();

  /** gets available user profile */
  public UserProfile getUserProfile() {
    return userProfile;
  }

}
