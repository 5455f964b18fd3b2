/*
 * Shuts the client down by terminating CashCentral, journaling the exit message and then ending
 * the JVM.
 */
package com.calderex.rcms.cash.action;

import com.calderex.rcms.cash.CashCentral;
import com.calderex.rcms.cash.delegate.JournalServiceDelegate;
import com.calderex.rcms.msf.ActionException;
import com.calderex.rcms.msf.BaseAction;

import java.util.ResourceBundle;

public class ExitAction extends BaseAction
{
	  ResourceBundle res = ResourceBundle.getBundle("com.calderex.rcms.cash.action.Res");
	
	
  public void performAction() throws ActionException
  {

	   JournalServiceDelegate delegate = new JournalServiceDelegate();
	   CashCentral.getInstance().terminate();

	   //  Write the closing msg
	   delegate.writeJournal(res.getString("ExitAction.exit"),true);

	   // System.exit means performAction does not return normally.
	   System.exit(0);
  }
}
