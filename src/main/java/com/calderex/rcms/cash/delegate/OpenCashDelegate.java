/*
 * Opens cash on a skontro, with an offline fallback. getOpenCashData asks the open-cash service
 * for the terminal's data unless the cash status is emergency. Otherwise, or after any failure
 * other than TerminalNotConfiguredException, it builds the data locally from cashCentral's offline
 * parameters. openCash records an OpenCashInvocation before calling the service, or queues it when
 * the cash status is emergency.
 */
package com.calderex.rcms.cash.delegate;

import com.calderex.rcms.cash.CashCentral;
import com.calderex.rcms.cash.CashConfig;
import com.calderex.rcms.cash.dto.CashClientInfo;
import com.calderex.rcms.cash.dto.OpenCashData;
import com.calderex.rcms.cash.dto.OpenCashSkontroInfo;
import com.calderex.rcms.cash.offline.OfflineParams;
import com.calderex.rcms.cash.offline.OpenCashInvocation;
import com.calderex.rcms.cash.remote.HostFailureException;
import com.calderex.rcms.cash.remote.HostTxRejectedException;
import com.calderex.rcms.cash.remote.SkontroAlreadyUsedException;
import com.calderex.rcms.cash.remote.SkontroNotConfiguredException;
import com.calderex.rcms.cash.remote.TerminalNotConfiguredException;
import com.calderex.rcms.domain.dto.SkontroDTO;
import com.calderex.rcms.domain.dto.gen.TerminalDTOGen;

import java.math.BigDecimal;

/**
 * OpenCashDelegate
 */
public class OpenCashDelegate extends BusinessDelegate {

	/**
	 * @return OpenCashData
	 */
	public OpenCashData getOpenCashData() throws TerminalNotConfiguredException {
		synchronized (lock) {
			// cash status 3: offline
			if (cashCentral.getCashStatus() != CashCentral.CASH_STATUS_EMERGENCY) {
				try {
					return cashCentral.getBusinessObjectFactory().getOpenCashService()
							.getOpenCashData(cashCentral.getTerminalName());
				} catch (TerminalNotConfiguredException e) {
					throw e;
				} catch (Throwable e) {
					processAndConsumeSystemException(e);     // consume the exception, we will fall back to offline behaviour
				}
			} // in all the bad cases, fall back to offline client-side initialization of this data.
			return getOfflineInitData();
		}
	}


	/**
	 * OpenCash returns String. This is a warning message from the host,
	 * if there is one. The HostTxRejectedExcept is thrown if something really bad happens.
	 * @param skontroId
	 * @param amount
	 * @return String
	 * @throws HostTxRejectedException 
	 */
	public String openCash(Long skontroId, String currencyCode, BigDecimal amount)
			throws TerminalNotConfiguredException, SkontroNotConfiguredException, HostTxRejectedException, SkontroAlreadyUsedException {
		synchronized (lock) {
			String openCashWarning = null;
			final CashClientInfo cashClientInfo = createClientInfo();
			// currencyCode is kept only in the recorded invocation; the online openCash call
			// receives just skontroId, amount and client info.
			OpenCashInvocation invocation = new OpenCashInvocation(skontroId, currencyCode, amount, cashClientInfo);
			cashCentral.getOfflineInvocationRecorder().add(invocation);
			if (cashClientInfo.getCashStatus() != CashClientInfo.CASH_STATUS_EMERGENCY) {
				try {
					openCashWarning = cashCentral.getBusinessObjectFactory().getOpenCashService()
							.openCash(skontroId, amount, cashClientInfo);
					// Success marks the invocation as processed instead of deleting it. Each of
					// the four declared refusal exceptions deletes it and is then rethrown.
					markAsProcessed(invocation);
				} catch (TerminalNotConfiguredException e) {
					deleteInvocation(invocation);
					throw e;
				} catch (SkontroNotConfiguredException e) {
					deleteInvocation(invocation);
					throw e;
				} catch (HostTxRejectedException e) {
					deleteInvocation(invocation);
					throw e;
				} catch (SkontroAlreadyUsedException e) {
					deleteInvocation(invocation);
					throw e;
				} catch (HostFailureException hfe) {
					// A host outage only clears the online flag. The invocation stays recorded
					// without being marked, processSystemException is not called, and null is
					// returned as if the host had sent no warning.
					cashCentral.clearHostOnlineFlag();
				} catch (Throwable e) {
					processSystemException(e, invocation);
				}
			} else {
				cashCentral.getOfflineInvocationRecorder().queue(invocation);
			} // offline code completed
			return openCashWarning;
		}
	}

	//*************************** PRIVATE METHODS *******************************************
	private OpenCashData getOfflineInitData() {
		final OpenCashData result = new OpenCashData();
		final OfflineParams offlineParams = cashCentral.getOfflineParams();
		final TerminalDTOGen term = offlineParams.getTerminal();
		if (!CashConfig.getInstance().isOpenCashSingleSkontroSelection()) {
			final SkontroDTO[] skontros = offlineParams.getSkontros();
			final OpenCashSkontroInfo[] skontroInfos = new OpenCashSkontroInfo[skontros.length];
			for (int i=0; i<skontros.length; i++) {
				skontroInfos[i] = createOpenCashSkontroInfo(skontros[i]);
			}
			result.setSkontros(skontroInfos);
		} else {
			// single skontro, just use default skontro of terminal
			final SkontroDTO skontro = offlineParams.getSkontro(term.getDefaultSkontro().id);
			result.setSkontros(new OpenCashSkontroInfo[] { createOpenCashSkontroInfo(skontro) });
		}
		result.setDefaultSkontroId(term.getDefaultSkontro().id);
		return result;
	}

	/**
	 * Only id and currency are copied into the info.
	 */
	private OpenCashSkontroInfo createOpenCashSkontroInfo(SkontroDTO skontro) {
		OpenCashSkontroInfo skonInfo = new OpenCashSkontroInfo();
		skonInfo.setId(skontro.getId());
		skonInfo.setCurrency(skontro.getCurrency());
		return skonInfo;
	}
}
