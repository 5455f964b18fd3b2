/*
 * Stateless CalderexRemoveException subtype whose constructor passes null to the superclass.
 */
package com.calderex.rcms.domain.ejb.beans.exception;

import com.calderex.ejb.CalderexRemoveException;

public class BuyingSkontroException extends CalderexRemoveException {

    public BuyingSkontroException() {
        super(null);
    }

}
