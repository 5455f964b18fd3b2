/*
 * Client-side access to money laundering records: listing the records for this terminal, fetching
 * one by key, inserting, updating and deleting. insertEmergency follows the offline-capable path.
 * It records an InsertMoneyLaunderingInvocation before calling the service, or queues that
 * invocation when the cash status is emergency. The other methods call the service directly under
 * the inherited lock and pass any Throwable to processSystemException.
 */
package com.calderex.rcms.cash.delegate;

import com.calderex.rcms.cash.dto.CashClientInfo;
import com.calderex.rcms.cash.dto.MoneyLaunderingRecordListItem;
import com.calderex.rcms.cash.offline.InsertMoneyLaunderingInvocation;
import com.calderex.rcms.cash.remote.MoneyLaunderingServiceBusiness;
import com.calderex.rcms.domain.dto.MoneyLaunderingRecordDTO;
import com.calderex.rcms.domain.pk.MoneyLaunderingRecordPK;

public class MoneyLaunderingDelegate extends BusinessDelegate {
	public MoneyLaunderingRecordListItem[] getMoneyLaunderingRecordListItems() throws ServerFailureException {
		synchronized (lock) {
			try {
				return cashCentral.getBusinessObjectFactory().getMoneyLaunderingService().
					getMoneyLaunderingRecordListItems(cashCentral.getTerminalName());
			} catch (Throwable t) {
				processSystemException(t);
				return null;
			}
		}
	}
	
	public MoneyLaunderingRecordDTO getMoneyLaunderingRecordDTO(MoneyLaunderingRecordPK pk) throws ServerFailureException {
		synchronized (lock) {
			try {
				return cashCentral.getBusinessObjectFactory().getMoneyLaunderingService().
					findByPrimaryKey(pk);			
			} catch (Throwable t) {
				processSystemException(t);
				return null;
			}
		}
	}
	
	/**
	 * Changes the caller's dto by setting the acquisition time from the client info before the
	 * invocation is built, so the dto is already stamped when the invocation and the service
	 * receive it. On success the invocation is deleted; on failure it goes to
	 * processSystemException. Unlike insert, this method declares no checked exception.
	 */
	public void insertEmergency(MoneyLaunderingRecordDTO dto, boolean update) {
		synchronized (lock) {
			CashClientInfo clientInfo = createClientInfo();
			dto.setAcquisitionTime(new Long(clientInfo.getAcquisitionTime().getTime()));
			InsertMoneyLaunderingInvocation invocation = new InsertMoneyLaunderingInvocation(
					dto, update, clientInfo);
			cashCentral.getOfflineInvocationRecorder().add(invocation);
			// cash status 3: offline, the invocation is queued
			if (clientInfo.getCashStatus() != CashClientInfo.CASH_STATUS_EMERGENCY) {
				try {
					cashCentral.getBusinessObjectFactory().getMoneyLaunderingService().
						insert(dto, update, clientInfo);
					deleteInvocation(invocation);
				} catch (Throwable t) {
					processSystemException(t, invocation);
				}
			} else {
				cashCentral.getOfflineInvocationRecorder().queue(invocation);				
			}
		}
	}	

	/**
	 * Inserts a money laundering record
	 * @param dto
	 * @param insertTransaction
	 * @throws ServerFailureException
	 */
	public void insert(MoneyLaunderingRecordDTO dto, boolean insertTransaction) throws ServerFailureException {
		synchronized (lock) {
			try {
				MoneyLaunderingServiceBusiness mlAccess = cashCentral.getBusinessObjectFactory().getMoneyLaunderingService();
				CashClientInfo clientInfo = createClientInfo();
				// This also stamps the caller's dto, but nothing is recorded for offline replay,
				// so a failure here leaves no queued invocation.
				dto.setAcquisitionTime(new Long(clientInfo.getAcquisitionTime().getTime()));
				mlAccess.insert(dto, insertTransaction, clientInfo);			
			} catch (Throwable t) {
				processSystemException(t);
			}
		}
	}
	
	/**
	 * Updates the money laundering record.
	 * @param dto
	 * @throws ServerFailureException
	 */
	public void update(MoneyLaunderingRecordDTO dto) throws ServerFailureException {
		synchronized (lock) {
			try {
				MoneyLaunderingServiceBusiness mlAccess = cashCentral.getBusinessObjectFactory().getMoneyLaunderingService();
				// update and delete send fresh client info but, unlike the insert paths, leave the
				// acquisition time untouched.
				mlAccess.update(dto, createClientInfo());
			} catch (Throwable t) {
				processSystemException(t);
			}		
		}		
	}
	
	public void delete(MoneyLaunderingRecordPK pk) throws ServerFailureException {
		synchronized (lock) {
			try {
				MoneyLaunderingServiceBusiness mlAccess = cashCentral.getBusinessObjectFactory().getMoneyLaunderingService();
				mlAccess.delete(pk, createClientInfo());
			} catch (Throwable t) {
				processSystemException(t);
			}		
		}		
	}	
}
