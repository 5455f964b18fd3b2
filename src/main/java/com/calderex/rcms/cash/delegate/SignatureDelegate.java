/*
 * Inserts, lists and deletes customer signatures through the signature service under the inherited
 * lock, passing any Throwable to processSystemException.
 */
package com.calderex.rcms.cash.delegate;

import com.calderex.rcms.domain.dto.SignatureDTO;

/**
 * Client delegate to the signature service
 */
public class SignatureDelegate extends BusinessDelegate {

	/**
	 * numBytes is forwarded alongside imageData unchanged; this method does not compare it with
	 * imageData.length, and sigCode passes through as given.
	 */
	public SignatureDTO insertSignature(Long customerId, byte[] imageData, int numBytes, int sigCode) throws ServerFailureException {
		synchronized (lock) {
			try {
				return cashCentral.getBusinessObjectFactory().getSignatureService().
						insertSignature(customerId, imageData, numBytes, sigCode);
			}  catch (Throwable t) {
				processSystemException(t);
				return null;
			}
		}
	}

	public SignatureDTO[] getSignatures(Long customerId) throws ServerFailureException {
		synchronized (lock) {
			try {
				return cashCentral.getBusinessObjectFactory().getSignatureService().getSignatures(customerId);
			}  catch (Throwable t) {
				processSystemException(t);
				return null;
			}
		}
	}

	/**
	 * Deletion is keyed by the signature reference string rather than by customer id.
	 */
	public void deleteSignature(String signRef) throws ServerFailureException {
		synchronized (lock) {
			try {
				cashCentral.getBusinessObjectFactory().getSignatureService().deleteSignature(signRef);
			}  catch (Throwable t) {
				processSystemException(t);
			}
		}
	}
}
