package com.calderex.rcms.device.delegate;

/** Exception, thrown by the DeviceDelegate. */

public class DeviceDelegateException extends Exception {
   /**
    * Kept apart from the Throwable cause, so getCause() stays null. Callers read the wrapped
    * exception only through getTargetException().
    */
   private Exception targetException;
   
   /** Creates a new instance with the given parameter */
   public DeviceDelegateException( String message) {
      super( message);
   }
   
   /** Creates a new instance with the given parameters */
   public DeviceDelegateException( String message, Exception targetException) {
      this( message);
      this.targetException = targetException;
   }
   
   /** Returns the underlying exception, or null if none was given */
   public Exception getTargetException() {
      return targetException;
   }
   
}
