/* Stand-in for the TotalQueryService session bean of the application server (rcms.cash.ejb.remote.TotalQueryServiceHome); it is not in the repository. */
package com.calderex.stubs.server;

import com.calderex.rcms.cash.dto.BranchTotalQueryData;
import com.calderex.rcms.cash.dto.TotalQueryData;
import com.calderex.rcms.cash.remote.TotalQueryServiceBusiness;
import com.calderex.rcms.domain.dto.CashTransactionDTO;

import java.math.BigDecimal;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Stands in for the TotalQueryService session bean (rcms.cash.ejb.remote.TotalQueryServiceHome):
 * the totals of the bookings acquired between two times, per transaction type
 * (the group value), user and workstation (and for a branch, per branch booked
 * at and branch of the customer, the branch booked at when none is known):
 * count and sum of the debits, the credits and the fees (sums left empty
 * unless the amounts are to be shown). Cancelled bookings and their
 * cancellations are left out. By user or by workstation the bookings of the
 * one user or workstation (of the branch, if one is given); by branch those
 * booked at the branch, by own branch those of the branch's customers, by
 * other branch those booked at the branch for customers of other branches;
 * onlyOtherBranchTransactions keeps only bookings whose customer is of
 * another branch than the one booked at.
 */
public class TotalQueryServiceBean implements TotalQueryServiceBusiness {

  public TotalQueryData[] getTotalsByUser(String userName, Long organisationUnit, boolean showAmounts,
      long from, long until) throws RemoteException {
    List rows = totals(select("userName", userName, organisationUnit, false, from, until), showAmounts, false);
    return (TotalQueryData[]) rows.toArray(new TotalQueryData[0]);
  }

  public TotalQueryData[] getTotalsByWorkstation(String workstation, Long organisationUnit, boolean showAmounts,
      long from, long until) throws RemoteException {
    List rows = totals(select("terminalName", workstation, organisationUnit, false, from, until), showAmounts, false);
    return (TotalQueryData[]) rows.toArray(new TotalQueryData[0]);
  }

  public BranchTotalQueryData[] getTotalsByBranch(Long branchId, boolean showAmounts, boolean onlyOtherBranchTransactions,
      long from, long until) throws RemoteException {
    List rows = totals(select(null, null, branchId, onlyOtherBranchTransactions, from, until), showAmounts, true);
    return (BranchTotalQueryData[]) rows.toArray(new BranchTotalQueryData[0]);
  }

  public BranchTotalQueryData[] getTotalsByOwnBranch(Long branchId, boolean showAmounts, boolean onlyOtherBranchTransactions,
      long from, long until) throws RemoteException {
    List rows = totals(select("customerOrganisationUnit", branchId, null, onlyOtherBranchTransactions, from, until), showAmounts, true);
    return (BranchTotalQueryData[]) rows.toArray(new BranchTotalQueryData[0]);
  }

  public BranchTotalQueryData[] getTotalsByOtherBranch(Long branchId, boolean showAmounts, boolean onlyOtherBranchTransactions,
      long from, long until) throws RemoteException {
    List bookings = select(null, null, branchId, onlyOtherBranchTransactions, from, until);
    for (Iterator i = bookings.iterator(); i.hasNext();) {
      if (branchId.equals(customer((CashTransactionDTO) i.next()))) {
        i.remove();
      }
    }
    return (BranchTotalQueryData[]) totals(bookings, showAmounts, true).toArray(new BranchTotalQueryData[0]);
  }

  /**
   * The bookings acquired between the times whose property has the value (any
   * for a null property; the customer's branch being the branch booked at when
   * none is known), booked at a branch (any for null), not cancelled.
   */
  private static List select(String property, Object value, Long branchId, boolean onlyOther, long from, long until) {
    List result = new ArrayList();
    for (Iterator i = Store.get().all(CashTransactionDTO.class).iterator(); i.hasNext();) {
      CashTransactionDTO dto = (CashTransactionDTO) i.next();
      long time = dto.getAcquisitionTime() == null ? -1 : dto.getAcquisitionTime().longValue();
      Object own = "customerOrganisationUnit".equals(property) ? customer(dto) : property == null ? null : Store.getProperty(dto, property);
      if (time >= from && time <= until && !dto.getCancelled() && !dto.getCancellation()
          && (property == null || value != null && value.equals(own))
          && (branchId == null || branchId.equals(dto.getOrganisationUnit()))
          && (!onlyOther || !customer(dto).equals(dto.getOrganisationUnit()))) {
        result.add(dto);
      }
    }
    return result;
  }

  private static Long customer(CashTransactionDTO dto) {
    return dto.getCustomerOrganisationUnit() != null ? dto.getCustomerOrganisationUnit() : dto.getOrganisationUnit();
  }

  /** the bookings added up per type, user and workstation (and branches), in the order first booked */
  private static List totals(List bookings, boolean showAmounts, boolean branch) {
    Map groups = new HashMap();
    List result = new ArrayList();
    for (Iterator i = bookings.iterator(); i.hasNext();) {
      CashTransactionDTO dto = (CashTransactionDTO) i.next();
      String key = dto.getType() + "|" + dto.getUserName() + "|" + dto.getTerminalName()
          + (branch ? "|" + dto.getOrganisationUnit() + "|" + customer(dto) : "");
      TotalQueryData row = (TotalQueryData) groups.get(key);
      if (row == null) {
        row = branch ? new BranchTotalQueryData() : new TotalQueryData();
        row.setGroupValue(dto.getType());
        row.setUserName(dto.getUserName());
        row.setWorkstationName(dto.getTerminalName());
        if (branch) {
          ((BranchTotalQueryData) row).setOrganisationUnit(dto.getOrganisationUnit());
          ((BranchTotalQueryData) row).setCustomerOrganisationUnit(customer(dto));
        }
        if (showAmounts) {
          row.setSumDebit(new BigDecimal("0.00"));
          row.setSumCredit(new BigDecimal("0.00"));
          row.setSumFee(new BigDecimal("0.00"));
        }
        groups.put(key, row);
        result.add(row);
      }
      BigDecimal amount = dto.getAmount() == null ? new BigDecimal("0.00") : dto.getAmount();
      if (dto.getDebit()) {
        row.setCountDebit(row.getCountDebit() + 1);
        row.setSumDebit(showAmounts ? row.getSumDebit().add(amount) : null);
      } else {
        row.setCountCredit(row.getCountCredit() + 1);
        row.setSumCredit(showAmounts ? row.getSumCredit().add(amount) : null);
      }
      if (dto.getFee() != null && dto.getFee().signum() != 0) {
        row.setCountFee(row.getCountFee() + 1);
        row.setSumFee(showAmounts ? row.getSumFee().add(dto.getFee()) : null);
      }
    }
    return result;
  }
}
