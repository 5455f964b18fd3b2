/*
 * Remote EJB view whose operations are all inherited from ExchangeCrossRatesServiceBusiness and
 * EJBObject.
 */
package com.calderex.rcms.cash.ejb.remote;

import com.calderex.rcms.cash.remote.ExchangeCrossRatesServiceBusiness;

import javax.ejb.EJBObject;

public interface ExchangeCrossRatesService extends EJBObject, ExchangeCrossRatesServiceBusiness {
}
