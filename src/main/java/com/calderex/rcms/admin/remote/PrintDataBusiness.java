package com.calderex.rcms.admin.remote;

import com.calderex.rcms.admin.dto.ForeignCurrencyReportData;
import com.calderex.rcms.admin.dto.FunctionGroupReportData;
import com.calderex.rcms.admin.dto.RoleReportData;
import com.calderex.rcms.admin.dto.TransactionTypeGroupReportData;
import com.calderex.rcms.admin.dto.UserGroupReportData;
import com.calderex.rcms.admin.dto.UserReportData;

import java.rmi.RemoteException;

/**
 * Interface specification of the <i>print data</i> business methods. The business methods 
 * of this interface provide the functionality to (data)print the values 
 * of certain administration specific dom-objects.
 */
public interface PrintDataBusiness {
	
	/**
	 * Each getter builds a whole array of report rows for one kind of administration object. Every
	 * call goes through the remote interface and can throw RemoteException.
	 */
	public TransactionTypeGroupReportData[] getTransactionTypeGroupReportData() throws RemoteException;
	public FunctionGroupReportData[] getFunctionGroupReportData() throws RemoteException;
	public UserGroupReportData[] getUserGroupReportData() throws RemoteException;
	public UserReportData[] getUserReportData() throws RemoteException;
	public RoleReportData[] getRoleReportData() throws RemoteException;
	public ForeignCurrencyReportData[] getForeignCurrencyReportData() throws RemoteException;
}
