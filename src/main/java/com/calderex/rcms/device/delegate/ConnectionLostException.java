/*
 * Signals a lost connection to a device. It always uses the same localized message from the
 * package bundle and can carry the causing exception.
 */
package com.calderex.rcms.device.delegate;

import java.util.ResourceBundle;

public class ConnectionLostException extends DeviceDelegateException {
   
   private static ResourceBundle res =
      ResourceBundle.getBundle( "com.calderex.rcms.device.delegate.Res");   
   
   public ConnectionLostException() {
      super( res.getString( "error.connectionLost"));
   }
   
   public ConnectionLostException( Exception e) {
      super( res.getString( "error.connectionLost"), e);
   }
}
