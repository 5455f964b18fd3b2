package com.calderex.rcms.cash.ejb.remote;

import com.calderex.rcms.cash.remote.JournalServiceBusiness;

import javax.ejb.EJBObject;

/**
 * Remote EJB interface to the journal service
 */
public interface JournalService
	extends	EJBObject, JournalServiceBusiness {
}
