/*
 * Remote login service contract in which every method may throw RemoteException, and login and
 * changePassword also declare their own failure exceptions. Card data is passed as an array of
 * byte arrays.
 */
package com.calderex.rcms.remote;

import com.calderex.rcms.user.LoginFailedException;
import com.calderex.rcms.user.PasswordChangeFailedException;
import com.calderex.rcms.user.UserProfile;

import java.rmi.RemoteException;

public interface LoginServiceBusiness {

    public UserProfile getUserProfile(String criteria, String[] selectClause)
            throws RemoteException;

    public String login(String loginId, String password, String role,
            byte[][] cardData) throws LoginFailedException, RemoteException;

    public void changePassword(String loginId, String currentPassword,
            String newPassword) throws PasswordChangeFailedException,
            RemoteException;

    public void assignCard(String loginId, byte[][] cardData)
            throws RemoteException;

    public void deassignCard(String loginId)
            throws RemoteException;
}
