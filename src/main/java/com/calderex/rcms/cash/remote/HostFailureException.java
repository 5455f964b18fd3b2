/*
 * A checked exception with no message or cause, which the open-cash, open-terminal and correction
 * services declare for host failure.
 */
package com.calderex.rcms.cash.remote;

public class HostFailureException extends Exception
{
   public HostFailureException()
   {
      super();
   }
}
