package com.calderex.rcms.cash.ui.permata.utils;

/**
 * Shows a supervisor the requests for his authorisation that tellers sent him.
 */
public interface RemoteSupervisorOverrideProvider {

	public void showSupervisorOverrideDialog();
}
