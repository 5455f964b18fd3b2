/*
 * Job base class whose run and processed steps default to doing nothing.
 */
package com.calderex.rcms.cash.forms;

public abstract class CashFormJob implements Runnable {

    public void run() {
    }

    public void processed() {
    }
}
