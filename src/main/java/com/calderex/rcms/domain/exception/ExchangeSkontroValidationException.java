/*
 * Validation failure for exchange skontro assignment, with an int errorType naming the broken
 * rule. It can be built with or without a message.
 */
package com.calderex.rcms.domain.exception;

import com.calderex.domain.ValidationException;

public class ExchangeSkontroValidationException extends ValidationException
{
    private int             errorType;

    public static final int ERROR_SHARED_BUYING_SKONTRO_MISSING    = 0;
    public static final int ERROR_BUYING_SKONTRO_ASSIGNED          = 1;
    public static final int ERROR_BUYING_SKONTRO_REMOVED           = 2;
    public static final int ERROR_SELECT_OWN_ACCOUNT               = 3;

    public ExchangeSkontroValidationException(String message, int errorType)
    {
        super(message, null);
        this.errorType = errorType;
    }

    /**
     * This form has no message: it passes two nulls to the base and keeps only the code.
     */
    public ExchangeSkontroValidationException(int errorType)
    {
        super(null, null);
        this.errorType = errorType;
    }

    public int getErrorType()
    {
        return this.errorType;
    }
}
