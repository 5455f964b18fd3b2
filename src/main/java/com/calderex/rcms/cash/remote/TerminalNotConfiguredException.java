/*
 * A checked exception with no message, declared by the open-cash, open-terminal and
 * offline-parameter operations.
 */
package com.calderex.rcms.cash.remote;

public class TerminalNotConfiguredException extends Exception
{
   public TerminalNotConfiguredException()
   {
      super();
   }
}
