package com.calderex.rcms.msf;

/** 
 * Exception thrown during {@link BaseAction#performAction()} if it cant be executed.
 * 
 */
public class ActionException extends Exception
{

    /**
     * Checked, so callers of performAction must handle a refused action.
     */
    public ActionException(String message)
    {
        super(message);
    }

}
