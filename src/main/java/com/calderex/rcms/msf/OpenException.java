/*
 * Checked exception that carries only a message text.
 */
package com.calderex.rcms.msf;

public class OpenException extends Exception {

    public OpenException(String message) {
        super(message);
    }
}
