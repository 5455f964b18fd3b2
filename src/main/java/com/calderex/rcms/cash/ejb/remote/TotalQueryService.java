package com.calderex.rcms.cash.ejb.remote;

import com.calderex.rcms.cash.remote.TotalQueryServiceBusiness;

import javax.ejb.EJBObject;

/**
 * Remote interface for Enterprise Bean: TotalQuery
 */
public interface TotalQueryService extends EJBObject, TotalQueryServiceBusiness {
}
