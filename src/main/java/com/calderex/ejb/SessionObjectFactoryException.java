/*
 * Base for session object factory failures, each of which carries a non-null cause.
 * getTargetException returns that cause, and printStackTrace and toString both include it.
 */
package com.calderex.ejb;

import java.io.PrintStream;
import java.io.PrintWriter;

public abstract class SessionObjectFactoryException extends Exception {
  private Throwable targetException;

  protected SessionObjectFactoryException(Throwable targetException) {
    if (targetException == null) {
      throw new IllegalArgumentException("target exception cannot be null");
    }
    this.targetException = targetException;
  }

  public Throwable getTargetException() {
    return targetException;
  }

  public void printStackTrace() {
    printStackTrace(System.err);
  }

  public void printStackTrace(PrintStream ps) {
    // Locking the stream keeps the three parts together: this exception's text, then the cause's
    // trace, then this exception's own trace.
    synchronized (ps) {
      ps.println(this);
      targetException.printStackTrace(ps);
      super.printStackTrace(ps);
    }
  }

  public void printStackTrace(PrintWriter pw) {
    synchronized (pw) {
      pw.println(this);
      targetException.printStackTrace(pw);
      super.printStackTrace(pw);
    }
  }

  public String toString() {
    StringBuffer buffer = new StringBuffer(super.toString());
    // No message is ever set, so super.toString gives just the class name, followed by "; nested
    // exception is: " and the cause's text.
    if (targetException != null) {
      buffer
      	.append("; nested exception is: ")
      	.append(targetException.toString());
    }
    return buffer.toString();
  }
}
