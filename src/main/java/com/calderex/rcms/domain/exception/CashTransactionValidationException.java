/*
 * Validation failure for cash transactions that carries an integer error type, such as the two
 * constants, so handlers can branch on the cause as well as the key and message.
 */
package com.calderex.rcms.domain.exception;

import com.calderex.domain.ValidationException;

public class CashTransactionValidationException extends ValidationException {
    
    public static final int ERROR_BIG_FEE = 1;
    public static final int ERROR_PASSBOOK_BALANCE_WITHOUT_LINE = 2;
    
    private int errorType;

    public CashTransactionValidationException(String key, String errorMessage, int errorType) {
        super (key, errorMessage, null);
        this.errorType = errorType;
    }

    public int getErrorType(){
        return errorType;
    }


}
