/* Stand-in for the CdmRegistersService session bean of the application server (rcms.cash.ejb.remote.CdmRegistersServiceHome); it is not in the repository. */
package com.calderex.stubs.server;

import com.calderex.rcms.cash.dto.CashQueryData;
import com.calderex.rcms.cash.remote.CdmRegistersServiceBusiness;
import com.calderex.rcms.domain.dto.CdmDTO;
import com.calderex.rcms.domain.dto.CdmSkontroRegisterDTO;
import com.calderex.rcms.domain.dto.OpenSkontroDTO;
import com.calderex.rcms.domain.dto.OpenTerminalDTO;
import com.calderex.rcms.domain.pk.CdmPK;
import com.calderex.rcms.domain.pk.CdmSkontroRegisterPK;
import com.calderex.rcms.domain.pk.OpenTerminalPK;

import java.math.BigDecimal;
import java.rmi.RemoteException;
import java.util.List;

/**
 * Stands in for the CdmRegistersService session bean (rcms.cash.ejb.remote.CdmRegistersServiceHome):
 * the register of what a cash dispenser took in, paid out, was filled with and
 * emptied of for the till open at a terminal (one CdmSkontroRegister per till
 * and dispenser, each a count of operations and a sum). The teller calls
 * updateRegisters(invocation id, terminal, dispenser id, operation, amount)
 * after each of its dispenser jobs; an invocation is counted once, so a call
 * replayed from the offline queue changes nothing. What the dispenser takes
 * in or pays out also counts in the till's own register (the dispensers of
 * this till, or of other tills, as the dispenser's till is the teller's or not).
 */
public class CdmRegistersServiceBean implements CdmRegistersServiceBusiness {

  /** the invocations counted in a register */
  static final String INVOCATIONS = "CdmSkontroRegister.invocations";

  public CdmSkontroRegisterDTO getSkontroRegister(String terminalName, String cdmId) throws RemoteException {
    return register(terminalName, cdmId);
  }

  public void updateRegisters(String invocationId, String terminalName, String cdmId, int operation, BigDecimal amount)
  throws RemoteException {
    Store store = Store.get();
    synchronized (store) {
      CdmSkontroRegisterDTO register = register(terminalName, cdmId);
      List invocations = store.links(INVOCATIONS, register.createPrimaryKey());
      if (invocations.contains(invocationId)) {
        return;
      }
      CashQueryData totals = null;
      MainRegister till = MainRegister.ofTerminal(terminalName);
      CdmDTO cdm = (CdmDTO) store.find(CdmDTO.class, new CdmPK(cdmId));
      boolean ownTill = cdm != null && register.getSkontroId().equals(cdm.getSkontro());
      if (operation == OPERATION_DEPOSIT) {
        register.setInCount(register.getInCount() + 1);
        register.setInSum(register.getInSum().add(amount));
        totals = till.getTotals();
        if (ownTill) {
          totals.setCdmInCountCashSkontro(totals.getCdmInCountCashSkontro() + 1);
          totals.setCdmInSumCashSkontro(totals.getCdmInSumCashSkontro().add(amount));
        } else {
          totals.setCdmInCountOtherSkontro(totals.getCdmInCountOtherSkontro() + 1);
          totals.setCdmInSumOtherSkontro(totals.getCdmInSumOtherSkontro().add(amount));
        }
      } else if (operation == OPERATION_DISPENSE) {
        register.setOutCount(register.getOutCount() + 1);
        register.setOutSum(register.getOutSum().add(amount));
        totals = till.getTotals();
        if (ownTill) {
          totals.setCdmOutCountCashSkontro(totals.getCdmOutCountCashSkontro() + 1);
          totals.setCdmOutSumCashSkontro(totals.getCdmOutSumCashSkontro().add(amount));
        } else {
          totals.setCdmOutCountOtherSkontro(totals.getCdmOutCountOtherSkontro() + 1);
          totals.setCdmOutSumOtherSkontro(totals.getCdmOutSumOtherSkontro().add(amount));
        }
      } else if (operation == OPERATION_FILL) {
        register.setFillCount(register.getFillCount() + 1);
        register.setFillSum(register.getFillSum().add(amount));
      } else if (operation == OPERATION_EMPTY) {
        register.setEmptyCount(register.getEmptyCount() + 1);
        register.setEmptySum(register.getEmptySum().add(amount));
      } else {
        throw new RemoteException("unknown register operation " + operation);
      }
      invocations.add(invocationId);
      store.setLinks(INVOCATIONS, register.createPrimaryKey(), invocations);
      store.put(register);
      if (totals != null) {
        store.put(till);
      }
    }
  }

  /** the stored register of the till open at a terminal and a dispenser, or a new one with zero counts */
  private static CdmSkontroRegisterDTO register(String terminalName, String cdmId) throws RemoteException {
    Store store = Store.get();
    OpenTerminalDTO terminal = (OpenTerminalDTO) store.find(OpenTerminalDTO.class, new OpenTerminalPK(terminalName));
    if (terminal == null || terminal.getOpenSkontro() == null) {
      throw new RemoteException("no till is open at terminal " + terminalName);
    }
    OpenSkontroDTO till = (OpenSkontroDTO) store.find(OpenSkontroDTO.class, terminal.getOpenSkontro());
    CdmSkontroRegisterPK pk = new CdmSkontroRegisterPK(till.getSkontroId(), cdmId);
    CdmSkontroRegisterDTO register = (CdmSkontroRegisterDTO) store.find(CdmSkontroRegisterDTO.class, pk);
    if (register == null) {
      register = new CdmSkontroRegisterDTO();
      register.setSkontroId(till.getSkontroId());
      register.setCdmId(cdmId);
      register.setOpenSkontro(terminal.getOpenSkontro());
      register.setCdm(new CdmPK(cdmId));
      register.setInSum(new BigDecimal("0.00"));
      register.setOutSum(new BigDecimal("0.00"));
      register.setFillSum(new BigDecimal("0.00"));
      register.setEmptySum(new BigDecimal("0.00"));
    }
    return register;
  }
}
