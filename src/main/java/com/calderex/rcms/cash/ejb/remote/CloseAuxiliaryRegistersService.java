package com.calderex.rcms.cash.ejb.remote;

import com.calderex.rcms.cash.remote.CloseAuxiliaryRegistersServiceBusiness;

import javax.ejb.EJBObject;

/**
 * Remote interface for Enterprise Bean: CloseAuxiliaryRegisters
 */
public interface CloseAuxiliaryRegistersService extends EJBObject, CloseAuxiliaryRegistersServiceBusiness {
}
