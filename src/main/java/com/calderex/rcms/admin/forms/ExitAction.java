/*
 * Stops the whole Java virtual machine with status 0 when performed, so performAction never
 * returns.
 */
package com.calderex.rcms.admin.forms;

import com.calderex.rcms.msf.ActionException;
import com.calderex.rcms.msf.BaseAction;

/**
 * Ends the administration program.
 */
public class ExitAction extends BaseAction {

    public void performAction() throws ActionException {
        System.exit(0);
    }
}
