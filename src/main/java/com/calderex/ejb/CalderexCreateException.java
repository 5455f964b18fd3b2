/*
 * An EJB CreateException that adds only a constructor taking a message.
 */
package com.calderex.ejb;

import javax.ejb.CreateException;

public class CalderexCreateException extends CreateException {
  public CalderexCreateException(String msg) {
    super(msg);
  }
}
