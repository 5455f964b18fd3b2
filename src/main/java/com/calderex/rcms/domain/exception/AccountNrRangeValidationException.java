/*
 * Validation failure for account-number ranges that carries an int code from the ERROR_ constants,
 * so callers can branch on the cause through getErrorType().
 */
package com.calderex.rcms.domain.exception;

import com.calderex.domain.ValidationException;

public class AccountNrRangeValidationException extends ValidationException
{
    public static final int ERROR_MISSING_ACCOUNT_NR    = 0;
    public static final int ERROR_INVALID_ACCOUNT_RANGE = 1;
    public static final int ERROR_INVALID_SUB_RANGE     = 2;
    public static final int ERROR_INVALID_DATA          = 3;

    /**
     * The constructor does not check this against the constants; any int is kept as given.
     */
    private int             errorType;

    public AccountNrRangeValidationException(final String message, final int errorType)
    {
        super(message, null);
        this.errorType = errorType;
    }

    public int getErrorType()
    {
        return this.errorType;
    }
}
