/*
 * A host rejection that also records whether the rejected transaction was a customer transaction;
 * the reject number becomes the exception message.
 */
package com.calderex.rcms.cash.remote;

public class ExchangeTxRejectedException extends HostTxRejectedException
{
   private boolean isCustomerTx = false;

   public ExchangeTxRejectedException(String rejectNo, boolean isCustomerTx)
   {
      super(rejectNo);
      this.isCustomerTx = isCustomerTx;
   }

   public boolean isCustomerTx()
   {
      return isCustomerTx;
   }
}
