/*
 * Remote EJB component interface that exposes the PrintDataBusiness operations to clients.
 */
package com.calderex.rcms.admin.ejb.remote;

import com.calderex.rcms.admin.remote.PrintDataBusiness;

import javax.ejb.EJBObject;

public interface PrintData extends EJBObject, PrintDataBusiness{
}
