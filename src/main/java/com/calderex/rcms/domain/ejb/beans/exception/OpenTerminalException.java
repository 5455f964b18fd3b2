/*
 * CalderexRemoveException subtype without fields; its constructor hands null to the superclass.
 */
package com.calderex.rcms.domain.ejb.beans.exception;

import com.calderex.ejb.CalderexRemoveException;

public class OpenTerminalException extends CalderexRemoveException {

    public OpenTerminalException() {
        super(null);
    }

}
