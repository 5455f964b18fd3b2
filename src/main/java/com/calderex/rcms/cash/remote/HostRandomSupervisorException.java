/*
 * A checked exception carrying no message or cause; only its type identifies it.
 */
package com.calderex.rcms.cash.remote;

public class HostRandomSupervisorException extends Exception
{
   public HostRandomSupervisorException()
   {
      super();
   }
}
