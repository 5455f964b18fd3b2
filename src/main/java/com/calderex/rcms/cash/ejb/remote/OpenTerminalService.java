/*
 * Remote interface with an empty body that inherits the OpenTerminalServiceBusiness operations and
 * EJBObject.
 */
package com.calderex.rcms.cash.ejb.remote;

import com.calderex.rcms.cash.remote.OpenTerminalServiceBusiness;

import javax.ejb.EJBObject;

public interface OpenTerminalService extends EJBObject, OpenTerminalServiceBusiness {

}
