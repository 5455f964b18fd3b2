/*
 * Toggles the user's offline flag in CashCentral and journals the change whenever the resulting
 * cash status moves into or out of the online state.
 */
package com.calderex.rcms.cash.action;

import com.calderex.rcms.cash.CashCentral;
import com.calderex.rcms.cash.delegate.JournalServiceDelegate;
import com.calderex.rcms.msf.ActionException;
import com.calderex.rcms.msf.BaseAction;

import java.util.ResourceBundle;

public class OfflineOnlineAction extends BaseAction
{

    private ResourceBundle res = ResourceBundle.getBundle("com.calderex.rcms.cash.action.Res");

    public void performAction() throws ActionException
    {
        CashCentral central = CashCentral.getInstance();
        // Status is read before and after the toggle because the check below allows it to stay the
        // same when the flag flips.
        int oldStatus = central.getCashStatus();
        central.setUserOffline(!central.isUserOffline());
        int newStatus = central.getCashStatus();

        // An unchanged status writes nothing, and neither does a change between two statuses that
        // are both not online.
        if (oldStatus != newStatus)
        {
            JournalServiceDelegate del = new JournalServiceDelegate();

            // status 1 is the online state
            if (oldStatus == CashCentral.CASH_STATUS_ONLINE)
            {
                del.writeJournal(res.getString("OfflineOnlineAction.toOffline"), true);
            }
            else if (newStatus == CashCentral.CASH_STATUS_ONLINE)
            {
                del.writeJournal(res.getString("OfflineOnlineAction.toOnline"), true);
            }
        }
    }
}
