/* Stand-in for the ExchangeService session bean of the application server (rcms.cash.ejb.remote.ExchangeServiceHome); it is not in the repository. */
package com.calderex.stubs.server;

import com.calderex.rcms.cash.dto.CashClientInfo;
import com.calderex.rcms.cash.dto.ExchangeCancellationData;
import com.calderex.rcms.cash.dto.ExchangeParams;
import com.calderex.rcms.cash.dto.ExchangeResult;
import com.calderex.rcms.cash.dto.ExchangeTransactionData;
import com.calderex.rcms.cash.remote.ExchangeBlockException;
import com.calderex.rcms.cash.remote.ExchangeServiceBusiness;
import com.calderex.rcms.cash.remote.ExchangeTransactionNotFoundException;
import com.calderex.rcms.cash.remote.ExchangeTxRejectedException;
import com.calderex.rcms.cash.remote.HostFailureException;
import com.calderex.rcms.cash.remote.InvalidExchangeTxTypeException;
import com.calderex.rcms.cash.remote.NoExchangeSkontroException;
import com.calderex.rcms.cash.remote.SkontroNotFoundException;
import com.calderex.rcms.domain.dto.BullionTransactionDTO;
import com.calderex.rcms.domain.dto.ExchangeArticleDTO;
import com.calderex.rcms.domain.dto.ExchangeConfigDTO;
import com.calderex.rcms.domain.dto.ExchangeSkontroDTO;
import com.calderex.rcms.domain.dto.ExchangeTransactionDTO;
import com.calderex.rcms.domain.dto.ForeignCurrencyTransactionDTO;
import com.calderex.rcms.domain.dto.TravelerChequeDTO;
import com.calderex.rcms.domain.dto.TravelerChequeStockItemDTO;
import com.calderex.rcms.domain.dto.TravelerChequeTransactionDTO;
import com.calderex.rcms.domain.pk.ExchangeSkontroPK;
import com.calderex.rcms.domain.pk.ExchangeTransactionPK;
import com.calderex.rcms.domain.pk.TerminalPK;
import com.calderex.rcms.domain.pk.TravelerChequePK;

import java.math.BigDecimal;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

/**
 * Stands in for the ExchangeService session bean (rcms.cash.ejb.remote.ExchangeServiceHome):
 * books purchases and sales of foreign currencies, bullion and traveler
 * cheques on the stock of the terminal's exchange skontro and in its till's
 * exchange totals once the host took them (a host that does not answer leaves
 * the booking marked), refuses a sale beyond the stock, reverses bookings and
 * returned orders, writes orders to an order-processing skontro and hands
 * received orders over, moves stock between skontros (internal exchange) and
 * lets a shared-buying processing skontro take over the purchases of the
 * skontros that buy for it. Blocks come from the articles and the exchange
 * configuration; a traveler cheque amount is sellable when the selling stock
 * of the terminal holds cheques that make it up.
 */
public class ExchangeServiceBean implements ExchangeServiceBusiness {

  private Store store() {
    return Store.get();
  }

  /** checks the general block and the buying or selling block of an article (code) of a type */
  public void checkBlock(Class articleType, String code, boolean buying) throws RemoteException, ExchangeBlockException {
    ExchangeConfigDTO config = ExchangeLedger.config();
    if (config != null && config.getGeneralBlocking()) {
      throw new ExchangeBlockException(true);
    }
    ExchangeArticleDTO article = ExchangeLedger.article(articleType, code);
    if (article == null || (buying ? article.getBuyingDisabled() : article.getSellingDisabled())
        || (!buying && article instanceof TravelerChequeDTO && ((TravelerChequeDTO) article).getBuyingOnly())) {
      throw new ExchangeBlockException(false);
    }
  }

  /** stores an order from the terminal's exchange skontro to the order-processing skontro it names */
  public ExchangeTransactionDTO writeOrder(ExchangeTransactionDTO dto, CashClientInfo info) throws RemoteException {
    synchronized (store()) {
      ExchangeTransactionDTO stored = ExchangeLedger.transaction(dto.getId());
      if (stored != null) {
        return stored;
      }
      ExchangeLedger.stamp(dto, info);
      try {
        dto.setOrderingSkontroId(ExchangeLedger.skontroOf(info.getTerminalName()).getId());
      } catch (NoExchangeSkontroException e) {
        throw new RemoteException("terminal " + info.getTerminalName() + " has no exchange skontro");
      }
      ExchangeLedger.journal(dto, dto.getId(), "Order", info);
      store().put(dto);
      return dto;
    }
  }

  /**
   * Moves stock between two skontros: the first transaction sells from its
   * skontro, the second buys into its skontro. An order it delivers (its id
   * given) is then delivered.
   */
  public void internalExchange(ExchangeTransactionDTO selling, ExchangeTransactionDTO buying, String orderId,
      CashClientInfo info) throws RemoteException, SkontroNotFoundException {
    synchronized (store()) {
      if (ExchangeLedger.skontro(selling.getSkontroId()) == null || ExchangeLedger.skontro(buying.getSkontroId()) == null) {
        throw new SkontroNotFoundException();
      }
      if (ExchangeLedger.transaction(selling.getId()) != null) {
        return;
      }
      ExchangeTransactionDTO[] txs = {selling, buying};
      for (int i = 0; i < txs.length; i++) {
        ExchangeLedger.stamp(txs[i], info);
        txs[i].setInternal(true);
        ExchangeLedger.journal(txs[i], txs[i].getId(), txs[i].getBuying() ? "Internal purchase" : "Internal sale", info);
        forceStock(txs[i]);
        store().put(txs[i]);
      }
      if (orderId != null) {
        setStatus(orderId, ExchangeTransactionDTO.TYPE_DELIVERED_ORDER);
      }
    }
  }

  /** an internal move is booked even when the stock does not cover it */
  private void forceStock(ExchangeTransactionDTO tx) {
    try {
      ExchangeLedger.bookStock(tx, 1);
    } catch (ExchangeTxRejectedException e) {
      com.calderex.rcms.domain.dto.ExchangeStockDTO stock =
          ExchangeLedger.stock(tx.getSkontroId(), tx.getClass(), ExchangeLedger.code(tx));
      stock.setAmount(stock.getAmount().subtract(ExchangeLedger.foreignAmount(tx)));
      stock.setSellingCount(stock.getSellingCount() + 1);
      store().put(stock);
    }
  }

  /**
   * Books an exchange: at the skontro the transaction names (an order's) or
   * the terminal's buying or selling skontro; a replayed exchange (its
   * transaction stored) gives the stored one. An order it accounts is then
   * delivered.
   */
  public ExchangeResult exchange(ExchangeParams params, CashClientInfo info)
  throws RemoteException, NoExchangeSkontroException, ExchangeTxRejectedException {
    synchronized (store()) {
      ExchangeTransactionDTO tx = params.getTransaction();
      ExchangeTransactionDTO stored = ExchangeLedger.transaction(tx.getId());
      if (stored != null) {
        return result(stored, null, false);
      }
      if (tx.getSkontroId() == null) {
        tx.setSkontroId(ExchangeLedger.tradingSkontro(info.getTerminalName(), tx.getBuying()));
      }
      ExchangeLedger.stamp(tx, info);
      ExchangeLedger.bookStock(tx, 1);
      String message = null;
      boolean hostFailure = false;
      try {
        message = Host.get().send(Host.EXCHANGE, info);
      } catch (HostFailureException e) {
        hostFailure = true;
      }
      ExchangeLedger.journal(tx, params.getCustomerTxId(), tx.getBuying() ? "Purchase" : "Sale", info);
      ExchangeLedger.bookRegister(info.getTerminalName(), tx, 1);
      store().put(tx);
      ExchangeTransactionPK order = ExchangeLedger.order(tx);
      if (order != null) {
        setStatus(order.id, ExchangeTransactionDTO.TYPE_DELIVERED_ORDER);
      }
      return result(tx, message, hostFailure);
    }
  }

  private static ExchangeResult result(ExchangeTransactionDTO tx, String message, boolean hostFailure) {
    ExchangeResult result = new ExchangeResult();
    result.setTransaction(tx);
    result.setCustomerHostMsg(message);
    result.setExchangeHostMsg(message);
    result.setHostFailure(hostFailure);
    return result;
  }

  private void setStatus(String id, Integer status) {
    ExchangeTransactionDTO order = ExchangeLedger.transaction(id);
    if (order != null) {
      order.setStatus(status);
      store().put(order);
    }
  }

  /**
   * The bookings of today at the terminal's exchange (and buying) skontro that
   * can be reversed, by type, and the orders returned to it when it processes
   * orders.
   */
  public ExchangeCancellationData getCancelableExchangeTransactions(String terminalName)
  throws RemoteException, NoExchangeSkontroException {
    ExchangeSkontroDTO skontro = ExchangeLedger.skontroOf(terminalName);
    List skontros = new ArrayList();
    skontros.add(skontro.getId());
    if (skontro.getBuyingSkontro() != null) {
      skontros.add(skontro.getBuyingSkontro().id);
    }
    long today = JournalServiceBean.day(System.currentTimeMillis());
    List[] lists = {new ArrayList(), new ArrayList(), new ArrayList()};
    List returned = new ArrayList();
    for (Iterator i = ExchangeLedger.transactions().iterator(); i.hasNext();) {
      ExchangeTransactionDTO tx = (ExchangeTransactionDTO) i.next();
      if (!skontros.contains(tx.getSkontroId()) || tx.getCancelled() || tx.getInternal()) {
        continue;
      }
      if (ExchangeTransactionDTO.TYPE_TRANSACTION.equals(tx.getStatus()) && tx.getAcquisitionTime() != null
          && tx.getAcquisitionTime().longValue() >= today) {
        lists[ExchangeLedger.type(tx) - 1].add(tx);
      } else if (ExchangeTransactionDTO.TYPE_RETURNED_ORDER.equals(tx.getStatus())) {
        returned.add(tx);
      }
    }
    ExchangeCancellationData data = new ExchangeCancellationData();
    data.setSkontroId(skontro.getId());
    data.setOrderProcessing(skontro.getOrderProcessing());
    data.setCurrencyTransactions((ForeignCurrencyTransactionDTO[]) lists[0].toArray(new ForeignCurrencyTransactionDTO[0]));
    data.setBullionTransactions((BullionTransactionDTO[]) lists[1].toArray(new BullionTransactionDTO[0]));
    data.setTravelerChequeTransactions((TravelerChequeTransactionDTO[]) lists[2].toArray(new TravelerChequeTransactionDTO[0]));
    data.setReturnedOrders((ExchangeTransactionDTO[]) returned.toArray(new ExchangeTransactionDTO[0]));
    return data;
  }

  /** the exchange skontros that process orders (the terminal must have an exchange skontro) */
  public ExchangeSkontroDTO[] getOrderProcessingSkontros(String terminalName, boolean loadExchangeTransactions)
  throws NoExchangeSkontroException, RemoteException {
    ExchangeLedger.skontroOf(terminalName);
    List skontros = store().select(ExchangeSkontroDTO.class, "orderProcessing", Boolean.TRUE);
    return (ExchangeSkontroDTO[]) skontros.toArray(new ExchangeSkontroDTO[0]);
  }

  /** hands a received order over to the customer: the order is done and leaves the order book */
  public ExchangeResult orderToCustomer(ExchangeTransactionDTO dto, CashClientInfo info)
  throws ExchangeTxRejectedException, RemoteException {
    synchronized (store()) {
      ExchangeTransactionDTO order = ExchangeLedger.transaction(dto.getId());
      if (order == null || !ExchangeTransactionDTO.TYPE_RECEIVED_ORDER.equals(order.getStatus())) {
        throw new ExchangeTxRejectedException("The order " + ExchangeLedger.reference(dto) + " has not been received.", true);
      }
      String message = null;
      boolean hostFailure = false;
      try {
        message = Host.get().send(Host.EXCHANGE, info);
      } catch (HostFailureException e) {
        hostFailure = true;
      }
      JournalServiceBean.write(order.getId() + "/customer", "Order " + ExchangeLedger.reference(order) + " "
          + ExchangeLedger.code(order) + " " + ExchangeLedger.foreignAmount(order) + " handed over to the customer",
          true, info);
      store().remove(order.getClass(), order.createPrimaryKey());
      return result(order, message, hostFailure);
    }
  }

  /** reverses a booking: its stock and till totals are taken back and it is marked cancelled */
  public ExchangeResult reverse(ExchangeTransactionDTO dto, CashClientInfo info)
  throws RemoteException, NoExchangeSkontroException, ExchangeTxRejectedException, InvalidExchangeTxTypeException {
    if (!ExchangeTransactionDTO.TYPE_TRANSACTION.equals(dto.getStatus())) {
      throw new InvalidExchangeTxTypeException();
    }
    synchronized (store()) {
      ExchangeTransactionDTO tx = ExchangeLedger.transaction(dto.getId());
      if (tx == null || tx.getCancelled()) {
        throw new ExchangeTxRejectedException("The transaction " + ExchangeLedger.reference(dto)
            + " has been cancelled already.", false);
      }
      ExchangeLedger.bookStock(tx, -1);
      String message = null;
      boolean hostFailure = false;
      try {
        message = Host.get().send(Host.EXCHANGE, info);
      } catch (HostFailureException e) {
        hostFailure = true;
      }
      // a shared purchase comes off the till of the counter that bought it, not the processing terminal's
      ExchangeLedger.bookRegister(ExchangeLedger.skontro(tx.getSkontroId()).getSharedBuying()
          ? tx.getTerminalName() : info.getTerminalName(), tx, -1);
      tx.setCancelled(true);
      store().put(tx);
      ExchangeTransactionDTO reversal = (ExchangeTransactionDTO) tx.clone();
      ExchangeLedger.journal(reversal, tx.getId() + "/cancel", "Cancellation of " + ExchangeLedger.reference(tx), info);
      ExchangeTransactionPK order = ExchangeLedger.order(tx);
      ExchangeTransactionDTO returned = order == null ? null : ExchangeLedger.transaction(order.id);
      if (returned != null && ExchangeTransactionDTO.TYPE_RETURNED_ORDER.equals(returned.getStatus())) {
        returned.setCancelled(true);
        store().put(returned);
      }
      return result(reversal, message, hostFailure);
    }
  }

  /** reverses the booking that accounted an order returned to the processing skontro, and the order */
  public ExchangeResult reverseReturnedOrder(ExchangeTransactionDTO dto, CashClientInfo info)
  throws RemoteException, NoExchangeSkontroException, ExchangeTxRejectedException, InvalidExchangeTxTypeException {
    if (!ExchangeTransactionDTO.TYPE_RETURNED_ORDER.equals(dto.getStatus())) {
      throw new InvalidExchangeTxTypeException();
    }
    synchronized (store()) {
      ExchangeTransactionDTO accounting = null;
      for (Iterator i = ExchangeLedger.transactions().iterator(); i.hasNext();) {
        ExchangeTransactionDTO tx = (ExchangeTransactionDTO) i.next();
        if (new ExchangeTransactionPK(dto.getId()).equals(ExchangeLedger.order(tx)) && !tx.getCancelled()) {
          accounting = tx;
        }
      }
      ExchangeResult result = accounting == null ? result(dto, null, false) : reverse(accounting, info);
      ExchangeTransactionDTO order = ExchangeLedger.transaction(dto.getId());
      if (order != null) {
        order.setCancelled(true);
        store().put(order);
      }
      return result;
    }
  }

  /** the purchases of the skontros that buy for the terminal's shared-buying processing skontro */
  public ExchangeTransactionData getSharedBuyingExchangeTransactions(String terminalName)
  throws RemoteException, NoExchangeSkontroException {
    ExchangeSkontroDTO processing = ExchangeLedger.skontroOf(terminalName);
    ExchangeTransactionData data = new ExchangeTransactionData();
    ExchangeConfigDTO config = ExchangeLedger.config();
    data.setNationalCurrency(config == null ? null : config.getCurrency());
    for (Iterator i = sharedBuying(processing).iterator(); i.hasNext();) {
      ExchangeTransactionDTO tx = (ExchangeTransactionDTO) i.next();
      ExchangeSkontroDTO skontro = ExchangeLedger.skontro(tx.getSkontroId());
      data.addTransaction(skontro.getOrganisationUnit() == null ? null : skontro.getOrganisationUnit().id,
          ExchangeLedger.unitName(skontro.getOrganisationUnit()), tx.getSkontroId(), tx.getId(),
          ExchangeLedger.code(tx), ExchangeLedger.foreignAmount(tx), tx.getAmount(), ExchangeLedger.reference(tx),
          ExchangeLedger.type(tx));
    }
    return data;
  }

  private List sharedBuying(ExchangeSkontroDTO processing) {
    List result = new ArrayList();
    for (Iterator i = ExchangeLedger.transactions().iterator(); i.hasNext();) {
      ExchangeTransactionDTO tx = (ExchangeTransactionDTO) i.next();
      ExchangeSkontroDTO skontro = ExchangeLedger.skontro(tx.getSkontroId());
      if (skontro != null && skontro.getSharedBuying()
          && new ExchangeSkontroPK(processing.getId()).equals(skontro.getSharedBuyingSkontro())
          && tx.getBuying() && !tx.getCancelled() && !tx.getInternal()
          && ExchangeTransactionDTO.TYPE_TRANSACTION.equals(tx.getStatus())) {
        result.add(tx);
      }
    }
    Collections.sort(result, new Comparator() {
      public int compare(Object o1, Object o2) {
        return ExchangeLedger.reference((ExchangeTransactionDTO) o1).compareTo(ExchangeLedger.reference((ExchangeTransactionDTO) o2));
      }
    });
    return result;
  }

  public boolean canProcessSharedBuyingTransactions(String terminalName) throws RemoteException {
    try {
      return ExchangeLedger.skontroOf(terminalName).getSharedBuyingProcessing();
    } catch (NoExchangeSkontroException e) {
      return false;
    }
  }

  /**
   * The processing skontro takes over a shared purchase: its stock moves from
   * the buying skontro to the processing skontro, where the purchase now
   * stands (the buying skontro is kept as its ordering skontro).
   */
  public void processSharedBuyingTransaction(String id, CashClientInfo info)
  throws ExchangeTransactionNotFoundException, NoExchangeSkontroException, RemoteException {
    synchronized (store()) {
      ExchangeSkontroDTO processing = ExchangeLedger.skontroOf(info.getTerminalName());
      ExchangeTransactionDTO tx = sharedPurchase(processing, id);
      ExchangeTransactionDTO moved = (ExchangeTransactionDTO) tx.clone();
      moved.setBuying(false);
      forceStock(moved);
      moved.setBuying(true);
      moved.setSkontroId(processing.getId());
      forceStock(moved);
      tx.setOrderingSkontroId(tx.getSkontroId());
      tx.setSkontroId(processing.getId());
      store().put(tx);
      JournalServiceBean.write(id + "/shared", "Shared purchase " + ExchangeLedger.reference(tx) + " "
          + ExchangeLedger.code(tx) + " " + ExchangeLedger.foreignAmount(tx) + " taken over from exchange skontro "
          + tx.getOrderingSkontroId(), true, info);
    }
  }

  private ExchangeTransactionDTO sharedPurchase(ExchangeSkontroDTO processing, String id)
  throws ExchangeTransactionNotFoundException {
    for (Iterator i = sharedBuying(processing).iterator(); i.hasNext();) {
      ExchangeTransactionDTO tx = (ExchangeTransactionDTO) i.next();
      if (tx.getId().equals(id)) {
        return tx;
      }
    }
    throw new ExchangeTransactionNotFoundException();
  }

  /** reverses a shared purchase at its buying skontro */
  public ExchangeResult reverseSharedBuyingTransaction(String id, CashClientInfo info)
  throws ExchangeTxRejectedException, ExchangeTransactionNotFoundException, RemoteException {
    synchronized (store()) {
      try {
        return reverse(sharedPurchase(ExchangeLedger.skontroOf(info.getTerminalName()), id), info);
      } catch (NoExchangeSkontroException e) {
        throw new ExchangeTransactionNotFoundException();
      } catch (InvalidExchangeTxTypeException e) {
        throw new ExchangeTransactionNotFoundException();
      }
    }
  }

  /**
   * Whether the cheques of a type in the selling stock of a terminal make up an
   * amount: taken from the highest denomination down, each as often as it
   * fits and is in stock (the cheques not yet sold of each range).
   */
  public boolean isTCAmountSellable(String terminalName, String code, BigDecimal amount) throws RemoteException {
    List items = new ArrayList();
    for (Iterator i = store().select(TravelerChequeStockItemDTO.class, "travelerCheque", new TravelerChequePK(code)).iterator(); i.hasNext();) {
      TravelerChequeStockItemDTO item = (TravelerChequeStockItemDTO) i.next();
      if (TravelerChequeStockItemDTO.STOCK_TYPE_SELLING.equals(item.getStockType())
          && new TerminalPK(terminalName).equals(item.getTerminal())) {
        items.add(item);
      }
    }
    Collections.sort(items, new Comparator() {
      public int compare(Object o1, Object o2) {
        return ((TravelerChequeStockItemDTO) o2).getDenomination().compareTo(((TravelerChequeStockItemDTO) o1).getDenomination());
      }
    });
    BigDecimal rest = amount;
    for (Iterator i = items.iterator(); i.hasNext() && rest.signum() > 0;) {
      TravelerChequeStockItemDTO item = (TravelerChequeStockItemDTO) i.next();
      int available = item.getNumberTo() - item.getNumberFrom() + 1 - item.getSellingCount();
      int count = Math.min(available, rest.divide(item.getDenomination(), 0, BigDecimal.ROUND_DOWN).intValue());
      rest = rest.subtract(item.getDenomination().multiply(new BigDecimal(count)));
    }
    return rest.signum() == 0;
  }
}
