/*
 * Checked exception with no fields, declared by the order calls and the shared buying calls for a
 * transaction id or validation number that is not found.
 */
package com.calderex.rcms.cash.remote;

public class ExchangeTransactionNotFoundException extends Exception
{

}
