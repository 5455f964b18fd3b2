/*
 * Adapts the cash login delegate to the login provider interface. Login and password change first
 * pass every password through PasswordEncryptor, then give the encoded strings to a new
 * CashLoginDelegate created for that call. Group lookup is answered here without the delegate.
 */
package com.calderex.rcms.cash.user;

import com.calderex.rcms.cash.delegate.CashLoginDelegate;
import com.calderex.rcms.user.LoginFailedException;
import com.calderex.rcms.user.LoginProviderInterface;
import com.calderex.rcms.user.PasswordChangeFailedException;
import com.calderex.rcms.user.PasswordEncryptor;

public class CashLoginProvider implements LoginProviderInterface
{
	/**
	 * The char array becomes a String only so it can be encoded. The delegate's result is returned
	 * unchanged, and its LoginFailedException propagates to the caller.
	 */
	public String login( String userName, char[] password, byte[][] data ) throws LoginFailedException
	{
		String encPassword = PasswordEncryptor.get().encryptToBase64String(new String(password));
		return new CashLoginDelegate().login( userName, encPassword, data );
	}
	
	public void changePassword( String userName, char[] oldPassword, char[] newPassword ) throws PasswordChangeFailedException
	{
		// Both passwords are encoded exactly as login encodes them, so the delegate always
		// receives them in the same form.
		String encOld = PasswordEncryptor.get().encryptToBase64String(new String(oldPassword));
		String encNew = PasswordEncryptor.get().encryptToBase64String(new String(newPassword));
		
		new CashLoginDelegate().changePassword( userName, encOld, encNew );
	}
	
	/**
	 * Returns an empty, non-null array for any arguments, so callers get no groups from this
	 * provider.
	 */
	public String[] getUserGroups( String userName, char[] password )
	{
		return new String[0];
	}
}
