/*
 * Field-less CalderexRemoveException subtype; its constructor passes null to the superclass
 * constructor.
 */
package com.calderex.rcms.domain.ejb.beans.exception;

import com.calderex.ejb.CalderexRemoveException;

public class VatAssignedException extends CalderexRemoveException {

    public VatAssignedException() {
        super(null);
    }

}
