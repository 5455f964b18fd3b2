/*
 * Answers profile requests by passing the user name and groups unchanged to a new
 * CashLoginDelegate on each call and returning its profile.
 */
package com.calderex.rcms.cash.user;

import com.calderex.rcms.cash.delegate.CashLoginDelegate;
import com.calderex.rcms.user.ProfileProviderInterface;
import com.calderex.rcms.user.UserProfile;

public class CashProfileProvider implements ProfileProviderInterface
{
	public UserProfile getUserProfile( String userName, String[] groups )
	{
		return new CashLoginDelegate().getUserProfile( userName, groups );
	}
}
