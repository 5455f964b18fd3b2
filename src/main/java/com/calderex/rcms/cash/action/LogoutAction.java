/*
 * Logs out the current user and any second user, then shows a login dialog; if that login does not
 * succeed, the application exits through ExitAction.
 */
package com.calderex.rcms.cash.action;

import com.calderex.rcms.cash.CashCentral;
import com.calderex.rcms.msf.ActionException;
import com.calderex.rcms.msf.BaseAction;
import com.calderex.rcms.user.LoginDialog;
import com.calderex.rcms.user.UserManager;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

public class LogoutAction extends BaseAction
{

  public void performAction() throws ActionException
  {
		UserManager.get().logout();

		// The second user is logged out only when a second user name is present.
		if (UserManager.get().getSecondUserName() != null)
				UserManager.get().logoutSecondUser();

		// The dialog is owned by the frame that contains the action's owner component.
		LoginDialog dlg = new LoginDialog((JFrame)JOptionPane.getFrameForComponent(getContext().getOwnerComponent()),
		  1, CashCentral.getInstance().getDeviceManager());

		dlg.setVisible(true);

		if (!dlg.loginSuccessful())
		{
				new ExitAction().performAction();
		}

  }

  public boolean isClosingForms()
  {
		return true;
  }
}
