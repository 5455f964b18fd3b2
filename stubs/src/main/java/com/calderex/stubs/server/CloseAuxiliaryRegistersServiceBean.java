/* Stand-in for the CloseAuxiliaryRegistersService session bean of the application server (rcms.cash.ejb.remote.CloseAuxiliaryRegistersServiceHome); it is not in the repository. */
package com.calderex.stubs.server;

import com.calderex.rcms.cash.dto.CashClientInfo;
import com.calderex.rcms.cash.dto.CloseAuxiliaryRegistersData;
import com.calderex.rcms.cash.dto.CloseResult;
import com.calderex.rcms.cash.remote.CloseAuxiliaryRegistersServiceBusiness;
import com.calderex.rcms.cash.remote.HostRandomSupervisorException;
import com.calderex.rcms.cash.remote.HostTxRejectedException;
import com.calderex.rcms.domain.dto.AuxiliaryRegisterConfigDTO;
import com.calderex.rcms.domain.dto.CashTransactionDTO;
import com.calderex.rcms.domain.pk.AuxiliaryRegisterConfigPK;

import java.math.BigDecimal;
import java.rmi.RemoteException;
import java.util.Iterator;
import java.util.List;

/**
 * Stands in for the CloseAuxiliaryRegistersService session bean
 * (rcms.cash.ejb.remote.CloseAuxiliaryRegistersServiceHome): per configured
 * auxiliary register, the count and sum (credits less debits) of the bookings
 * of the open till into it and the count and sum of their fees, since the till
 * was opened or the register (its fees) last closed. Closing a register (its
 * fees) books that sum to the register's account (its fee account) as a
 * booking of type _1 (_2) and so sets it back to zero.
 */
public class CloseAuxiliaryRegistersServiceBean implements CloseAuxiliaryRegistersServiceBusiness {

  public CloseAuxiliaryRegistersData[] getAuxiliaryRegisters(String terminalName) throws RemoteException {
    MainRegister register = CloseCashServiceBean.register(terminalName);
    List configs = Store.get().all(AuxiliaryRegisterConfigDTO.class);
    CloseAuxiliaryRegistersData[] result = new CloseAuxiliaryRegistersData[configs.size()];
    for (int i = 0; i < result.length; i++) {
      result[i] = data(register, (AuxiliaryRegisterConfigDTO) configs.get(i));
    }
    return result;
  }

  public CloseResult closeRegister(Integer registerId, boolean forceClosing, CashClientInfo info)
  throws HostTxRejectedException, HostRandomSupervisorException, RemoteException {
    return close(registerId, false, info);
  }

  public CloseResult closeFeeRegister(Integer registerId, boolean forceClosing, CashClientInfo info)
  throws HostTxRejectedException, HostRandomSupervisorException, RemoteException {
    return close(registerId, true, info);
  }

  private CloseResult close(Integer registerId, boolean fee, CashClientInfo info)
  throws HostTxRejectedException, HostRandomSupervisorException, RemoteException {
    Store store = Store.get();
    synchronized (store) {
      MainRegister register = CloseCashServiceBean.register(info.getTerminalName());
      AuxiliaryRegisterConfigDTO config = (AuxiliaryRegisterConfigDTO) store.find(AuxiliaryRegisterConfigDTO.class,
          new AuxiliaryRegisterConfigPK(registerId));
      CloseAuxiliaryRegistersData data = data(register, config);
      BigDecimal sum = fee ? data.getFeeSum() : data.getSum();
      if (sum.signum() == 0) {
        return new CloseResult();
      }
      CashTransactionDTO dto = new CashTransactionDTO();
      dto.setType(fee ? CashTransactionDTO.TYPE_CLOSE_AUXILIARY_REGISTER_FEE : CashTransactionDTO.TYPE_CLOSE_AUXILIARY_REGISTER);
      dto.setAuxiliaryRegisterId(registerId);
      dto.setAmount(sum.abs());
      dto.setDebit(sum.signum() > 0);
      dto.setAccountNr(fee ? config.getFeeAccountNr() : config.getAccountNr());
      return CloseCashServiceBean.post(new CloseResult(), dto, register, false, info);
    }
  }

  /** the open sums of an auxiliary register in the till of a register */
  private static CloseAuxiliaryRegistersData data(MainRegister register, AuxiliaryRegisterConfigDTO config) {
    CloseAuxiliaryRegistersData data = new CloseAuxiliaryRegistersData();
    data.setSkontroId(register.getTotals().getSkontroId());
    data.setRegisterId(config.getId());
    data.setDescription(config.getDescription());
    data.setAccountNr(config.getAccountNr());
    data.setFeeAccountNr(config.getFeeAccountNr());
    for (Iterator i = CloseCashServiceBean.bookings(register).iterator(); i.hasNext();) {
      CashTransactionDTO dto = (CashTransactionDTO) i.next();
      if (!config.getId().equals(dto.getAuxiliaryRegisterId())) {
        continue;
      }
      if (CashTransactionDTO.TYPE_CLOSE_AUXILIARY_REGISTER.equals(dto.getType())) {
        data.setCount(0);
        data.setSum(new BigDecimal("0"));
      } else if (CashTransactionDTO.TYPE_CLOSE_AUXILIARY_REGISTER_FEE.equals(dto.getType())) {
        data.setFeeCount(0);
        data.setFeeSum(new BigDecimal("0"));
      } else {
        data.setCount(data.getCount() + 1);
        data.setSum(data.getSum().add(dto.getDebit() ? dto.getAmount().negate() : dto.getAmount()));
        if (dto.getFee() != null && dto.getFee().signum() != 0) {
          data.setFeeCount(data.getFeeCount() + 1);
          data.setFeeSum(data.getFeeSum().add(dto.getFee()));
        }
      }
    }
    return data;
  }
}
