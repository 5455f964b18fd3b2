/*
 * Validation failure for auxiliary register fee settings that holds a message, a detail string and
 * an int code naming the fee rule that failed.
 */
package com.calderex.rcms.domain.exception;

import com.calderex.domain.ValidationException;

public class AuxiliaryRegisterConfigValidationException extends ValidationException
{

    /**
     * The codes run from 0 to 6. Callers compare getErrorType() against these values, so
     * renumbering one breaks their checks.
     */
    public static final int ERROR_MISSING_FEE             = 0;
    public static final int ERROR_DUPLICATE_FEE           = 1;
    public static final int ERROR_MIN_MAX_FEE             = 2;
    public static final int ERROR_FEE_PERCENT             = 3;
    public static final int ERROR_MIN_FEE                 = 4;
    public static final int ERROR_MAX_FEE                 = 5;
    public static final int ERROR_MANUAL_FEE              = 6;

    private int             errorType;

    public AuxiliaryRegisterConfigValidationException(final String message, final String detail, final int errorType)
    {
        super(message, detail, null);
        this.errorType = errorType;
    }

    public int getErrorType()
    {
        return this.errorType;
    }
}
