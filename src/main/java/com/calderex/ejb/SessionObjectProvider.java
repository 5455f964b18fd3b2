/*
 * Abstract source of session objects. newInstance picks the concrete class named by the system
 * property sessionObjectProvider.
 */
package com.calderex.ejb;

public abstract class SessionObjectProvider {
  public static SessionObjectProvider newInstance() {
    try {
      String className = System.getProperty(
      	"sessionObjectProvider",
      	"com.calderex.ejb.EJBHomeSessionObjectProvider"
      );
      return  (SessionObjectProvider) (Class.forName(className)).newInstance();
    }
    catch (Exception e) {
      // Any failure, such as an unknown class, a class that is not a provider or a constructor
      // that throws, is printed and falls back to the EJB home provider.
      e.printStackTrace();
    }
    return new EJBHomeSessionObjectProvider();
  }

  public abstract Object createSessionObject(java.lang.Class className)
    throws SessionObjectCreateException;
  public abstract void removeSessionObject(Object session)
    throws SessionObjectRemoveException;
}
