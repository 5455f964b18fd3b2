/* Stand-in for the ExchangeOrderProcessingService session bean of the application server (rcms.cash.ejb.remote.ExchangeOrderProcessingServiceHome); it is not in the repository. */
package com.calderex.stubs.server;

import com.calderex.rcms.cash.dto.ExchangeOrderData;
import com.calderex.rcms.cash.remote.ExchangeTransactionNotFoundException;
import com.calderex.rcms.cash.remote.NoExchangeSkontroException;
import com.calderex.rcms.domain.dto.ExchangeConfigDTO;
import com.calderex.rcms.domain.dto.ExchangeSkontroDTO;
import com.calderex.rcms.domain.dto.ExchangeTransactionDTO;

import java.rmi.RemoteException;
import java.util.Iterator;

/**
 * Stands in for the ExchangeOrderProcessingService session bean
 * (rcms.cash.ejb.remote.ExchangeOrderProcessingServiceHome): the order book.
 * An order goes from unprocessed to denied, or to delivered once its
 * processing skontro accounted it (ExchangeServiceBean); the ordering branch
 * receives it (or takes that back), hands it to the customer or returns it.
 * A terminal's order list holds the orders its exchange skontro placed and
 * those addressed to it.
 */
public class ExchangeOrderProcessingServiceBean {

  public ExchangeOrderData getExchangeOrderListData(String terminalName) throws RemoteException {
    ExchangeOrderData data = new ExchangeOrderData();
    ExchangeConfigDTO config = ExchangeLedger.config();
    data.setNationalCurrency(config == null ? null : config.getCurrency());
    Long own;
    try {
      own = ExchangeLedger.skontroOf(terminalName).getId();
    } catch (NoExchangeSkontroException e) {
      return data;
    }
    for (Iterator i = ExchangeLedger.transactions().iterator(); i.hasNext();) {
      ExchangeTransactionDTO order = (ExchangeTransactionDTO) i.next();
      if (!order.getCancelled() && (own.equals(order.getOrderingSkontroId()) || own.equals(order.getSkontroId()))
          && !ExchangeTransactionDTO.TYPE_TRANSACTION.equals(order.getStatus())) {
        ExchangeSkontroDTO skontro = ExchangeLedger.skontro(order.getSkontroId());
        data.addOrder(order.getStatus(), skontro.getOrganisationUnit() == null ? null : skontro.getOrganisationUnit().id,
            ExchangeLedger.unitName(skontro.getOrganisationUnit()), order.getSkontroId(), order.getId(),
            ExchangeLedger.code(order), ExchangeLedger.foreignAmount(order), order.getAmount(),
            ExchangeLedger.reference(order), ExchangeLedger.type(order));
      }
    }
    return data;
  }

  /** an order can be processed while it is unprocessed at a skontro that processes orders */
  public boolean canProcessOrder(String id) throws RemoteException {
    ExchangeTransactionDTO order = ExchangeLedger.transaction(id);
    ExchangeSkontroDTO skontro = order == null ? null : ExchangeLedger.skontro(order.getSkontroId());
    return skontro != null && skontro.getOrderProcessing()
        && ExchangeTransactionDTO.TYPE_UNPROCESSED_ORDER.equals(order.getStatus());
  }

  /** a terminal accounts the orders addressed to its exchange skontro */
  public boolean canAccountOrder(String id, String terminalName) throws RemoteException, ExchangeTransactionNotFoundException {
    ExchangeTransactionDTO order = order(id);
    try {
      return ExchangeLedger.skontroOf(terminalName).getId().equals(order.getSkontroId());
    } catch (NoExchangeSkontroException e) {
      return false;
    }
  }

  public ExchangeTransactionDTO getExchangeTransaction(String id) throws RemoteException {
    return ExchangeLedger.transaction(id);
  }

  public void receiveOrder(String id) throws RemoteException, ExchangeTransactionNotFoundException {
    move(id, ExchangeTransactionDTO.TYPE_DELIVERED_ORDER, ExchangeTransactionDTO.TYPE_RECEIVED_ORDER, null);
  }

  public void undoReceiveOrder(String id) throws RemoteException, ExchangeTransactionNotFoundException {
    move(id, ExchangeTransactionDTO.TYPE_RECEIVED_ORDER, ExchangeTransactionDTO.TYPE_DELIVERED_ORDER, null);
  }

  public void denyOrder(String id, String comment) throws RemoteException, ExchangeTransactionNotFoundException {
    move(id, ExchangeTransactionDTO.TYPE_UNPROCESSED_ORDER, ExchangeTransactionDTO.TYPE_DENIED_ORDER, comment);
  }

  public void returnOrder(String id, String terminalName, String comment)
  throws RemoteException, ExchangeTransactionNotFoundException {
    move(id, ExchangeTransactionDTO.TYPE_RECEIVED_ORDER, ExchangeTransactionDTO.TYPE_RETURNED_ORDER, comment);
  }

  public void deleteOrder(String id) throws RemoteException, ExchangeTransactionNotFoundException {
    ExchangeTransactionDTO order = order(id);
    Store.get().remove(order.getClass(), order.createPrimaryKey());
  }

  private static ExchangeTransactionDTO order(String id) throws ExchangeTransactionNotFoundException {
    ExchangeTransactionDTO order = ExchangeLedger.transaction(id);
    if (order == null || ExchangeTransactionDTO.TYPE_TRANSACTION.equals(order.getStatus())) {
      throw new ExchangeTransactionNotFoundException();
    }
    return order;
  }

  /** moves an order in one status to another, with a comment if one is given */
  private static void move(String id, Integer from, Integer to, String comment) throws ExchangeTransactionNotFoundException {
    synchronized (Store.get()) {
      ExchangeTransactionDTO order = order(id);
      if (!from.equals(order.getStatus())) {
        throw new ExchangeTransactionNotFoundException();
      }
      order.setStatus(to);
      if (comment != null && comment.trim().length() > 0) {
        order.setComment(comment);
      }
      Store.get().put(order);
    }
  }
}
