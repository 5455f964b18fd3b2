/*
 * Sends login, profile, password and card calls to the remote login service, each holding the
 * shared lock from BusinessDelegate so only one remote call runs at a time. Profile and login
 * calls keep the local offline user store in step with what the server answers. When the cash is
 * in emergency status, or the remote call fails, they read that store instead; the password and
 * card calls have no offline path.
 */
package com.calderex.rcms.cash.delegate;

import com.calderex.debug.Debug;
import com.calderex.rcms.cash.CashCentral;
import com.calderex.rcms.user.LoginFailedException;
import com.calderex.rcms.user.PasswordChangeFailedException;
import com.calderex.rcms.user.UserProfile;

import java.io.IOException;

/**
 * Login delegate.
 */
public class CashLoginDelegate extends BusinessDelegate {

	public UserProfile getUserProfile(String string_ksUserId, String[] stringArray_attributeNames) {
		synchronized(lock) { // Do not let different users call the remote service at the same time.
			UserProfile returnValue = null;

			if(cashCentral.getCashStatus() != CashCentral.CASH_STATUS_EMERGENCY) {
				try {

					returnValue = cashCentral.getBusinessObjectFactory().getLoginService().getUserProfile(string_ksUserId, stringArray_attributeNames);
	
					if(returnValue != null) {
						try {
							cashCentral.getOfflineUserProfiles().setUserProfile(returnValue);
						}
						catch(IOException exception) {
							// A failed local write is only logged; the server's profile is still
							// returned.
							Debug.exception(exception);
						}
					}
					else {
						// A null profile from the server removes the local record, so later
						// offline lookups no longer find this user.
						cashCentral.getOfflineUserProfiles().removeUserRecord(string_ksUserId);
					}

				}
				catch(Throwable throwable) {
					// The failure is consumed and the stored profile is returned instead, which is
					// null if none was saved.
					processAndConsumeSystemException(throwable);
					returnValue = cashCentral.getOfflineUserProfiles().getUserProfile(string_ksUserId);
				}
			}
			else {
				returnValue = cashCentral.getOfflineUserProfiles().getUserProfile(string_ksUserId);
			}

			return returnValue;
		}
	}
	
	public String login(String userName, String password, byte[][] dataArray) throws LoginFailedException {
		synchronized(lock) { // Do not let different users call the remote service at the same time.
			String returnValue = null;

			if(cashCentral.getCashStatus() != CashCentral.CASH_STATUS_EMERGENCY) {
				try {

					returnValue = cashCentral.getBusinessObjectFactory().getLoginService().login(userName, password, CashCentral.getInstance().getTerminalName(), dataArray);
	
					try {
						// Saves the password and card data under the user id the server returned,
						// so a later offline login can match by either.
						cashCentral.getOfflineUserProfiles().setUserPassword(returnValue, password, dataArray);
					}
					catch(IOException exception) {
						Debug.exception(exception);
					}

					return returnValue;
				}
				catch(LoginFailedException exception) {
					// A server rejection also deletes the local record, so the offline check can
					// no longer accept the old password.
					cashCentral.getOfflineUserProfiles().removeUserRecord(userName);
					throw exception;
				}
				catch(Throwable throwable) {
					// Other failures fall through to the offline check below.
					processAndConsumeSystemException(throwable);
				}
			}

			// Offline check against the locally stored user records.
			if(dataArray != null) {
				// When card data is given, only the card lookup decides; the password is not
				// checked.
				returnValue = cashCentral.getOfflineUserProfiles().getUserByCardInfo(dataArray);
				if(returnValue != null) {
					return returnValue;
				}
				else {
					throw new LoginFailedException(LoginFailedException.UNKNOWN_USER);
				}
			}
			else {
				String registeredPassword = cashCentral.getOfflineUserProfiles().getUserPassword(userName);
				if(registeredPassword != null && password.equals(registeredPassword)) {
					returnValue = userName;
				}
				else {
					// A missing stored password and a wrong one both give WRONG_PASSWORD.
					throw new LoginFailedException(LoginFailedException.WRONG_PASSWORD);
				}
			}

			/*
			 * NOTE: Invariant: either returnValue != null or exception thrown.
			 */
			return returnValue;
		}
	}	
	
	public void changePassword(String userCode, String oldPassword, String newPassword) throws PasswordChangeFailedException {
		synchronized(lock) { // Do not let different users call the remote service at the same time.

			if(cashCentral.getCashStatus() == CashCentral.CASH_STATUS_EMERGENCY) {
				throw new PasswordChangeFailedException(PasswordChangeFailedException.CHANGE_IMPOSSIBLE);
			}

			try {
				cashCentral.getBusinessObjectFactory().getLoginService().changePassword(userCode, oldPassword, newPassword);
			}
			catch(PasswordChangeFailedException exception) {
				// Rethrown before the Throwable catch so that a rejection does not clear the
				// online flag.
				throw exception;
			}
			catch(Throwable throwable) {
				processAndConsumeSystemException(throwable);
				throw new PasswordChangeFailedException(PasswordChangeFailedException.CHANGE_IMPOSSIBLE);
			}

		}
	}	
	
	public void assignCard(String userCode, byte[][] dataArray) throws ServerFailureException {
		synchronized(lock) { // Do not let different users call the remote service at the same time.

			try {
				cashCentral.getBusinessObjectFactory().getLoginService().assignCard(userCode, dataArray);
			}
			catch(Throwable throwable) {
				// processSystemException always throws ServerFailureException, so a failure never
				// returns normally.
				processSystemException(throwable);
			}

		}
	}	
	
	public void deassignCard(String userCode) throws ServerFailureException {
		synchronized(lock) { // Do not let different users call the remote service at the same time.

			try {
				cashCentral.getBusinessObjectFactory().getLoginService().deassignCard(userCode);
			}
			catch(Throwable throwable) {
				processSystemException(throwable);
			}

		}
	}	
	
}
