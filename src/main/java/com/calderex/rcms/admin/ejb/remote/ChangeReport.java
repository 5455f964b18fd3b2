/*
 * Remote EJB component interface that exposes the ChangeReportBusiness operations to clients.
 */
package com.calderex.rcms.admin.ejb.remote;

import com.calderex.rcms.admin.remote.ChangeReportBusiness;

import javax.ejb.EJBObject;

public interface ChangeReport extends EJBObject, ChangeReportBusiness{
}
