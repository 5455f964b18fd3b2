/*
 * Remove exception for foreign currencies carrying an int errorType, stored unchecked against
 * ERROR_STOCK; null goes to the CalderexRemoveException constructor.
 */
package com.calderex.rcms.domain.ejb.beans.exception;

import com.calderex.ejb.CalderexRemoveException;

public class ForeignCurrencyRemoveException extends CalderexRemoveException {

    public static final int ERROR_STOCK = 1;

    int errorType;

    public ForeignCurrencyRemoveException(int errorType) {
        super(null);
        this.errorType = errorType;
    }

    public int getErrorType() {
        return errorType;
    }
}
