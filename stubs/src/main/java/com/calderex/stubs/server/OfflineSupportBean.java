/* Stand-in for the OfflineSupport session bean of the application server (rcms.cash.ejb.remote.OfflineSupportHome); it is not in the repository. */
package com.calderex.stubs.server;

import com.calderex.rcms.cash.dto.BullionInfo;
import com.calderex.rcms.cash.dto.ExchangeArticleInfo;
import com.calderex.rcms.cash.dto.ExchangeArticlesDTO;
import com.calderex.rcms.cash.dto.ForeignCurrencyInfo;
import com.calderex.rcms.cash.dto.OfflineParamsDTO;
import com.calderex.rcms.cash.remote.OfflineSupportBusiness;
import com.calderex.rcms.cash.remote.TerminalNotConfiguredException;
import com.calderex.rcms.domain.dto.AccountNrRangeDTO;
import com.calderex.rcms.domain.dto.AccountNrShortcutDTO;
import com.calderex.rcms.domain.dto.AccountTypeDTO;
import com.calderex.rcms.domain.dto.AuxiliaryRegisterConfigDTO;
import com.calderex.rcms.domain.dto.BullionDTO;
import com.calderex.rcms.domain.dto.CashInOutTemplateDTO;
import com.calderex.rcms.domain.dto.CdmDTO;
import com.calderex.rcms.domain.dto.CdmRefillConfigItemDTO;
import com.calderex.rcms.domain.dto.ChangeLogEntryDTO;
import com.calderex.rcms.domain.dto.CmsConfigDTO;
import com.calderex.rcms.domain.dto.ExchangeArticleDTO;
import com.calderex.rcms.domain.dto.ExchangeConfigDTO;
import com.calderex.rcms.domain.dto.ExchangeListItemDTO;
import com.calderex.rcms.domain.dto.ExchangeSkontroDTO;
import com.calderex.rcms.domain.dto.ForeignCurrencyDTO;
import com.calderex.rcms.domain.dto.MoneyLaunderingCodeDTO;
import com.calderex.rcms.domain.dto.MoneyLaunderingExclusionDTO;
import com.calderex.rcms.domain.dto.ServiceTemplateDTO;
import com.calderex.rcms.domain.dto.SkontroDTO;
import com.calderex.rcms.domain.dto.TerminalDTO;
import com.calderex.rcms.domain.dto.VatDTO;
import com.calderex.rcms.domain.pk.TerminalPK;

import java.lang.reflect.Array;
import java.math.BigDecimal;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

/**
 * Stands in for the OfflineSupport session bean (rcms.cash.ejb.remote.OfflineSupportHome):
 * gives the teller the parameters of its terminal (the terminal, the tills,
 * cash dispensers and exchange tills of its organisation unit, its device
 * templates, the account types and ranges, the money-laundering codes, the
 * configurations, ...) and the exchange articles, each as stored. Both are
 * null when nothing changed after the time the teller gives: neither in the
 * change log nor since the store was seeded (before this bean was made).
 */
public class OfflineSupportBean implements OfflineSupportBusiness {

  private final long created = System.currentTimeMillis();

  private Store store() {
    return Store.get();
  }

  public OfflineParamsDTO getOfflineParams(String terminalName, Date updatedAfter)
  throws TerminalNotConfiguredException, RemoteException {
    TerminalDTO terminal = (TerminalDTO) store().find(TerminalDTO.class, new TerminalPK(terminalName));
    if (terminal == null) {
      throw new TerminalNotConfiguredException();
    }
    if (updatedAfter != null && updatedAfter.getTime() >= lastChange()) {
      return null;
    }
    Object unit = terminal.getOrganisationUnit();
    OfflineParamsDTO params = new OfflineParamsDTO();
    params.setLastUpdateTime(new Date());
    params.setTerminal(terminal);
    params.setServiceTemplates((ServiceTemplateDTO[]) array(ServiceTemplateDTO.class,
        store().select(ServiceTemplateDTO.class, "terminal", terminal.createPrimaryKey())));
    params.setSkontros((SkontroDTO[]) array(SkontroDTO.class, store().select(SkontroDTO.class, "organisationUnit", unit)));
    params.setCdms((CdmDTO[]) array(CdmDTO.class, store().select(CdmDTO.class, "organisationUnit", unit)));
    params.setAccountTypes((AccountTypeDTO[]) all(AccountTypeDTO.class));
    params.setAccountNrRanges((AccountNrRangeDTO[]) all(AccountNrRangeDTO.class));
    params.setAccountNrShortcuts((AccountNrShortcutDTO[]) all(AccountNrShortcutDTO.class));
    params.setMoneyLaunderingCodes((MoneyLaunderingCodeDTO[]) all(MoneyLaunderingCodeDTO.class));
    params.setMoneyLaunderingExclusions((MoneyLaunderingExclusionDTO[]) all(MoneyLaunderingExclusionDTO.class));
    params.setAuxiliaryRegisterConfigs((AuxiliaryRegisterConfigDTO[]) all(AuxiliaryRegisterConfigDTO.class));
    params.setCdmRefillConfigItems((CdmRefillConfigItemDTO[]) all(CdmRefillConfigItemDTO.class));
    params.setCashInOutTemplates((CashInOutTemplateDTO[]) all(CashInOutTemplateDTO.class));
    params.setCmsConfig((CmsConfigDTO) first(CmsConfigDTO.class));
    params.setExchangeConfig((ExchangeConfigDTO) first(ExchangeConfigDTO.class));
    if (terminal.getExchangeSkontro() != null) {
      ExchangeSkontroDTO exchange = (ExchangeSkontroDTO) store().find(ExchangeSkontroDTO.class, terminal.getExchangeSkontro());
      params.setExchangeSkontro(exchange);
      if (exchange != null && exchange.getBuyingSkontro() != null) {
        params.setBuyingSkontro((ExchangeSkontroDTO) store().find(ExchangeSkontroDTO.class, exchange.getBuyingSkontro()));
      }
      if (exchange != null && exchange.getSharedBuyingSkontro() != null) {
        params.setSharedBuyingSkontro((ExchangeSkontroDTO) store().find(ExchangeSkontroDTO.class,
            exchange.getSharedBuyingSkontro()));
      }
    }
    return params;
  }

  /**
   * The articles of a type (ForeignCurrencyDTO, TravelerChequeDTO, BullionDTO):
   * a currency with the denominations of its rate list (foreign and home
   * currency), a bullion with the rate of its VAT; the touristic limit and the
   * general blocking of the exchange configuration.
   */
  public ExchangeArticlesDTO getExchangeArticles(Class articleType, Date timestamp) throws RemoteException {
    if (timestamp != null && timestamp.getTime() >= lastChange()) {
      return null;
    }
    List infos = new ArrayList();
    for (Iterator i = store().all(articleType).iterator(); i.hasNext();) {
      ExchangeArticleDTO article = (ExchangeArticleDTO) i.next();
      ExchangeArticleInfo info;
      if (article instanceof ForeignCurrencyDTO) {
        ForeignCurrencyInfo currency = new ForeignCurrencyInfo();
        currency.setRateListDenominations(denominations(article, false));
        currency.setForeignRateListDenominations(denominations(article, true));
        info = currency;
      } else if (article instanceof BullionDTO) {
        BullionInfo bullion = new BullionInfo();
        BullionDTO dto = (BullionDTO) article;
        VatDTO vat = dto.getVat() == null ? null : (VatDTO) store().find(VatDTO.class, dto.getVat());
        bullion.setVatRate(vat == null ? null : vat.getRate());
        info = bullion;
      } else {
        info = new ExchangeArticleInfo();
      }
      info.setExchangeArticle(article);
      infos.add(info);
    }
    ExchangeArticlesDTO articles = new ExchangeArticlesDTO();
    articles.setLastUpdateTime(new Date());
    articles.setExchageArticles((ExchangeArticleInfo[]) infos.toArray(new ExchangeArticleInfo[0]));
    ExchangeConfigDTO config = (ExchangeConfigDTO) first(ExchangeConfigDTO.class);
    if (config != null) {
      articles.setTouristicLimit(config.getTouristicLimit());
      articles.setGeneralBlocking(config.getGeneralBlocking());
    }
    return articles;
  }

  /** the server answers as long as it runs */
  public void pingDB() throws RemoteException {
  }

  public boolean isHostOnline() throws RemoteException {
    return Host.get().isOnline();
  }

  /** the time of the last change: of the change log, or of the seed */
  private long lastChange() {
    long last = created;
    for (Iterator i = store().all(ChangeLogEntryDTO.class).iterator(); i.hasNext();) {
      Long time = ((ChangeLogEntryDTO) i.next()).getTime();
      if (time != null && time.longValue() > last) {
        last = time.longValue();
      }
    }
    return last;
  }

  /** the denominations of the rate list of a currency, ascending */
  private BigDecimal[] denominations(ExchangeArticleDTO currency, boolean foreign) {
    List values = new ArrayList();
    for (Iterator i = store().select(ExchangeListItemDTO.class, "currencyCode", currency.getCode()).iterator(); i.hasNext();) {
      ExchangeListItemDTO item = (ExchangeListItemDTO) i.next();
      if (item.getForeign() == foreign) {
        values.add(item.getDenomination());
      }
    }
    Collections.sort(values);
    return (BigDecimal[]) values.toArray(new BigDecimal[0]);
  }

  private Object all(Class dtoClass) {
    return array(dtoClass, store().all(dtoClass));
  }

  private Object first(Class dtoClass) {
    List all = store().all(dtoClass);
    return all.isEmpty() ? null : all.get(0);
  }

  private static Object array(Class dtoClass, List dtos) {
    return dtos.toArray((Object[]) Array.newInstance(dtoClass, dtos.size()));
  }
}
