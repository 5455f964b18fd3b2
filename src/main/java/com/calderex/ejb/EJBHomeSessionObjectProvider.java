/*
 * Creates a session object by calling the no-argument create method, found by reflection, on the
 * cached home for the given interface. Removes a session object through EJBObject.remove.
 */
package com.calderex.ejb;

import java.lang.reflect.InvocationTargetException;

import javax.ejb.EJBHome;
import javax.ejb.EJBObject;

public class EJBHomeSessionObjectProvider extends SessionObjectProvider {
  public Object createSessionObject(java.lang.Class homeInterface) throws SessionObjectCreateException {
    try {
      EJBHome home = HomeFactory.getFactory().lookupHome(homeInterface);
      return home.getClass().getMethod("create", null).invoke(home, null);
    }
    catch (InvocationTargetException e) {
      throw new SessionObjectCreateException(e.getTargetException());
    }
    catch (Exception e) {
      throw new SessionObjectCreateException(e);
    }
  }

	public void removeSessionObject(Object session) throws SessionObjectRemoveException {
		try {
			((EJBObject)session).remove();
		}
		catch (Exception e) {
		  // A session that is not an EJBObject fails the cast and is wrapped here as well.
		  throw new SessionObjectRemoveException(e);
		}
	}
}
