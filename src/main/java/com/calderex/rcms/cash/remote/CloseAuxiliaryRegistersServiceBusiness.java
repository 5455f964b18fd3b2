/*
 * Remote contract for closing a skontro's auxiliary registers. getAuxiliaryRegisters lists them,
 * and closeRegister or closeFeeRegister closes one register by integer id with an optional
 * forceClosing flag. A host rejection or a random supervisor request arrives as a checked
 * exception.
 */
package com.calderex.rcms.cash.remote;

import com.calderex.rcms.cash.dto.CashClientInfo;
import com.calderex.rcms.cash.dto.CloseAuxiliaryRegistersData;
import com.calderex.rcms.cash.dto.CloseResult;

import java.rmi.RemoteException;

public interface CloseAuxiliaryRegistersServiceBusiness
{
   CloseAuxiliaryRegistersData[] getAuxiliaryRegisters(String skontroId)
      throws RemoteException;
	
   CloseResult closeRegister(Integer registerId, boolean forceClosing, CashClientInfo cashClientInfo)
      throws HostTxRejectedException, HostRandomSupervisorException, RemoteException;
   
   CloseResult closeFeeRegister(Integer registerId, boolean forceClosing, CashClientInfo cashClientInfo)
      throws HostTxRejectedException, HostRandomSupervisorException, RemoteException;
}
