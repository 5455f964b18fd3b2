/* Stand-in for the CashSettlementService session bean of the application server (rcms.cash.ejb.remote.CashSettlementServiceHome); it is not in the repository. */
package com.calderex.stubs.server;

import com.calderex.rcms.cash.dto.CashClientInfo;
import com.calderex.rcms.cash.remote.CashSettlementServiceBusiness;
import com.calderex.rcms.domain.dto.OpenSkontroDTO;
import com.calderex.rcms.domain.dto.SettlementConfigDTO;
import com.calderex.rcms.domain.dto.SettlementItemDTO;
import com.calderex.rcms.domain.pk.OpenSkontroPK;
import com.calderex.rcms.domain.pk.SettlementItemPK;
import com.calderex.rcms.domain.pk.SkontroPK;

import java.math.BigDecimal;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Stands in for the CashSettlementService session bean (rcms.cash.ejb.remote.CashSettlementServiceHome):
 * the stock counted of the till open at a terminal, per stock type (in hand,
 * front safe, back safe), kept as the till's settlement items (the relation
 * Skontro.backSafeStockItems). A till not counted yet in a stock type gets
 * one item per denomination the settlement configuration names for the type,
 * with a count of zero. Saving the items of a type replaces the till's items
 * of that type; once the stock in hand is saved, the till's opening counts
 * as settled and its counted amount is the sum of all its items.
 */
public class CashSettlementServiceBean implements CashSettlementServiceBusiness {

  private static final String ITEMS = "Skontro.backSafeStockItems";

  public SettlementItemDTO[] getSettlementItems(String terminalName, Integer stockType) throws RemoteException {
    List result = items(CloseCashServiceBean.register(terminalName).getTotals().getSkontroId(), stockType);
    if (result.isEmpty()) {
      for (Iterator i = Store.get().select(SettlementConfigDTO.class, "stockType", stockType).iterator(); i.hasNext();) {
        SettlementConfigDTO config = (SettlementConfigDTO) i.next();
        SettlementItemDTO item = new SettlementItemDTO();
        item.setId(CloseCashServiceBean.uuid());
        item.setStockType(stockType);
        item.setStockUnit(config.getStockUnit());
        item.setStockDescription(config.getStockDescription());
        item.setStockCount(new Integer(0));
        result.add(item);
      }
    }
    return (SettlementItemDTO[]) result.toArray(new SettlementItemDTO[0]);
  }

  public void updateSettlementItems(CashClientInfo info, SettlementItemDTO[] items, Integer stockType)
  throws RemoteException {
    Store store = Store.get();
    synchronized (store) {
      Long skontroId = CloseCashServiceBean.register(info.getTerminalName()).getTotals().getSkontroId();
      SkontroPK skontro = new SkontroPK(skontroId);
      List keys = new ArrayList();
      for (Iterator i = store.links(ITEMS, skontro).iterator(); i.hasNext();) {
        SettlementItemPK key = (SettlementItemPK) i.next();
        SettlementItemDTO item = (SettlementItemDTO) store.find(SettlementItemDTO.class, key);
        if (item != null && stockType.equals(item.getStockType())) {
          store.remove(SettlementItemDTO.class, key);
        } else if (item != null) {
          keys.add(key);
        }
      }
      for (int i = 0; i < items.length; i++) {
        items[i].setStockType(stockType);
        store.put(items[i]);
        keys.add(items[i].createPrimaryKey());
      }
      store.setLinks(ITEMS, skontro, keys);
      if (SettlementItemDTO.STOCK_TYPE_IN_HAND.equals(stockType)) {
        OpenSkontroDTO till = (OpenSkontroDTO) store.find(OpenSkontroDTO.class, new OpenSkontroPK(skontroId));
        till.setSettlementInHand(true);
        store.put(till);
      }
    }
  }

  /** the amount counted in the settlement of the till open at a terminal, or null before the stock in hand was counted */
  static BigDecimal counted(String terminalName) throws RemoteException {
    Long skontroId = CloseCashServiceBean.register(terminalName).getTotals().getSkontroId();
    OpenSkontroDTO till = (OpenSkontroDTO) Store.get().find(OpenSkontroDTO.class, new OpenSkontroPK(skontroId));
    if (!till.getSettlementInHand()) {
      return null;
    }
    BigDecimal sum = new BigDecimal("0.00");
    for (Iterator i = items(skontroId, null).iterator(); i.hasNext();) {
      SettlementItemDTO item = (SettlementItemDTO) i.next();
      if (item.getStockUnit() != null && item.getStockCount() != null) {
        sum = sum.add(item.getStockUnit().multiply(new BigDecimal(item.getStockCount().intValue())));
      }
    }
    return sum;
  }

  /** the settlement items of a till of a stock type (all for null) */
  private static List items(Long skontroId, Integer stockType) {
    Store store = Store.get();
    List result = new ArrayList();
    for (Iterator i = store.links(ITEMS, new SkontroPK(skontroId)).iterator(); i.hasNext();) {
      SettlementItemDTO item = (SettlementItemDTO) store.find(SettlementItemDTO.class, i.next());
      if (item != null && (stockType == null || stockType.equals(item.getStockType()))) {
        result.add(item);
      }
    }
    return result;
  }
}
