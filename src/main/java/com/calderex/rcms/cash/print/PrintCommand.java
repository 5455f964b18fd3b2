/*
 * Contract every print command here implements: a display description and a repeatable flag.
 */
package com.calderex.rcms.cash.print;

public interface PrintCommand {
    public String getDescription();
    public boolean isRepeatable();
}
