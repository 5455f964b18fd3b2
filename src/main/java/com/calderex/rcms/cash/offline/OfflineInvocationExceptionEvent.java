/*
 * Event carrying the failed offline invocation and its throwable, along with the caller's source.
 */
package com.calderex.rcms.cash.offline;

import java.util.EventObject;

public class OfflineInvocationExceptionEvent extends EventObject {
	private OfflineInvocation invocation;
	private Throwable ex;

	public OfflineInvocationExceptionEvent(Object source,
										   OfflineInvocation invocation,
										   Throwable ex) {
		super(source);
		this.invocation = invocation;
		this.ex = ex;
	}
	
	public OfflineInvocation getInvocation() {
		return invocation;
	}
	
	public Throwable getException() {
		return ex;
	}
}
