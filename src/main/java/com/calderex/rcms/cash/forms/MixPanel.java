/*
 * Swing panel that shows one row per cash module of a module mapping and keeps a running total.
 * Each row holds the module, its note value and currency, the stock value, and editable note-count
 * and amount fields. Editing a count rewrites that row's amount, and editing an amount rewrites
 * its count when the amount is an exact multiple of the note value; two flags stop these handlers
 * from feeding back into each other. Amount changes recompute the total and publish it to
 * listeners as the amount property, except while clear or mix suppress this. init must be called
 * first, because it stores the mapping, stock and limits that mix, clear, setStock and validation
 * read, and it builds the row fields they look up.
 */
package com.calderex.rcms.cash.forms;

import com.calderex.debug.Debug;
import com.calderex.device.cdm.ModuleDenomination;
import com.calderex.device.cdm.ModuleIdentification;
import com.calderex.device.cdm.ModuleMapping;
import com.calderex.device.cdm.Note;
import com.calderex.rcms.cash.CashCentral;
import com.calderex.rcms.cash.device.mix.DenominationFactory;
import com.calderex.rcms.cash.device.mix.MixResult;
import com.calderex.rcms.cash.device.mix.Mixer;
import com.calderex.rcms.ui.CalderexEditField;
import com.calderex.rcms.ui.CalderexLabel;
import com.calderex.rcms.ui.CalderexPanel;
import com.calderex.ui.EditField;
import com.calderex.ui.UiUtils;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.math.BigDecimal;
import java.text.MessageFormat;
import java.util.Iterator;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.TreeMap;

import javax.swing.SwingConstants;

public class MixPanel extends CalderexPanel {
  private ResourceBundle res = ResourceBundle.getBundle("com.calderex.rcms.cash.forms.Res");
  /**
   * Per-row field maps keyed by ModuleIdentification. TreeMap uses natural ordering, so module ids
   * must be mutually comparable. That order decides iteration in validation and totals, and which
   * amount field requestFocus picks.
   */
  private TreeMap moduleFields=new TreeMap();
  private TreeMap noteValueFields=new TreeMap();
  private TreeMap currencyFields=new TreeMap();
  private TreeMap moduleStockFields=new TreeMap();
  private TreeMap noteCountFields=new TreeMap();
  private TreeMap amountFields=new TreeMap();
  private ModuleMapping moduleMapping;
  private ModuleDenomination stock;
  /**
   * Re-entrancy guards: each is true while its handler runs, so the other handler skips writing
   * back into the field that triggered it.
   */
  private boolean moduleAmountHandler;
  private boolean noteCountHandler;
  /**
   * Set by clear and mix to suppress per-field total recalculation while they rewrite many fields.
   */
  private boolean calcAmountDisabled;
  private ModuleDenomination lowThresholds;
  private DenominationFactory denominationFactory;
  private int maxBillsPerDispense;
  public final static String PROPERTY_AMOUNT = "amount";
  /**
   * Last published total; it stays null until the first recalculation or clear.
   */
  private BigDecimal amount=null;
  private PropertyChangeSupport propertySupport = new PropertyChangeSupport(this);
  GridBagLayout gridBagLayout1 = new GridBagLayout();
  CalderexLabel amountLabel = new CalderexLabel();
  CalderexLabel countLabel = new CalderexLabel();
  CalderexLabel moduleStockLabel = new CalderexLabel();
  CalderexLabel moduleLabel = new CalderexLabel();
  CalderexLabel currencyLabel = new CalderexLabel();
  CalderexLabel noteLabel = new CalderexLabel();
  CalderexPanel fillPanel = new CalderexPanel();

  /**
   * Any exception while building the header layout is only printed, so the panel is still created,
   * possibly without its labels.
   */
  public MixPanel() {
    try {
      jbInit();
    }
    catch(Exception e) {
      e.printStackTrace();
    }
  }

  public void addPropertyChangeListener(String propertyName,PropertyChangeListener listener){
    propertySupport.addPropertyChangeListener(propertyName, listener);
  }

  public void removePropertyChangeListener(String propertyName,PropertyChangeListener listener){
    propertySupport.removePropertyChangeListener(propertyName, listener);
  }

  /**
   * Focuses the amount field of the module that sorts last. With no rows yet, as before init, it
   * falls back to normal focus.
   */
  public void requestFocus() {
    if(!amountFields.isEmpty()) {
      ((CalderexEditField) amountFields.get(amountFields.lastKey())).requestFocus();
    }
    else {
      super.requestFocus();
    }
  }

  private void jbInit() throws Exception {
    noteLabel.setMnemonicText(res.getString("MixPanel.noteLabel"));
    currencyLabel.setMnemonicText(res.getString("MixPanel.currencyLabel"));
    moduleLabel.setMnemonicText(res.getString("MixPanel.moduleLabel"));
    moduleStockLabel.setMnemonicText(res.getString("MixPanel.moduleStockLabel"));
    countLabel.setMnemonicText(res.getString("MixPanel.countLabel"));
    amountLabel.setMnemonicText(res.getString("MixPanel.amountLabel"));
    this.setLayout(gridBagLayout1);

    // Header labels fill row 0: note, currency, stock, count and amount in columns 1 to 5, with
    // the module label added at column 0 below. These match the columns createDenominationFields
    // uses for each data row.
    this.add(noteLabel, new GridBagConstraints(1,0,1,1,0,0,GridBagConstraints.NORTHWEST,GridBagConstraints.NONE,new Insets(0,0,5,5),0,0));
    this.add(currencyLabel, new GridBagConstraints(2,0,1,1,0,0,GridBagConstraints.NORTHWEST,GridBagConstraints.NONE,new Insets(0,0,5,5),0,0));
    this.add(moduleStockLabel, new GridBagConstraints(3,0,1,1,0,0,GridBagConstraints.NORTHWEST,GridBagConstraints.NONE, new Insets(0, 0, 5, 5), 0, 0));
    this.add(countLabel, new GridBagConstraints(4,0,1,1,0,0,GridBagConstraints.NORTHWEST,GridBagConstraints.NONE,new Insets(0,0,5,5),0,0));
    this.add(amountLabel, new GridBagConstraints(5,0,1,1,0,0,GridBagConstraints.NORTHWEST,GridBagConstraints.NONE,new Insets(0,0,5,5),0,0));
    // This distant filler cell takes all extra width and height (weights 1), so the header and
    // rows stay packed in the top-left corner.
    this.add(fillPanel, new GridBagConstraints(100,99,1,1,1,1,GridBagConstraints.CENTER,GridBagConstraints.BOTH,new Insets(0,0,0,0),0,0));
    this.add(moduleLabel, new GridBagConstraints(0,0,1,1,0,0,GridBagConstraints.NORTHWEST,GridBagConstraints.NONE,new Insets(0,0,5,5),0,0));
  }

  /**
   * Stores the device data and builds the rows. stock must be non-null here because each row reads
   * its stock count, and rows are laid out in the mapping's iteration order.
   */
  public void init(ModuleMapping moduleMapping,ModuleDenomination stock,ModuleDenomination lowThresholds,DenominationFactory denominationFactory,int maxBillsPerDispense) {
    this.moduleMapping=moduleMapping;
    this.stock=stock;
    this.lowThresholds=lowThresholds;
    this.denominationFactory=denominationFactory;
    this.maxBillsPerDispense=maxBillsPerDispense;
    createDenominationFields();
  }

  public BigDecimal getAmount() {
    return amount;
  }

  /**
   * Builds a denomination from the current note counts and adds only positive counts. An all-empty
   * panel yields the factory's fresh denomination with nothing added, and an unparsable count
   * makes the whole result null.
   */
  public ModuleDenomination createDenomination() {
    try {
      ModuleDenomination result=denominationFactory.createModuleDenomination();
      for(Iterator i=noteCountFields.entrySet().iterator();i.hasNext();) {
        Map.Entry entry=(Map.Entry) i.next();
        ModuleIdentification moduleId=(ModuleIdentification) entry.getKey();
        CalderexEditField noteCountField=(CalderexEditField) entry.getValue();
        Integer noteCount=(Integer) noteCountField.getValue();
        if(noteCount!=null&&noteCount.intValue()>0) {
          result.acc(moduleId,noteCount);
        }
      }
      return result;
    } catch(EditField.InvalidFormatException e) {
    }
    return null;
  }

  /**
   * Checks every row, then the total note count. The first failing row focuses its amount field
   * and throws, so later rows are not checked. A format error in any field is logged and rethrown
   * as a ValidationException with a null message.
   */
  public void validateFields() throws ValidationException {
    int noteCountSum=0;
    try {
      for(Iterator i=noteCountFields.entrySet().iterator();i.hasNext();) {
        Map.Entry entry=(Map.Entry) i.next();
        ModuleIdentification moduleId=(ModuleIdentification) entry.getKey();
        CalderexEditField noteCountField=(CalderexEditField) noteCountFields.get(moduleId);
        Integer noteCount=(Integer) noteCountField.getValue();
        if(noteCount!=null) {
          noteCountSum+=noteCount.intValue();
        }
        CalderexEditField amountField=(CalderexEditField) amountFields.get(moduleId);
        CalderexEditField moduleAmountField=(CalderexEditField) moduleStockFields.get(moduleId);
        BigDecimal moduleAmount=(BigDecimal) amountField.getValue();
        // A nonzero amount with no count means the amount was not a whole number of notes, because
        // moduleAmountChanged clears the count in that case, e.g. 50 with notes of 20.
        if(noteCountField.getValue()==null&&moduleAmount!=null&&moduleAmount.signum()!=0) {
          UiUtils.requestFocusLater(amountField);
          throw new ValidationException(MessageFormat.format(res.getString("MixPanel.error.invalidModuleAmount"),moduleId.getLocalizedDescription()));
        } else if(MoneyExchangePanel.getNumberFieldValue(amountField).compareTo(MoneyExchangePanel.getNumberFieldValue(moduleAmountField))==1) {
          UiUtils.requestFocusLater(amountField);
          throw new ValidationException(MessageFormat.format(res.getString("MixPanel.error.invalidModuleAmount"),moduleId.getLocalizedDescription()));
        }
      }
      // The limit applies to the sum across all modules, not to each module: counts of 30 and 25
      // fail a limit of 50.
      if(noteCountSum>maxBillsPerDispense) {
        throw new ValidationException(MessageFormat.format(res.getString("MixPanel.error.tooManyBills"),maxBillsPerDispense+""));
      }
    } catch(EditField.InvalidFormatException e) {
      Debug.exception(e);
      throw new ValidationException(null);
    }
  }

  /**
   * Sums every row's amount field into the total and fires the amount property change.
   * PropertyChangeSupport skips the event when the old and new totals are equal and non-null.
   */
  private void calcAmount() {
    if(!calcAmountDisabled) {
      BigDecimal newAmount=new BigDecimal("0");
      Iterator i=amountFields.values().iterator();
      while(i.hasNext()) {
        newAmount=newAmount.add(MoneyExchangePanel.getNumberFieldValue((CalderexEditField) i.next()));
      }
      BigDecimal oldAmount=amount;
      amount=newAmount;
      propertySupport.firePropertyChange(PROPERTY_AMOUNT, oldAmount, amount);
    }
  }

  /**
   * Refreshes only the displayed stock values, each being count times note value, e.g. 30 notes of
   * 20 shows 600. A module missing from the new stock shows empty. Entered counts and amounts are
   * left unchanged.
   */
  public void setStock(ModuleDenomination stock) {
    this.stock=stock;
    for(Iterator i=moduleStockFields.entrySet().iterator();i.hasNext();) {
      Map.Entry entry=(Map.Entry) i.next();
      ModuleIdentification moduleId=(ModuleIdentification) entry.getKey();
      CalderexEditField moduleStockField=(CalderexEditField) entry.getValue();
      Integer count=(Integer) stock.get(moduleId);
      if(count!=null) {
        moduleStockField.setValue((new BigDecimal((double)count.intValue())).multiply(((Note) moduleMapping.get(moduleId)).getValue()));
      } else {
        moduleStockField.setValue(null);
      }
    }
  }

  private void createDenominationFields() {
    // Data rows start at 1 because row 0 holds the header labels.
    int row=1;
    for(Iterator i=((Map) moduleMapping).entrySet().iterator();i.hasNext();) {
      Map.Entry entry=(Map.Entry) i.next();
      // Declared final so the value listeners below can capture this row's module.
      final ModuleIdentification module=(ModuleIdentification) entry.getKey();
      Note note=(Note) entry.getValue();
      CalderexEditField moduleField=new CalderexEditField();
      moduleField.setType(0);
      moduleField.setEnabled(false);
      moduleField.setValue(module.getLocalizedDescription());
      add(moduleField,new GridBagConstraints(0,row,1,1,0,0,GridBagConstraints.NORTHWEST,GridBagConstraints.HORIZONTAL,new Insets(0,0,5,5),2,0));
      moduleFields.put(module,moduleField);
      CalderexEditField noteValueField=new CalderexEditField();
      noteValueField.setType(3);
      noteValueField.setScale(0);
      noteValueField.setHorizontalAlignment(SwingConstants.RIGHT);
      noteValueField.setEnabled(false);
      add(noteValueField,new GridBagConstraints(1,row,1,1,0,0,GridBagConstraints.NORTHWEST,GridBagConstraints.HORIZONTAL,new Insets(0,0,5,5),2,0));
      noteValueField.setValue(note.getValue());
      noteValueFields.put(module,noteValueField);
      CalderexEditField currencyField=new CalderexEditField();
      currencyField.setType(0);
      currencyField.setEnabled(false);
      add(currencyField,new GridBagConstraints(2,row,1,1,0,0,GridBagConstraints.NORTHWEST,GridBagConstraints.HORIZONTAL,new Insets(0,0,5,5),2,0));
      currencyField.setValue(note.getCurrency().getLocalizedDescription());
      currencyFields.put(module,currencyField);
      CalderexEditField moduleStockField=new CalderexEditField();
      moduleStockField.setType(3);
      moduleStockField.setScale(0);
      moduleStockField.setHorizontalAlignment(SwingConstants.RIGHT);
      moduleStockField.setEnabled(false);
      add(moduleStockField,new GridBagConstraints(3,row,1,1,0,0,GridBagConstraints.NORTHWEST,GridBagConstraints.HORIZONTAL,new Insets(0,0,5,5),2,0));
      Object stockCount=stock.get(module);
      // The stock column shows money, not notes: the stock count times the note value.
      moduleStockField.setValue(stockCount!=null?(new BigDecimal(stockCount.toString())).multiply(note.getValue()):null);
      moduleStockFields.put(module,moduleStockField);

      CalderexEditField noteCountField=new CalderexEditField();
      noteCountField.setType(1);
      noteCountField.setHorizontalAlignment(SwingConstants.RIGHT);
      noteCountField.setPrecision(5);
      noteCountField.setColumns(4);
      noteCountField.setNegativeAllowed(false);
      noteCountField.setGroupingUsed(Boolean.FALSE);
      // Count edits go to noteCountChanged, which rewrites this row's amount field.
      noteCountField.addPropertyChangeListener("value",new PropertyChangeListener() {
          public void propertyChange(PropertyChangeEvent evt) {
            noteCountChanged(module,(Integer) evt.getNewValue());
          }
        });
      add(noteCountField,new GridBagConstraints(4,row,1,1,0,0,GridBagConstraints.NORTHWEST,GridBagConstraints.HORIZONTAL,new Insets(0,0,5,5),2,0));
      noteCountFields.put(module,noteCountField);
      CalderexEditField amountField=new CalderexEditField();
      amountField.setType(3);
      amountField.setHorizontalAlignment(SwingConstants.RIGHT);
      amountField.setPrecision(9);
      amountField.setScale(0);
      amountField.setColumns(7);
      amountField.setNegativeAllowed(false);
      // Amount edits go to moduleAmountChanged, which derives the count and recomputes the total.
      amountField.addPropertyChangeListener("value",new PropertyChangeListener() {
          public void propertyChange(PropertyChangeEvent evt) {
            moduleAmountChanged(module,(BigDecimal) evt.getNewValue());
          }
        });
      add(amountField,new GridBagConstraints(5,row,1,1,0,0,GridBagConstraints.NORTHWEST,GridBagConstraints.HORIZONTAL,new Insets(0,0,5,5),2,0));
      amountFields.put(module,amountField);
      row++;
    }
    this.validate();
    this.repaint();
  }

  /**
   * Sets the amount to note value times count, e.g. 3 notes of 20 gives 60; a null or zero count
   * clears the amount. This is skipped while moduleAmountChanged runs, so a count it just derived
   * is not turned back into an amount.
   */
  private void noteCountChanged(ModuleIdentification moduleId,Integer newNoteCount) {
    noteCountHandler=true;
    try {
      if(!moduleAmountHandler) {
        CalderexEditField moduleAmountField=(CalderexEditField) amountFields.get(moduleId);
        if(newNoteCount!=null&&!newNoteCount.equals(new Integer(0))) {
          moduleAmountField.setValue(((Note) moduleMapping.get(moduleId)).getValue().multiply(new BigDecimal(newNoteCount.toString())));
        } else {
          moduleAmountField.setValue(null);
        }
      }
    } finally {
      // Reset in finally so a failing setValue cannot leave later amount edits blocked.
      noteCountHandler=false;
    }
  }

  /**
   * Derives the count by dividing the amount by the note value, rounding down, and accepts it only
   * if it multiplies back exactly. For notes of 20, 60 gives 3; 50 gives 2, and since 40 differs
   * from 50 the count is cleared. A null or zero amount also clears the count.
   */
  private void moduleAmountChanged(ModuleIdentification moduleId,BigDecimal newModuleAmount) {
    moduleAmountHandler=true;
    try {
      if(!noteCountHandler) {
        CalderexEditField noteCountField=(CalderexEditField) noteCountFields.get(moduleId);
        if(newModuleAmount!=null&&newModuleAmount.signum()!=0) {
          Note note=(Note) moduleMapping.get(moduleId);
          BigDecimal noteValue=note.getValue();
          BigDecimal newNoteCount=newModuleAmount.divide(noteValue,0,BigDecimal.ROUND_DOWN);
          BigDecimal validCheck=newNoteCount.multiply(noteValue);
          if(validCheck.compareTo(newModuleAmount)!=0) {
            noteCountField.setValue(null);
          } else {
            noteCountField.setValue(new Integer(newNoteCount.intValue()));
          }
        } else {
          noteCountField.setValue(null);
        }
      }
      // Runs even when the change came through noteCountChanged, so a count edit still updates the
      // total once its rewritten amount field reports the change here.
      calcAmount();
    } finally {
      moduleAmountHandler=false;
    }
  }

  /**
   * Empties every count and amount field with totals suppressed, then sets the total to zero and
   * fires a single amount change.
   */
  public void clear() {
    calcAmountDisabled=true;
    try {
      for(Iterator i=((Map) moduleMapping).entrySet().iterator();i.hasNext();) {
        Map.Entry entry=(Map.Entry) i.next();
        final ModuleIdentification module=(ModuleIdentification) entry.getKey();
        CalderexEditField noteCountField=(CalderexEditField) noteCountFields.get(module);
        CalderexEditField amountField=(CalderexEditField) amountFields.get(module);
        noteCountField.setValue(null);
        amountField.setValue(null);
      }
      BigDecimal oldAmount=amount;
      amount=new BigDecimal("0");
      propertySupport.firePropertyChange(PROPERTY_AMOUNT, oldAmount, amount);
    } finally {
      calcAmountDisabled=false;
    }
  }

  /**
   * Asks the mixer to split the amount into note counts, passing the central currency, low
   * thresholds, stock, mapping and factory. It then clears all rows and writes the result's
   * counts. Each count flows to its amount field through noteCountChanged, and modules absent from
   * the result stay empty.
   */
  public void mix(BigDecimal amount) {
    calcAmountDisabled=true;
    try {
      MixResult mixResult=Mixer.createMixer(null).mix(amount,CashCentral.getInstance().getCurrency(),lowThresholds,stock,moduleMapping,denominationFactory);
      for(Iterator i=((Map) moduleMapping).entrySet().iterator();i.hasNext();) {
        Map.Entry entry=(Map.Entry) i.next();
        final ModuleIdentification module=(ModuleIdentification) entry.getKey();
        CalderexEditField noteCountField=(CalderexEditField) noteCountFields.get(module);
        CalderexEditField amountField=(CalderexEditField) amountFields.get(module);
        noteCountField.setValue(null);
        amountField.setValue(null);
      }
      for(Iterator i=((Map) mixResult.getDenomination()).entrySet().iterator();i.hasNext();) {
        Map.Entry entry=(Map.Entry) i.next();
        final ModuleIdentification module=(ModuleIdentification) entry.getKey();
        Integer noteCount=(Integer) entry.getValue();
        CalderexEditField noteCountField=(CalderexEditField) noteCountFields.get(module);
        noteCountField.setValue(noteCount);
      }
    } finally {
      calcAmountDisabled=false;
    }
    // Runs after finally has re-enabled totals, so the total is computed once from the final
    // fields. If the mixer throws, the exception propagates and no total is fired.
    calcAmount();
  }

  /**
   * Only MixPanel can construct it because its constructor is private. The message is localized
   * text, or null for a format error.
   */
  public static class ValidationException extends Exception {
    private ValidationException(String msg) {
      super(msg);
    }
  }
}
