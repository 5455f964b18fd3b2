/* Stand-in for the CloseCdmService session bean of the application server (rcms.cash.ejb.remote.CloseCdmServiceHome); it is not in the repository. */
package com.calderex.stubs.server;

import com.calderex.rcms.cash.dto.CashClientInfo;
import com.calderex.rcms.cash.dto.CloseCdmResult;
import com.calderex.rcms.cash.remote.CloseCdmServiceBusiness;
import com.calderex.rcms.cash.remote.HostRandomSupervisorException;
import com.calderex.rcms.cash.remote.HostTxRejectedException;
import com.calderex.rcms.domain.dto.CashTransactionDTO;
import com.calderex.rcms.domain.dto.CdmDTO;
import com.calderex.rcms.domain.dto.CdmSkontroRegisterDTO;
import com.calderex.rcms.domain.pk.CdmPK;
import com.calderex.rcms.domain.pk.CdmSkontroRegisterPK;

import java.math.BigDecimal;
import java.rmi.RemoteException;
import java.util.List;

/**
 * Stands in for the CloseCdmService session bean (rcms.cash.ejb.remote.CloseCdmServiceHome):
 * the cash dispenser registers of the till open at a terminal (whatever
 * CdmSkontroRegister records the store holds for the till: the cash dispenser
 * jobs keep their ins, outs, fills and empties there). Closing the register
 * of a cash dispenser books one of its sums at a time, in, out, fill, empty
 * (types _4 to _7, to the account of the dispenser's own till), sets it back
 * to zero and says whether another sum is left to be booked.
 */
public class CloseCdmServiceBean implements CloseCdmServiceBusiness {

  public CdmSkontroRegisterDTO[] getCdmSkontroRegisters(String terminalName) throws RemoteException {
    List result = registers(CloseCashServiceBean.register(terminalName).getTotals().getSkontroId());
    return (CdmSkontroRegisterDTO[]) result.toArray(new CdmSkontroRegisterDTO[0]);
  }

  /** closes the next sum of the register of a cash dispenser (named by its id) in the open till */
  public CloseCdmResult closeCdmSkontroRegister(String cdmId, boolean forceClosing, CashClientInfo info)
  throws HostTxRejectedException, HostRandomSupervisorException, RemoteException {
    Store store = Store.get();
    synchronized (store) {
      MainRegister register = CloseCashServiceBean.register(info.getTerminalName());
      CdmSkontroRegisterDTO cdm = (CdmSkontroRegisterDTO) store.find(CdmSkontroRegisterDTO.class,
          new CdmSkontroRegisterPK(register.getTotals().getSkontroId(), cdmId));
      CloseCdmResult result = new CloseCdmResult();
      CashTransactionDTO dto = new CashTransactionDTO();
      if (cdm == null) {
        return result;
      } else if (cdm.getInSum().signum() != 0) {
        dto.setType(CashTransactionDTO.TYPE_CLOSE_CDM_IN);
        dto.setAmount(cdm.getInSum());
        cdm.setInSum(new BigDecimal("0.00"));
        cdm.setInCount(0);
      } else if (cdm.getOutSum().signum() != 0) {
        dto.setType(CashTransactionDTO.TYPE_CLOSE_CDM_OUT);
        dto.setAmount(cdm.getOutSum());
        dto.setDebit(true);
        cdm.setOutSum(new BigDecimal("0.00"));
        cdm.setOutCount(0);
      } else if (cdm.getFillSum().signum() != 0) {
        dto.setType(CashTransactionDTO.TYPE_CLOSE_CDM_FILL);
        dto.setAmount(cdm.getFillSum());
        cdm.setFillSum(new BigDecimal("0.00"));
        cdm.setFillCount(0);
      } else if (cdm.getEmptySum().signum() != 0) {
        dto.setType(CashTransactionDTO.TYPE_CLOSE_CDM_EMPTY);
        dto.setAmount(cdm.getEmptySum());
        dto.setDebit(true);
        cdm.setEmptySum(new BigDecimal("0.00"));
        cdm.setEmptyCount(0);
      } else {
        return result;
      }
      CdmDTO device = (CdmDTO) store.find(CdmDTO.class, new CdmPK(cdmId));
      dto.setAccountNr(device == null ? null : device.getSkontro());
      CloseCashServiceBean.post(result, dto, register, false, info);
      store.put(cdm);
      result.setNextCashTransaction(cdm.getInSum().signum() != 0 || cdm.getOutSum().signum() != 0
          || cdm.getFillSum().signum() != 0 || cdm.getEmptySum().signum() != 0);
      return result;
    }
  }

  /** the cash dispenser registers of a till */
  List registers(Long skontroId) {
    return Store.get().select(CdmSkontroRegisterDTO.class, "skontroId", skontroId);
  }
}
