/* Stand-in for the CloseFeesService session bean of the application server (rcms.cash.ejb.remote.CloseFeesServiceHome); it is not in the repository. */
package com.calderex.stubs.server;

import com.calderex.rcms.cash.dto.CashClientInfo;
import com.calderex.rcms.cash.dto.CloseFeesData;
import com.calderex.rcms.cash.dto.CloseFeesDataItem;
import com.calderex.rcms.cash.dto.CloseResult;
import com.calderex.rcms.cash.remote.CloseFeesServiceBusiness;
import com.calderex.rcms.cash.remote.HostRandomSupervisorException;
import com.calderex.rcms.cash.remote.HostTxRejectedException;
import com.calderex.rcms.domain.dto.CashTransactionDTO;
import com.calderex.rcms.domain.dto.CmsConfigDTO;

import java.math.BigDecimal;
import java.rmi.RemoteException;
import java.util.Iterator;

/**
 * Stands in for the CloseFeesService session bean (rcms.cash.ejb.remote.CloseFeesServiceHome):
 * per standard fee (1 to 3 of the configuration, with its account) the count
 * and sum of the fees the bookings of the open till took, since the till was
 * opened or the fee last closed. Closing a fee books its sum to the fee's
 * account as a booking of type _3 and so sets it back to zero.
 */
public class CloseFeesServiceBean implements CloseFeesServiceBusiness {

  public CloseFeesData getFeeRegisters(String terminalName) throws RemoteException {
    MainRegister register = CloseCashServiceBean.register(terminalName);
    CloseFeesData data = new CloseFeesData();
    data.setSkontroId(register.getTotals().getSkontroId());
    data.setItems(new CloseFeesDataItem[] {item(register, 1), item(register, 2), item(register, 3)});
    return data;
  }

  public CloseResult closeFee(Integer feeNr, boolean forceClosing, CashClientInfo info)
  throws HostTxRejectedException, HostRandomSupervisorException, RemoteException {
    Store store = Store.get();
    synchronized (store) {
      MainRegister register = CloseCashServiceBean.register(info.getTerminalName());
      CloseFeesDataItem item = item(register, feeNr.intValue());
      if (item.getSum().signum() == 0) {
        return new CloseResult();
      }
      CashTransactionDTO dto = new CashTransactionDTO();
      dto.setType(CashTransactionDTO.TYPE_CLOSE_FEE);
      dto.setFeeNr(feeNr);
      dto.setAmount(item.getSum());
      dto.setDebit(true);
      dto.setAccountNr(item.getAccountNr());
      return CloseCashServiceBean.post(new CloseResult(), dto, register, false, info);
    }
  }

  /** the open fees of a standard fee in the till of a register */
  private static CloseFeesDataItem item(MainRegister register, int feeNr) {
    CmsConfigDTO config = (CmsConfigDTO) Store.get().all(CmsConfigDTO.class).get(0);
    Long accountNr = feeNr == 1 ? config.getFee1AccountNr() : feeNr == 2 ? config.getFee2AccountNr() : config.getFee3AccountNr();
    CloseFeesDataItem item = new CloseFeesDataItem(accountNr, new Integer(feeNr), 0, new BigDecimal("0.00"));
    for (Iterator i = CloseCashServiceBean.bookings(register).iterator(); i.hasNext();) {
      CashTransactionDTO dto = (CashTransactionDTO) i.next();
      if (dto.getFeeNr() == null || dto.getFeeNr().intValue() != feeNr) {
        continue;
      }
      if (CashTransactionDTO.TYPE_CLOSE_FEE.equals(dto.getType())) {
        item.setCount(0);
        item.setSum(new BigDecimal("0.00"));
      } else if (dto.getFee() != null && dto.getFee().signum() != 0) {
        item.setCount(item.getCount() + 1);
        item.setSum(item.getSum().add(dto.getFee()));
      }
    }
    return item;
  }
}
