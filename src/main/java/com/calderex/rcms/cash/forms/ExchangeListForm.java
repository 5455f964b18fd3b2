/*
 * A Swing form that prints an exchange-rate list, either for every currency or for one currency
 * picked from a combo box. open fills the combo with the currency codes from the delegate, sorted.
 * The two radio buttons enable the combo only while the single-currency option is selected. The
 * print button picks a CashPrint implementation, loads list data through the delegate and hands it
 * to a PrintExchangeListCommand. Failures in open become an OpenException, while failures while
 * printing are shown in the info panel.
 */
package com.calderex.rcms.cash.forms;

import com.calderex.rcms.cash.delegate.ExchangeListDelegate;
import com.calderex.rcms.cash.dto.ExchangeListData;
import com.calderex.rcms.cash.print.CashPrint;
import com.calderex.rcms.cash.print.CashPrintFactory;
import com.calderex.rcms.cash.print.PrintExchangeListCommand;
import com.calderex.rcms.cash.ui.PrintSystemChooser;
import com.calderex.rcms.msf.OpenException;
import com.calderex.rcms.ui.CalderexButton;
import com.calderex.rcms.ui.CalderexComboBox;
import com.calderex.rcms.ui.CalderexHeaderLabel;
import com.calderex.rcms.ui.CalderexInfoPanel;
import com.calderex.rcms.ui.CalderexRadioButton;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Arrays;
import java.util.Comparator;
import java.util.ResourceBundle;

import javax.swing.ButtonGroup;

public class ExchangeListForm extends CashForm implements ActionListener {

  private ResourceBundle res = ResourceBundle.getBundle(
      "com.calderex.rcms.cash.forms.Res");
  private ExchangeListDelegate delegate = new ExchangeListDelegate();
  GridBagLayout gridBagLayout1 = new GridBagLayout();
  CalderexHeaderLabel lblHeader = new CalderexHeaderLabel();
  CalderexRadioButton optAll = new CalderexRadioButton();
  CalderexRadioButton optCurrency = new CalderexRadioButton();
  CalderexComboBox cmbCurrency = new CalderexComboBox();
  ButtonGroup buttonGroup1 = new ButtonGroup();
  CalderexInfoPanel infoPanel = new CalderexInfoPanel();
  CalderexButton cmdPrint = new CalderexButton();

  public ExchangeListForm() {
    try {
      jbInit();
      super.init();
    } catch(Exception e) {
      // A failure while building the layout is only printed, so the form is still constructed,
      // possibly incomplete.
      e.printStackTrace();
    }
  }
  
  private void jbInit() throws Exception {
    lblHeader.setText(res.getString("ExchangeListForm.lblHeader"));
    setLayout(gridBagLayout1);
    // "All" starts selected, so the currency combo starts disabled to match.
    optAll.setSelected(true);
    optAll.setMnemonicText(res.getString("ExchangeListForm.lblAll"));
    optAll.addActionListener(this);
    optCurrency.setMnemonicText(res.getString("ExchangeListForm.lblForeignCurrency"));
    optCurrency.addActionListener(this);
    cmbCurrency.setEnabled(false);
    cmbCurrency.setMinimumSize(new Dimension(90, 21));
    cmbCurrency.setPreferredSize(new Dimension(90, 21));
    infoPanel.setMinimumSize(new Dimension(0, 60));
    cmdPrint.setMnemonicText(res.getString("ExchangeListForm.cmbPrint"));
    cmdPrint.addActionListener(this);
    add(lblHeader, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 5, 0), 0, 0));
    add(optAll, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 0, 5, 0), 0, 0));
    add(optCurrency, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 0, 5, 0), 0, 0));
    add(cmbCurrency, new GridBagConstraints(1, 3, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 0), 0, 0));
    add(infoPanel, new GridBagConstraints(0, 5, 3, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 5, 0), 0, 0));
    // Grouping makes the two options mutually exclusive, so exactly one of them is selected at a
    // time.
    buttonGroup1.add(optAll);
    buttonGroup1.add(optCurrency);
    // Weight y 1.0 gives this row all spare vertical space, which pushes the info panel in row 5
    // to the bottom; NORTHWEST keeps the button at the top of its cell.
    add(cmdPrint, new GridBagConstraints(1, 4, 1, 1, 0.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 5, 0, 0), 0, 0));
  }
  
  public void actionPerformed(ActionEvent event) {
    super.actionPerformed(event);
    if(event.getSource().equals(optCurrency) || event.getSource().equals(optAll)){
      // Both radio buttons come here, and the combo is enabled exactly when the single-currency
      // option is selected.
      cmbCurrency.setEnabled(optCurrency.isSelected());
    }else if(event.getSource().equals(cmdPrint)){
      print();
    }
  }

  public boolean isOpenInEventDispatchThread() {
    return false;
  }

  public void open() throws OpenException {
    try{
      String[] currencies = delegate.getCurrencyCodes().getCurrencyCodes();
      // Sorting lists the codes alphabetically in the combo. Any exception from the delegate,
      // including a null array, is reported as a server connection error.
      Arrays.sort(currencies);
      for(int i=0; i < currencies.length; i++){
        cmbCurrency.addItem(currencies[i]);
      }
    }catch(Exception e){
      throw new OpenException(res.getString("error.serverConnectException"));
    }
  }

  public void afterOpen() {
    cmdPrint.requestFocus();
  }
  
  public void print(){
    CashPrint cashPrint = null;
    String confProperty = System.getProperty("print.mode");
    // When print.mode is unset or "laserPrint", the factory default is used. Any other value shows
    // a chooser dialog, whose result may be null; printing is then skipped by the check below.
    if (confProperty != null && !confProperty.equals("laserPrint")) {
      PrintSystemChooser mediaDialog = new PrintSystemChooser(this);
      mediaDialog.show();
      cashPrint = mediaDialog.getResult();
    } else {
      cashPrint = CashPrintFactory.createCashPrintFactory().
          getCashPrintImpl();
    }
    if (cashPrint != null) {
      try{
        ExchangeListData[] data = null;
        if(optAll.isSelected()){
          data = delegate.getExchangeListData();
          // Sorting by currency code prints the list alphabetically, whatever order the delegate
          // returns.
          Arrays.sort(data, new Comparator(){
            public int compare(Object o1, Object o2) {
              return ((ExchangeListData)o1).getCurrencyCode().compareTo(
                  ((ExchangeListData)o2).getCurrencyCode());
            }
          });
        }else{
          // An index of -1 means no currency is selected, for example when the combo is empty, so
          // nothing is printed.
          if(cmbCurrency.getSelectedIndex() == -1){
            infoPanel.setError(res.getString("error.noCurrencySelected"));
            return;
          }
          // A single-element array lets the same print command handle one currency.
          data = new ExchangeListData[] { delegate.getExchangeListData(
              (String)cmbCurrency.getSelectedItem())};
        }
        cashPrint.print(new PrintExchangeListCommand(data), this);
      }catch(Exception e){
        // Any failure in loading or printing is shown as a server connection error.
        infoPanel.setError(res.getString("error.serverConnectException"));
      }
    }
  }
}
