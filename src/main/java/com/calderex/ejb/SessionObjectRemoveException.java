/*
 * Signals a failed session object removal and wraps its non-null cause.
 */
package com.calderex.ejb;

public class SessionObjectRemoveException
	extends SessionObjectFactoryException {
  public SessionObjectRemoveException(Throwable targetException) {
    super(targetException);
  }
}
