/* Stand-in for the ExchangeTravelerChequeStockService session bean of the application server (rcms.cash.ejb.remote.ExchangeTravelerChequeStockServiceHome); it is not in the repository. */
package com.calderex.stubs.server;

import com.calderex.domain.ValidationException;
import com.calderex.rcms.cash.dto.CashClientInfo;
import com.calderex.rcms.cash.dto.TravelerChequeAdviceItem;
import com.calderex.rcms.cash.dto.TravelerChequeInfo;
import com.calderex.rcms.cash.dto.TravelerChequeStockItemData;
import com.calderex.rcms.cash.remote.ExchangeTravelerChequeStockServiceBusiness;
import com.calderex.rcms.cash.remote.NoExchangeSkontroException;
import com.calderex.rcms.domain.dto.TravelerChequeDTO;
import com.calderex.rcms.domain.dto.TravelerChequeStockItemDTO;
import com.calderex.rcms.domain.dto.TravelerChequeTransactionDTO;
import com.calderex.rcms.domain.exception.TravelerChequeStockItemValidationException;
import com.calderex.rcms.domain.pk.ExchangeSkontroPK;
import com.calderex.rcms.domain.pk.TerminalPK;
import com.calderex.rcms.domain.pk.TravelerChequePK;
import com.calderex.rcms.domain.pk.TravelerChequeStockItemPK;

import java.math.BigDecimal;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Stands in for the ExchangeTravelerChequeStockService session bean
 * (rcms.cash.ejb.remote.ExchangeTravelerChequeStockServiceHome): the traveler
 * cheque types and the stock of cheque ranges of the exchange skontros, each
 * range kept at a terminal (for sale or not) or in the back safe of its
 * skontro; a range may not overlap another of the same type and issue. An
 * advice hands cheques of ranges over (their selling count grows) under a new
 * journal number.
 */
public class ExchangeTravelerChequeStockServiceBean implements ExchangeTravelerChequeStockServiceBusiness {

  private Store store() {
    return Store.get();
  }

  public TravelerChequeInfo[] getTravelerChequeInfo() throws RemoteException {
    List cheques = store().all(TravelerChequeDTO.class);
    TravelerChequeInfo[] infos = new TravelerChequeInfo[cheques.size()];
    for (int i = 0; i < infos.length; i++) {
      infos[i] = info((TravelerChequeDTO) cheques.get(i));
    }
    return infos;
  }

  public TravelerChequeInfo getTravelerChequeInfo(String code) throws RemoteException {
    TravelerChequeDTO cheque = (TravelerChequeDTO) store().find(TravelerChequeDTO.class, new TravelerChequePK(code));
    return cheque == null ? null : info(cheque);
  }

  private static TravelerChequeInfo info(TravelerChequeDTO cheque) {
    return new TravelerChequeInfo(cheque.getCode(), cheque.getDescription(), cheque.getCurrency(), cheque.getAdvice());
  }

  public void checkExchangeSkontro(String terminalName) throws NoExchangeSkontroException, RemoteException {
    ExchangeLedger.skontroOf(terminalName);
  }

  /**
   * The ranges of a cheque type at the client's exchange skontro: those of its
   * terminal and of the back safe, or (consolidated) those of every terminal.
   */
  public TravelerChequeStockItemDTO[] getTravelerChequeStockItems(CashClientInfo info, String code, boolean consolidated)
  throws RemoteException {
    List result = new ArrayList();
    try {
      ExchangeSkontroPK skontro = new ExchangeSkontroPK(ExchangeLedger.skontroOf(info.getTerminalName()).getId());
      for (Iterator i = store().select(TravelerChequeStockItemDTO.class, "travelerCheque", new TravelerChequePK(code)).iterator(); i.hasNext();) {
        TravelerChequeStockItemDTO item = (TravelerChequeStockItemDTO) i.next();
        if (skontro.equals(item.getExchangeSkontro()) && (consolidated || item.getTerminal() == null
            || new TerminalPK(info.getTerminalName()).equals(item.getTerminal()))) {
          result.add(item);
        }
      }
    } catch (NoExchangeSkontroException e) {
      // no stock without an exchange skontro
    }
    return (TravelerChequeStockItemDTO[]) result.toArray(new TravelerChequeStockItemDTO[0]);
  }

  /** every range with its counts and the amount it holds */
  public TravelerChequeStockItemData[] getTravelerChequeStockItems() throws RemoteException {
    List items = store().all(TravelerChequeStockItemDTO.class);
    TravelerChequeStockItemData[] data = new TravelerChequeStockItemData[items.size()];
    for (int i = 0; i < data.length; i++) {
      TravelerChequeStockItemDTO item = (TravelerChequeStockItemDTO) items.get(i);
      TravelerChequeDTO cheque = (TravelerChequeDTO) store().find(TravelerChequeDTO.class, item.getTravelerCheque());
      data[i] = new TravelerChequeStockItemData();
      data[i].setId(item.getId());
      data[i].setDenomination(item.getDenomination());
      data[i].setIssue(item.getIssue());
      data[i].setNumberFrom(item.getNumberFrom());
      data[i].setNumberTo(item.getNumberTo());
      data[i].setTotalCount(item.getNumberTo() - item.getNumberFrom() + 1);
      data[i].setSellingCount(item.getSellingCount());
      data[i].setStockCount(data[i].getTotalCount() - item.getSellingCount());
      data[i].setStockAmount(item.getDenomination().multiply(new BigDecimal(data[i].getStockCount())));
      data[i].setStockType(item.getStockType());
      data[i].setTravelerChequeCode(item.getTravelerCheque().code);
      data[i].setTravelerChequeDescription(cheque == null ? null : cheque.getDescription());
      data[i].setTerminal(item.getTerminal() == null ? null : item.getTerminal().name);
      data[i].setExchangeSkontro(item.getExchangeSkontro().id);
    }
    return data;
  }

  public void updateTravelerChequeStockItem(CashClientInfo info, TravelerChequeStockItemDTO dto) throws RemoteException {
    synchronized (store()) {
      store().put(dto);
    }
  }

  public void insertTravelerChequeStockItem(CashClientInfo info, TravelerChequeStockItemDTO dto)
  throws RemoteException, ValidationException {
    dto.validate();
    synchronized (store()) {
      for (Iterator i = store().select(TravelerChequeStockItemDTO.class, "travelerCheque", dto.getTravelerCheque()).iterator(); i.hasNext();) {
        TravelerChequeStockItemDTO item = (TravelerChequeStockItemDTO) i.next();
        if ((item.getIssue() == null ? dto.getIssue() == null : item.getIssue().equals(dto.getIssue()))
            && item.getNumberFrom() <= dto.getNumberTo() && dto.getNumberFrom() <= item.getNumberTo()) {
          throw new TravelerChequeStockItemValidationException(dto.schemaName(),
              TravelerChequeStockItemValidationException.ERROR_DUPLICATE_RANGE);
        }
      }
      store().put(dto);
    }
  }

  public void removeTravelerChequeStockItem(CashClientInfo info, TravelerChequeStockItemPK pk) throws RemoteException {
    store().remove(TravelerChequeStockItemDTO.class, pk);
  }

  /** hands the counted cheques of each range over and journals the advice; gives its journal number */
  public int createTravelerChequeStockAdvice(CashClientInfo info, TravelerChequeAdviceItem[] items,
      TravelerChequeTransactionDTO tx) throws RemoteException {
    synchronized (store()) {
      StringBuffer text = new StringBuffer("Traveler cheque advice ").append(tx.getCode()).append(" ")
          .append(tx.getForeignAmount()).append(" for ").append(tx.getName());
      for (int i = 0; i < items.length; i++) {
        TravelerChequeStockItemDTO item = (TravelerChequeStockItemDTO) store().find(TravelerChequeStockItemDTO.class,
            items[i].getStockItem().createPrimaryKey());
        if (item == null || items[i].getSellingCount() <= 0) {
          continue;
        }
        int first = item.getNumberFrom() + item.getSellingCount();
        item.setSellingCount(item.getSellingCount() + items[i].getSellingCount());
        store().put(item);
        text.append(", ").append(item.getIssue() == null ? "" : item.getIssue() + " ").append(first).append("-")
            .append(first + items[i].getSellingCount() - 1).append(" x ").append(item.getDenomination());
      }
      return JournalServiceBean.write(tx.getId() != null ? tx.getId() + "/advice" : "advice/"
          + store().next("travelerChequeAdvice"), text.toString(), true, info).getJournalNr();
    }
  }
}
