/* Stand-in for the ExchangeCrossRatesService session bean of the application server (rcms.cash.ejb.remote.ExchangeCrossRatesServiceHome); it is not in the repository. */
package com.calderex.stubs.server;

import com.calderex.rcms.cash.dto.CashClientInfo;
import com.calderex.rcms.cash.dto.ExchangeCrossRatesData;
import com.calderex.rcms.cash.remote.ExchangeCrossRatesServiceBusiness;
import com.calderex.rcms.domain.dto.ForeignCurrencyDTO;

import java.math.BigDecimal;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Stands in for the ExchangeCrossRatesService session bean (rcms.cash.ejb.remote.ExchangeCrossRatesServiceHome):
 * for each currency quoted in cross rates, what its cross-rate factor of
 * units is worth in each other such currency, through the home currency at
 * the selling, buying or special rates of both.
 */
public class ExchangeCrossRatesServiceBean implements ExchangeCrossRatesServiceBusiness {

  public ExchangeCrossRatesData[] getExchangeCrossRatesData(int rateType, CashClientInfo info) throws RemoteException {
    List currencies = new ArrayList();
    for (Iterator i = Store.get().all(ForeignCurrencyDTO.class).iterator(); i.hasNext();) {
      ForeignCurrencyDTO currency = (ForeignCurrencyDTO) i.next();
      if (currency.getCrossRate()) {
        currencies.add(currency);
      }
    }
    ExchangeCrossRatesData[] rows = new ExchangeCrossRatesData[currencies.size()];
    for (int i = 0; i < rows.length; i++) {
      ForeignCurrencyDTO from = (ForeignCurrencyDTO) currencies.get(i);
      rows[i] = new ExchangeCrossRatesData();
      rows[i].setCurrencyCode(from.getCode());
      rows[i].setFactor(from.getCrossRateFactor());
      ExchangeCrossRatesData.CrossRateItem[] items = new ExchangeCrossRatesData.CrossRateItem[rows.length];
      BigDecimal home = ExchangeLedger.value(from, rate(from, rateType), new BigDecimal(from.getCrossRateFactor().intValue()), 10);
      for (int j = 0; j < rows.length; j++) {
        ForeignCurrencyDTO to = (ForeignCurrencyDTO) currencies.get(j);
        BigDecimal toRate = rate(to, rateType);
        items[j] = new ExchangeCrossRatesData.CrossRateItem(to.getCode(), i == j || home == null || toRate == null
            || toRate.signum() == 0 ? null : ExchangeLedger.foreign(to, toRate, home, 4));
      }
      rows[i].setCrossRateItems(items);
    }
    return rows;
  }

  private static BigDecimal rate(ForeignCurrencyDTO currency, int rateType) {
    return rateType == BUYING_RATE ? currency.getBuyingRate()
        : rateType == SPECIAL_RATE ? currency.getSpecialRate() : currency.getSellingRate();
  }
}
