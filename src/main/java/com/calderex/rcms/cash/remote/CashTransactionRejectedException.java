/*
 * Checked exception with no fields, declared by postCashTransaction as one of its rejection
 * outcomes.
 */
package com.calderex.rcms.cash.remote;

public class CashTransactionRejectedException extends Exception {

}
