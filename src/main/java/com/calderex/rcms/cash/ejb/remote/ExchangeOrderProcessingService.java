/*
 * Remote interface that declares nothing itself. Its client-visible operations come from
 * ExchangeOrderProcessingServiceBusiness and EJBObject.
 */
package com.calderex.rcms.cash.ejb.remote;

import com.calderex.rcms.cash.remote.ExchangeOrderProcessingServiceBusiness;

import javax.ejb.EJBObject;

public interface ExchangeOrderProcessingService extends EJBObject, ExchangeOrderProcessingServiceBusiness {
}
