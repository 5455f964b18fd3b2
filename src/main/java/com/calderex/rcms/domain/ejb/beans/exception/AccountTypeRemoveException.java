/*
 * Remove exception for account types that carries an int errorType, stored unchecked against
 * ERROR_ASSIGNED, and passes null to CalderexRemoveException.
 */
package com.calderex.rcms.domain.ejb.beans.exception;

import com.calderex.ejb.CalderexRemoveException;

public class AccountTypeRemoveException extends CalderexRemoveException {

    public static final int ERROR_ASSIGNED = 1;

    int errorType;

    public AccountTypeRemoveException(int errorType) {
        super(null);
        this.errorType = errorType;
    }

    public int getErrorType() {
        return errorType;
    }
}
