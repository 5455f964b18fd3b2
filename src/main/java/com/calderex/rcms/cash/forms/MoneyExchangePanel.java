/*
 * Swing panel for exchanging money at a cash dispensing device: a left column of amount fields
 * with deposit and dispense buttons, and a MixPanel on the right where the notes to dispense are
 * chosen. The constructor builds the layout, but afterOpen must be called next to supply the
 * device delegate, limits, stock and form context, because the button and mix listeners use the
 * info panel and context stored there. Button presses lead to deposit or dispense, which wrap the
 * device call and its journal lines in a DepositJob or DispenseJob, hand it to
 * FormContext.processJob, then read the outcome back from the job. The first job built on a panel
 * carries the main journal message and later ones do not, tracked by the shared mainJournalMessage
 * flag.
 */
package com.calderex.rcms.cash.forms;

import com.calderex.debug.Debug;
import com.calderex.device.cdm.ModuleDenomination;
import com.calderex.device.cdm.ModuleMapping;
import com.calderex.jini.device.DeviceRequest;
import com.calderex.rcms.cash.CashCentral;
import com.calderex.rcms.cash.delegate.CdmRegistersDelegate;
import com.calderex.rcms.cash.delegate.JournalServiceDelegate;
import com.calderex.rcms.cash.device.delegate.CdmDelegate;
import com.calderex.rcms.cash.device.mix.DenominationFactory;
import com.calderex.rcms.cash.ui.UVVDialog;
import com.calderex.rcms.device.delegate.DeviceDelegateException;
import com.calderex.rcms.device.delegate.RequestDelayedException;
import com.calderex.rcms.domain.dto.gen.CdmDTOGen;
import com.calderex.rcms.msf.FormContext;
import com.calderex.rcms.msf.Job;
import com.calderex.rcms.ui.CalderexButton;
import com.calderex.rcms.ui.CalderexEditField;
import com.calderex.rcms.ui.CalderexInfoPanel;
import com.calderex.rcms.ui.CalderexLabel;
import com.calderex.rcms.ui.CalderexPanel;
import com.calderex.ui.EditField;
import com.calderex.util.Denominations;
import com.calderex.util.FormatUtils;
import com.calderex.util.StringUtils;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.math.BigDecimal;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Map;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.JOptionPane;
import javax.swing.SwingConstants;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;

public class MoneyExchangePanel extends CalderexPanel {

   private ResourceBundle res = ResourceBundle.getBundle("com.calderex.rcms.cash.forms.Res");

   /**
    * Raw list of listeners notified by fireActionEvent; duplicates are kept.
    */
   protected ArrayList actionListeners = new ArrayList();
   
   protected CashCentral cashCentral;

   /**
    * Device delegate used for deposit, dispense and release; it is null until afterOpen stores it.
    */
   protected CdmDelegate delegate;
   
   /**
    * Smallest note value; validateCdmDepositAmount divides by it, so it must be non-zero before
    * that check runs.
    */
   protected BigDecimal minNoteValue;
   
   protected ModuleDenomination lowThresholds;
   
   protected ModuleMapping moduleMapping;
   
   /**
    * Last known device stock; deposit replaces it with the stock returned in the deposit result.
    */
   protected ModuleDenomination stock;
   
   protected String cdmName;
   
   protected DenominationFactory denominationFactory;
   
   protected int maxBillsPerDispense;
   
   protected boolean recycler;
   
   protected CalderexInfoPanel calderexInfoPanel;
   
   protected FormContext formContext;
   
   protected CdmRegistersDelegate cdmRegistersDelegate;
   
   protected JournalServiceDelegate journalServiceDelegate;
   
   /**
    * Shared by deposit and dispense: false until the first job is built, which then gets
    * createMainJouralMessage and incJournalNr(); every later job gets its per-operation header and
    * passes false.
    */
   protected boolean mainJournalMessage;
   
   // Journal line length
   protected static int AMOUNT_JOURNAL_WIDTH = 47;
   
   
   protected GridBagLayout gridBagLayout1 = new GridBagLayout();
   protected CalderexPanel leftPanel = new CalderexPanel();
   protected GridBagLayout gridBagLayout2 = new GridBagLayout();
   protected CalderexLabel amountLabel = new CalderexLabel();
   protected CalderexEditField amountEditField = new CalderexEditField();
   protected CalderexLabel handDepositLabel = new CalderexLabel();
   protected CalderexEditField handDepositEditField = new CalderexEditField();
   protected CalderexLabel cdmDepositLabel = new CalderexLabel();
   protected CalderexEditField cdmDepositEditField = new CalderexEditField();
   protected CalderexPanel rightPanel = new CalderexPanel();
   protected CalderexLabel cdmDispenseLabel = new CalderexLabel();
   protected CalderexEditField cdmDispenseEditField = new CalderexEditField();
   protected CalderexLabel handDispenseLabel = new CalderexLabel();
   protected CalderexEditField handDispenseEditField = new CalderexEditField();
   protected CalderexButton depositButton = new CalderexButton();
   protected CalderexButton dispenseButton = new CalderexButton();
   protected BorderLayout borderLayout1 = new BorderLayout();
   protected CalderexPanel specialDenominationPanel = new CalderexPanel();
   protected Border border1;
   protected TitledBorder titledBorder;
   protected GridBagLayout gridBagLayout3 = new GridBagLayout();
   /**
    * Lets the user pick the notes to dispense; its "amount" property drives the dispense button
    * and field, and createDenomination supplies the mix handed to dispense.
    */
   protected MixPanel mixPanel = new MixPanel();
   
   
   public MoneyExchangePanel() {
      cashCentral = CashCentral.getInstance();
      cdmRegistersDelegate = new CdmRegistersDelegate();
      journalServiceDelegate = new JournalServiceDelegate();
      
      // Instance field initializers, including those declared further down such as jPanel2 and
      // buttonPanel, run before this constructor body, so jbInit finds them already created.
      jbInit();
      
      // Each change of the mix total clears old messages and mirrors the new total into the device
      // dispense field; calderexInfoPanel is only set in afterOpen, so the mix must not change
      // before then.
      mixPanel.addPropertyChangeListener("amount", new PropertyChangeListener() {
         public void propertyChange(PropertyChangeEvent evt) {
            calderexInfoPanel.clear();
            mixPanelAmountChanged((BigDecimal) evt.getOldValue(), (BigDecimal) evt.getNewValue());
         }
      });
   }

   /**
    * Enables dispensing only for a strictly positive total and shows it in the field, while a zero
    * total empties the field through setNumberFieldValue. Example: a total of 100 enables the
    * button and shows 100; dropping back to 0 disables it and clears the field.
    */
   protected  void mixPanelAmountChanged(BigDecimal oldValue, BigDecimal newValue){
         dispenseButton.setEnabled(newValue.signum() == 1);
         setNumberFieldValue(cdmDispenseEditField, newValue);
   }
  
   
   /**
    * Sets every amount field to right-aligned decimals with precision 18 and scale 2, wires both
    * buttons, then places the components in nested GridBag layouts.
    */
   private void jbInit() {
      border1 = BorderFactory.createLineBorder(Color.gray,2);
      titledBorder = new TitledBorder(BorderFactory.createLineBorder(Color.gray,1),res.getString("MoneyExchangePanel.titledBorder"));
      this.setLayout(gridBagLayout1);
      leftPanel.setLayout(gridBagLayout2);
      amountLabel.setMnemonicText(res.getString("MoneyExchangePanel.amountLabel"));
      // Only the amount field forbids negative input; the other amount fields keep their default.
      amountEditField.setNegativeAllowed(false);
      amountEditField.setPrecision(18);
      amountEditField.setScale(2);
      amountEditField.setType(3);
      amountEditField.setColumns(8);
      amountEditField.setHorizontalAlignment(SwingConstants.RIGHT);
      handDepositLabel.setMnemonicText(res.getString("MoneyExchangePanel.handDepositLabel"));
      handDepositLabel.setLabelFor(handDepositEditField);
      handDepositEditField.setPrecision(18);
      handDepositEditField.setScale(2);
      handDepositEditField.setType(3);
      handDepositEditField.setColumns(8);
      handDepositEditField.setHorizontalAlignment(SwingConstants.RIGHT);
      cdmDepositLabel.setMnemonicText(res.getString("MoneyExchangePanel.cdmDepositLabel"));
      cdmDepositEditField.setPrecision(18);
      cdmDepositEditField.setScale(2);
      cdmDepositEditField.setType(3);
      cdmDepositEditField.setColumns(8);
      cdmDepositEditField.setHorizontalAlignment(SwingConstants.RIGHT);
      cdmDispenseLabel.setMnemonicText(res.getString("MoneyExchangePanel.cdmDispenseLabel"));
      cdmDispenseEditField.setPrecision(18);
      cdmDispenseEditField.setScale(2);
      cdmDispenseEditField.setType(3);
      cdmDispenseEditField.setColumns(8);
      cdmDispenseEditField.setHorizontalAlignment(SwingConstants.RIGHT);
      handDispenseLabel.setMnemonicText(res.getString("MoneyExchangePanel.handDispenseLabel"));
      handDispenseEditField.setPrecision(18);
      handDispenseEditField.setScale(2);
      handDispenseEditField.setType(3);
      handDispenseEditField.setColumns(8);
      handDispenseEditField.setHorizontalAlignment(SwingConstants.RIGHT);
      depositButton.setMnemonicText(res.getString("MoneyExchangePanel.depositButton"));
      // Both buttons clear the info panel first so an earlier error does not remain next to the
      // new outcome.
      depositButton.addActionListener(new java.awt.event.ActionListener() {
         public void actionPerformed(ActionEvent e) {
            calderexInfoPanel.clear();
            depositButtonAction();  
         }
      });
      dispenseButton.setMnemonicText(res.getString("MoneyExchangePanel.dispenseButton"));
      dispenseButton.addActionListener(new java.awt.event.ActionListener() {
         public void actionPerformed(ActionEvent e) {
            calderexInfoPanel.clear();
            dispenseButtonAction();  
         }
      });
      rightPanel.setLayout(borderLayout1);
      specialDenominationPanel.setBorder(titledBorder);
      specialDenominationPanel.setLayout(gridBagLayout3);
      // A zero preferred size keeps the mix panel from driving the panel's preferred size; its
      // space comes from the weight 1.0 and BOTH fill given below.
      mixPanel.setPreferredSize(new Dimension(0, 0));
      jPanel2.setLayout(gridBagLayout5);
      cdmNameLabel.setMnemonicText(res.getString("MoneyExchangePanel.cdmNameLabel"));
      cdmNameEditField.setColumns(17);
      // The device name field only displays the name set in afterOpen.
      cdmNameEditField.setEnabled(false);
      buttonPanel.setLayout(gridBagLayout4);
      this.add(leftPanel, new GridBagConstraints(0, 0, 1, 1, 0.0, 1.0
         ,GridBagConstraints.CENTER, GridBagConstraints.VERTICAL, new Insets(8, 0, 0, 0), 0, 0));
      leftPanel.add(amountLabel, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
         ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 5, 5), 0, 0));
      leftPanel.add(amountEditField, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0
         ,GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 5, 0), 0, 0));
      leftPanel.add(handDepositLabel, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0
         ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 5, 5), 0, 0));
      leftPanel.add(handDepositEditField, new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0
         ,GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 5, 0), 0, 0));
      leftPanel.add(cdmDepositLabel, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0
         ,GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 5), 0, 0));
      leftPanel.add(cdmDepositEditField, new GridBagConstraints(1, 3, 1, 1, 0.0, 0.0
         ,GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 5, 0), 0, 0));
      leftPanel.add(cdmDispenseLabel, new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0
         ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 5, 0), 0, 0));
      this.add(rightPanel, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0
         ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 5, 0, 0), 0, 0));
      rightPanel.add(specialDenominationPanel, BorderLayout.CENTER);
      // The mix panel is the only child of specialDenominationPanel, so its large grid coordinates
      // just place it in that single cell.
      specialDenominationPanel.add(mixPanel, new GridBagConstraints(96, 95, 1, 1, 1.0, 1.0
         ,GridBagConstraints.EAST, GridBagConstraints.BOTH, new Insets(0, 5, 0, 0), 0, 0));
      leftPanel.add(cdmDispenseEditField, new GridBagConstraints(1, 4, 1, 1, 0.0, 0.0
         ,GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 5, 0), 0, 0));
      leftPanel.add(handDispenseLabel, new GridBagConstraints(0, 5, 1, 1, 0.0, 0.0
         ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 5, 5), 0, 0));
      leftPanel.add(handDispenseEditField, new GridBagConstraints(1, 5, 1, 1, 0.0, 0.0
         ,GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 5, 0), 0, 0));
      // A grid width of 0 is GridBagConstraints.REMAINDER, so this row spans the full width of
      // leftPanel; buttonPanel below uses the same.
      leftPanel.add(jPanel2, new GridBagConstraints(0, 0, 0, 1, 0.0, 0.0
         ,GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 15, 0), 0, 0));
      jPanel2.add(cdmNameLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
         ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 5), 0, 0));
      jPanel2.add(cdmNameEditField, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0
         ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
      // jPanel1 takes weight 1.0 in both directions, absorbing spare space between the amount rows
      // and the button panel at row 10.
      leftPanel.add(jPanel1, new GridBagConstraints(0, 6, 1, 1, 1.0, 1.0
         ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
      leftPanel.add(buttonPanel, new GridBagConstraints(0, 10, 0, 1, 0.0, 0.0
         ,GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
      buttonPanel.add(depositButton, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0
         ,GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 5, 0), 0, 0));
      buttonPanel.add(dispenseButton, new GridBagConstraints(0, 1, 2, 1, 1.0, 0.0
         ,GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
   }

   /**
    * Empty hook run by the deposit button; subclasses override it.
    */
   protected void depositButtonAction(){};
   
   /**
    * Field values are read only after validation passes; empty fields read as zero, so a
    * device-only or hand-only split is accepted.
    */
   protected void dispenseButtonAction() {
      if (validateDispenseFields()) {
         dispense(mixPanel.createDenomination(), getNumberFieldValue(cdmDispenseEditField), getNumberFieldValue(handDispenseEditField));
      }
   }

   CalderexEditField cdmNameEditField = new CalderexEditField();
   CalderexLabel cdmNameLabel = new CalderexLabel();
   CalderexPanel jPanel1 = new CalderexPanel();
   CalderexPanel jPanel2 = new CalderexPanel();
   GridBagLayout gridBagLayout4 = new GridBagLayout();
   CalderexPanel buttonPanel = new CalderexPanel();
   GridBagLayout gridBagLayout5 = new GridBagLayout();

   /**
    * Must be called before any button press or mix change, because the listeners use
    * calderexInfoPanel and formContext stored here; the no-arg afterOpen hook runs last so
    * subclasses see every field already set.
    */
   protected void afterOpen(CdmDelegate delegate, BigDecimal minNoteValue, ModuleDenomination lowThresholds,
      ModuleMapping moduleMapping, ModuleDenomination stock, String cdmName, DenominationFactory denominationFactory, 
      int maxBillsPerDispense, boolean recycler, CalderexInfoPanel calderexInfoPanel, FormContext formContext) {
      
      this.delegate = delegate;
      this.minNoteValue = minNoteValue;
      this.lowThresholds = lowThresholds;
      this.moduleMapping = moduleMapping;
      this.stock = stock;
      this.cdmName = cdmName;
      this.denominationFactory = denominationFactory;
      this.maxBillsPerDispense = maxBillsPerDispense;
      this.recycler = recycler;
      this.calderexInfoPanel = calderexInfoPanel;
      this.formContext = formContext;
      
      this.recycler = recycler;
      
      cdmNameEditField.setValue(cdmName);
      
      afterOpen();
   }
   
   public void addActionListener(ActionListener l) {
      actionListeners.add(l);
   }

   /**
    * ArrayList.remove(Object) drops only the first equal entry, so a listener added twice stays
    * registered once.
    */
   public void removeActionListener(ActionListener l) {
      actionListeners.remove(l);
   }

   /**
    * Notifies listeners in insertion order, each with its own ActionEvent whose source is this
    * panel; the size is read on each pass, so a listener added during the loop is reached too.
    */
   protected void fireActionEvent(String actionCommand) {
      for (int i = 0; i < actionListeners.size(); i++) {
         ((ActionListener) actionListeners.get(i)).actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, actionCommand));
      }
   }
   
   protected void afterOpen() {};

   /**
    * Default header text is null, which makes the first job skip the header journal write.
    */
   protected String createMainJouralMessage() {
      return null;
   };
   
   /**
    * Only consulted for the first job built; later jobs pass false.
    */
   protected boolean incJournalNr() {
      return true;
   }
   
   /**
    * Null, zero and negative values all clear the field, so these fields never show a non-positive
    * amount.
    */
   protected static void setNumberFieldValue(CalderexEditField field, BigDecimal value) {
      if (value != null && value.signum() > 0) { 
         field.setValue(value);
      } else {
         field.setValue(null);
      }
   }

   /**
    * Returns zero both for an empty field and for malformed input, the latter after logging the
    * format error; callers cannot tell either from a real zero.
    */
   protected static BigDecimal getNumberFieldValue(CalderexEditField field) {
      try {
         BigDecimal value = (BigDecimal) field.getValue();
         return value == null ? new BigDecimal("0") : value;
      } catch (EditField.InvalidFormatException ex) {
         Debug.exception(ex);
         return new BigDecimal("0");
      }
   }

   /**
    * When true, both job types append the device name in parentheses after their journal label.
    */
   protected boolean journalCdmName() {
      return false;
   }
   
   /**
    * Header for dispense jobs after the first one; null means no header line is written.
    */
   protected String getDispenseJournalMessage() {
      return null;
   }

   /**
    * Dispenses the given mix through a DispenseJob, with the total split into a device part and a
    * hand part, and closes the form once the device has answered. An empty mix closes the form
    * with no device call and no journal entry. A delayed request can be retried in place: the loop
    * rebuilds the job and passes it the request carried by the delay.
    */
   protected void dispense(ModuleDenomination denomination, BigDecimal cdmAmount, BigDecimal handAmount) {
      if (((Map)denomination).isEmpty()) {
         formContext.close();
         return;
      }

      // Null on the first attempt; after a delay it holds the request from the exception so the
      // retried job receives it.
      DeviceRequest deviceRequest = null;
      DispenseJob job = null;

      boolean doretry;
      do {
         doretry = false;
         job = null;
         
         // The job gets the full total, e.g. device 100 plus hand 20 gives 120, so it can journal
         // what remains to be paid by hand.
         BigDecimal amount = cdmAmount.add(handAmount);
         
         // On a retry the flag is already set, so the retried job gets the dispense header instead
         // of the main one.
         if (!mainJournalMessage) {
            job = new DispenseJob(deviceRequest, amount, denomination, 
               createMainJouralMessage(), 
               incJournalNr(), 
               journalCdmName(), 
               cdmRegistersDelegate, 
               journalServiceDelegate, 
               delegate, 
               cdmName); 
            mainJournalMessage = true;
         } else {
            job = new DispenseJob(deviceRequest, amount, denomination, 
               getDispenseJournalMessage(), 
               false, 
               journalCdmName(), 
               cdmRegistersDelegate, 
               journalServiceDelegate, 
               delegate, 
               cdmName);
         }    
         
         try {
            // dispense() only returns what run() stored, so the outcome is read after processJob
            // has run the job; a failure caught inside run() is rethrown here.
            formContext.processJob(job);
            CdmDelegate.DispenseResult result = job.dispense();

            BigDecimal retractedAmount = Denominations.amount(result.getDenomination());

            // Compares the notes the device gave out with the device share only. Example: device
            // 100, hand 20, dispensed 80 gives missing 20 + (100 - 80) = 40, which the dialog
            // reports along with 80 and the currency.
            if (retractedAmount.compareTo(cdmAmount) == -1) {
               // Not enough bills dispensed
               BigDecimal missingAmount = handAmount.add(cdmAmount.subtract(retractedAmount));
               String message = MessageFormat.format(res.getString("MoneyExchangePanel.error.dispenseDiff"),
                  FormatUtils.formatAmount(retractedAmount),
                  FormatUtils.formatAmount(missingAmount),
                  cashCentral.getCurrency());
               if (result.getErrorMessage() != null) {
                  message += "\n" + result.getErrorMessage();
               }
               JOptionPane.showMessageDialog(this, message, res.getString("dlg.title.error"), JOptionPane.ERROR_MESSAGE);
            }
            
            // The form closes after any answer from the device, including a short dispense.
            formContext.close();
         } catch (RequestDelayedException dex) {
            deviceRequest = dex.getRequest();
            // If the user declines to wait, a job releases the device and journals a cancellation,
            // and the form stays open; accepting sets doretry and the loop runs again.
            if (!UVVDialog.showDialog(this, dex.getDelayDuration())) {
               // not retried: release the device and journal the cancellation
               formContext.processJob(new Job() {
                  public void run() {
                     delegate.release();
                     
                     journalServiceDelegate.writeJournal(
                        res.getString("MoneyExchangePanel.jn.cancellation"),
                        false
                     );
                  }
               });
            } else {
               doretry = true;
            }
         } catch (DeviceDelegateException dex) {
            // Any other device failure shows its message and leaves the form open without a retry.
            calderexInfoPanel.setError(dex.getMessage());
         } 
         
      } while(doretry);
   }

   /**
    * Holds everything for one dispense attempt; being static, it uses only the values passed to
    * its constructor. run() records either the device result or the caught exception for the
    * caller to collect through dispense(), and writes its journal entry whether or not the device
    * call succeeds.
    */
   protected static class DispenseJob extends Job {

      private ResourceBundle res = ResourceBundle.getBundle("com.calderex.rcms.cash.forms.Res");
      
      private CdmDelegate.DispenseResult dispenseResult;
      private DeviceDelegateException delegateEx;
      
      private ModuleDenomination denomination;
      private DeviceRequest request;
      private String journalMsg;
      private boolean incJournalNr;
      private boolean journalCdmName;
      private JournalServiceDelegate journalServiceDelegate;
      private CdmDelegate delegate;
      private CdmRegistersDelegate cdmRegistersDelegate;
      private String cdmName;
      private BigDecimal dispenseAmount;

      protected DispenseJob(DeviceRequest request, BigDecimal dispenseAmount, ModuleDenomination denomination,
         String journalMsg, boolean incJournalNr, boolean journalCdmName, 
         CdmRegistersDelegate cdmRegistersDelegate, JournalServiceDelegate journalServiceDelegate,
         CdmDelegate delegate, String cdmName) {
         this.request = request;
         this.dispenseAmount = dispenseAmount;
         this.denomination = denomination;
         this.journalMsg = journalMsg;
         this.incJournalNr = incJournalNr;
         this.journalCdmName = journalCdmName;
         
         this.journalServiceDelegate = journalServiceDelegate;
         this.delegate = delegate;
         this.cdmRegistersDelegate = cdmRegistersDelegate;
         this.cdmName = cdmName;
      }

      /**
       * Rethrows the exception caught in run(), otherwise returns the stored result, which is
       * still null if run() has not executed.
       */
      protected CdmDelegate.DispenseResult dispense() throws DeviceDelegateException {
         if (delegateEx != null) throw delegateEx;
         return dispenseResult;
      }

      public void run() {
         String message = res.getString("MoneyExchangePanel.jn.cdmDispense") + (journalCdmName? " (" + cdmName + ")" : "");
         
         try {
            // The header line is written before the device call, so it reaches the journal even
            // when the dispense fails.
            if (journalMsg!= null) {
               journalServiceDelegate.writeJournal(journalMsg, incJournalNr);
            }

            dispenseResult = delegate.dispense(request, denomination, true);
            BigDecimal dispensedAmount = Denominations.amount(dispenseResult.getDenomination());
            
            // Appends the formatted dispensed amount to the label, using the journal line width.
            message = StringUtils.concat(
               message, 
               FormatUtils.formatAmount(dispensedAmount), 
               AMOUNT_JOURNAL_WIDTH
            );
            
            // Registers are updated only for a positive dispensed amount, with 2 here where
            // deposits pass 1.
            if (dispensedAmount.signum() == 1) {
               cdmRegistersDelegate.updateRegisters(cdmName, 2, dispensedAmount);
            }
            
            if (dispenseResult.getErrorMessage() != null) {
               message += "\n" + dispenseResult.getErrorMessage();
            }
            
            // The device shortfall plus the planned hand share is what must be paid by hand.
            // Example: total 120 with 100 dispensed gives 20; with 80 dispensed it gives 40; a
            // full 120 writes no hand line.
            BigDecimal handAmount = dispenseAmount.subtract(dispensedAmount);
            if (handAmount.signum() != 0) {
               message += "\n" + StringUtils.concat(res.getString("MoneyExchangePanel.jn.handDispense"), FormatUtils.formatAmount(handAmount), AMOUNT_JOURNAL_WIDTH);
            }
            
         } catch (RequestDelayedException pex) {
            // The delay duration divided by 1000 goes into the journal text, and the stored
            // exception lets the caller offer the retry.
            message += ": " + MessageFormat.format(res.getString("MoneyExchangePanel.jn.delay"),
               (pex.getDelayDuration() / 1000)+"");
            delegateEx = pex;
         } catch (DeviceDelegateException dex) {
            message += ": " + dex.getMessage();
            delegateEx = dex;
         }
         
         // Reached on every path, so each attempt, whether it succeeded, was delayed or failed,
         // leaves one journal entry.
         journalServiceDelegate.writeJournal(message, false);
      }
   }

   /**
    * Rejects an amount above the configured maximum for this device; a null maximum means no
    * limit, and an amount equal to the maximum passes.
    */
   protected boolean validateAmount(BigDecimal amount) {
      CdmDTOGen cdmDto = cashCentral.getOfflineParams().getCdm(cdmName);
      if (cdmDto.getMaxDispenseAmount() != null && amount.compareTo(cdmDto.getMaxDispenseAmount()) == 1) {
         calderexInfoPanel.setError(res.getString("MoneyExchangePanel.error.largeAmount"));
         
         return false;
      } 
      
      return true;
   }

   /**
    * Accepts only whole multiples of the smallest note. Example with minNoteValue 5: 23 divided
    * and rounded down gives 4, 4 x 5 = 20, leaving 3, so it fails; 25 leaves 0 and passes. An
    * empty field reads as 0 and passes.
    */
   protected boolean validateCdmDepositAmount() {
      BigDecimal amount = getNumberFieldValue(cdmDepositEditField);
      if (amount.subtract(amount.divide(minNoteValue, 0,  BigDecimal.ROUND_DOWN).multiply(minNoteValue)).signum() != 0) {
         calderexInfoPanel.setError(res.getString("MoneyExchangePanel.error.invalidCdmDepositAmount"));
         
         return false;
      }

      return true;
   }

   /**
    * Runs a DepositJob, shows any error message carried by the result while still using the
    * deposited amount, takes the new stock from the result and passes the amount to afterDeposit.
    * A thrown device exception shows its message and skips both the stock update and afterDeposit.
    */
   protected void deposit() {
      DepositJob job = null;
      
      try {
         // Uses the same flag as dispense, so whichever operation runs first on this panel carries
         // the main header.
         if (!mainJournalMessage) {
            job = new DepositJob(createMainJouralMessage(), incJournalNr(), journalCdmName());
            mainJournalMessage = true;
         } else {
            job = new DepositJob(null, false, journalCdmName());
         }
         
         formContext.processJob(job);
         CdmDelegate.DepositResult result = job.deposit();
         
         if (result.getErrorMessage() != null) {
            calderexInfoPanel.setError(result.getErrorMessage());
         }
         
         BigDecimal depositAmount = Denominations.amount(result.getDenomination());
         
         stock = result.getStock();
         
         afterDeposit(depositAmount);
         
      } catch (DeviceDelegateException pex) {
         calderexInfoPanel.setError(pex.getMessage());
      }
   }
   
   protected void afterDeposit(BigDecimal amount) {};
   
   /**
    * Inner rather than static, so it reads the panel's delegate, cdmName and journal and register
    * delegates directly; like DispenseJob it stores the result or exception for deposit() to
    * collect.
    */
   protected class DepositJob extends Job {

      private ResourceBundle res = ResourceBundle.getBundle("com.calderex.rcms.cash.forms.Res");
      
      private CdmDelegate.DepositResult depositResult;
      private DeviceDelegateException delegateEx;

      private String journalMsg;
      private boolean incJournalNr;
      private boolean journalCdmName;

      protected DepositJob(String journalMsg, boolean incJournalNr, boolean journalCdmName) {
         this.journalMsg = journalMsg;
         this.incJournalNr = incJournalNr;
         this.journalCdmName = journalCdmName;
      }

      /**
       * Rethrows the exception caught in run(), otherwise returns the stored result, which is null
       * if run() has not executed.
       */
      protected CdmDelegate.DepositResult deposit() throws DeviceDelegateException {
         if (delegateEx != null) throw delegateEx;
         return depositResult;
      }

      public void run() {
         String message = res.getString("MoneyExchangePanel.jn.cdmDeposit") + (journalCdmName? " (" + cdmName + ")" : "");
         
         try {
            
            // The header line goes out before the device call, so it is journaled even if the
            // deposit fails.
            if (journalMsg!= null) {
               journalServiceDelegate.writeJournal(journalMsg, incJournalNr);
            }
            
            depositResult = delegate.deposit();
            BigDecimal depositAmount = Denominations.amount(depositResult.getDenomination());
            message = StringUtils.concat(message, FormatUtils.formatAmount(depositAmount), 
               AMOUNT_JOURNAL_WIDTH);
            
            // Registers are updated, with 1, only for a positive deposited amount.
            if (depositAmount.signum() == 1) {
               cdmRegistersDelegate.updateRegisters(cdmName, 1, depositAmount);
            }
            
            // An error message attached to a returned result is journaled under the error label
            // while the result itself is still kept.
            if (depositResult.getErrorMessage() != null) {
               message += "\n" + res.getString("MoneyExchangePanel.jn.error") + " " + depositResult.getErrorMessage();
            }
            
         } catch (DeviceDelegateException dex) {
            // On an exception the journal still gets the label plus the error, and the exception
            // is kept for deposit() to rethrow.
            message += "\n" + res.getString("MoneyExchangePanel.jn.error") + " " + dex.getMessage();
            delegateEx = dex;
         }
         
         journalServiceDelegate.writeJournal(message, false);
      }
   }
   
   /**
    * Checks the device part against the maximum from the offline parameters, then lets the mix
    * panel check its own fields; the first failure shows its message and returns false. An amount
    * equal to the maximum passes, and a null maximum skips that check.
    */
   protected boolean validateDispenseFields() {
      CdmDTOGen cdmDto = cashCentral.getOfflineParams().getCdm(cdmName);
      if (cdmDto.getMaxDispenseAmount() != null) {
         if ( getNumberFieldValue(cdmDispenseEditField) .compareTo(cdmDto.getMaxDispenseAmount()) == 1) {
            calderexInfoPanel.setError(res.getString("MoneyExchangePanel.error.bigCdmDispenseAmount"));
            return false;
         }
      }    
      
      {
         
         try {
            // The mix panel reports problems as a ValidationException whose message is shown as it
            // stands.
            mixPanel.validateFields();
         } catch (MixPanel.ValidationException vex) {
            calderexInfoPanel.setError(vex.getMessage());
            return false;
         }
      }
      
      return true;      
   }
   
}
