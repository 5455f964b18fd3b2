/* Stand-in for the ExchangeRateService session bean of the application server (rcms.cash.ejb.remote.ExchangeRateServiceHome); it is not in the repository. */
package com.calderex.stubs.server;

import com.calderex.rcms.cash.dto.BullionRateData;
import com.calderex.rcms.cash.dto.CashClientInfo;
import com.calderex.rcms.cash.dto.ExchangeRateData;
import com.calderex.rcms.cash.remote.ExchangeRateServiceBusiness;
import com.calderex.rcms.domain.dto.BullionDTO;
import com.calderex.rcms.domain.dto.ForeignCurrencyDTO;
import com.calderex.rcms.domain.dto.TravelerChequeDTO;
import com.calderex.rcms.domain.dto.VatDTO;

import java.rmi.RemoteException;
import java.util.List;

/**
 * Stands in for the ExchangeRateService session bean (rcms.cash.ejb.remote.ExchangeRateServiceHome):
 * the rates of every currency and traveler cheque as stored, and of every
 * bullion with its VAT; a bullion rated by a reference bullion takes the rates,
 * fees and limits of that one.
 */
public class ExchangeRateServiceBean implements ExchangeRateServiceBusiness {

  public ExchangeRateData getExchangeRateData(CashClientInfo info) throws RemoteException {
    Store store = Store.get();
    ExchangeRateData data = new ExchangeRateData();
    data.setForeignCurrencyDTO((ForeignCurrencyDTO[]) store.all(ForeignCurrencyDTO.class).toArray(new ForeignCurrencyDTO[0]));
    data.setTravelerChequeDTO((TravelerChequeDTO[]) store.all(TravelerChequeDTO.class).toArray(new TravelerChequeDTO[0]));
    List bullions = store.all(BullionDTO.class);
    BullionRateData[] rates = new BullionRateData[bullions.size()];
    for (int i = 0; i < rates.length; i++) {
      BullionDTO bullion = (BullionDTO) bullions.get(i);
      BullionDTO rated = bullion.getReferenceRate() == null ? bullion : (BullionDTO) store.find(BullionDTO.class, bullion.getReferenceRate());
      BullionRateData rate = new BullionRateData();
      rate.setCode(bullion.getCode());
      rate.setDescription(bullion.getDescription());
      rate.setLastChange(bullion.getLastChange());
      rate.setMinUnit(bullion.getMinUnit());
      rate.setBuyingDisabled(bullion.getBuyingDisabled());
      rate.setSellingDisabled(bullion.getSellingDisabled());
      rate.setBar(bullion.getBar());
      rate.setReference(bullion.getReference());
      rate.setBuyingRate(rated.getBuyingRate());
      rate.setSellingRate(rated.getSellingRate());
      rate.setBuyingFee(rated.getBuyingFee());
      rate.setSellingFee(rated.getSellingFee());
      rate.setBuyingMinFee(rated.getBuyingMinFee());
      rate.setSellingMinFee(rated.getSellingMinFee());
      rate.setBuyingLimit(rated.getBuyingLimit());
      rate.setSellingLimit(rated.getSellingLimit());
      if (bullion.getReferenceRate() != null) {
        rate.setReferenceRateCode(rated.getCode());
        rate.setReferenceRateDescription(rated.getDescription());
      }
      VatDTO vat = bullion.getVat() == null ? null : (VatDTO) store.find(VatDTO.class, bullion.getVat());
      if (vat != null) {
        rate.setVatRate(vat.getRate());
        rate.setVatDescription(vat.getDescription());
      }
      rates[i] = rate;
    }
    data.setBullionDTO(rates);
    return data;
  }
}
