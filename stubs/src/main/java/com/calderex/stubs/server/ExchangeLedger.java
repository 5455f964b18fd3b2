/* Stand-in for the exchange skontros' books of the application server (their stock and exchange transactions); they are not in the repository. */
package com.calderex.stubs.server;

import com.calderex.domain.dto.AbstractDTO;
import com.calderex.rcms.cash.dto.CashClientInfo;
import com.calderex.rcms.cash.dto.CashQueryData;
import com.calderex.rcms.cash.remote.ExchangeTxRejectedException;
import com.calderex.rcms.cash.remote.NoExchangeSkontroException;
import com.calderex.rcms.domain.dto.BullionDTO;
import com.calderex.rcms.domain.dto.BullionStockDTO;
import com.calderex.rcms.domain.dto.BullionTransactionDTO;
import com.calderex.rcms.domain.dto.ExchangeArticleDTO;
import com.calderex.rcms.domain.dto.ExchangeConfigDTO;
import com.calderex.rcms.domain.dto.ExchangeSkontroDTO;
import com.calderex.rcms.domain.dto.ExchangeStockDTO;
import com.calderex.rcms.domain.dto.ExchangeTransactionDTO;
import com.calderex.rcms.domain.dto.ForeignCurrencyDTO;
import com.calderex.rcms.domain.dto.ForeignCurrencyStockDTO;
import com.calderex.rcms.domain.dto.ForeignCurrencyTransactionDTO;
import com.calderex.rcms.domain.dto.OrganisationUnitDTO;
import com.calderex.rcms.domain.dto.TerminalDTO;
import com.calderex.rcms.domain.dto.TravelerChequeDTO;
import com.calderex.rcms.domain.dto.TravelerChequeTransactionDTO;
import com.calderex.rcms.domain.pk.BullionPK;
import com.calderex.rcms.domain.pk.ExchangeSkontroPK;
import com.calderex.rcms.domain.pk.ExchangeStockPK;
import com.calderex.rcms.domain.pk.ExchangeTransactionPK;
import com.calderex.rcms.domain.pk.ForeignCurrencyPK;
import com.calderex.rcms.domain.pk.OrganisationUnitPK;
import com.calderex.rcms.domain.pk.TerminalPK;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Stands in for the books of the exchange skontros on the server: the stock
 * of each foreign currency and bullion per exchange skontro (a
 * ForeignCurrencyStockDTO or BullionStockDTO with the key "skontro/code",
 * counting the purchases and sales), the exchange transactions and orders of
 * the three article types, their journal entries, and the exchange totals in
 * the register of the till open at the terminal. The exchange services book
 * through it.
 */
public class ExchangeLedger {

  static final Class[] TRANSACTION_TYPES = {
    ForeignCurrencyTransactionDTO.class, BullionTransactionDTO.class, TravelerChequeTransactionDTO.class};

  static final Class[] ARTICLE_TYPES = {ForeignCurrencyDTO.class, BullionDTO.class, TravelerChequeDTO.class};

  static Store store() {
    return Store.get();
  }

  static TerminalDTO terminal(String name) {
    return (TerminalDTO) store().find(TerminalDTO.class, new TerminalPK(name));
  }

  static ExchangeSkontroDTO skontro(Long id) {
    return id == null ? null : (ExchangeSkontroDTO) store().find(ExchangeSkontroDTO.class, new ExchangeSkontroPK(id));
  }

  /** the exchange skontro of a terminal */
  static ExchangeSkontroDTO skontroOf(String terminalName) throws NoExchangeSkontroException {
    TerminalDTO terminal = terminal(terminalName);
    ExchangeSkontroDTO skontro = terminal == null || terminal.getExchangeSkontro() == null
        ? null : skontro(terminal.getExchangeSkontro().id);
    if (skontro == null) {
      throw new NoExchangeSkontroException();
    }
    return skontro;
  }

  /**
   * The skontro a terminal buys or sells with, as the teller finds it in its
   * offline parameters: its exchange skontro if that buys (sells, unless it is
   * a shared buying skontro), else its buying skontro.
   */
  static Long tradingSkontro(String terminalName, boolean buying) throws NoExchangeSkontroException {
    ExchangeSkontroDTO skontro = skontroOf(terminalName);
    if (buying && !skontro.getBuying() && skontro.getBuyingSkontro() != null) {
      return skontro.getBuyingSkontro().id;
    }
    if (buying ? !skontro.getBuying() : skontro.getSharedBuying()) {
      throw new NoExchangeSkontroException();
    }
    return skontro.getId();
  }

  static String unitName(OrganisationUnitPK unit) {
    OrganisationUnitDTO dto = unit == null ? null : (OrganisationUnitDTO) store().find(OrganisationUnitDTO.class, unit);
    return dto == null ? null : dto.getName1();
  }

  static ExchangeConfigDTO config() {
    List all = store().all(ExchangeConfigDTO.class);
    return all.isEmpty() ? null : (ExchangeConfigDTO) all.get(0);
  }

  /** the article type of a transaction type, or the type itself */
  static Class articleType(Class type) {
    for (int i = 0; i < TRANSACTION_TYPES.length; i++) {
      if (TRANSACTION_TYPES[i] == type) {
        return ARTICLE_TYPES[i];
      }
    }
    return type;
  }

  static ExchangeArticleDTO article(Class type, String code) {
    Class articleType = articleType(type);
    Object pk = articleType == ForeignCurrencyDTO.class ? (Object) new ForeignCurrencyPK(code)
        : articleType == BullionDTO.class ? (Object) new BullionPK(code)
        : (Object) new com.calderex.rcms.domain.pk.TravelerChequePK(code);
    return (ExchangeArticleDTO) store().find(articleType, pk);
  }

  static String code(ExchangeTransactionDTO tx) {
    if (tx instanceof ForeignCurrencyTransactionDTO) {
      return ((ForeignCurrencyTransactionDTO) tx).getCode();
    }
    if (tx instanceof BullionTransactionDTO) {
      return ((BullionTransactionDTO) tx).getCode();
    }
    return ((TravelerChequeTransactionDTO) tx).getCode();
  }

  /** the foreign amount of a transaction: the quantity of a bullion */
  static BigDecimal foreignAmount(ExchangeTransactionDTO tx) {
    if (tx instanceof ForeignCurrencyTransactionDTO) {
      return ((ForeignCurrencyTransactionDTO) tx).getForeignAmount();
    }
    if (tx instanceof BullionTransactionDTO) {
      return ((BullionTransactionDTO) tx).getQuantity();
    }
    return ((TravelerChequeTransactionDTO) tx).getForeignAmount();
  }

  /** the order a transaction accounts, or null */
  static ExchangeTransactionPK order(ExchangeTransactionDTO tx) {
    if (tx instanceof ForeignCurrencyTransactionDTO) {
      return ((ForeignCurrencyTransactionDTO) tx).getOrder();
    }
    if (tx instanceof BullionTransactionDTO) {
      return ((BullionTransactionDTO) tx).getOrder();
    }
    return ((TravelerChequeTransactionDTO) tx).getOrder();
  }

  /** the type of a transaction as the order and transaction lists count it: 1 currency, 2 bullion, 3 cheque */
  static int type(ExchangeTransactionDTO tx) {
    return tx instanceof ForeignCurrencyTransactionDTO ? 1 : tx instanceof BullionTransactionDTO ? 2 : 3;
  }

  /** every exchange transaction and order, of the three types */
  static List transactions() {
    List result = new ArrayList();
    for (int i = 0; i < TRANSACTION_TYPES.length; i++) {
      result.addAll(store().all(TRANSACTION_TYPES[i]));
    }
    return result;
  }

  static ExchangeTransactionDTO transaction(String id) {
    for (int i = 0; i < TRANSACTION_TYPES.length; i++) {
      AbstractDTO dto = store().find(TRANSACTION_TYPES[i], new ExchangeTransactionPK(id));
      if (dto != null) {
        return (ExchangeTransactionDTO) dto;
      }
    }
    return null;
  }

  static String reference(ExchangeTransactionDTO tx) {
    return tx.getTerminalName() + "-" + tx.getJournalNr();
  }

  /** the stock of an article at a skontro, a new empty one if there is none yet; null for cheques */
  static ExchangeStockDTO stock(Long skontroId, Class type, String code) {
    Class articleType = articleType(type);
    if (articleType == TravelerChequeDTO.class) {
      return null;
    }
    String id = skontroId + "/" + code;
    Class stockType = articleType == BullionDTO.class ? BullionStockDTO.class : ForeignCurrencyStockDTO.class;
    ExchangeStockDTO stock = (ExchangeStockDTO) store().find(stockType, new ExchangeStockPK(id));
    if (stock == null) {
      if (articleType == BullionDTO.class) {
        BullionStockDTO bullion = new BullionStockDTO();
        bullion.setBullion(new BullionPK(code));
        bullion.setExchangeSkontro(new ExchangeSkontroPK(skontroId));
        stock = bullion;
      } else {
        ForeignCurrencyStockDTO currency = new ForeignCurrencyStockDTO();
        currency.setForeignCurrency(new ForeignCurrencyPK(code));
        currency.setExchangeSkontro(new ExchangeSkontroPK(skontroId));
        stock = currency;
      }
      stock.setId(id);
    }
    return stock;
  }

  /** the stocks of both kinds, in the order they were stored */
  static List stocks() {
    List result = new ArrayList(store().all(ForeignCurrencyStockDTO.class));
    result.addAll(store().all(BullionStockDTO.class));
    return result;
  }

  static Long skontroOf(ExchangeStockDTO stock) {
    return stock instanceof BullionStockDTO ? ((BullionStockDTO) stock).getExchangeSkontro().id
        : ((ForeignCurrencyStockDTO) stock).getExchangeSkontro().id;
  }

  static String codeOf(ExchangeStockDTO stock) {
    return stock instanceof BullionStockDTO ? ((BullionStockDTO) stock).getBullion().code
        : ((ForeignCurrencyStockDTO) stock).getForeignCurrency().code;
  }

  /**
   * Books a transaction (sign 1) or its reversal (sign -1) on the stock of its
   * skontro: a purchase adds its foreign amount, a sale takes it off and is
   * refused when the stock does not hold it; the counts and home-currency sums
   * of purchases and sales follow.
   */
  static void bookStock(ExchangeTransactionDTO tx, int sign) throws ExchangeTxRejectedException {
    String code = code(tx);
    ExchangeStockDTO stock = stock(tx.getSkontroId(), tx.getClass(), code);
    if (stock == null) {
      return;
    }
    BigDecimal change = foreignAmount(tx);
    if (tx.getBuying() != (sign > 0)) {
      change = change.negate();
    }
    if (change.signum() < 0 && stock.getAmount().add(change).signum() < 0) {
      throw new ExchangeTxRejectedException("The stock of " + code + " at exchange skontro " + tx.getSkontroId()
          + " is " + stock.getAmount().setScale(2) + ", less than " + change.negate().setScale(2) + ".", false);
    }
    stock.setAmount(stock.getAmount().add(change));
    BigDecimal amount = tx.getAmount() == null ? new BigDecimal("0.00") : tx.getAmount();
    if (sign < 0) {
      amount = amount.negate();
    }
    if (tx.getBuying()) {
      stock.setBuyingCount(stock.getBuyingCount() + sign);
      stock.setBuyingAmount(stock.getBuyingAmount().add(amount));
    } else {
      stock.setSellingCount(stock.getSellingCount() + sign);
      stock.setSellingAmount(stock.getSellingAmount().add(amount));
    }
    store().put(stock);
  }

  /**
   * Adds a transaction (sign 1) or its reversal (sign -1) to the exchange
   * totals of the till open at a terminal: its home-currency amount to the
   * purchases or sales of its article type, its fee and VAT, and, paid in cash
   * (no account), its transaction amount to what came in (a sale) or went out
   * (a purchase) of the till.
   */
  static void bookRegister(String terminalName, ExchangeTransactionDTO tx, int sign) {
    MainRegister register = MainRegister.ofTerminal(terminalName);
    if (register == null || tx.getInternal()) {
      return;
    }
    CashQueryData totals = register.getTotals();
    BigDecimal amount = signed(tx.getAmount(), sign);
    int type = type(tx);
    if (type == 1 && tx.getBuying()) {
      totals.setCurrencyBuyingCount(totals.getCurrencyBuyingCount() + sign);
      totals.setCurrencyBuyingSum(totals.getCurrencyBuyingSum().add(amount));
    } else if (type == 1) {
      totals.setCurrencySellingCount(totals.getCurrencySellingCount() + sign);
      totals.setCurrencySellingSum(totals.getCurrencySellingSum().add(amount));
    } else if (type == 2 && tx.getBuying()) {
      totals.setBullionBuyingCount(totals.getBullionBuyingCount() + sign);
      totals.setBullionBuyingSum(totals.getBullionBuyingSum().add(amount));
    } else if (type == 2) {
      totals.setBullionSellingCount(totals.getBullionSellingCount() + sign);
      totals.setBullionSellingSum(totals.getBullionSellingSum().add(amount));
    } else if (tx.getBuying()) {
      totals.setTravelerChequeBuyingCount(totals.getTravelerChequeBuyingCount() + sign);
      totals.setTravelerChequeBuyingSum(totals.getTravelerChequeBuyingSum().add(amount));
    } else {
      totals.setTravelerChequeSellingCount(totals.getTravelerChequeSellingCount() + sign);
      totals.setTravelerChequeSellingSum(totals.getTravelerChequeSellingSum().add(amount));
    }
    if (tx.getFee() != null && tx.getFee().signum() != 0) {
      totals.setExchangeFeeCount(totals.getExchangeFeeCount() + sign);
      totals.setExchangeFeeSum(totals.getExchangeFeeSum().add(signed(tx.getFee(), sign)));
    }
    BigDecimal vat = tx instanceof BullionTransactionDTO ? ((BullionTransactionDTO) tx).getVat() : null;
    if (vat != null && vat.signum() != 0 && ((BullionTransactionDTO) tx).getInputVat()) {
      totals.setInputVatCount(totals.getInputVatCount() + sign);
      totals.setInputVatSum(totals.getInputVatSum().add(signed(vat, sign)));
    } else if (vat != null && vat.signum() != 0) {
      totals.setVatCount(totals.getVatCount() + sign);
      totals.setVatSum(totals.getVatSum().add(signed(vat, sign)));
    }
    if (tx.getAccountNr() == null && tx.getBuying()) {
      totals.setExchangeOutCount(totals.getExchangeOutCount() + sign);
      totals.setExchangeOutSum(totals.getExchangeOutSum().add(signed(tx.getTxAmount(), sign)));
    } else if (tx.getAccountNr() == null) {
      totals.setExchangeInCount(totals.getExchangeInCount() + sign);
      totals.setExchangeInSum(totals.getExchangeInSum().add(signed(tx.getTxAmount(), sign)));
    }
    store().put(register);
  }

  private static BigDecimal signed(BigDecimal value, int sign) {
    BigDecimal v = value == null ? new BigDecimal("0.00") : value;
    return sign < 0 ? v.negate() : v;
  }

  /** writes the journal entry of a transaction under its id and gives it its journal number */
  static void journal(ExchangeTransactionDTO tx, String reference, String what, CashClientInfo info) {
    String text = what + " " + code(tx) + " " + foreignAmount(tx)
        + (tx.getAmount() == null ? "" : ", " + tx.getAmount() + " at " + tx.getRate())
        + (tx.getFee() == null ? "" : ", fee " + tx.getFee())
        + (tx.getTxAmount() == null ? "" : ", total " + tx.getTxAmount())
        + (tx.getAccountNr() == null ? "" : ", account " + tx.getAccountNr())
        + ", exchange skontro " + tx.getSkontroId();
    tx.setJournalNr(new Integer(JournalServiceBean.write(reference, text, true, info).getJournalNr()));
  }

  /** stamps a transaction with the client's terminal and time, if it has none */
  static void stamp(ExchangeTransactionDTO tx, CashClientInfo info) {
    if (tx.getTerminalName() == null) {
      tx.setTerminalName(info.getTerminalName());
    }
    if (tx.getAcquisitionTime() == null) {
      tx.setAcquisitionTime(new Long(info.getAcquisitionTime() == null
          ? System.currentTimeMillis() : info.getAcquisitionTime().getTime()));
    }
  }

  /**
   * The home-currency value of a foreign amount at a rate, as the teller
   * computes it: a price quotation is the price of factor units, otherwise the
   * rate is the foreign units per factor units of home currency.
   */
  static BigDecimal value(ExchangeArticleDTO article, BigDecimal rate, BigDecimal foreign) {
    return value(article, rate, foreign, 2);
  }

  static BigDecimal value(ExchangeArticleDTO article, BigDecimal rate, BigDecimal foreign, int scale) {
    if (rate == null || rate.signum() == 0 || foreign == null) {
      return null;
    }
    BigDecimal factor = new BigDecimal(article.getFactor().intValue());
    return article.getPriceQuotation()
        ? foreign.multiply(rate).divide(factor, scale, BigDecimal.ROUND_HALF_UP)
        : foreign.multiply(factor).divide(rate, scale, BigDecimal.ROUND_HALF_UP);
  }

  /** the foreign amount a home-currency amount buys at a rate (the inverse of value) */
  static BigDecimal foreign(ExchangeArticleDTO article, BigDecimal rate, BigDecimal amount, int scale) {
    BigDecimal factor = new BigDecimal(article.getFactor().intValue());
    return article.getPriceQuotation()
        ? amount.multiply(factor).divide(rate, scale, BigDecimal.ROUND_HALF_UP)
        : amount.multiply(rate).divide(factor, scale, BigDecimal.ROUND_HALF_UP);
  }

  /** the stored transactions whose property has the value */
  static List select(String property, Object value) {
    List result = new ArrayList();
    for (Iterator i = transactions().iterator(); i.hasNext();) {
      ExchangeTransactionDTO tx = (ExchangeTransactionDTO) i.next();
      Object v = Store.getProperty(tx, property);
      if (value == null ? v == null : value.equals(v)) {
        result.add(tx);
      }
    }
    return result;
  }
}
