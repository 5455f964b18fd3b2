/*
 * Callback contract for processing form jobs and showing host messages.
 */
package com.calderex.rcms.cash.forms;

public interface CashFormContext {

    void processJob(CashFormJob job);

    void displayHostErrorMessage(String message);

    void displayHostMessage(String message);
}
