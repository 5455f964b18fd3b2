package com.calderex.rcms.cash.ejb.remote;

import com.calderex.rcms.cash.remote.OfflineSupportBusiness;

import javax.ejb.EJBObject;

/**
 * Remote interface for Enterprise Bean: OfflineSupport
 */
public interface OfflineSupport extends EJBObject, OfflineSupportBusiness {
}
