/*
 * An EJB RemoveException that adds only a constructor taking a message.
 */
package com.calderex.ejb;

import javax.ejb.RemoveException;

public class CalderexRemoveException extends RemoveException {
  public CalderexRemoveException(String msg) {
    super(msg);
  }
}
