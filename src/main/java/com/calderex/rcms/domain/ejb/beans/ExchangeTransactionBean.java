/*
 * Adds nothing to ExchangeTransactionBeanGen except an explicit empty no-argument constructor, and
 * stays abstract.
 */
package com.calderex.rcms.domain.ejb.beans;

import com.calderex.rcms.domain.ejb.beans.gen.ExchangeTransactionBeanGen;

public abstract class ExchangeTransactionBean extends ExchangeTransactionBeanGen {
    
    public ExchangeTransactionBean() {
    }
 
}
