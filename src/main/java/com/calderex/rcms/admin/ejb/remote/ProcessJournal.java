/*
 * Remote EJB component interface that exposes the ProcessJournalBusiness operations to clients.
 */
package com.calderex.rcms.admin.ejb.remote;

import com.calderex.rcms.admin.remote.ProcessJournalBusiness;

import javax.ejb.EJBObject;

public interface ProcessJournal extends EJBObject, ProcessJournalBusiness{
}
