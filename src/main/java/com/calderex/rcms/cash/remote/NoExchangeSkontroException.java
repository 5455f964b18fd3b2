/*
 * A checked exception with no message, which checkExchangeSkontro declares for a skontro that
 * fails the exchange check.
 */
package com.calderex.rcms.cash.remote;

public class NoExchangeSkontroException extends Exception
{
   public NoExchangeSkontroException()
   {
      super();
   }
}
