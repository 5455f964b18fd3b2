/*
 * Cash form that loads cash dispenser data in open and builds an exchange panel from it in
 * afterOpen. open gathers the service, name, minimum note value, module mapping, stock, low
 * thresholds, bill limit and recycler flag from a CdmDelegate, turning any DeviceDelegateException
 * into an OpenException. afterOpen picks a RecyclerExchangePanel or a DispenserExchangePanel by
 * the recycler flag, places it in the content area, and hands it that data along with the info
 * panel and form context. open must therefore have succeeded before afterOpen runs.
 */
package com.calderex.rcms.cash.forms;

import com.calderex.device.cdm.ModuleDenomination;
import com.calderex.device.cdm.ModuleMapping;
import com.calderex.jini.device.cdm.CashDispenserAttributes;
import com.calderex.jini.device.cdm.CashDispenserService;
import com.calderex.rcms.cash.CashCentral;
import com.calderex.rcms.cash.device.delegate.CdmDelegate;
import com.calderex.rcms.cash.device.mix.DenominationFactory;
import com.calderex.rcms.device.delegate.DeviceDelegateException;
import com.calderex.rcms.msf.OpenException;
import com.calderex.rcms.ui.CalderexHeaderLabel;
import com.calderex.rcms.ui.CalderexInfoPanel;
import com.calderex.rcms.ui.CalderexPanel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.math.BigDecimal;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.border.Border;

public class MoneyExchangeForm extends CashForm {
  private ResourceBundle res = ResourceBundle.getBundle("com.calderex.rcms.cash.forms.Res");
  GridBagLayout gridBagLayout1 = new GridBagLayout();
  CalderexHeaderLabel titleLabel = new CalderexHeaderLabel();
  Border border1;
  CalderexPanel contentPanel = new CalderexPanel();
  BorderLayout borderLayout1 = new BorderLayout();
  CalderexInfoPanel calderexInfoPanel = new CalderexInfoPanel();
  private CdmDelegate delegate=new CdmDelegate();
  private CashCentral cashCentral=CashCentral.getInstance();
  private BigDecimal minNoteValue;
  private ModuleDenomination lowThresholds;
  private ModuleDenomination stock;
  private ModuleMapping moduleMapping;
  private String cdmName;
  private DenominationFactory denominationFactory;
  private int maxBillsPerDispense;
  private boolean recycler;

  /**
   * Exceptions from layout or init are only printed, so construction completes.
   */
  public MoneyExchangeForm() {
    try {
      jbInit();
      init();
    }
    catch(Exception e) {
      e.printStackTrace();
    }
  }

  protected void init() {
    super.init();
  }

  private void jbInit() throws Exception {
    border1 = BorderFactory.createLineBorder(Color.gray,2);
    titleLabel.setMnemonicText(res.getString("MoneyExchangeForm.titleLabel"));
    this.setLayout(gridBagLayout1);
    contentPanel.setLayout(borderLayout1);
    // Title, content and info panel stack in rows 1 to 3. Only the content row has vertical
    // weight, so it takes the extra height.
    this.add(titleLabel, new GridBagConstraints(0,1,1,1,0,0,GridBagConstraints.NORTHWEST,GridBagConstraints.NONE,new Insets(0,0,8,0),0,0));
    this.add(contentPanel, new GridBagConstraints(0,2,1,1,1,1,GridBagConstraints.CENTER,GridBagConstraints.BOTH,new Insets(0,0,0,0),0,0));
    this.add(calderexInfoPanel, new GridBagConstraints(0,3,1,1,1,0,GridBagConstraints.CENTER,GridBagConstraints.HORIZONTAL,new Insets(0,0,0,0),0,0));
  }

  public boolean isOpenInEventDispatchThread() {
    return false;
  }

  public void open() throws OpenException {
    try{
      final CashDispenserService service=delegate.getCdmService();
      // The factory keeps the service captured here, so every denomination the panel later creates
      // comes from this same service.
      denominationFactory=new DenominationFactory() {
        public ModuleDenomination createModuleDenomination() {
          return service.createModuleDenomination();
        }
      };
      cdmName=delegate.getCdmName();
      minNoteValue=delegate.getMinNoteValue();
      CashDispenserAttributes cdmAttributes=delegate.getCdmAttributes();
      moduleMapping=cdmAttributes.getModuleMapping();
      stock=cdmAttributes.getStock();
      lowThresholds=delegate.getLowThresholds();
      maxBillsPerDispense=delegate.getMaxBillsPerDispense();
      recycler=delegate.isRecycler();
    } catch(DeviceDelegateException e) {
      // Only the message is carried over into the OpenException.
      throw new OpenException(e.getMessage());
    }
  }

  public void afterOpen() {
    // The recycler flag read in open selects which panel subclass is built.
    MoneyExchangePanel exchangePanel=recycler?new RecyclerExchangePanel():new DispenserExchangePanel();
    exchangePanel.setBorder(BorderFactory.createEmptyBorder(0,0,5,0));
    exchangePanel.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
      }
    });
    // The panel is added and laid out before its own afterOpen receives the device data.
    contentPanel.add(exchangePanel,BorderLayout.CENTER);
    this.validate();
    this.repaint();
    exchangePanel.afterOpen(delegate,minNoteValue,lowThresholds,moduleMapping,stock,cdmName,denominationFactory,maxBillsPerDispense,recycler,calderexInfoPanel,formContext);
  }

}
