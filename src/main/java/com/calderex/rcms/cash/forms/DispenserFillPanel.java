/*
 * Drives a cash dispenser fill: it shows the previous stocks, lets the operator enter fill amounts
 * or take them from a named refill configuration, and hands the confirmed result to a background
 * job. init must be called after construction; it stores the device, service and module-info
 * settings the rest of the class reads, seeds the denomination panel and decides whether the OK
 * button and the refill checkbox are enabled. The OK handler validates the panel, locks its inputs
 * and submits MaintainStocksAndCountersJob through the form context. That job journals the totals,
 * writes the new stocks into the module-info settings, pushes them to the device, updates a
 * counter register for a nonzero total and journals the per-module stocks.
 */
package com.calderex.rcms.cash.forms;

import com.calderex.device.cdm.ModuleDenomination;
import com.calderex.device.cdm.ModuleIdentification;
import com.calderex.device.cdm.ModuleMapping;
import com.calderex.device.cdm.Note;
import com.calderex.jini.device.cdm.CashDispenserAttributes;
import com.calderex.jini.device.cdm.CashDispenserService;
import com.calderex.jini.device.cdm.admin.ModuleInfoConfigEntry;
import com.calderex.rcms.cash.CashCentral;
import com.calderex.rcms.cash.delegate.CdmRegistersDelegate;
import com.calderex.rcms.cash.delegate.JournalServiceDelegate;
import com.calderex.rcms.cash.device.delegate.CdmDelegate;
import com.calderex.rcms.cash.forms.CdmFillForm.ModuleInfoSettingsException;
import com.calderex.rcms.cash.forms.FillDenominationPanel.FillDenomination;
import com.calderex.rcms.cash.forms.FillDenominationPanel.ValidationException;
import com.calderex.rcms.device.delegate.DeviceDelegateException;
import com.calderex.rcms.domain.dto.CdmRefillConfigItemDTO;
import com.calderex.rcms.msf.FormContext;
import com.calderex.rcms.msf.Job;
import com.calderex.rcms.ui.CalderexButton;
import com.calderex.rcms.ui.CalderexCheckBox;
import com.calderex.rcms.ui.CalderexEditField;
import com.calderex.rcms.ui.CalderexInfoPanel;
import com.calderex.rcms.ui.CalderexLabel;
import com.calderex.util.FormatUtils;
import com.calderex.util.StringUtils;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.math.BigDecimal;
import java.text.MessageFormat;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.ResourceBundle;

/**
 * Allows filling of a CDM(BRM-pseudo) actually the heart of the cdm fill process
 * 
 */
public class DispenserFillPanel extends CdmFillPanel {
    ResourceBundle res = ResourceBundle.getBundle("com.calderex.rcms.cash.forms.Res");

    GridBagLayout gridBagLayout1 = new GridBagLayout();

    CalderexLabel cdmNameLabel = new CalderexLabel();

    CalderexEditField cdmNameEditField = new CalderexEditField();

    FillDenominationPanel fillDenominationPanel = new FillDenominationPanel();

    CalderexButton okButton = new CalderexButton();

    CalderexCheckBox fillDueParamCheckBox = new CalderexCheckBox();

    protected FormContext formContext;

    protected CalderexInfoPanel calderexInfoPanel;

    protected CdmDelegate delegate;

    protected CashDispenserService service;

    protected String cdmName;

    protected CashDispenserAttributes cdmAttributes;

    protected ModuleInfoConfigEntry moduleInfoSettings;

    protected boolean stockSettable;

    protected boolean rejectedNotesClearable;

    /**
     * Stays null unless init received a refill configuration name and readRefillParams could match
     * every item to this device's modules; the checkbox is enabled only when it is non-null.
     */
    protected FillDenominationPanel.FillDenomination fillDueParamDenomination;

    private JournalServiceDelegate journalServiceDelegate = new JournalServiceDelegate();

    /**
     * Width passed to StringUtils.concat for every journal line that pairs a label with a
     * formatted amount, so all amount lines share one layout.
     */
    private static final int AMOUNT_JOURNAL_WIDTH = 47;

    private CdmRegistersDelegate cdmRegistersDelegate = new CdmRegistersDelegate();

    /**
     * Builds only the layout; the panel holds no device data until init is called, and a layout
     * failure is printed rather than thrown.
     */
    public DispenserFillPanel() {
	try {
	    jbInit();
	} catch (Exception ex) {
	    ex.printStackTrace();
	}
    }

    private void jbInit() throws Exception {
	this.setLayout(gridBagLayout1);
	cdmNameLabel.setMnemonicText(res.getString("DispenserFillPanel.cdmNameLabel"));
	cdmNameEditField.setEnabled(false);
	cdmNameEditField.setColumns(17);
	// OK starts disabled; init and the fillAmounts listener enable it once some amount is nonzero.
	okButton.setEnabled(false);
	okButton.setMnemonicText(res.getString("DispenserFillPanel.okButton"));
	okButton.addActionListener(new ActionListener() {
	    public void actionPerformed(ActionEvent e) {
		okButton_actionPerformed(e);
	    }
	});
	fillDueParamCheckBox.setMnemonicText(res.getString("DispenserFillPanel.fillDueParamCheckBox"));
	fillDueParamCheckBox.addActionListener(new ActionListener() {
	    public void actionPerformed(ActionEvent e) {
		fillDueParamCheckBox_actionPerformed(e);
	    }
	});
	this.add(cdmNameLabel,
		new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
			new Insets(0, 0, 8, 5), 0, 0));
	this.add(cdmNameEditField,
		new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
			new Insets(0, 0, 8, 0), 0, 0));
	// A gridwidth of 0 is GridBagConstraints.REMAINDER, so the denomination panel spans the rest
	// of its row and takes all extra space.
	this.add(fillDenominationPanel,
		new GridBagConstraints(0, 2, 0, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH,
			new Insets(0, 0, 0, 0), 0, 0));
	this.add(okButton, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
		GridBagConstraints.NONE, new Insets(8, 0, 8, 0), 0, 0));
	this.add(fillDueParamCheckBox,
		new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
			new Insets(0, 8, 0, 0), 0, 0));
    }

    /**
     * Must run before any handler fires, since the handlers and the job read the fields set here.
     * Rejected notes are prefilled as a negative fill amount only when they can be cleared, so the
     * new stock then shows them removed.
     */
    public void init(FormContext formContext, CalderexInfoPanel calderexInfoPanel, CdmDelegate delegate,
	    CashDispenserService service, String cdmName, String refillConfigName,
	    CashDispenserAttributes cdmAttributes, ModuleInfoConfigEntry moduleInfoSettings,
	    boolean aStockSettable, boolean rejNotesCanBeCleared) {
	this.formContext = formContext;
	this.calderexInfoPanel = calderexInfoPanel;
	this.delegate = delegate;
	this.service = service;
	this.cdmName = cdmName;
	this.cdmAttributes = cdmAttributes;
	this.moduleInfoSettings = moduleInfoSettings;
	this.stockSettable = aStockSettable;
	this.rejectedNotesClearable = rejNotesCanBeCleared;
	cdmNameEditField.setValue(cdmName);
	// Stocks built from the physical and logical stock.
	FillDenomination prevStocks = FillDenomination.create(cdmAttributes.getModuleMapping(),
		cdmAttributes.getStock(), cdmAttributes.getLogicalStock());
	// Everything set to 0 except rejected notes (if it is possible to clear
	// them)
	FillDenomination fillAmounts = FillDenomination.createWithRejectedAmount(cdmAttributes.getModuleMapping(),
		service.createModuleDenomination(), rejectedNotesClearable ? 
			prevStocks.getRejectedAmount().negate() : new BigDecimal(0.0));
	fillDenominationPanel.init(service, cdmAttributes.getModuleMapping(), prevStocks, fillAmounts, true);
	// Each change to the panel's fill amounts clears any shown message and re-evaluates whether OK
	// can be pressed.
	fillDenominationPanel.addPropertyChangeListener("fillAmounts", new PropertyChangeListener() {
	    public void propertyChange(PropertyChangeEvent evt) {
		calderexInfoPanel.clear();
		setOkButtonEnabled((FillDenomination) evt.getNewValue());
	    }
	});
	setOkButtonEnabled(fillAmounts);
	// Without a configuration name the refill denomination stays null and the checkbox below is
	// disabled.
	if (refillConfigName != null) {
	    fillDueParamDenomination = readRefillParams(service, cdmAttributes.getModuleMapping(),
		    refillConfigName);
	}
	fillDueParamCheckBox.setEnabled(fillDueParamDenomination != null);
    }

    /**
     * OK is enabled when the total, the rejected amount or any single module amount is nonzero, so
     * a zero total still enables OK when, for example, one module holds +100 and another -100.
     */
    private void setOkButtonEnabled(FillDenomination fillAmounts) {
	okButton
		.setEnabled(fillAmounts.getTotalAmount().signum() != 0 || fillAmounts.getRejectedAmount().signum() != 0
			|| anyBigDecimalsNonZero(fillAmounts.getAmountsByModules().values()));
    }

    /**
     * Returns true at the first element with a nonzero signum and false for an empty collection;
     * each element must be a BigDecimal or the cast throws ClassCastException.
     */
    private static boolean anyBigDecimalsNonZero(Collection bigDecimals) {
	Iterator it = bigDecimals.iterator();
	while (it.hasNext()) {
	    BigDecimal element = (BigDecimal) it.next();
	    if (element.signum() != 0) {
		return true;
	    }
	}
	return false;
    }

    /**
     * Any mismatch makes the whole configuration unusable and returns null: an empty item list, an
     * item whose module id matches no mapped module, or an item whose currency code (compared
     * case-insensitively) or note value differs from the note mapped to that module. Otherwise
     * each matched module gets the item's note count, and the rejected amount is zero.
     */
    private FillDenomination readRefillParams(CashDispenserService service, ModuleMapping map, String refillConfigName) {
	CdmRefillConfigItemDTO[] params = CashCentral.getInstance().getOfflineParams()
		.getCdmRefillConfigItems(refillConfigName);
	if (params.length == 0) {
	    return null;
	}
	ModuleDenomination denom = service.createModuleDenomination();
	for (int i = 0; i < params.length; i++) {
	    ModuleIdentification identification = matchModule(map, params[i].getModuleId());
	    if (identification == null) {
		return null;
	    }
	    // Note values are compared with compareTo, so 50 and 50.00 match despite their different
	    // scales.
	    Note note = (Note) map.get(identification);
	    if (!note.getCurrency().getCode().equalsIgnoreCase(params[i].getCurrency())
		    || note.getValue().compareTo(params[i].getNoteValue()) != 0) {
		return null;
	    }
	    // intValue drops any fractional part of the configured note count.
	    denom.put(identification, params[i].getNoteCount().intValue());
	}
	return FillDenomination.createWithRejectedAmount(map, denom, new BigDecimal(0.0));
    }

    /**
     * Two separate passes make an exact match win even when a key differing only in case comes
     * earlier in iteration order; returns null when neither pass finds a key whose toString
     * matches.
     */
    private ModuleIdentification matchModule(ModuleMapping map, String moduleId) {
	// exact match first, then case-insensitive
	Iterator moduleIds = ((Map) map).keySet().iterator();
	while (moduleIds.hasNext()) {
	    ModuleIdentification identification = (ModuleIdentification) moduleIds.next();
	    if (identification.toString().equals(moduleId)) {
		return identification;
	    }
	}
	moduleIds = ((Map) map).keySet().iterator();
	while (moduleIds.hasNext()) {
	    ModuleIdentification identification = (ModuleIdentification) moduleIds.next();
	    if (identification.toString().equalsIgnoreCase(moduleId)) {
		return identification;
	    }
	}
	return null;
    }

    /**
     * Checking applies the refill configuration as the new stocks and locks both inputs;
     * unchecking rebuilds the same zeroed fill amounts that init builds, from the panel's current
     * previous stocks, and unlocks both inputs.
     */
    void fillDueParamCheckBox_actionPerformed(ActionEvent e) {
	if (fillDueParamCheckBox.isSelected()) {
	    if (fillDueParamDenomination != null) {
		fillDenominationPanel.setNewStocks(fillDueParamDenomination);
		fillDenominationPanel.setNewStocksEnabled(false);
		fillDenominationPanel.setFillAmountsEnabled(false);
	    }
	} else {
	    FillDenomination prevStocks = fillDenominationPanel.getPrevStocks();
	    // Everything set to 0 except rejected notes (if it is possible to
	    // clear them)
	    FillDenomination zeroed = FillDenomination.createWithRejectedAmount(cdmAttributes.getModuleMapping(),
		    service.createModuleDenomination(), rejectedNotesClearable ? prevStocks.getRejectedAmount().negate()
			    : new BigDecimal(0.0));
	    fillDenominationPanel.setFillAmounts(zeroed);
	    fillDenominationPanel.setNewStocksEnabled(true);
	    fillDenominationPanel.setFillAmountsEnabled(true);
	}
    }

    /**
     * A validation failure shows its message and leaves the inputs editable; on success the inputs
     * and OK are locked before the job is submitted, so the values cannot change or be submitted
     * twice while the job works.
     */
    void okButton_actionPerformed(ActionEvent e) {
	// clear a possible previous message
	calderexInfoPanel.clear();
	try {
	    fillDenominationPanel.validateFields();
	} catch (ValidationException ex) {
	    calderexInfoPanel.setError(ex.getMessage());
	    return;
	}
	fillDenominationPanel.setFillAmountsEnabled(false);
	fillDenominationPanel.setNewStocksEnabled(false);
	okButton.setEnabled(false);
	formContext.processJob(new MaintainStocksAndCountersJob(fillDenominationPanel.getPrevStocks(),
		fillDenominationPanel.getFillAmounts(), fillDenominationPanel.getNewStocks()));
    }

    /**
     * Captures the three denominations at submission time; processed shows the errorMsg that run
     * set, or closes the form when run set none.
     */
    private class MaintainStocksAndCountersJob extends Job {
	private String errorMsg;
	private FillDenominationPanel.FillDenomination prevStocks;
	private FillDenominationPanel.FillDenomination fillAmounts;
	private FillDenominationPanel.FillDenomination newStocks;

	MaintainStocksAndCountersJob(FillDenominationPanel.FillDenomination prevStocks,
		FillDenominationPanel.FillDenomination fillAmounts, FillDenominationPanel.FillDenomination newStocks) {
	    this.prevStocks = prevStocks;
	    this.fillAmounts = fillAmounts;
	    this.newStocks = newStocks;
	}

	public void processed() {
	    if (errorMsg != null) {
		calderexInfoPanel.setError(errorMsg);
	    } else {
		formContext.close();
	    }
	}

	public void run() {
	    // The journal shows the fill as a magnitude: a total of -500 is logged as 500 under the
	    // empty-amount label, while fillAmountSign keeps the direction for the counter choice.
	    BigDecimal fillAmount = fillAmounts.getTotalAmount();
	    int fillAmountSign = fillAmount.signum();
	    if (fillAmountSign == -1) {
		fillAmount = fillAmount.negate();
	    }
	    // The summary of previous, fill or empty, and new totals is journaled with notice true
	    // before the device is touched, so it is recorded even when the stock update fails.
	    writeJournal(new StringBuffer().append(
		    MessageFormat.format(res.getString("DispenserFillPanel.jn.fillCdm"), cdmName)).append("\n")
		    .append(
			    StringUtils.concat(res.getString("DispenserFillPanel.jn.prevStock"),
				    FormatUtils.formatAmount(prevStocks.getTotalAmount()),
				    AMOUNT_JOURNAL_WIDTH)).append("\n").append(
			    StringUtils
				    .concat(
					    fillAmountSign < 0 ? res.getString("DispenserFillPanel.jn.emptyAmount") : res
						    .getString("DispenserFillPanel.jn.fillAmount"), FormatUtils
						    .formatAmount(fillAmount), AMOUNT_JOURNAL_WIDTH)).append(
			    "\n").append(
			    StringUtils.concat(res.getString("DispenserFillPanel.jn.newStock"), FormatUtils
				    .formatAmount(newStocks.getTotalAmount()), AMOUNT_JOURNAL_WIDTH)).toString(), true);
	    try {
		// New stocks are written into moduleInfoSettings and only then sent to the device through
		// the delegate; a failure in either step sets errorMsg, journals it and returns before any
		// counter update.
		CdmFillForm.setModuleInfoStock(cdmAttributes, moduleInfoSettings, newStocks
			.getModuleDenomination());
		if (rejectedNotesClearable) {
		    CdmFillForm.clearModuleInfoRejectedNotes(cdmAttributes, moduleInfoSettings);
		}
		delegate.setModuleInfoSettings(moduleInfoSettings);
	    } catch (ModuleInfoSettingsException ex) {
		errorMsg = res.getString("DispenserFillPanel.msg.moduleInfoSettingsFailure");
		writeJournalErrorUpdatingStocks(errorMsg, false);
		return;
	    } catch (DeviceDelegateException ex) {
		errorMsg = ex.getMessage();
		writeJournalErrorUpdatingStocks(ex.getMessage(), false);
		return;
	    }
	    // update CDM counters
	    if (fillAmountSign != 0) {
		// A total of 1000 updates register 3 with 1000, a total of -500 updates register 4 with
		// 500, and a zero total updates no register.
		updateCounters(cdmName, fillAmountSign == -1 ? 4 : 3, fillAmount);
	    }
	    writeJournal(new StringBuffer().append(res.getString("DispenserFillPanel.jn.deviceStocks")).append("\n")
		    .append(
			    getFillDenominationJournalMsg(cdmAttributes.getModuleMapping(), newStocks)).toString(),
		    false);
	}
    }

    /**
     * Writes one line per module in mapping iteration order, labelled with its description,
     * currency and note value as an int, with amount 0 when the module has no entry. A
     * rejected-notes line is added only for a nonzero rejected amount, preceded by a newline only
     * when module lines exist, so the text never starts or ends with a newline and is empty for an
     * empty mapping with nothing rejected.
     */
    private String getFillDenominationJournalMsg(ModuleMapping map, FillDenomination amounts) {
	StringBuffer buf = new StringBuffer();
	Iterator iterator = ((Map) map).entrySet().iterator();
	while (iterator.hasNext()) {
	    Map.Entry entry = (Map.Entry) iterator.next();
	    ModuleIdentification identification = (ModuleIdentification) entry.getKey();
	    Note note = (Note) entry.getValue();
	    BigDecimal amount = (BigDecimal) amounts.getAmountsByModules().get(identification);
	    if (amount == null) {
		amount = new BigDecimal(0.0);
	    }
	    buf.append(StringUtils.concat(identification.getLocalizedDescription() + " [" + note.getCurrency()
		    .getLocalizedDescription() + " " + note.getValue().intValue() + "]:", FormatUtils
		    .formatAmount(amount), AMOUNT_JOURNAL_WIDTH));
	    if (iterator.hasNext()) {
		buf.append('\n');
	    }
	}
	BigDecimal rejectedAmount = amounts.getRejectedAmount();
	if (rejectedAmount.signum() != 0) {
	    if (!((Map) map).isEmpty()) {
		buf.append('\n');
	    }
	    buf.append(StringUtils.concat(res.getString("DispenserFillPanel.jn.rejectedNotes"), FormatUtils
		    .formatAmount(rejectedAmount), AMOUNT_JOURNAL_WIDTH));
	}
	return buf.toString();
    }

    private void updateCounters(String cdm, int registerID, BigDecimal amount) {
	cdmRegistersDelegate.updateRegisters(cdm, registerID, amount);
    }

    /**
     * Writes a journal message saying that updating the stocks failed
     */
    private void writeJournalErrorUpdatingStocks(String errorMsg, boolean dirty) {
	StringBuffer sb = new StringBuffer();
	// The localized prefix and the error text are joined with one space; dirty is passed on as the
	// journal's notice flag.
	sb.append(res.getString("DispenserFillPanel.jn.updateStocksError") + " " + errorMsg);
	writeJournal(sb.toString(), dirty);

    }

    /**
     * The notice flag reaches the journal service unchanged.
     */
    private void writeJournal(String message, boolean notice) {
	journalServiceDelegate.writeJournal(message, notice);
    }

}
