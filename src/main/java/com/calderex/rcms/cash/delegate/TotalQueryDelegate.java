package com.calderex.rcms.cash.delegate;

import com.calderex.rcms.cash.dto.BranchTotalQueryData;
import com.calderex.rcms.cash.dto.TotalQueryData;

import java.lang.reflect.Array;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

/**
 * Total query delegate object: the totals of one day per transaction type, by
 * user, workstation or branch. The server gives them per user and workstation;
 * the rows of users or workstations that are not to be shown are added up.
 */
public class TotalQueryDelegate extends BusinessDelegate {

	public TotalQueryData[] getTotalsByUser(String user, Long organisationUnit, boolean workstation, long date)
	throws ServerFailureException {
		synchronized(lock) { // Do not let different users call the remote service at the same time.

			try {
				return (TotalQueryData[]) group(cashCentral.getBusinessObjectFactory().getTotalQueryService().getTotalsByUser(
					user, organisationUnit, true, dayStart(date), nextDayStart(date) - 1), true, workstation);
			}
			catch(Throwable throwable) {
				processSystemException(throwable);
				return null; // Needed to avoid compilation error.
			}

		}
	}

	public TotalQueryData[] getTotalsByWorkstation(String workstation, Long organisationUnit, boolean user, long date)
	throws ServerFailureException {
		synchronized(lock) {

			try {
				return (TotalQueryData[]) group(cashCentral.getBusinessObjectFactory().getTotalQueryService().getTotalsByWorkstation(
					workstation, organisationUnit, true, dayStart(date), nextDayStart(date) - 1), user, true);
			}
			catch(Throwable throwable) {
				processSystemException(throwable);
				return null;
			}

		}
	}

	public BranchTotalQueryData[] getTotalsByBranch(Long organisationUnit, boolean user, boolean workstation, long date)
	throws ServerFailureException {
		synchronized(lock) {

			try {
				return (BranchTotalQueryData[]) group(cashCentral.getBusinessObjectFactory().getTotalQueryService().getTotalsByBranch(
					organisationUnit, true, false, dayStart(date), nextDayStart(date) - 1), user, workstation);
			}
			catch(Throwable throwable) {
				processSystemException(throwable);
				return null;
			}

		}
	}

	public BranchTotalQueryData[] getTotalsByOwnBranch(Long organisationUnit, boolean user, boolean workstation, long date)
	throws ServerFailureException {
		synchronized(lock) {

			try {
				return (BranchTotalQueryData[]) group(cashCentral.getBusinessObjectFactory().getTotalQueryService().getTotalsByOwnBranch(
					organisationUnit, true, false, dayStart(date), nextDayStart(date) - 1), user, workstation);
			}
			catch(Throwable throwable) {
				processSystemException(throwable);
				return null;
			}

		}
	}

	public BranchTotalQueryData[] getTotalsByOtherBranch(Long organisationUnit, boolean user, boolean workstation, long date)
	throws ServerFailureException {
		synchronized(lock) {

			try {
				return (BranchTotalQueryData[]) group(cashCentral.getBusinessObjectFactory().getTotalQueryService().getTotalsByOtherBranch(
					organisationUnit, true, true, dayStart(date), nextDayStart(date) - 1), user, workstation);
			}
			catch(Throwable throwable) {
				processSystemException(throwable);
				return null;
			}

		}
	}

	/**
	 * The first millisecond of the day of a time.
	 */
	private static long dayStart(long time) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(time);
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		return calendar.getTimeInMillis();
	}

	/**
	 * The first millisecond of the day after the day of a time (a day need
	 * not have 24 hours).
	 */
	private static long nextDayStart(long time) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(dayStart(time));
		calendar.add(Calendar.DAY_OF_MONTH, 1);
		return calendar.getTimeInMillis();
	}

	/**
	 * Adds up the rows of a transaction type (and branch) that differ only in
	 * a user or workstation not to be shown; those names are left empty.
	 */
	private static Object[] group(TotalQueryData[] rows, boolean user, boolean workstation) {
		HashMap groups = new HashMap();
		ArrayList result = new ArrayList();
		for (int i = 0; i < rows.length; i++) {
			TotalQueryData row = rows[i];
			if (!user) {
				row.setUserName(null);
			}
			if (!workstation) {
				row.setWorkstationName(null);
			}
			String key = row.getGroupValue() + "|" + row.getUserName() + "|" + row.getWorkstationName();
			if (row instanceof BranchTotalQueryData) {
				key += "|" + ((BranchTotalQueryData) row).getOrganisationUnit() + "|"
					+ ((BranchTotalQueryData) row).getCustomerOrganisationUnit();
			}
			TotalQueryData sum = (TotalQueryData) groups.get(key);
			if (sum == null) {
				groups.put(key, row);
				result.add(row);
			}
			else {
				sum.setCountDebit(sum.getCountDebit() + row.getCountDebit());
				sum.setSumDebit(add(sum.getSumDebit(), row.getSumDebit()));
				sum.setCountCredit(sum.getCountCredit() + row.getCountCredit());
				sum.setSumCredit(add(sum.getSumCredit(), row.getSumCredit()));
				sum.setCountFee(sum.getCountFee() + row.getCountFee());
				sum.setSumFee(add(sum.getSumFee(), row.getSumFee()));
			}
		}
		return result.toArray((Object[]) Array.newInstance(rows.getClass().getComponentType(), result.size()));
	}

	private static BigDecimal add(BigDecimal a, BigDecimal b) {
		return a == null ? b : b == null ? a : a.add(b);
	}
}
