package com.calderex.ejb;

import com.calderex.statelesstunnel.client.BusinessInterfaceProxyFactory;

public class TunneledSessionObjectProvider extends SessionObjectProvider {
  private BusinessInterfaceProxyFactory proxyFactory;

  /**
   * If the proxy factory cannot be built, SessionObjectProvider.newInstance falls back to the EJB
   * home provider.
   */
  public TunneledSessionObjectProvider() throws Exception {
    proxyFactory = BusinessInterfaceProxyFactory.newInstance();
  }

  public Object createSessionObject(Class clazz) throws SessionObjectCreateException {
    try {
      // Errors from name derivation or class loading are wrapped as a creation failure.
      return proxyFactory.createProxy(businessInterfaceFromHome(clazz), clazz.getName());
    }
    catch (Exception e) {
      throw new SessionObjectCreateException(e);
    }
  }

  /**
   * Does nothing; proxies from this provider are not removed through this call.
   */
  public void removeSessionObject(Object sessionObject) throws SessionObjectRemoveException {
  }

  // Derives the business interface from the home interface by naming convention:
  // the trailing "Home" of the class name is replaced by "Business", and the last
  // ten characters of the package name by "remote".
  private static Class businessInterfaceFromHome(Class homeInterface) throws ClassNotFoundException {
    String homeName = homeInterface.getName();
    int beforeEJBRootName = homeName.lastIndexOf('.');
    // Example: a.b.interfaces.OrderHome gives OrderBusiness and package a.b.remote, so
    // a.b.remote.OrderBusiness is loaded. A package part shorter than ten characters makes
    // substring throw.
    String ejbName = homeName.substring(beforeEJBRootName + 1, homeName.length() - 4) +
      "Business";
    String packageName = homeName.substring(0,  beforeEJBRootName - 10) + "remote.";
    return Class.forName(packageName + ejbName);
  }
}
