package com.calderex.rcms.cash.remote;

import com.calderex.rcms.domain.dto.SignatureDTO;

import java.rmi.RemoteException;

public interface SignatureServiceBusiness
{
   /**
    * The contract number is a Long here, while deleteSignature identifies a record by a String
    * signatureNumber.
    */
   public SignatureDTO insertSignature(Long contractNumber, byte[] imageData, int scanSpeedValue, int imageSizeNumber)
      throws RemoteException;

   // Löschmethode für Unterschriftsdaten
   public void deleteSignature(String signatureNumber)
      throws RemoteException;

   // liefert ein Array mit Unterschriftensätzen für eine Kontonummer
   public SignatureDTO[] getSignatures(Long contractNumber)
      throws RemoteException;
}
