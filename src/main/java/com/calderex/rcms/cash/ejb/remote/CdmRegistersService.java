package com.calderex.rcms.cash.ejb.remote;

import com.calderex.rcms.cash.remote.CdmRegistersServiceBusiness;

import javax.ejb.EJBObject;

/**
 * Remote interface for Enterprise Bean: CdmRegisters
 */
public interface CdmRegistersService extends EJBObject, CdmRegistersServiceBusiness {
}
