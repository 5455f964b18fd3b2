/*
 * Remote queries for transaction totals over a time window, grouped by user, workstation or
 * branch. Each query takes the window as long from and until timestamps and a showAmounts flag.
 * The three branch variants return branch-level rows and add a flag that limits results to
 * other-branch transactions.
 */
package com.calderex.rcms.cash.remote;

import com.calderex.rcms.cash.dto.BranchTotalQueryData;
import com.calderex.rcms.cash.dto.TotalQueryData;

import java.rmi.RemoteException;

public interface TotalQueryServiceBusiness
{
   public TotalQueryData[] getTotalsByUser(String userName, Long skontroNumber, boolean showAmounts, long fromTimestamp, long untilTimestamp)
      throws RemoteException;

   public TotalQueryData[] getTotalsByWorkstation(String workstation, Long skontroNumber, boolean showAmounts, long fromTimestamp, long untilTimestamp)
      throws RemoteException;

   public BranchTotalQueryData[] getTotalsByBranch(Long branchId, boolean showAmounts, boolean onlyOtherBranchTransactions, long fromTimestamp, long untilTimestamp)
      throws RemoteException;

   /**
    * Takes the same parameters as getTotalsByBranch; the own-branch or other-branch split is
    * chosen by which method is called, not by a parameter.
    */
   public BranchTotalQueryData[] getTotalsByOwnBranch(Long branchId, boolean showAmounts, boolean onlyOtherBranchTransactions, long fromTimestamp, long untilTimestamp)
      throws RemoteException;

   public BranchTotalQueryData[] getTotalsByOtherBranch(Long branchId, boolean showAmounts, boolean onlyOtherBranchTransactions, long fromTimestamp, long untilTimestamp)
      throws RemoteException;
}
