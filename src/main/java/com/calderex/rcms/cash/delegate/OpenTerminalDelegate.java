/*
 * Opens the terminal along an offline-capable path. An OpenTerminalInvocation is recorded, then
 * either sent to the open-terminal service or queued in emergency status, and the terminal name
 * from the service is returned.
 */
package com.calderex.rcms.cash.delegate;

import com.calderex.rcms.cash.dto.CashClientInfo;
import com.calderex.rcms.cash.offline.OpenTerminalInvocation;
import com.calderex.rcms.cash.remote.HostFailureException;
import com.calderex.rcms.cash.remote.HostTxRejectedException;
import com.calderex.rcms.cash.remote.TerminalNotConfiguredException;

public class OpenTerminalDelegate extends BusinessDelegate {

	/** 
	 * Opens the terminal.
	 */
	public String openTerminal() throws TerminalNotConfiguredException, HostTxRejectedException {
		synchronized (lock) {
			String terminalName = null;
			CashClientInfo cashClientInfo = createClientInfo();
			OpenTerminalInvocation invocation = new OpenTerminalInvocation(cashClientInfo);
			cashCentral.getOfflineInvocationRecorder().add(invocation); // record that this was initiated
			// cash status 3: offline, the invocation is queued
			if (cashClientInfo.getCashStatus() != CashClientInfo.CASH_STATUS_EMERGENCY) {
				try {
					terminalName = cashCentral.getBusinessObjectFactory().
							getOpenTerminalService().openTerminal(cashClientInfo);
					markAsProcessed(invocation);
				} catch (TerminalNotConfiguredException e) {
					deleteInvocation(invocation);
					throw e;					
				} catch (HostTxRejectedException e) {
					deleteInvocation(invocation);
					throw e;
				} catch (HostFailureException hfe) {
					cashCentral.clearHostOnlineFlag();
				} catch (Throwable t) {
					processSystemException(t, invocation);
				}
			} else { 
				cashCentral.getOfflineInvocationRecorder().queue(invocation);
			} // offline code completed
			// Null when the invocation was queued offline, after a host outage, or when
			// processSystemException returned after another failure. A non-null value comes only
			// from a successful service call.
			return terminalName;
		}
	}

}
