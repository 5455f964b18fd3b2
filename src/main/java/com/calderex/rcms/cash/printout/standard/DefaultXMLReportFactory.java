/*
 * Builds JFreeReport printouts for the cash desk. Each report is loaded from an XML definition in
 * the xmlreports resource folder beside this class, and a Swing TableModel is attached to supply
 * its rows. Each public method either passes a separate model class, or a model it was given, to
 * createJFreeReport. Otherwise it first flattens its input into a local list of row objects and
 * wraps that list in an anonymous AbstractTableModel. Some methods also write extra text into
 * named elements of the report header after parsing. Labels come from the per-instance resource
 * bundle res, and the separate model classes receive this factory as their first argument.
 */
package com.calderex.rcms.cash.printout.standard;

import com.jrefinery.report.Band;
import com.jrefinery.report.Element;
import com.jrefinery.report.JFreeReport;
import com.jrefinery.report.TextElement;
import com.jrefinery.report.filter.StaticDataSource;
import com.jrefinery.report.io.ReportGenerator;
import com.calderex.device.cdm.Denomination;
import com.calderex.device.cdm.ModuleDenomination;
import com.calderex.device.cdm.ModuleIdentification;
import com.calderex.device.cdm.ModuleMapping;
import com.calderex.device.cdm.Note;
import com.calderex.rcms.cash.dto.BullionRateData;
import com.calderex.rcms.cash.dto.CashQueryData;
import com.calderex.rcms.cash.dto.ExchangeListData;
import com.calderex.rcms.cash.dto.ExchangeQueryData;
import com.calderex.rcms.cash.dto.TravelerChequeAdviceItem;
import com.calderex.rcms.cash.dto.TravelerChequeInfo;
import com.calderex.rcms.cash.dto.TravelerChequeStockItemData;
import com.calderex.rcms.cash.print.TransactionPrintData;
import com.calderex.rcms.cash.printout.XMLReportFactory;
import com.calderex.rcms.domain.dto.BullionTransactionDTO;
import com.calderex.rcms.domain.dto.CdmSkontroRegisterDTO;
import com.calderex.rcms.domain.dto.ForeignCurrencyDTO;
import com.calderex.rcms.domain.dto.ForeignCurrencyTransactionDTO;
import com.calderex.rcms.domain.dto.JournalEntryDTO;
import com.calderex.rcms.domain.dto.MoneyLaunderingCodeDTO;
import com.calderex.rcms.domain.dto.MoneyLaunderingRecordDTO;
import com.calderex.rcms.domain.dto.SettlementItemDTO;
import com.calderex.rcms.domain.dto.TravelerChequeDTO;
import com.calderex.rcms.domain.dto.TravelerChequeTransactionDTO;
import com.calderex.rcms.domain.dto.gen.MoneyLaunderingRecordDTOGen;
import com.calderex.util.FormatUtils;

import java.math.BigDecimal;
import java.net.URL;
import java.text.DateFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;
import java.util.ResourceBundle;

import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableModel;

public class DefaultXMLReportFactory implements XMLReportFactory {
  
  /**
   * Resolved once per instance for the default locale. Every getString call below throws
   * MissingResourceException if its key is absent, so each label key used here must exist in the
   * bundle.
   */
  ResourceBundle res = ResourceBundle.getBundle("com.calderex.rcms.cash.printout.standard.Res");
  /**
   * Default-locale number format with grouping switched on by the constructor.
   * createExchangeQueryReport fixes its fraction digits to two, and that setting stays on this
   * instance for every later call.
   */
  NumberFormat nf = NumberFormat.getNumberInstance();
  
  public DefaultXMLReportFactory() {
    nf.setGroupingUsed(true);
  }
  
  /**
   * A label and value pair for two-column printouts. In createMoneyLaunderingReport, a row with
   * only a description opens a section, and a row with both fields null is added between sections.
   */
  static class PrintRow {
    String description;
    Object detail;
    
    PrintRow(String description, Object detail) {
      this.description = description;
      this.detail = detail;
    }
  }

  public JFreeReport createCashTransactionReport(TransactionPrintData transaction, boolean detail) throws Exception {
    return createJFreeReport("CashTransactionReport.xml", null);
  }
  
  /**
   * Lists each cash module with its note value, currency, count and sum. It then adds rows for
   * rejected notes and the total, and optionally the four counter rows from the register. The
   * printName is appended to a header label.
   */
  public JFreeReport createQueryCDMReport(String printName, Iterator modules, ModuleDenomination cdmDenomination,
    Denomination denomination, ModuleMapping moduleMapping, CdmSkontroRegisterDTO cdmSkontroRegister, boolean detail)
    throws Exception {
    
    // One printed line. Any null field is printed as an empty string by getValueAt below, which
    // lets summary and heading rows leave cells blank.
    class CdmStockRow {
      String modul;
      BigDecimal unit;
      String currency;
      Integer count;
      BigDecimal sum;
      
      CdmStockRow(String modul, BigDecimal unit, String currency, Integer count, BigDecimal sum) {
        this.modul = modul;
        this.unit = unit;
        this.currency = currency;
        this.count = count;
        this.sum = sum;
      }
    }
    
    // Declared final so the anonymous model can read it. The model reads the list on every call,
    // so every row is added before the model is built.
    final ArrayList list = new ArrayList();
    
    BigDecimal moduleSum = new BigDecimal(0.0);
    
    // Every module from the iterator must be present in both cdmDenomination and moduleMapping,
    // otherwise count or note is null and the loop fails with a NullPointerException.
    while (modules.hasNext()) {
      ModuleIdentification moduleident = (ModuleIdentification) modules.next();
      Integer count = cdmDenomination.get(moduleident);
      Note note = moduleMapping.get(moduleident);
      // The sum is the note value times the count. For example, a note value of 50 and a count of
      // 12 give 600, which is also added to moduleSum.
      BigDecimal sum = note.getValue().multiply(new BigDecimal(count.doubleValue()));
      moduleSum = moduleSum.add(sum);
      list.add(new CdmStockRow(moduleident.getDescription(), note.getValue(), note.getCurrency().getDescription(), count,
        sum));
    }
    
    // rejected sum
    BigDecimal denom_sum = new BigDecimal(0.0);
    // Denomination is cast to Map only to walk its keys, so the object passed in must be a Map.
    // Each note value times its count is added to denom_sum.
    Iterator itNotes = ((Map) denomination).keySet().iterator();
    while (itNotes.hasNext()) {
      Note note = (Note) itNotes.next();
      Integer count = (Integer) denomination.get(note);
      denom_sum = denom_sum.add(note.getValue().multiply(new BigDecimal(count.doubleValue())));
    }
    // The rejected amount is whatever the denomination total exceeds the module total by. For
    // example, 1000 in the denomination and 850 across the modules give a rejected row of 150. The
    // value turns negative if the modules hold more.
    list.add(new CdmStockRow(res.getString("QueryCDMPrintout.rejectedNotes"), null, null, null, denom_sum
      .subtract(moduleSum)));
    
    // total sum
    list.add(new CdmStockRow(res.getString("QueryCDMPrintout.totalSum"), null, null, null, denom_sum));
    
    // cdm skontro register
    if (cdmSkontroRegister != null) {
      // An all-null row prints as a blank line, followed by a heading row that carries only a
      // label.
      list.add(new CdmStockRow(null, null, null, null, null));
      list.add(new CdmStockRow(res.getString("QueryCDMPrintout.COUNTER"), null, null, null, null));
      // Each counter prints its count and sum. The counts come back as ints and are boxed so the
      // count column can call toString on them.
      list.add(new CdmStockRow(res.getString("QueryCDMPrintout.CDMIN"), null, null, new Integer(cdmSkontroRegister
        .getInCount()), cdmSkontroRegister.getInSum()));
      list.add(new CdmStockRow(res.getString("QueryCDMPrintout.CDMFILL"), null, null, new Integer(cdmSkontroRegister
        .getFillCount()), cdmSkontroRegister.getFillSum()));
      list.add(new CdmStockRow(res.getString("QueryCDMPrintout.CDMOUT"), null, null, new Integer(cdmSkontroRegister
        .getOutCount()), cdmSkontroRegister.getOutSum()));
      list.add(new CdmStockRow(res.getString("QueryCDMPrintout.CDMEMPTY"), null, null, new Integer(cdmSkontroRegister
        .getEmptyCount()), cdmSkontroRegister.getEmptySum()));
    }
    
    // Five columns. Their names are the keys by which the report definition addresses the values,
    // and getValueAt returns them by index in the same order.
    JFreeReport report = createJFreeReport("QueryCdmReport.xml", new AbstractTableModel() {
      
      String[] cols;
      {
        // An instance initializer fills cols, because an anonymous class cannot declare a
        // constructor.
        String[] m = { "module", "unit", "currency", "count", "sum" };
        cols = m;
      };
      
      public int getRowCount() {
        return list.size();
      }
      
      public String getColumnName(int column) {
        return cols[column];
      }
      
      public int getColumnCount() {
        return cols.length;
      }
      
      public Object getValueAt(int row, int column) {
        CdmStockRow csr = (CdmStockRow) list.get(row);
        if (column == 0) {
          return (csr.modul != null) ? csr.modul : "";
        } else if (column == 1) {
          // Both amount columns go through FormatUtils.formatAmount, and everything this model
          // returns is a String.
          return (csr.unit != null) ? FormatUtils.formatAmount(csr.unit) : "";
        } else if (column == 2) {
          return (csr.currency != null) ? csr.currency : "";
        } else if (column == 3) {
          return (csr.count != null) ? csr.count.toString() : "";
        } else {
          return (csr.sum != null) ? FormatUtils.formatAmount(csr.sum) : "";
        }
      }
    });
    
    // After parsing, the named label in the report header keeps its static text with printName
    // appended. For example, a label value "A " and printName "B" print "A B". The label is then
    // added back to the header band.
    Band rootBand = report.getReportHeader();
    TextElement label = (TextElement) rootBand.getElement("Report.QueryCdm.lblCdmName");
    label.setDataSource(new StaticDataSource(label.getValue() + printName));
    rootBand.addElement(label);
    
    return report;
  }
  
  public JFreeReport createQueryCashReport(CashQueryData cashQuery, boolean detail) throws Exception {
    return createJFreeReport("QueryCashReport.xml", new QueryCashReportModel(this, cashQuery));
  }
  
  public JFreeReport createCashSettlementReport(SettlementItemDTO[] settlements, boolean detail) throws Exception {
    return createJFreeReport("CashSettlementReport.xml", new CashSettlementReportModel(this, settlements));
  }
  
  /**
   * Flattens the record into PrintRows in a fixed order: deal, identification, transaction, the
   * account the transaction is for, and settled state.
   */
  public JFreeReport createMoneyLaunderingReport(MoneyLaunderingRecordDTO moneyLaunderingRecord,
    MoneyLaunderingCodeDTO[] codes, boolean detail) throws Exception {
    
    final ArrayList list = new ArrayList();
    DateFormat dateFormat = DateFormat.getDateInstance();
    
    list.add(new PrintRow(res.getString("MoneyLaunderingPrintout.moneyLaunderingDeal"), null));
    list.add(new PrintRow(res.getString("MoneyLaunderingPrintout.moneyLaundringDealDescription"), moneyLaunderingRecord
      .getMoneyLaunderingDeal()));
    // Acquisition time is epoch milliseconds held as an object and must be non-null. It prints as
    // a default-locale date without time.
    list.add(new PrintRow(res.getString("MoneyLaunderingPrintout.acquisitionDate"), dateFormat.format(new Date(
      moneyLaunderingRecord.getAcquisitionTime().longValue()))));
    list.add(new PrintRow(null, null));
    
    list.add(new PrintRow(res.getString("MoneyLaunderingPrintout.identification"), null));
    list.add(new PrintRow(res.getString("MoneyLaunderingPrintout.name"), moneyLaunderingRecord.getLastName()));
    list.add(new PrintRow(res.getString("MoneyLaunderingPrintout.firstName"), moneyLaunderingRecord.getFirstName()));
    // The identification status selects one of three blocks. Identified adds the identifying
    // account number, and money carrier adds the carrier name. Any other status prints the
    // identity card details, which requires a non-null date of birth.
    if (moneyLaunderingRecord.getIdentificationStatus().equals(
      MoneyLaunderingRecordDTOGen.IDENTIFICATION_STATUS_IDENTIFIED)) {
      list.add(new PrintRow(res.getString("MoneyLaunderingPrintout.identified"), moneyLaunderingRecord
        .getAccountNrIdentification()));
    } else if (moneyLaunderingRecord.getIdentificationStatus().equals(
      MoneyLaunderingRecordDTOGen.IDENTIFICATION_STATUS_MONEY_CARRIER)) {
      list.add(new PrintRow(res.getString("MoneyLaunderingPrintout.moneyCarrier"), moneyLaunderingRecord
        .getMoneyCarrierName()));
    } else {
      list.add(new PrintRow(res.getString("MoneyLaunderingPrintout.identityCard"), null));
      list.add(new PrintRow(res.getString("MoneyLaunderingPrintout.birthName"), moneyLaunderingRecord.getBirthName()));
      list.add(new PrintRow(res.getString("MoneyLaunderingPrintout.birthday"), dateFormat.format(new Date(
        moneyLaunderingRecord.getDateOfBirth().longValue()))));
      list.add(new PrintRow(res.getString("MoneyLaunderingPrintout.address"), moneyLaunderingRecord.getAddress()));
      list.add(new PrintRow(res.getString("MoneyLaunderingPrintout.identityCardType"), moneyLaunderingRecord
        .getIdentityCardType()));
      list.add(new PrintRow(res.getString("MoneyLaunderingPrintout.authority"), moneyLaunderingRecord.getAuthority()));
    }
    list.add(new PrintRow(null, null));
    
    list.add(new PrintRow(res.getString("MoneyLaunderingPrintout.transaction"), null));
    list.add(new PrintRow(res.getString("MoneyLaunderingPrintout.accountNr"), moneyLaunderingRecord.getAccountNr()));
    String moneyLaunderingDescription = null;
    // Linear search for the code whose primary key equals the record's code. The first match wins,
    // and with no match the description row prints a null detail.
    for (int i = 0; i < codes.length; i++) {
      if (codes[i].createPrimaryKey().equals(moneyLaunderingRecord.getMoneyLaunderingCode())) {
        moneyLaunderingDescription = codes[i].getDescription();
        break;
      }
    }
    list.add(new PrintRow(res.getString("MoneyLaunderingPrintout.moneyLaunderingCode"), moneyLaunderingDescription));
    // Each amount is formatted only when present. An absent amount stays null, so the row keeps
    // its label with no value.
    list.add(new PrintRow(res.getString("MoneyLaunderingPrintout.creditAmount"), (moneyLaunderingRecord
      .getCreditAmount() != null) ? FormatUtils.formatAmount(moneyLaunderingRecord.getCreditAmount()) : null));
    list.add(new PrintRow(res.getString("MoneyLaunderingPrintout.debitAmount"), (moneyLaunderingRecord
      .getDebitAmount() != null) ? FormatUtils.formatAmount(moneyLaunderingRecord.getDebitAmount()) : null));
    list.add(new PrintRow(res.getString("MoneyLaunderingPrintout.exchangeBuyingAmount"), (moneyLaunderingRecord
      .getExchangeBuyingAmount() != null) ? FormatUtils.formatAmount(moneyLaunderingRecord.getExchangeBuyingAmount())
      : null));
    list.add(new PrintRow(res.getString("MoneyLaunderingPrintout.exchangeSellingAmount"), (moneyLaunderingRecord
      .getExchangeSellingAmount() != null) ? FormatUtils.formatAmount(moneyLaunderingRecord.getExchangeSellingAmount())
      : null));
    list.add(new PrintRow(res.getString("MoneyLaunderingPrintout.currency"), moneyLaunderingRecord.getCurrency()));
    list.add(new PrintRow(res.getString("MoneyLaunderingPrintout.transactionType"), moneyLaunderingRecord
      .getTransactionType()));
    list.add(new PrintRow(null, null));
    
    // For another party's account, an extra unlabelled row carries the transactionFor text under
    // the different-account line.
    if (moneyLaunderingRecord.getTransactionForStatus().equals(
      MoneyLaunderingRecordDTOGen.TRANSACTION_FOR_STATUS_OWN_ACCOUNT)) {
      list.add(new PrintRow(res.getString("MoneyLaunderingPrintout.transactionFor"), res
        .getString("MoneyLaunderingPrintout.ownAccount")));
    } else {
      list.add(new PrintRow(res.getString("MoneyLaunderingPrintout.transactionFor"), res
        .getString("MoneyLaunderingPrintout.differentAccount")));
      list.add(new PrintRow(null, moneyLaunderingRecord.getTransactionFor()));
    }
    list.add(new PrintRow(null, null));
    
    // The boolean settled flag selects between the localized yes and no labels.
    list.add(new PrintRow(res.getString("MoneyLaunderingPrintout.settledState"), (moneyLaunderingRecord.getSettled()) ? res
      .getString("MoneyLaunderingPrintout.settled.YES")
      : res.getString("MoneyLaunderingPrintout.settled.NO")));
    
    return createJFreeReport("MoneyLaunderingReport.xml", new MoneyLaunderingReportModel(this, list));
  }
  
  /**
   * Uses the caller's model unchanged and only fills the header filter texts.
   */
  public JFreeReport createJournalReport(JournalEntryDTO[] journalEntrys, String[] filterData, TableModel journalModel,
    boolean detail) throws Exception {
    JFreeReport report = createJFreeReport("JournalReport.xml", journalModel);
    
    Band rootBand = report.getReportHeader();
    TextElement label = null;
    Element element = null;
    // Entry i goes into the header element named "filter" plus i, so index 2 fills "filter2". The
    // header must have one such text element per entry, or the lookup or cast fails.
    for (int i = 0; i < filterData.length; i++) {
      element = rootBand.getElement("filter" + i);
      ((TextElement)element).setDataSource(new StaticDataSource(filterData[i]));
      rootBand.addElement(element);
    }
    
    return report;
  }
  
  public JFreeReport createCurrencyExchangeRateReport(ForeignCurrencyDTO[] foreignCurrencies, boolean detail,
    boolean export) throws Exception {
    // One model serves both layouts. The detail flag only chooses which XML definition is loaded.
    TableModel model = new CurrencyExchangeRateReportModel(this, foreignCurrencies);
    if (detail) {
      return createJFreeReport("CurrencyExchangeRateDetailReport.xml", model);
    } else {
      return createJFreeReport("CurrencyExchangeRateReport.xml", model);
    }
  }
  
  public JFreeReport createTravelerChequeExchangeRateReport(TravelerChequeDTO[] travelerCheques, boolean detail,
    boolean export) throws Exception {
    TableModel model = new TravelerChequeExchangeRateReportModel(this, travelerCheques);
    if (detail) {
      return createJFreeReport("TravelerChequeExchangeRateDetailReport.xml", model);
    } else {
      return createJFreeReport("TravelerChequeExchangeRateReport.xml", model);
    }
  }
  
  public JFreeReport createBullionExchangeRateReport(BullionRateData[] bullions, boolean detail, boolean export)
    throws Exception {
    TableModel model = new BullionExchangeRateReportModel(this, bullions);
    if (detail) {
      return createJFreeReport("BullionExchangeRateDetailReport.xml", model);
    } else {
      return createJFreeReport("BullionExchangeRateReport.xml", model);
    }
  }
  
  public JFreeReport createExchangeListReport(ExchangeListData[] exchangeListData, boolean detail) throws Exception {
    return createJFreeReport("ExchangeListReport.xml", new ExchangeListReportModel(this, exchangeListData));
  }
  
  /**
   * The fraction digits are set before the model is built, so any amounts this factory formats
   * with nf show exactly two decimals. For example, 1234.5 becomes 1,234.50 in a locale that
   * groups with commas.
   */
  public JFreeReport createExchangeQueryReport(final ExchangeQueryData queryData, final String[] filterData, boolean detail) throws Exception {
    nf.setMaximumFractionDigits(2);
    nf.setMinimumFractionDigits(2);
    return createJFreeReport("ExchangeQueryReport.xml", new ExchangeQueryReportModel(this, queryData, filterData));
  }
  
  public JFreeReport createForeignCurrencyTransactionReport(ForeignCurrencyTransactionDTO foreignCurrencyTransaction,
    Object customer, Object fromExchange, boolean controlTransaction, boolean copy) throws Exception {
    return null;
  }
  
  public JFreeReport createBullionTransactionReport(BullionTransactionDTO bullionTransaction, Object customer,
    Object fromExchange, boolean controlTransaction, boolean copy) throws Exception {
    return null;
  }
  
  public JFreeReport createTravelerChequeTransactionReport(TravelerChequeTransactionDTO travelerChequeTransaction,
    Object customer, Object fromExchange, boolean controlTransaction, boolean copy) throws Exception {
    return null;
  }
  
  public JFreeReport createTravelerChequeStockReport(final TravelerChequeStockItemData[] data, boolean detail)
    throws Exception {
    
    // Thirteen columns, read straight from the data array on each call. The array is final so this
    // anonymous class can capture it.
    TableModel model =  new AbstractTableModel() {
      String[] cols;
{
  String[] m = { "skontro", "terminal", "code", "description", "denomination", "stockType", 
    "issue", "numberFrom", "numberTo", "totalCount", "sellingCount", "stockCount", "stockAmount" };
  cols = m;
};
      public int getRowCount() {
        return data.length;
      }
      public String getColumnName(int column) {
        return cols[column];
      }
      public int getColumnCount() {
        return cols.length;
      }
      public Object getValueAt(int row, int column) {
        switch (column) {
          case 0: return data[row].getExchangeSkontro();
          case 1: return data[row].getTerminal();
          case 2: return data[row].getTravelerChequeCode();
          case 3: return data[row].getTravelerChequeDescription();
          case 4: return data[row].getDenomination();
          case 5: 
            // Stock type codes 1 to 3 are replaced by their localized labels.
            switch (data[row].getStockType()) {
              case 1 : return res.getString("TravelerChequeStockPrintout.stockType1");
              case 2 : return res.getString("TravelerChequeStockPrintout.stockType2");
              case 3 : return res.getString("TravelerChequeStockPrintout.stockType3");
              default: return data[row].getIssue();
            }
          case 6: return data[row].getIssue();
          // Primitive int values are boxed, because a TableModel hands back Objects.
          case 7: return new Integer(data[row].getNumberFrom());
          case 8: return new Integer(data[row].getNumberTo());
          case 9: return new Integer(data[row].getTotalCount());
          case 10: return new Integer(data[row].getSellingCount());
          case 11: return new Integer(data[row].getStockCount());
          case 12: return data[row].getStockAmount();
          default: return null;
        }
      }
    };
    
    return createJFreeReport("TravelerChequeStockReport.xml", model);
  }
  
  public JFreeReport createTravelerChequeAdviceReport(TravelerChequeInfo travelerCheque,
    TravelerChequeTransactionDTO travelerChequeAdvice, TravelerChequeAdviceItem[] adviceItems, boolean editable)
    throws Exception {
    return null;
  }
  
  /**
   * Every public factory method ends here. The definition is looked up relative to this class's
   * package under xmlreports, and the same URL is passed to the parser as both arguments.
   */
  private JFreeReport createJFreeReport(String reportName, TableModel model) throws Exception {
    JFreeReport report = null;
    Class reportClass = DefaultXMLReportFactory.class;
    URL reportURL = reportClass.getResource("xmlreports/" + reportName); //$NON-NLS-1$
    // A missing resource stops at once with the localized reportURL message, so no parse is
    // attempted.
    if (reportURL != null) {
      report = ReportGenerator.getInstance().parseReport(reportURL, reportURL);
    } else {
      throw new Exception(res.getString("Report.exception.reportURL")); //$NON-NLS-1$
    }
    // If the parser returns no report, the localized createReport message is thrown. Otherwise the
    // model is attached as the report's data, and the report is returned.
    if (report != null) {
      report.setData(model);
    } else {
      throw new Exception(res.getString("Report.exception.createReport")); //$NON-NLS-1$
    }
    
    return report;
  }
}
