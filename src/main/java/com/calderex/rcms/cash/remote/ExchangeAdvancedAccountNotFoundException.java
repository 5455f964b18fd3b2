/*
 * Checked exception with no fields, declared by accountOrder next to the transaction-not-found
 * case.
 */
package com.calderex.rcms.cash.remote;

public class ExchangeAdvancedAccountNotFoundException extends Exception {

}
