/*
 * Looks up EJB home objects through one shared JNDI context and caches them. getFactory creates
 * the single factory lazily, and that context is built from the static user name and password as
 * they stand at that moment. setUserName and setPassword must therefore be called before the first
 * getFactory to take effect.
 */
package com.calderex.ejb;

import java.util.Collections;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

import javax.ejb.EJBHome;
import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.rmi.PortableRemoteObject;

public class HomeFactory {
  private Map ejbHomes = Collections.synchronizedMap(new HashMap());
  private Context ctx;
  private static HomeFactory factory;
  private static String userName;
  private static String password;

  private HomeFactory() throws NamingException {
    Hashtable env = new Hashtable();
    // These keys are the standard JNDI principal and credentials properties; a value that was
    // never set is left out of the environment.
    if (userName != null) {
      env.put("java.naming.security.principal", userName);
    }
    if (password != null) {
      env.put("java.naming.security.credentials", password);
    }
    ctx = new InitialContext(env);
  }

  public static void setUserName(String userName) {
    HomeFactory.userName = userName;
  }

  public static void setPassword(String password) {
    HomeFactory.password = password;
  }

  public static HomeFactory getFactory() throws NamingException {
    if (factory == null) {
      factory = new HomeFactory();
    }
    return factory;
  }

  public EJBHome lookupHome(java.lang.Class homeInterface)
    throws NamingException {
    // Concurrent lookups of the same home are tolerated; the last one
    // stored in the synchronized map wins.
    EJBHome home = (EJBHome)ejbHomes.get(homeInterface.getName());
    if (home == null) {
      // The home interface's fully qualified name serves as both the JNDI name and the cache key;
      // narrow converts the remote reference to that interface.
      Object obj = ctx.lookup(homeInterface.getName());
      home = (EJBHome)PortableRemoteObject.narrow(obj, homeInterface);
      ejbHomes.put(homeInterface.getName(), home);
    }
    return home;
  }

  public void clear() {
    // Only the cached homes are dropped; the next lookup queries JNDI again through the same
    // context.
    ejbHomes.clear();
  }
}
