package com.calderex.ejb;

/**
 * Provides Session Objects based on the calderex construct. The way the session object
 * is provided is configurable through the application using this. Two types of
 * providers are available:
 * <ol compact="yes">
 * <li><b>EJBHomeSessionObjectProvider</b>: Returns objects from the server's EJB Home.
 * <li><b>TunneledSessionObjectProvider</b>: Returns proxies for the business interfaces
 * created by the stateless tunnel client.
 * </ol>
 *
 * The configuration is done through the system property <i>sessionObjectProvider</i>.
 * If not specified the provider returned will be a EJBHomeSessionObjectProvider.
 */
public class SessionObjectFactory {
  /**
   * The provider is chosen once, when this class loads. Changing the sessionObjectProvider
   * property afterwards has no effect.
   */
  private static SessionObjectProvider sessionObjectProvider =
    SessionObjectProvider.newInstance();

  public static Object createSessionObject(java.lang.Class className)
    throws SessionObjectCreateException {
    return sessionObjectProvider.createSessionObject(className);
  }

  /**
   * If the name does not load, ClassNotFoundException is thrown before any provider is called.
   */
  public static Object createSessionObject(String className)
    throws ClassNotFoundException, SessionObjectFactoryException {
    return createSessionObject(Class.forName(className));
  }

  /**
   * Delegates to the configured provider, which may do nothing for tunneled proxies.
   */
  public static void removeSessionObject(Object session)
    throws SessionObjectRemoveException {
    sessionObjectProvider.removeSessionObject(session);
  }
}
