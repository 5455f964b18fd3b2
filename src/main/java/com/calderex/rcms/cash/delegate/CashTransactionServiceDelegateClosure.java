/*
 * Holds an empty class with no members in this package.
 */
package com.calderex.rcms.cash.delegate;

class CashTransactionServiceDelegateClosure {
}
