/*
 * Checked exception a form throws from close to refuse closing; FormManager shows its message in a
 * dialog.
 */
package com.calderex.rcms.msf;

public class CloseException extends Exception
{

    public CloseException(String message)
    {
        super(message);
    }

}
