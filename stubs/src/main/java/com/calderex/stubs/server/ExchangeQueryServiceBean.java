/* Stand-in for the ExchangeQueryService session bean of the application server (rcms.cash.ejb.remote.ExchangeQueryServiceHome); it is not in the repository. */
package com.calderex.stubs.server;

import com.calderex.rcms.cash.dto.CashClientInfo;
import com.calderex.rcms.cash.dto.ExchangeAdjustmentParams;
import com.calderex.rcms.cash.dto.ExchangeQueryData;
import com.calderex.rcms.cash.dto.ExchangeQueryInitialData;
import com.calderex.rcms.cash.remote.ExchangeQueryServiceBusiness;
import com.calderex.rcms.cash.remote.NoExchangeSkontroException;
import com.calderex.rcms.domain.dto.BullionDTO;
import com.calderex.rcms.domain.dto.BullionStockDTO;
import com.calderex.rcms.domain.dto.ExchangeAccountsDTO;
import com.calderex.rcms.domain.dto.ExchangeArticleDTO;
import com.calderex.rcms.domain.dto.ExchangeConfigDTO;
import com.calderex.rcms.domain.dto.ExchangeSkontroDTO;
import com.calderex.rcms.domain.dto.ExchangeStockDTO;
import com.calderex.rcms.domain.dto.ForeignCurrencyDTO;
import com.calderex.rcms.domain.dto.ForeignCurrencyStockDTO;
import com.calderex.rcms.domain.dto.OrganisationUnitDTO;
import com.calderex.rcms.domain.dto.TerminalDTO;
import com.calderex.rcms.domain.dto.TravelerChequeDTO;

import java.math.BigDecimal;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Stands in for the ExchangeQueryService session bean (rcms.cash.ejb.remote.ExchangeQueryServiceHome):
 * the stock of the exchange skontros, each article with its value in home
 * currency at its buying rate, filtered by organisation unit, skontro, kind
 * and code; the articles, organisation units and skontros to choose from; the
 * stock of one article at a skontro; the commit of a counted stock (it becomes
 * the stock and its last inventory), and the adjustment (the stock is set) and
 * acquisition (the stock and its last inventory are set) of several stocks.
 */
public class ExchangeQueryServiceBean implements ExchangeQueryServiceBusiness {

  /** the stocks of (organisation unit, skontro, currencies?, bullions?, currency code, bullion code); null: any */
  public ExchangeQueryData getExchangeQueryData(Long unitId, Long skontroId, boolean currencies, boolean bullions,
      String currencyCode, String bullionCode) throws RemoteException {
    ExchangeQueryData data = new ExchangeQueryData();
    for (Iterator i = ExchangeLedger.stocks().iterator(); i.hasNext();) {
      ExchangeStockDTO stock = (ExchangeStockDTO) i.next();
      boolean bullion = stock instanceof BullionStockDTO;
      String code = ExchangeLedger.codeOf(stock);
      ExchangeSkontroDTO skontro = ExchangeLedger.skontro(ExchangeLedger.skontroOf(stock));
      Long unit = skontro.getOrganisationUnit() == null ? null : skontro.getOrganisationUnit().id;
      ExchangeArticleDTO article = ExchangeLedger.article(bullion ? BullionDTO.class : ForeignCurrencyDTO.class, code);
      if ((unitId != null && !unitId.equals(unit)) || (skontroId != null && !skontroId.equals(skontro.getId()))
          || (bullion ? !bullions || (bullionCode != null && !bullionCode.equals(code))
              : !currencies || (currencyCode != null && !currencyCode.equals(code))) || article == null) {
        continue;
      }
      data.addItem(unit, ExchangeLedger.unitName(skontro.getOrganisationUnit()), skontro.getId(), code, stock.getAmount(),
          ExchangeLedger.value(article, article.getBuyingRate(), stock.getAmount()), article.getDescription(),
          !bullion, bullion, false);
    }
    return data;
  }

  /** what the query forms offer, with the terminal's organisation unit and exchange skontro first chosen */
  public ExchangeQueryInitialData getInitialData(String terminalName) throws RemoteException {
    Store store = Store.get();
    ExchangeQueryInitialData data = new ExchangeQueryInitialData();
    data.setForeignCurrencyInfos(infos(ForeignCurrencyDTO.class));
    data.setBullionCodes(infos(BullionDTO.class));
    data.setTravelerChequeInfos(infos(TravelerChequeDTO.class));
    List units = store.all(OrganisationUnitDTO.class);
    ExchangeQueryInitialData.OrganisationUnitInfo[] unitInfos = new ExchangeQueryInitialData.OrganisationUnitInfo[units.size()];
    for (int i = 0; i < unitInfos.length; i++) {
      OrganisationUnitDTO unit = (OrganisationUnitDTO) units.get(i);
      unitInfos[i] = new ExchangeQueryInitialData.OrganisationUnitInfo(unit.getId(), unit.getName1());
      List skontros = store.select(ExchangeSkontroDTO.class, "organisationUnit", unit.createPrimaryKey());
      Long[] ids = new Long[skontros.size()];
      for (int j = 0; j < ids.length; j++) {
        ids[j] = ((ExchangeSkontroDTO) skontros.get(j)).getId();
      }
      data.setExchangeSkontros(unit.getId(), ids);
    }
    data.setOrganisationUnitInfos(unitInfos);
    ExchangeConfigDTO config = ExchangeLedger.config();
    data.setNationalCurrency(config == null ? null : config.getCurrency());
    TerminalDTO terminal = ExchangeLedger.terminal(terminalName);
    if (terminal != null && terminal.getOrganisationUnit() != null) {
      data.setCurrentOrganisationUnit(terminal.getOrganisationUnit().id);
    }
    try {
      ExchangeSkontroDTO skontro = ExchangeLedger.skontroOf(terminalName);
      data.setCurrentExchangeAuxilliaryAccount(skontro.getId());
      ExchangeAccountsDTO accounts = skontro.getExchangeAccounts() == null
          ? null : (ExchangeAccountsDTO) store.find(ExchangeAccountsDTO.class, skontro.getExchangeAccounts());
      data.setAdvancedAccountNumber(accounts == null ? null : accounts.getAdvanceAccountNr());
    } catch (NoExchangeSkontroException e) {
      // a terminal without exchange skontro chooses one
    }
    return data;
  }

  private ExchangeQueryInitialData.ExchangeItemInfo[] infos(Class articleType) {
    List articles = Store.get().all(articleType);
    ExchangeQueryInitialData.ExchangeItemInfo[] infos = new ExchangeQueryInitialData.ExchangeItemInfo[articles.size()];
    for (int i = 0; i < infos.length; i++) {
      ExchangeArticleDTO article = (ExchangeArticleDTO) articles.get(i);
      infos[i] = new ExchangeQueryInitialData.ExchangeItemInfo(article.getCode(), article.getDescription());
    }
    return infos;
  }

  public ForeignCurrencyStockDTO getForeignCurrencyStock(Long skontroId, String code) throws RemoteException {
    return (ForeignCurrencyStockDTO) ExchangeLedger.stock(skontroId, ForeignCurrencyDTO.class, code);
  }

  public BullionStockDTO getBullionStock(Long skontroId, String code) throws RemoteException {
    return (BullionStockDTO) ExchangeLedger.stock(skontroId, BullionDTO.class, code);
  }

  /** commits the counted amount of a currency at a skontro (skontro, code, amount) */
  public void commitForeignCurrencyStock(Long skontroId, String code, BigDecimal amount) throws RemoteException {
    set(skontroId, ForeignCurrencyDTO.class, code, amount, true);
  }

  public void commitBullionStock(Long skontroId, String code, BigDecimal amount) throws RemoteException {
    set(skontroId, BullionDTO.class, code, amount, true);
  }

  public void performStockAdjustment(Long skontroId, ExchangeAdjustmentParams params, CashClientInfo info)
  throws RemoteException {
    change(skontroId, params, false, info);
  }

  public void performStockAcquise(Long skontroId, ExchangeAdjustmentParams params, CashClientInfo info)
  throws RemoteException {
    change(skontroId, params, true, info);
  }

  /** sets each stock the parameters change to its new amount and journals the changes */
  private void change(Long skontroId, ExchangeAdjustmentParams params, boolean inventory, CashClientInfo info) {
    List lists = new ArrayList();
    lists.add(params.getForeignCurrencyStockChanges());
    lists.add(params.getBullionStockChanges());
    StringBuffer text = new StringBuffer(inventory ? "Stock acquisition" : "Stock adjustment")
        .append(" at exchange skontro ").append(skontroId).append(":");
    synchronized (Store.get()) {
      for (int l = 0; l < 2; l++) {
        for (Iterator i = ((List) lists.get(l)).iterator(); i.hasNext();) {
          ExchangeAdjustmentParams.ExchangeAdjustmentInfo change = (ExchangeAdjustmentParams.ExchangeAdjustmentInfo) i.next();
          BigDecimal old = set(skontroId, l == 0 ? ForeignCurrencyDTO.class : BullionDTO.class, change.getCode(),
              change.getAmount(), inventory);
          text.append(" ").append(change.getCode()).append(" ").append(old).append(" -> ").append(change.getAmount());
        }
      }
      JournalServiceBean.write(Store.get().next("exchangeStockChange") + "/" + skontroId, text.toString(), true, info);
    }
  }

  /** sets a stock to an amount (and its last inventory to it); gives the amount it had */
  private BigDecimal set(Long skontroId, Class articleType, String code, BigDecimal amount, boolean inventory) {
    synchronized (Store.get()) {
      ExchangeStockDTO stock = ExchangeLedger.stock(skontroId, articleType, code);
      BigDecimal old = stock.getAmount();
      stock.setAmount(amount);
      if (inventory) {
        stock.setLastInventoryAmount(amount);
        stock.setLastInventoryDate(new Long(System.currentTimeMillis()));
      }
      Store.get().put(stock);
      return old;
    }
  }
}
