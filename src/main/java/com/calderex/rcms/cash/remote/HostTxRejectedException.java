/*
 * A checked host rejection whose optional message holds the reject number;
 * ExchangeTxRejectedException extends it.
 */
package com.calderex.rcms.cash.remote;

public class HostTxRejectedException extends Exception
{
   public HostTxRejectedException()
   {
      super();
   }

   public HostTxRejectedException(String rejectNo)
   {
      super(rejectNo);
   }

}
