/*
 * A Swing form that records an exchange order for one article type (foreign currency, traveler
 * cheque or bullion) entered in an ExchangePanel. open loads the order-processing skontros from
 * the delegate. afterOpen passes them to the panel, together with the info panel, the form context
 * and an account-number resolver. When the panel fires its action, a WriteOrderJob goes to the
 * form context: its run writes the order through the delegate, and its processed method either
 * reports a server failure and closes the form, or prints a receipt and resets the panel. For a
 * foreign currency whose print-exchange-list flag is set, a one-currency exchange list built from
 * the panel's rate-list denominations is printed after the receipt.
 */
package com.calderex.rcms.cash.forms;

import com.calderex.debug.Debug;
import com.calderex.rcms.cash.CashCentral;
import com.calderex.rcms.cash.delegate.ExchangeDelegate;
import com.calderex.rcms.cash.delegate.ServerFailureException;
import com.calderex.rcms.cash.dto.ExchangeListData;
import com.calderex.rcms.cash.dto.ForeignCurrencyInfo;
import com.calderex.rcms.cash.print.CashPrint;
import com.calderex.rcms.cash.print.CashPrintFactory;
import com.calderex.rcms.cash.print.PrintBullionTransactionCommand;
import com.calderex.rcms.cash.print.PrintExchangeListCommand;
import com.calderex.rcms.cash.print.PrintForeignCurrencyTransactionCommand;
import com.calderex.rcms.cash.print.PrintTravelerChequeTransactionCommand;
import com.calderex.rcms.cash.remote.NoExchangeSkontroException;
import com.calderex.rcms.domain.dto.BullionDTO;
import com.calderex.rcms.domain.dto.BullionTransactionDTO;
import com.calderex.rcms.domain.dto.ExchangeSkontroDTO;
import com.calderex.rcms.domain.dto.ExchangeTransactionDTO;
import com.calderex.rcms.domain.dto.ForeignCurrencyDTO;
import com.calderex.rcms.domain.dto.ForeignCurrencyTransactionDTO;
import com.calderex.rcms.domain.dto.TravelerChequeDTO;
import com.calderex.rcms.domain.dto.TravelerChequeTransactionDTO;
import com.calderex.rcms.msf.Job;
import com.calderex.rcms.msf.OpenException;
import com.calderex.rcms.ui.CalderexInfoPanel;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.ResourceBundle;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

public class ExchangeOrderForm extends CashForm {
  private ResourceBundle res =
      ResourceBundle.getBundle("com.calderex.rcms.cash.forms.Res");

  GridBagLayout gridBagLayout1 = new GridBagLayout();
  ExchangePanel panel;
  ExchangeDelegate delegate = new ExchangeDelegate();
  private ExchangeSkontroDTO[] orderSkontros;
  /**
   * doPrint compares this by identity with the three DTO classes to choose a print command; any
   * other class prints nothing.
   */
  private Class articleType;
  private CalderexInfoPanel infoPanel = new CalderexInfoPanel();

  public boolean isOpenInEventDispatchThread() {
    return false;
  }

  public ExchangeOrderForm(Class articleType) {
    this.articleType = articleType;
    // The panel must exist before jbInit adds it to the layout and init attaches the listener.
    panel = new ExchangePanel(articleType, false, true);

    try {
      jbInit();
      init();
    } catch(Exception ex) {
      ex.printStackTrace();
    }
  }

  protected void init() {
    super.init();
    // The panel's action is the only trigger for writing an order.
    panel.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        okButtonPressed();
      }
    });

  }
  private void jbInit() throws Exception {
    setLayout(gridBagLayout1);
    add(panel, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0
                                      , GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 5, 0), 0, 0));
    add(infoPanel, new GridBagConstraints(0, 2, 1, 1, 1.0, 0.0
                                          , GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));

  }

  public void open() throws OpenException {
    try {
      orderSkontros = delegate.getOrderProcessionSkontros(false);
      // An empty skontro list makes the form fail to open with a no-order-skontro message.
      if(orderSkontros.length == 0)
        throw new OpenException(res.getString(
            "SellCurrenciesInternalForm.error.noOrderSkontro"));

    } catch(ServerFailureException e) {
      throw new OpenException(res.getString("error.serverConnectException"));
    } catch(NoExchangeSkontroException e) {
      // This exception is only logged, so open succeeds and orderSkontros keeps its earlier value
      // (null on the first open), which afterOpen then passes to the panel.
      Debug.exception(e);
    }

  }

  public void afterOpen() {
    panel.setCalderexInfoPanel(infoPanel);
    panel.setFormContext(formContext);
    // Account numbers are turned into short ones through TransactionForm.resolveShortAccountNr.
    panel.setAccountNrResolver(new ExchangePanel.AccountNrResolver() {
      public Long resolveAccountNr(Long longAccountNr) {
        return TransactionForm.resolveShortAccountNr(longAccountNr);
      }
    });
    panel.afterOpen(orderSkontros);
  }

  private void okButtonPressed() {
    // The job's run performs the server write, and processed reacts to the outcome stored in the
    // job's fields.
    formContext.processJob(new WriteOrderJob());
  }


  private void doPrint(ExchangeTransactionDTO transaction) {
    // Unlike the list form, there is no print-mode check or chooser here; the factory default is
    // always used.
    CashPrint print = CashPrintFactory.createCashPrintFactory().getCashPrintImpl();
    if(articleType == ForeignCurrencyDTO.class) {
      print.print(new PrintForeignCurrencyTransactionCommand(
          (ForeignCurrencyTransactionDTO)transaction, null, null, true), this);

      //Print concatenated exchange List:
      ForeignCurrencyInfo info = (ForeignCurrencyInfo)panel.getArticleInfo();
      // The exchange list is printed only when the selected currency's flag asks for it.
      if(((ForeignCurrencyDTO)info.getExchangeArticle()).getPrintExchangeList()){
        ExchangeListData data = createExchangeListData(info);
        print.print(new PrintExchangeListCommand(new ExchangeListData[]{data}), this);
      }
    } else if(articleType == TravelerChequeDTO.class)
      print.print(new PrintTravelerChequeTransactionCommand(
          (TravelerChequeTransactionDTO)transaction, null, null, true), this);
    else if(articleType == BullionDTO.class)
      print.print(new PrintBullionTransactionCommand(
          (BullionTransactionDTO)transaction, null, null, true), this);
  }

  /**
   * The national currency code comes from the exchange config in CashCentral's offline params, not
   * from the article. Each denomination list yields one item per entry, paired with its converted
   * amount.
   */
  private ExchangeListData createExchangeListData(ForeignCurrencyInfo info) {
    ExchangeListData data = new ExchangeListData();
    ForeignCurrencyDTO foreignCurrency = (ForeignCurrencyDTO)info.
        getExchangeArticle();
    data.setCurrencyCode(foreignCurrency.getCode());
    data.setDescription(foreignCurrency.getDescription());
    data.setNationalCurrencyCode(CashCentral.getInstance().getOfflineParams().
                                 getExchangeConfig().getCurrency());
    data.setPriceQuotation(foreignCurrency.getPriceQuotation());
    data.setSellingRate(foreignCurrency.getSellingRate());
    ArrayList nationalCurrencyList = new ArrayList();
    ArrayList foreignCurrencyList = new ArrayList();
    for(int i = 0; i < info.getForeignRateListDenominations().length; i++) {
      foreignCurrencyList.add(new ExchangeListData.ExchangeListItem(info.
          getForeignRateListDenominations()[i],
          calculateEquivalent(info.getForeignRateListDenominations()[i],
                            foreignCurrency)));
    }
    for(int i = 0; i < info.getRateListDenominations().length; i++) {
      nationalCurrencyList.add(new ExchangeListData.ExchangeListItem(info.
          getRateListDenominations()[i],
          calculateNationalCurrencyAmount(info.getRateListDenominations()[i],
                                          foreignCurrency)));
    }
    data.setNationalExchangeListItems((ExchangeListData.ExchangeListItem[])
                                      nationalCurrencyList.toArray(new
        ExchangeListData.ExchangeListItem[] {}));
    data.setForeignExchangeListItems((ExchangeListData.ExchangeListItem[])
                                     foreignCurrencyList.toArray(new
                                                                 ExchangeListData.
                                                                 ExchangeListItem[] {}));
    return data;
  }

  /**
   * Converts a foreign amount into its counterpart. With a price quotation it is rate × amount /
   * factor, for example 1.2345 × 100 / 1 = 123.45. Otherwise it is factor × amount / rate, for
   * example 1 × 100 / 1.25 = 80.00. Results are rounded half-up to 2 decimals, the factor is
   * truncated to an int, and a zero divisor throws ArithmeticException.
   */
  private BigDecimal calculateEquivalent(BigDecimal amount,
                                         ForeignCurrencyDTO foreignCurrency) {
    BigDecimal equiv = new BigDecimal(0);
    if(foreignCurrency.getPriceQuotation()) {
      equiv = (foreignCurrency.getSellingRate().multiply(amount).divide(
          new BigDecimal(foreignCurrency.getFactor().intValue()), 2,
          BigDecimal.ROUND_HALF_UP)).
          setScale(2, BigDecimal.ROUND_HALF_UP);

    } else {
      equiv = ( (new BigDecimal(foreignCurrency.getFactor().
                                intValue())).multiply(amount)).divide(foreignCurrency.
          getSellingRate(), 2, BigDecimal.ROUND_HALF_UP).
          setScale(2, BigDecimal.ROUND_HALF_UP);
    }
    return equiv;
  }
  /**
   * The inverse of calculateEquivalent for national denominations. With a price quotation it is
   * factor × amount / rate, for example 100 × 300 / 150 = 200.00. Otherwise it is amount × rate /
   * factor. Rounding is half-up to 2 decimals.
   */
  private BigDecimal calculateNationalCurrencyAmount(BigDecimal amount,
      ForeignCurrencyDTO foreignCurrency) {
    BigDecimal equiv = new BigDecimal(0);
    if(foreignCurrency.getPriceQuotation()) {
      equiv = ( (new BigDecimal(foreignCurrency.getFactor().
                                intValue())).multiply(amount)).divide(foreignCurrency.
          getSellingRate(), 2, BigDecimal.ROUND_HALF_UP).
              setScale(2,BigDecimal.ROUND_HALF_UP);

    } else {
      equiv = (amount.multiply(foreignCurrency.
          getSellingRate()).divide(new BigDecimal(foreignCurrency.getFactor().
          intValue()), 2, BigDecimal.ROUND_HALF_UP)).
          setScale(2,BigDecimal.ROUND_HALF_UP);
    }
    return equiv;
  }

  /**
   * run fills in one of the two fields, and processed reads them afterwards to decide the outcome.
   */
  private class WriteOrderJob extends Job {

    private ServerFailureException serverEx;
    private ExchangeTransactionDTO transaction;

    public void processed() {

      if(serverEx != null) {
        // After a server failure nothing is printed: an error dialog is shown and the form is
        // closed.
        JOptionPane.showMessageDialog(ExchangeOrderForm.this, res.getString(
            "error.serverConnectException"), res.getString("dlg.title.error"),
                                      JOptionPane.ERROR_MESSAGE);
        formContext.close();
      } else {
        doPrint(transaction);
        // The reset is queued with invokeLater so that it runs on the event dispatch thread after
        // the current events, including printing.
        SwingUtilities.invokeLater(new Runnable(){
          public void run() {
            panel.reset();
          }
        });
      }

    }

    public void run() {
      try {
        // Only ServerFailureException is caught here; any other exception leaves this job.
        transaction = delegate.writeOrder(panel.createParams().getTransaction());
      } catch(ServerFailureException e) {
          serverEx = e;
      }
    }
  }
}
