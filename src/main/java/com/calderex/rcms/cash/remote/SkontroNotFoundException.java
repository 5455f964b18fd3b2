/*
 * A checked exception with no message; only its type identifies it.
 */
package com.calderex.rcms.cash.remote;

public class SkontroNotFoundException extends Exception
{
   public SkontroNotFoundException()
   {
      super();
   }
}
