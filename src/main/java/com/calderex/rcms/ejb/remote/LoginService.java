/*
 * Remote EJB component interface that exposes the LoginServiceBusiness operations to clients.
 */
package com.calderex.rcms.ejb.remote;

import com.calderex.rcms.remote.LoginServiceBusiness;

import javax.ejb.EJBObject;

public interface LoginService extends EJBObject, LoginServiceBusiness
{
    
}
