package com.calderex.rcms.cash.remote;

/**
 * Diese Exception wird geworfen, wenn ein Saldenblatt geöffnet werden sollte, welches schon geöffnet ist bzw.
 * unter Dem das Schalter-Terminal seine Buchungen gemacht hat.
 */
public class SkontroAlreadyUsedException extends Exception
{
   /**
    * Carries no message or cause, so only the type identifies the error.
    */
   public SkontroAlreadyUsedException()
   {
      super();
   }
}
