/*
 * Remote interface that exposes the MoneyLaunderingServiceBusiness methods through EJBObject and
 * has no members of its own.
 */
package com.calderex.rcms.cash.ejb.remote;

import com.calderex.rcms.cash.remote.MoneyLaunderingServiceBusiness;

import javax.ejb.EJBObject;

public interface MoneyLaunderingService extends EJBObject, MoneyLaunderingServiceBusiness {
}
