/*
 * Swing panel that shows cash amounts per dispenser module in three columns (previous stocks, fill
 * amounts and new stocks) plus a rejected row and a totals row. init builds one row per module of
 * the module mapping, keeps prevStocks fixed and derives newStocks as prevStocks plus fillAmounts.
 * Editing a fill field recomputes new stocks as that sum, and editing a new-stocks field
 * recomputes fill amounts as new minus previous. Both paths end in doSet, which rewrites the other
 * fields and fires property changes, while programmaticChange and currentSource stop those
 * rewrites from re-entering the listeners. init must run before the setters, getters or
 * validateFields, since they read the state it sets.
 */
package com.calderex.rcms.cash.forms;

import com.calderex.device.cdm.Denomination;
import com.calderex.device.cdm.ModuleDenomination;
import com.calderex.device.cdm.ModuleIdentification;
import com.calderex.device.cdm.ModuleMapping;
import com.calderex.device.cdm.Note;
import com.calderex.jini.device.cdm.CashDispenserService;
import com.calderex.rcms.ui.CalderexEditField;
import com.calderex.rcms.ui.CalderexLabel;
import com.calderex.rcms.ui.CalderexPanel;
import com.calderex.ui.EditField;
import com.calderex.ui.UiUtils;
import com.calderex.util.Denominations;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.math.BigDecimal;
import java.text.MessageFormat;
import java.util.Collections;
import java.util.Iterator;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

import javax.swing.SwingConstants;

public class FillDenominationPanel extends CalderexPanel {
  /**
   * Supplies every label and validation message text, looked up by the FillDenominationPanel.*
   * keys.
   */
  ResourceBundle res = ResourceBundle.getBundle("com.calderex.rcms.cash.forms.Res");

  /**
   * Grid columns are 0 module, 1 note, 2 currency, 3 previous stocks, 4 fill amount and 5 new
   * stocks; grid row 0 holds the headers.
   */
  GridBagLayout gridBagLayout1 = new GridBagLayout();
  CalderexLabel moduleLabel = new CalderexLabel();
  CalderexLabel noteLabel = new CalderexLabel();
  CalderexLabel currencyLabel = new CalderexLabel();
  CalderexLabel prevStocksLabel = new CalderexLabel();
  CalderexLabel fillAmountLabel = new CalderexLabel();
  CalderexLabel newStocksLabel = new CalderexLabel();
  /**
   * Empty panel placed at grid cell 100,100 with weight 1.0, so it takes the spare space and keeps
   * the real rows packed at the top left.
   */
  CalderexPanel fillPanel = new CalderexPanel();
  CalderexLabel totalsLabel = new CalderexLabel();
  CalderexEditField prevStocksTotalField = new CalderexEditField();
  CalderexEditField fillAmountTotalField = new CalderexEditField();
  CalderexEditField newStocksTotalField = new CalderexEditField();
  CalderexLabel rejectedLabel = new CalderexLabel();
  CalderexEditField prevStocksRejectedField = new CalderexEditField();
  CalderexEditField fillAmountRejectedField = new CalderexEditField();
  CalderexEditField newStocksRejectedField = new CalderexEditField();

  protected CashDispenserService service;
  protected ModuleMapping moduleMapping;
  /**
   * Maps each ModuleIdentification to its ModuleRow; being a TreeMap, every loop over it visits
   * the modules in key order.
   */
  protected TreeMap rowsByModules = new TreeMap();
  /**
   * Counter rather than flag, so nested setFieldValue calls keep listeners muted until the
   * outermost one has finished.
   */
  protected int programmaticChange;
  /**
   * The field whose edit is being processed; setFieldValue leaves it untouched so the user's own
   * input is not overwritten while typing.
   */
  protected Object currentSource;

  public static final String FILL_AMOUNTS_PROPERTY = "fillAmounts";
  public static final String NEW_STOCKS_PROPERTY = "newStocks";

  /**
   * Set once in init and never changed by the edit paths; both derivations use it as the fixed
   * base.
   */
  protected FillDenomination prevStocks;
  protected FillDenomination fillAmounts;
  protected FillDenomination newStocks;

  /**
   * Any exception from building the layout is only printed, so the panel can end up partly built.
   */
  public FillDenominationPanel() {
    try {
      jbInit();
      myInit();
    }
    catch(Exception e) {
      e.printStackTrace();
    }
  }

  private void jbInit() throws Exception {
    moduleLabel.setMnemonicText(res.getString("FillDenominationPanel.moduleLabel"));
    setLayout(gridBagLayout1);
    noteLabel.setMnemonicText(res.getString("FillDenominationPanel.noteLabel"));
    currencyLabel.setMnemonicText(res.getString("FillDenominationPanel.currencyLabel"));
    prevStocksLabel.setMnemonicText(res.getString("FillDenominationPanel.prevStocksLabel"));
    fillAmountLabel.setMnemonicText(res.getString("FillDenominationPanel.fillAmountLabel"));
    newStocksLabel.setMnemonicText(res.getString("FillDenominationPanel.newStocksLabel"));
    totalsLabel.setMnemonicText(res.getString("FillDenominationPanel.totalsLabel"));
    // Totals are computed, never typed, so their fields stay disabled.
    prevStocksTotalField.setEnabled(false);
    fillAmountTotalField.setEnabled(false);
    newStocksTotalField.setEnabled(false);
    add(moduleLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 0, 5, 5), 0, 0));
    add(noteLabel, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 0, 5, 5), 0, 0));
    add(prevStocksLabel, new GridBagConstraints(3, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 0, 5, 5), 0, 0));
    add(fillAmountLabel, new GridBagConstraints(4, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 0, 5, 5), 0, 0));
    add(newStocksLabel, new GridBagConstraints(5, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 0, 5, 5), 0, 0));
    add(currencyLabel, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 0, 5, 5), 0, 0));
    add(fillPanel, new GridBagConstraints(100, 100, 1, 1, 1.0, 1.0
            ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
    // The totals row sits at grid row 99, below the module rows, which start at grid row 1, and
    // below the optional rejected row at 98.
    add(totalsLabel, new GridBagConstraints(0, 99, 3, 1, 0.0, 0.0
            ,GridBagConstraints.NORTHEAST, GridBagConstraints.NONE, new Insets(15, 0, 0, 5), 0, 0));
    add(prevStocksTotalField, new GridBagConstraints(3, 99, 1, 1, 0.0, 0.0
            ,GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(15, 0, 0, 5), 2, 0));
    add(fillAmountTotalField, new GridBagConstraints(4, 99, 1, 1, 0.0, 0.0
            ,GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(15, 0, 0, 5), 2, 0));
    add(newStocksTotalField, new GridBagConstraints(5, 99, 1, 1, 0.0, 0.0
            ,GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(15, 0, 0, 5), 2, 0));
  }

  /**
   * Second setup stage: formats the total and rejected fields. The rejected label and fields are
   * configured here but only placed on the panel by layoutRejectedFields.
   */
  private void myInit() {
    setAmountFieldProperties(prevStocksTotalField);
    setAmountFieldProperties(fillAmountTotalField);
    setAmountFieldProperties(newStocksTotalField);

    rejectedLabel.setMnemonicText(res.getString("FillDenominationPanel.rejectedLabel"));
    setAmountFieldProperties(prevStocksRejectedField);
    setAmountFieldProperties(fillAmountRejectedField);
    setAmountFieldProperties(newStocksRejectedField);
    prevStocksRejectedField.setEnabled(false);
    fillAmountRejectedField.setEnabled(false);
    newStocksRejectedField.setEnabled(false);
  }

  /**
   * Shared by every total, rejected and module amount field, so all amount columns format and
   * align the same way.
   */
  private static void setAmountFieldProperties(CalderexEditField field) {
    field.setType(3);
    field.setHorizontalAlignment(SwingConstants.RIGHT);
    field.setPrecision(9);
    field.setScale(0);
    field.setColumns(7);
  }

  /**
   * Called only from init when rejected fields are wanted; grid row 98 puts them just above the
   * totals.
   */
  private void layoutRejectedFields() {
    add(rejectedLabel, new GridBagConstraints(0, 98, 3, 1, 0.0, 0.0
            ,GridBagConstraints.NORTHEAST, GridBagConstraints.NONE, new Insets(15, 0, 0, 5), 2, 0));
    add(prevStocksRejectedField, new GridBagConstraints(3, 98, 1, 1, 0.0, 0.0
            ,GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(15, 0, 0, 5), 2, 0));
    add(fillAmountRejectedField, new GridBagConstraints(4, 98, 1, 1, 0.0, 0.0
            ,GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(15, 0, 0, 5), 2, 0));
    add(newStocksRejectedField, new GridBagConstraints(5, 98, 1, 1, 0.0, 0.0
            ,GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(15, 0, 0, 5), 2, 0));
  }

  /**
   * Rows are built before prevStocks and fillAmounts are stored, because setRowFieldsValues walks
   * rowsByModules and needs every row to exist. newStocks is computed before the three columns are
   * filled, so all three start in step.
   */
  public void init(CashDispenserService service, ModuleMapping moduleMapping, FillDenomination prevStocks, FillDenomination fillAmounts, boolean withRejectedFields) {
    this.service = service;
    this.moduleMapping = moduleMapping;
    Iterator i = ((Map) moduleMapping).entrySet().iterator();

    // Grid rows follow the iteration order of the mapping; each row gets its own pair of
    // listeners.
    for(int row = 0; i.hasNext(); row++) {
      Map.Entry moduleNote = (Map.Entry) i.next();
      createModuleRow(row, (ModuleIdentification) moduleNote.getKey(), (Note) moduleNote.getValue(), new FillAmountsFieldsAdapter(), new NewStocksFieldsAdapter());
    }

    // Without this flag the rejected fields are never added, but their values are still written by
    // setRowFieldsValues.
    if(withRejectedFields) {
      layoutRejectedFields();
    }

    this.prevStocks = prevStocks;
    this.fillAmounts = fillAmounts;
    newStocks = FillDenomination.createSum(service, prevStocks, fillAmounts);
    // currentSource is null here, so setFieldValue writes every field, and programmaticChange
    // keeps the fill and new-stocks listeners quiet.
    setRowFieldsValues(prevStocks, new PrevStocksAccessor());
    setRowFieldsValues(fillAmounts, new FillAmountsAccessor());
    setRowFieldsValues(newStocks, new NewStocksAccessor());
  }

  /**
   * Checks two rules and throws on the first breach: no module may end with negative new stocks,
   * and no fill or new-stocks module amount may be uneven. Focus moves to the field the user can
   * correct.
   */
  public void validateFields() throws ValidationException {
    for(Iterator i = newStocks.getAmountsByModules().entrySet().iterator(); i.hasNext();) {
      Map.Entry me = (Map.Entry) i.next();

      if(((BigDecimal) me.getValue()).signum() < 0) {
        ModuleIdentification module = (ModuleIdentification) me.getKey();
        ModuleRow row = (ModuleRow) rowsByModules.get(module);
        // Prefers the new-stocks field when editable; otherwise the fill field, since lowering new
        // stocks there has the same effect.
        UiUtils.requestFocusLater(row.newStocksField.isEnabled() ? row.newStocksField : row.fillAmountField);
        throw new ValidationException(MessageFormat.format(res.getString("FillDenominationPanel.msg.invalidModuleAmount"), new Object[] {module.getLocalizedDescription()}));
      }
    }

    // Uneven modules from both the fill amounts and the new stocks count; only the first one found
    // is reported.
    Set unevenModules = fillAmounts.getUnevenModules();
    unevenModules.addAll(newStocks.getUnevenModules());

    if(!unevenModules.isEmpty()) {
      ModuleIdentification module = (ModuleIdentification) unevenModules.iterator().next();
      ModuleRow row = (ModuleRow) rowsByModules.get(module);
      UiUtils.requestFocusLater(row.fillAmountField);
      throw new ValidationException(MessageFormat.format(res.getString("FillDenominationPanel.msg.invalidModuleAmount"), new Object[] {module.getLocalizedDescription()}));
    }
  }

  /**
   * Writes a value while programmaticChange is above zero so the field's value event is ignored by
   * the adapters; the finally block restores the counter even if setValue throws.
   */
  private void setFieldValue(CalderexEditField field, Object value) {
    if(currentSource != field) {
      programmaticChange++;

      try {
        field.setValue(value);
      }
      finally {
        programmaticChange--;
      }
    }
  }

  /**
   * Writes one column's module amounts; a module missing from the denomination's map gets null.
   */
  private void setModuleRowFieldsValues(FillDenomination denomination, ModuleRowAccessor accessor) {
    for(Iterator i = rowsByModules.entrySet().iterator(); i.hasNext();) {
      Map.Entry me = (Map.Entry) i.next();
      ModuleIdentification module = (ModuleIdentification) me.getKey();
      ModuleRow row = (ModuleRow) me.getValue();
      setFieldValue(accessor.getField(row), (BigDecimal) denomination.getAmountsByModules().get(module));
    }
  }

  /**
   * Touches only the per-module fields of a column; its total and rejected fields keep their own
   * enabled state.
   */
  private void setModuleRowFieldsEnabled(boolean enabled, ModuleRowAccessor accessor) {
    for(Iterator i = rowsByModules.values().iterator(); i.hasNext();) {
      ModuleRow row = (ModuleRow) i.next();
      accessor.getField(row).setEnabled(enabled);
    }
  }

  /**
   * Works out which field of a column changed and returns a new denomination with that value
   * applied. The denomination passed in is not changed.
   */
  private FillDenomination rowFieldsValueChanged(CalderexEditField field, RowAccessor accessor, FillDenomination denomination) {
    BigDecimal value = null;

    try {
      // Input that cannot be parsed is treated as null.
      value = (BigDecimal) field.getValue();
    }
    catch(EditField.InvalidFormatException e) {}

    for(Iterator i = rowsByModules.entrySet().iterator(); i.hasNext();) {
      Map.Entry me = (Map.Entry) i.next();
      ModuleIdentification module = (ModuleIdentification) me.getKey();
      ModuleRow row = (ModuleRow) me.getValue();

      // A module field replaces that module's amount and recomputes note counts and totals; null
      // removes the module entry.
      if(accessor.getField(row) == field) {
        return FillDenomination.createWithModuleAmount(service, moduleMapping, denomination, module, value);
      }
    }

    // A rejected edit shifts the total by the same difference, and a total edit shifts the
    // rejected amount.
    if(accessor.getRejectedField() == field) {
      return FillDenomination.createWithRejectedAmount(denomination, value);
    }
    else if(accessor.getTotalField() == field) {
      return FillDenomination.createWithTotalAmount(denomination, value);
    }
    else {
      // A field that belongs to none of the rows leaves the denomination unchanged.
      return denomination;
    }
  }

  private void setRowFieldsValues(FillDenomination denomination, RowAccessor row) {
    setModuleRowFieldsValues(denomination, row);
    setFieldValue(row.getRejectedField(), denomination.getRejectedAmount());
    setFieldValue(row.getTotalField(), denomination.getTotalAmount());
  }

  /**
   * Saves and restores currentSource around the update, so a nested doSet started by a
   * property-change listener cannot leave a stale source behind.
   */
  private void doSet(FillDenomination fillAmounts, FillDenomination newStocks, Object source) {
    Object oldSource = currentSource;
    currentSource = source;

    try {
      doSet(fillAmounts, newStocks);
    }
    finally {
      currentSource = oldSource;
    }
  }

  /**
   * Fields are refreshed before the state fields change, and the old values are captured for the
   * events. firePropertyChange sends nothing when old and new are equal by
   * FillDenomination.equals.
   */
  private void doSet(FillDenomination fillAmounts, FillDenomination newStocks) {
    setRowFieldsValues(fillAmounts, new FillAmountsAccessor());
    setRowFieldsValues(newStocks, new NewStocksAccessor());

    FillDenomination oldFillAmounts = this.fillAmounts;
    FillDenomination oldNewStocks = this.newStocks;
    this.fillAmounts = fillAmounts;
    this.newStocks = newStocks;
    firePropertyChange(FILL_AMOUNTS_PROPERTY, oldFillAmounts, fillAmounts);
    firePropertyChange(NEW_STOCKS_PROPERTY, oldNewStocks, newStocks);
  }

  /**
   * Derives fill amounts as new minus previous; for example, new stocks 300 on a module with
   * previous 200 gives a fill of 100.
   */
  public void setNewStocks(FillDenomination newStocks) {
    doSet(FillDenomination.createDiff(service, newStocks, prevStocks), newStocks);
  }

  public FillDenomination getNewStocks() {
    return newStocks;
  }

  /**
   * Derives new stocks as previous plus fill; for example, previous 200 plus fill 100 gives 300.
   */
  public void setFillAmounts(FillDenomination fillAmounts) {
    doSet(fillAmounts, FillDenomination.createSum(service, prevStocks, fillAmounts));
  }

  /**
   * Accumulates onto the current fill instead of replacing it: a current fill of 100 plus 40 more
   * gives 140, so new stocks become previous plus 140.
   */
  public void addFillAmounts(FillDenomination additionalFillAmounts) {
    FillDenomination fillAmounts = FillDenomination.createSum(service, this.fillAmounts, additionalFillAmounts);
    doSet(fillAmounts, FillDenomination.createSum(service, prevStocks, fillAmounts));
  }

  public FillDenomination getFillAmounts() {
    return fillAmounts;
  }

  public FillDenomination getPrevStocks() {
    return prevStocks;
  }

  public void setFillAmountsEnabled(boolean enabled) {
    setModuleRowFieldsEnabled(enabled, new FillAmountsAccessor());
  }

  public void setNewStocksEnabled(boolean enabled) {
    setModuleRowFieldsEnabled(enabled, new NewStocksAccessor());
  }

  /**
   * Builds the six fields of one module row and registers it in rowsByModules. Only the fill and
   * new-stocks fields get listeners, and previous stocks are shown read-only.
   */
  private void createModuleRow(int row, ModuleIdentification module, Note note, PropertyChangeListener fillAmountsListener, PropertyChangeListener newStocksListener) {
    CalderexEditField moduleField = new CalderexEditField();
    CalderexEditField noteField = new CalderexEditField();
    CalderexEditField currencyField = new CalderexEditField();
    CalderexEditField prevStocksField = new CalderexEditField();
    CalderexEditField fillAmountField = new CalderexEditField();
    CalderexEditField newStocksField = new CalderexEditField();

    // Module, note and currency cells are fixed labels filled once from the mapping and never
    // updated.
    moduleField.setType(0);
    moduleField.setEnabled(false);
    moduleField.setValue(module.getLocalizedDescription());
    noteField.setType(3);
    noteField.setScale(0);
    noteField.setHorizontalAlignment(SwingConstants.RIGHT);
    noteField.setEnabled(false);
    noteField.setValue(note.getValue());
    currencyField.setType(0);
    currencyField.setEnabled(false);
    currencyField.setValue(note.getCurrency().getLocalizedDescription());
    setAmountFieldProperties(prevStocksField);
    prevStocksField.setEnabled(false);
    setAmountFieldProperties(fillAmountField);
    setAmountFieldProperties(newStocksField);
    // Listening to "value" changes routes every fill edit through FillAmountsFieldsAdapter.
    fillAmountField.addPropertyChangeListener("value", fillAmountsListener);
    newStocksField.addPropertyChangeListener("value", newStocksListener);
    // Row + 1 because 0 should be the headers.
    add(moduleField, new GridBagConstraints(0, row + 1, 1, 1, 0.0, 0.0
            ,GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 5, 5), 2, 0));
    add(noteField, new GridBagConstraints(1, row + 1, 1, 1, 0.0, 0.0
            ,GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 5, 5), 2, 0));
    add(prevStocksField, new GridBagConstraints(3, row + 1, 1, 1, 0.0, 0.0
            ,GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 5, 5), 2, 0));
    add(fillAmountField, new GridBagConstraints(4, row + 1, 1, 1, 0.0, 0.0
            ,GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 5, 5), 2, 0));
    add(newStocksField, new GridBagConstraints(5, row + 1, 1, 1, 0.0, 0.0
            ,GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 5, 5), 2, 0));
    // Grid coordinates, not the order of add calls, decide the column, so currency still lands in
    // column 2.
    add(currencyField, new GridBagConstraints(2, row + 1, 1, 1, 0.0, 0.0
            ,GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 5, 5), 2, 0));
    // Only the three amount fields are kept; the description cells need no later access.
    rowsByModules.put(module, new ModuleRow(prevStocksField, fillAmountField, newStocksField));
  }

  /**
   * Value holding one column's state: amount per module, note count per module, rejected amount,
   * total and the set of modules whose amount does not match a whole note count. The factories
   * keep total equal to the sum of module amounts plus rejected.
   */
  public static final class FillDenomination {
    private TreeMap amountsByModules;
    private ModuleDenomination moduleDenomination;
    private BigDecimal rejectedAmount;
    private BigDecimal totalAmount;
    private Set unevenModules;

    private FillDenomination(TreeMap amountsByModules, ModuleDenomination moduleDenomination, BigDecimal rejectedAmount, BigDecimal totalAmount, Set unevenModules) {
      this.amountsByModules = amountsByModules;
      this.moduleDenomination = moduleDenomination;
      this.rejectedAmount = rejectedAmount;
      this.totalAmount = totalAmount;
      this.unevenModules = unevenModules;
    }

    /**
     * Equality looks only at module amounts and rejected amount; total, note counts and uneven
     * modules are ignored.
     */
    public boolean equals(Object o) {
      if(!(o instanceof FillDenomination)) return false;

      FillDenomination fd = (FillDenomination) o;

      return amountsByModules.equals(fd.amountsByModules)
        && rejectedAmount.equals(fd.rejectedAmount)
        ;
    }

    /**
     * Combines the same two fields that equals compares, so equal objects hash alike.
     */
    public int hashCode() {
      return amountsByModules.hashCode() ^ rejectedAmount.hashCode();
    }

    public TreeMap getAmountsByModules() {
      return amountsByModules;
    }

    public ModuleDenomination getModuleDenomination() {
      return moduleDenomination;
    }

    public BigDecimal getRejectedAmount() {
      return rejectedAmount;
    }

    public BigDecimal getTotalAmount() {
      return totalAmount;
    }

    public Set getUnevenModules() {
      return unevenModules;
    }

    /**
     * Turns note counts into amounts using each module's note from the mapping. Modules with no
     * mapped note are skipped, so they appear in neither the amount map nor the returned sum.
     */
    private static ModulesAmounts calcModulesAmounts(ModuleMapping moduleMapping, ModuleDenomination denomination) {
      BigDecimal totalAmount = new BigDecimal(0.0);
      TreeMap amountsByModules = new TreeMap();

      for(Iterator i = ((Map) denomination).entrySet().iterator(); i.hasNext();) {
        Map.Entry me = (Map.Entry) i.next();
        ModuleIdentification module = (ModuleIdentification) me.getKey();
        Integer notesCount = (Integer) me.getValue();
        Note note = (Note) moduleMapping.get(module);

        if(note != null) {
          BigDecimal amount = Denominations.amount(note, notesCount.intValue());
          totalAmount = totalAmount.add(amount);
          amountsByModules.put(module, amount);
        }
      }

      return new ModulesAmounts(amountsByModules, totalAmount);
    }

    /**
     * The rejected amount is whatever the full denomination holds beyond the mapped modules; for
     * example, a total of 500 with modules summing to 450 leaves 50 rejected.
     */
    public static FillDenomination create(ModuleMapping moduleMapping, ModuleDenomination moduleDenomination, Denomination denomination) {
      BigDecimal totalAmount = Denominations.amount(denomination);
      ModulesAmounts modules = calcModulesAmounts(moduleMapping, moduleDenomination);

      return new FillDenomination(
        modules.amountsByModules,
        moduleDenomination,
        totalAmount.subtract(modules.totalAmount),
        totalAmount,
        Collections.EMPTY_SET
        );
    }

    /**
     * Total is derived as module sum plus the given rejected amount: modules 450 plus rejected 30
     * gives 530.
     */
    public static FillDenomination createWithRejectedAmount(ModuleMapping moduleMapping, ModuleDenomination moduleDenomination, BigDecimal rejectedAmount) {
      ModulesAmounts modules = calcModulesAmounts(moduleMapping, moduleDenomination);

      return new FillDenomination(
        modules.amountsByModules,
        moduleDenomination,
        rejectedAmount,
        modules.totalAmount.add(rejectedAmount),
        Collections.EMPTY_SET
        );
    }

    /**
     * Inverse of the rejected variant: a given total of 530 with modules 450 leaves rejected 80.
     */
    public static FillDenomination createWithTotalAmount(ModuleMapping moduleMapping, ModuleDenomination moduleDenomination, BigDecimal totalAmount) {
      ModulesAmounts modules = calcModulesAmounts(moduleMapping, moduleDenomination);

      return new FillDenomination(
        modules.amountsByModules,
        moduleDenomination,
        totalAmount.subtract(modules.totalAmount),
        totalAmount,
        Collections.EMPTY_SET
        );
    }

    /**
     * Adds two denominations module by module, and also adds their note counts, rejected amounts
     * and totals. For example, module A at 200 plus A at 100 gives 300, and a module only in one
     * side keeps its value. Uneven modules are the union of both sets.
     */
    private static FillDenomination createSum(CashDispenserService service, FillDenomination a, FillDenomination b) {
      TreeMap amountsByModules = new TreeMap(a.getAmountsByModules());

      for(Iterator i = b.getAmountsByModules().entrySet().iterator(); i.hasNext();) {
        Map.Entry me = (Map.Entry) i.next();
        ModuleIdentification module = (ModuleIdentification) me.getKey();
        BigDecimal amount = (BigDecimal) me.getValue();
        BigDecimal prevAmount = (BigDecimal) amountsByModules.get(module);

        if(prevAmount != null) amount = amount.add(prevAmount);
        amountsByModules.put(module, amount);
      }

      ModuleDenomination moduleDenomination = service.createModuleDenomination();
      moduleDenomination.accAll(a.getModuleDenomination());
      moduleDenomination.accAll(b.getModuleDenomination());

      BigDecimal rejectedAmount = a.getRejectedAmount().add(b.getRejectedAmount());
      BigDecimal totalAmount = a.getTotalAmount().add(b.getTotalAmount());
      Set unevenModules = new TreeSet(a.getUnevenModules());
      unevenModules.addAll(b.getUnevenModules());

      return new FillDenomination(
        amountsByModules,
        moduleDenomination,
        rejectedAmount,
        totalAmount,
        unevenModules
        );
    }

    /**
     * Subtracts b from a. A module only in b comes out negated, so a previous 50 with no new-stock
     * entry gives a fill of -50. Note counts are reduced by b's counts, and rejected and total are
     * subtracted the same way.
     */
    private static FillDenomination createDiff(CashDispenserService service, FillDenomination a, FillDenomination b) {
      TreeMap amountsByModules = new TreeMap(a.getAmountsByModules());

      for(Iterator i = b.getAmountsByModules().entrySet().iterator(); i.hasNext();) {
        Map.Entry me = (Map.Entry) i.next();
        ModuleIdentification module = (ModuleIdentification) me.getKey();
        BigDecimal amount = ((BigDecimal) me.getValue()).negate();
        BigDecimal prevAmount = (BigDecimal) amountsByModules.get(module);

        if(prevAmount != null) amount = amount.add(prevAmount);
        amountsByModules.put(module, amount);
      }

      ModuleDenomination moduleDenomination = service.createModuleDenomination();
      moduleDenomination.accAll(a.getModuleDenomination());

      for(Iterator i = ((Map) b.getModuleDenomination()).entrySet().iterator(); i.hasNext();) {
        Map.Entry me = (Map.Entry) i.next();
        ModuleIdentification module = (ModuleIdentification) me.getKey();
        int notesCount = ((Integer) me.getValue()).intValue();
        moduleDenomination.acc(module, -notesCount);
      }

      BigDecimal rejectedAmount = a.getRejectedAmount().subtract(b.getRejectedAmount());
      BigDecimal totalAmount = a.getTotalAmount().subtract(b.getTotalAmount());
      Set unevenModules = new TreeSet(a.getUnevenModules());
      unevenModules.addAll(b.getUnevenModules());

      return new FillDenomination(
        amountsByModules,
        moduleDenomination,
        rejectedAmount,
        totalAmount,
        unevenModules
        );
    }

    /**
     * Replaces a single module amount and rebuilds every module's note count from its amount. A
     * module is marked uneven when Denominations.amount of the derived count differs from the
     * entered amount; for example, if 50 with a 20 note gives a count of 2, the result is 40 and
     * the module is flagged. The rejected amount is kept and the total becomes the module sum plus
     * rejected.
     */
    private static FillDenomination createWithModuleAmount(CashDispenserService service, ModuleMapping moduleMapping, FillDenomination denomination, ModuleIdentification module, BigDecimal amount) {
      TreeMap amountsByModules = new TreeMap(denomination.getAmountsByModules());

      if(amount != null) {
        amountsByModules.put(module, amount);
      }
      else {
        amountsByModules.remove(module);
      }

      ModuleDenomination moduleDenomination = service.createModuleDenomination();
      TreeSet unevenModules = new TreeSet();
      BigDecimal totalAmount = new BigDecimal(0.0);

      for(Iterator i = amountsByModules.entrySet().iterator(); i.hasNext();) {
        Map.Entry me = (Map.Entry) i.next();
        ModuleIdentification m = (ModuleIdentification) me.getKey();
        BigDecimal a = (BigDecimal) me.getValue();

        Note note = (Note) moduleMapping.get(m);
        int notesCount = Denominations.notesCount(a, note);
        moduleDenomination.put(m, notesCount);

        if(!Denominations.amount(note, notesCount).equals(a)) {
          unevenModules.add(m);
        }

        totalAmount = totalAmount.add(a);
      }

      return new FillDenomination(
        amountsByModules,
        moduleDenomination,
        denomination.getRejectedAmount(),
        totalAmount.add(denomination.getRejectedAmount()),
        unevenModules
        );
    }

    /**
     * Shifts the total by the change in rejected amount: total 310 with rejected 10 set to 25
     * gives total 325. The amount map, note counts and uneven set of the original are passed on as
     * they are.
     */
    private static FillDenomination createWithRejectedAmount(FillDenomination denomination, BigDecimal rejectedAmount) {
      return new FillDenomination(
        denomination.getAmountsByModules(),
        denomination.getModuleDenomination(),
        rejectedAmount,
        denomination.getTotalAmount().add(rejectedAmount.subtract(denomination.getRejectedAmount())),
        denomination.getUnevenModules()
        );
    }

    /**
     * Shifts rejected by the change in total: total 310 with rejected 10 set to 300 gives rejected
     * 0.
     */
    private static FillDenomination createWithTotalAmount(FillDenomination denomination, BigDecimal totalAmount) {
      return new FillDenomination(
        denomination.getAmountsByModules(),
        denomination.getModuleDenomination(),
        denomination.getRejectedAmount().add(totalAmount.subtract(denomination.getTotalAmount())),
        totalAmount,
        denomination.getUnevenModules()
        );
    }

    /**
     * Pair returned by calcModulesAmounts: the per-module amounts and their sum.
     */
    private static class ModulesAmounts {
      TreeMap amountsByModules;
      BigDecimal totalAmount;

      ModulesAmounts(TreeMap amountsByModules, BigDecimal totalAmount) {
        this.amountsByModules = amountsByModules;
        this.totalAmount = totalAmount;
      }
    }
  }

  /**
   * The three amount fields of one module row, as selected by the column accessors.
   */
  private static final class ModuleRow {
    CalderexEditField prevStocksField;
    CalderexEditField fillAmountField;
    CalderexEditField newStocksField;

    ModuleRow(CalderexEditField prevStocksField, CalderexEditField fillAmountField, CalderexEditField newStocksField) {
      this.prevStocksField = prevStocksField;
      this.fillAmountField = fillAmountField;
      this.newStocksField = newStocksField;
    }
  }

  /**
   * Picks one column's field out of a row, so the same loops can fill or enable any column.
   */
  private interface ModuleRowAccessor {
    CalderexEditField getField(ModuleRow row);
  }

  /**
   * Adds the column's rejected and total fields, used where a whole column is written or an edited
   * field must be identified.
   */
  private interface RowAccessor extends ModuleRowAccessor {
    CalderexEditField getRejectedField();
    CalderexEditField getTotalField();
  }

  /**
   * Previous-stocks column; only used by init to show the fixed starting values.
   */
  private final class PrevStocksAccessor implements RowAccessor {
    public CalderexEditField getField(ModuleRow row) {
      return row.prevStocksField;
    }

    public CalderexEditField getRejectedField() {
      return prevStocksRejectedField;
    }

    public CalderexEditField getTotalField() {
      return prevStocksTotalField;
    }
  }

  private final class FillAmountsAccessor implements RowAccessor {
    public CalderexEditField getField(ModuleRow row) {
      return row.fillAmountField;
    }

    public CalderexEditField getRejectedField() {
      return fillAmountRejectedField;
    }

    public CalderexEditField getTotalField() {
      return fillAmountTotalField;
    }
  }

  private final class NewStocksAccessor implements RowAccessor {
    public CalderexEditField getField(ModuleRow row) {
      return row.newStocksField;
    }

    public CalderexEditField getRejectedField() {
      return newStocksRejectedField;
    }

    public CalderexEditField getTotalField() {
      return newStocksTotalField;
    }
  }

  /**
   * Handles fill-field edits only when the user made them (programmaticChange is 0), then
   * recomputes new stocks as previous plus the edited fills. The edited field is passed as source
   * so doSet skips rewriting it.
   */
  private class FillAmountsFieldsAdapter implements PropertyChangeListener {
    public void propertyChange(PropertyChangeEvent e) {
      if(programmaticChange == 0) {
        FillDenomination fillAmounts = rowFieldsValueChanged((CalderexEditField) e.getSource(), new FillAmountsAccessor(), FillDenominationPanel.this.fillAmounts);
        FillDenomination newStocks = FillDenomination.createSum(service, prevStocks, fillAmounts);
        doSet(fillAmounts, newStocks, e.getSource());
      }
    }
  }

  /**
   * Mirror of the fill adapter: a new-stocks edit recomputes fill amounts as the new stocks minus
   * previous stocks.
   */
  private class NewStocksFieldsAdapter implements PropertyChangeListener {
    public void propertyChange(PropertyChangeEvent e) {
      if(programmaticChange == 0) {
        FillDenomination newStocks = rowFieldsValueChanged((CalderexEditField) e.getSource(), new NewStocksAccessor(), FillDenominationPanel.this.newStocks);
        FillDenomination fillAmounts = FillDenomination.createDiff(service, newStocks, prevStocks);
        doSet(fillAmounts, newStocks, e.getSource());
      }
    }
  }

  /**
   * Carries the localized message that validateFields throws; the private constructor means only
   * this panel creates it.
   */
  public static class ValidationException extends Exception {
    private ValidationException(String msg) {
      super(msg);
    }
  }
}
