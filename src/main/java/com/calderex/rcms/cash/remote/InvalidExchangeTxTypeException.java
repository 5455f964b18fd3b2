/*
 * A checked exception with no message; only its type identifies it.
 */
package com.calderex.rcms.cash.remote;

public class InvalidExchangeTxTypeException extends Exception
{
   public InvalidExchangeTxTypeException()
   {
      super();
   }
}
