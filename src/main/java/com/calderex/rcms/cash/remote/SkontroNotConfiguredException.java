package com.calderex.rcms.cash.remote;

/**
 * Diese Exception wird geworfen, wenn auf dem Schalter-Terminal noch kein Saldenblatt definiert wurde.
 */
public class SkontroNotConfiguredException extends Exception
{
   /**
    * Carries no message or cause, so only the type identifies the error.
    */
   public SkontroNotConfiguredException()
   {
      super();
   }
}
