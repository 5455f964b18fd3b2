/*
 * Remove exception whose int errorType tells ERROR_OPEN (1) from ERROR_ASSIGNED (2). Other values
 * are accepted unchecked, and the superclass receives null.
 */
package com.calderex.rcms.domain.ejb.beans.exception;

import com.calderex.ejb.CalderexRemoveException;

public class SkontroRemoveException extends CalderexRemoveException {

    public static final int ERROR_OPEN = 1;

    public static final int ERROR_ASSIGNED = 2;

    int errorType;

    public SkontroRemoveException(int errorType) {
        super(null);
        this.errorType = errorType;
    }

    public int getErrorType() {
        return errorType;
    }
}
