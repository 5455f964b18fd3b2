/*
 * Signals a failed session object creation and wraps its non-null cause.
 */
package com.calderex.ejb;

public class SessionObjectCreateException extends SessionObjectFactoryException {
  public SessionObjectCreateException(Throwable targetException) {
    super(targetException);
  }
}
