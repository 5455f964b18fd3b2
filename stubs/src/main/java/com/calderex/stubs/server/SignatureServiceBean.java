/* Stand-in for the SignatureService session bean of the application server (rcms.cash.ejb.remote.SignatureServiceHome); it is not in the repository. */
package com.calderex.stubs.server;

import com.calderex.rcms.cash.remote.SignatureServiceBusiness;
import com.calderex.rcms.domain.dto.SignatureDTO;
import com.calderex.rcms.domain.pk.SignaturePK;

import java.rmi.RemoteException;
import java.util.List;

/**
 * Stands in for the SignatureService session bean (rcms.cash.ejb.remote.SignatureServiceHome):
 * keeps the signatures of the accounts (the points of the signature pad as
 * text, with the pad's resolution) under a number of their own.
 */
public class SignatureServiceBean implements SignatureServiceBusiness {

  public SignatureDTO insertSignature(Long accountNr, byte[] signature, int horizontalResolution, int verticalResolution)
  throws RemoteException {
    Store store = Store.get();
    SignatureDTO dto = new SignatureDTO();
    dto.setId(String.valueOf(store.next("signature")));
    dto.setAccountNr(accountNr);
    dto.setSignature(signature);
    dto.setHorizontalResolution(horizontalResolution);
    dto.setVerticalResolution(verticalResolution);
    store.put(dto);
    return dto;
  }

  public void deleteSignature(String id) throws RemoteException {
    Store.get().remove(SignatureDTO.class, new SignaturePK(id));
  }

  public SignatureDTO[] getSignatures(Long accountNr) throws RemoteException {
    List signatures = Store.get().select(SignatureDTO.class, "accountNr", accountNr);
    return (SignatureDTO[]) signatures.toArray(new SignatureDTO[0]);
  }
}
