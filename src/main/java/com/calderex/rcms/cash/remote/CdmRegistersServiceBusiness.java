/*
 * Remote contract for CDM register balances per skontro and currency. updateRegisters takes one of
 * the four OPERATION codes, numbered 1 to 4, to say whether the amount was deposited, dispensed,
 * filled or emptied.
 */
package com.calderex.rcms.cash.remote;

import com.calderex.rcms.domain.dto.CdmSkontroRegisterDTO;

import java.math.BigDecimal;
import java.rmi.RemoteException;

public interface CdmRegistersServiceBusiness
{
   int OPERATION_DEPOSIT = 1;

   int OPERATION_DISPENSE = 2;

   int OPERATION_FILL = 3;

   int OPERATION_EMPTY = 4;

   CdmSkontroRegisterDTO getSkontroRegister(String skontroId, String currencyCode)
      throws RemoteException;
   
   void updateRegisters(String registerId, String skontroId, String currencyCode, int operation, BigDecimal amount)
      throws RemoteException;
}
