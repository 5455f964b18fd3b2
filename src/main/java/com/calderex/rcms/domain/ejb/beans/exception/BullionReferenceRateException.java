/*
 * CalderexRemoveException subtype with no extra state; its constructor passes null to the
 * superclass.
 */
package com.calderex.rcms.domain.ejb.beans.exception;

import com.calderex.ejb.CalderexRemoveException;

public class BullionReferenceRateException extends CalderexRemoveException {

    public BullionReferenceRateException() {
        super(null);
    }

}
