/* Stand-in for the ExchangeListService session bean of the application server (rcms.cash.ejb.remote.ExchangeListServiceHome); it is not in the repository. */
package com.calderex.stubs.server;

import com.calderex.rcms.cash.dto.CashClientInfo;
import com.calderex.rcms.cash.dto.ExchangeListData;
import com.calderex.rcms.cash.dto.ExchangeListInitData;
import com.calderex.rcms.cash.remote.ExchangeListServiceBusiness;
import com.calderex.rcms.domain.dto.ExchangeConfigDTO;
import com.calderex.rcms.domain.dto.ExchangeListItemDTO;
import com.calderex.rcms.domain.dto.ForeignCurrencyDTO;
import com.calderex.rcms.domain.pk.ForeignCurrencyPK;

import java.math.BigDecimal;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

/**
 * Stands in for the ExchangeListService session bean (rcms.cash.ejb.remote.ExchangeListServiceHome):
 * the rate list of the currencies printed on it, each at its selling rate:
 * the home-currency price of each foreign denomination of its list and the
 * foreign amount each home-currency denomination buys, as the teller's sale
 * computes them.
 */
public class ExchangeListServiceBean implements ExchangeListServiceBusiness {

  public ExchangeListData[] getExchangeListData(CashClientInfo info) throws RemoteException {
    List lists = new ArrayList();
    for (Iterator i = Store.get().all(ForeignCurrencyDTO.class).iterator(); i.hasNext();) {
      ForeignCurrencyDTO currency = (ForeignCurrencyDTO) i.next();
      if (currency.getPrintExchangeList()) {
        lists.add(list(currency));
      }
    }
    return (ExchangeListData[]) lists.toArray(new ExchangeListData[0]);
  }

  public ExchangeListData getExchangeListData(String code, CashClientInfo info) throws RemoteException {
    ForeignCurrencyDTO currency = (ForeignCurrencyDTO) Store.get().find(ForeignCurrencyDTO.class, new ForeignCurrencyPK(code));
    if (currency == null) {
      throw new RemoteException("no currency " + code);
    }
    return list(currency);
  }

  public ExchangeListInitData getCurrencyCodes(CashClientInfo info) throws RemoteException {
    List codes = new ArrayList();
    for (Iterator i = Store.get().all(ForeignCurrencyDTO.class).iterator(); i.hasNext();) {
      ForeignCurrencyDTO currency = (ForeignCurrencyDTO) i.next();
      if (currency.getPrintExchangeList()) {
        codes.add(currency.getCode());
      }
    }
    ExchangeListInitData data = new ExchangeListInitData();
    data.setCurrencyCodes((String[]) codes.toArray(new String[0]));
    return data;
  }

  private ExchangeListData list(ForeignCurrencyDTO currency) {
    ExchangeListData data = new ExchangeListData();
    data.setCurrencyCode(currency.getCode());
    data.setDescription(currency.getDescription());
    ExchangeConfigDTO config = ExchangeLedger.config();
    data.setNationalCurrencyCode(config == null ? null : config.getCurrency());
    data.setPriceQuotation(currency.getPriceQuotation());
    data.setSellingRate(currency.getSellingRate());
    List foreign = new ArrayList();
    List national = new ArrayList();
    for (Iterator i = Store.get().select(ExchangeListItemDTO.class, "currencyCode", currency.getCode()).iterator(); i.hasNext();) {
      ExchangeListItemDTO item = (ExchangeListItemDTO) i.next();
      BigDecimal denomination = item.getDenomination();
      if (item.getForeign()) {
        foreign.add(new ExchangeListData.ExchangeListItem(denomination,
            ExchangeLedger.value(currency, currency.getSellingRate(), denomination)));
      } else {
        national.add(new ExchangeListData.ExchangeListItem(denomination,
            ExchangeLedger.foreign(currency, currency.getSellingRate(), denomination, 2)));
      }
    }
    ExchangeListData.ExchangeListItem[] items = (ExchangeListData.ExchangeListItem[]) foreign.toArray(new ExchangeListData.ExchangeListItem[0]);
    Arrays.sort(items);
    data.setForeignExchangeListItems(items);
    items = (ExchangeListData.ExchangeListItem[]) national.toArray(new ExchangeListData.ExchangeListItem[0]);
    Arrays.sort(items);
    data.setNationalExchangeListItems(items);
    return data;
  }
}
