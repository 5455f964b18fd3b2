/*
 * Remote contract for closing CDM skontro registers. getCdmSkontroRegisters lists a skontro's
 * registers, and closeCdmSkontroRegister closes one by its string id, optionally forced. It
 * returns a CloseCdmResult or throws on host rejection or a random supervisor request.
 */
package com.calderex.rcms.cash.remote;

import com.calderex.rcms.cash.dto.CashClientInfo;
import com.calderex.rcms.cash.dto.CloseCdmResult;
import com.calderex.rcms.domain.dto.CdmSkontroRegisterDTO;

import java.rmi.RemoteException;

public interface CloseCdmServiceBusiness
{
   CdmSkontroRegisterDTO[] getCdmSkontroRegisters(String skontroId)
      throws RemoteException;
	
   CloseCdmResult closeCdmSkontroRegister(String skontroRegisterId, boolean forceClosing,
                                                CashClientInfo cashClientInfo)
      throws HostTxRejectedException, HostRandomSupervisorException, RemoteException;
}
