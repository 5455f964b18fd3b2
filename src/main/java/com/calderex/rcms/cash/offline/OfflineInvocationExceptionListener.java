/*
 * Callback notified with a failed offline invocation and its exception.
 */
package com.calderex.rcms.cash.offline;

import java.util.EventListener;

public interface OfflineInvocationExceptionListener extends EventListener {
	void exceptionOccurred(OfflineInvocationExceptionEvent event);
}
