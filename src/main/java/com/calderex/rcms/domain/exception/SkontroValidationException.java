/*
 * Validation failure for skontro settings, identified by an int errorType.
 */
package com.calderex.rcms.domain.exception;

import com.calderex.domain.ValidationException;

public class SkontroValidationException extends ValidationException
{
    /**
     * The codes start at 1 and no constant uses 0. This value equals the value of
     * CdmValidationException's constant of the same name.
     */
    public static final int ERROR_CDM_SKONTRO_EXISTS = 1;
    public static final int ERROR_SKONTRO_OU         = 2;

    private int             errorType;

    public SkontroValidationException(final String message, final int errorType)
    {
        super(null, null);
        this.errorType = errorType;
    }

    public int getErrorType()
    {
        return this.errorType;
    }
}
