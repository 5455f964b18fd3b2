/*
 * Validation failure for CMS configuration accounts, where errorType says which fee, deficit or
 * surplus account failed.
 */
package com.calderex.rcms.domain.exception;

import com.calderex.domain.ValidationException;

public class CmsConfigValidationException extends ValidationException
{

    /**
     * The codes 0 to 4 follow account order: fee1, fee2, fee3, deficit, surplus.
     */
    public static final int ERROR_FEE1_ACCOUNT     = 0;
    public static final int ERROR_FEE2_ACCOUNT     = 1;
    public static final int ERROR_FEE3_ACCOUNT     = 2;
    public static final int ERROR_DEFICIT_ACCOUNT   = 3;
    public static final int ERROR_SURPLUS_ACCOUNT   = 4;

    private int             errorType;

    public CmsConfigValidationException(final String message, final int errorType)
    {
        super(null, null);
        this.errorType = errorType;
    }

    public int getErrorType()
    {
        return this.errorType;
    }
}
