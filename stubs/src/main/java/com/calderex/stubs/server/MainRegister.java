/* Stand-in for the MainRegister entity of the application server (domain.pk.MainRegisterPK); it is not in the repository. */
package com.calderex.stubs.server;

import com.calderex.domain.dto.AbstractDTO;
import com.calderex.domain.dto.DTOField;
import com.calderex.rcms.cash.dto.CashQueryData;
import com.calderex.rcms.domain.dto.CashTransactionDTO;
import com.calderex.rcms.domain.dto.OpenSkontroDTO;
import com.calderex.rcms.domain.dto.OpenTerminalDTO;
import com.calderex.rcms.domain.pk.MainRegisterPK;
import com.calderex.rcms.domain.pk.OpenTerminalPK;

import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.util.Date;

/**
 * Stands in for the register of an open till (the MainRegister an OpenSkontro
 * points to): its totals since the till was opened, kept as the counts and
 * sums of a CashQueryData (initial amount, in and out online and offline,
 * fees, auxiliary registers, cash dispensers, cashless, exchange, VAT). The
 * services that book add to these totals and put the register back into the
 * store; the cash query gives them with the interim and total sums.
 */
public class MainRegister extends AbstractDTO {

  private Long id;

  private CashQueryData totals;

  private long opened;

  /** a register of a till opened at a time with an initial amount, every other count and sum zero */
  public MainRegister(Long id, Long skontroId, String currency, BigDecimal initialAmount, Date opened) {
    this.id = id;
    this.opened = opened.getTime();
    totals = new CashQueryData();
    Method[] methods = CashQueryData.class.getMethods();
    try {
      for (int i = 0; i < methods.length; i++) {
        if (methods[i].getName().startsWith("set") && methods[i].getParameterTypes().length == 1
            && methods[i].getParameterTypes()[0] == BigDecimal.class) {
          methods[i].invoke(totals, new Object[] {new BigDecimal("0.00")});
        }
      }
    } catch (Exception e) {
      throw new IllegalStateException("cannot zero the register: " + e);
    }
    totals.setSkontroId(skontroId);
    totals.setCurrency(currency);
    totals.setInitialAmount(initialAmount);
  }

  /** the register of the till open at a terminal, or null */
  public static MainRegister ofTerminal(String terminalName) {
    Store store = Store.get();
    OpenTerminalDTO terminal = (OpenTerminalDTO) store.find(OpenTerminalDTO.class, new OpenTerminalPK(terminalName));
    if (terminal == null || terminal.getOpenSkontro() == null) {
      return null;
    }
    OpenSkontroDTO till = (OpenSkontroDTO) store.find(OpenSkontroDTO.class, terminal.getOpenSkontro());
    return till == null ? null : (MainRegister) store.find(MainRegister.class, till.getMainRegister());
  }

  public Long getId() {
    return id;
  }

  /** whether a booking is of this opening: of its till and acquired since it was opened */
  public boolean isOfOpening(CashTransactionDTO dto) {
    return totals.getSkontroId().equals(dto.getSkontroId()) && dto.getAcquisitionTime().longValue() >= opened;
  }

  /** the stored counts and sums, to be added to */
  public CashQueryData getTotals() {
    return totals;
  }

  /**
   * The totals with the sums the cash query shows: interim sum 1 is the
   * initial amount with all that came in, interim sum 2 takes off all that went
   * out, and the total adds what cash dispensers of other tills paid out less
   * what they took in.
   */
  public CashQueryData query() {
    CashQueryData data = (CashQueryData) Store.copy(totals);
    BigDecimal in = data.getInitialAmount().add(data.getOnlineInSum()).add(data.getOfflineInSum()).add(data.getFeeSum())
        .add(data.getAuxiliaryRegisterInSum()).add(data.getExchangeInSum());
    BigDecimal out = in.subtract(data.getOnlineOutSum()).subtract(data.getOfflineOutSum())
        .subtract(data.getAuxiliaryRegisterOutSum()).subtract(data.getExchangeOutSum());
    data.setInterimSum1(in);
    data.setInterimSum2(out);
    data.setTotalSum(out.add(data.getCdmOutSumOtherSkontro()).subtract(data.getCdmInSumOtherSkontro()));
    return data;
  }

  public Object createPrimaryKey() {
    return new MainRegisterPK(id);
  }

  public String schemaName() {
    return "MainRegister";
  }

  public DTOField[] getFields() {
    return new DTOField[0];
  }
}
