/*
 * Empties a cash dispenser's modules under operator control. open claims the device through
 * CdmDelegate and reads the module-to-note mapping, the stock and the per-dispense note limit.
 * afterOpen then builds one input row per module, where a note count, an amount and a whole-load
 * check box are kept in step and summed. The empty button validates the rows and collects the
 * wanted counts into dispenseDenom. It then runs BeforeEmptyJob, an optional delay dialog and
 * dispense, which sends batches through DispenseJob and then whole-module emptying through
 * DispenseAllJob. Each device step runs as a Job through formContext, writes the journal and feeds
 * result columns with dispensed amounts and new stock.
 */
package com.calderex.rcms.cash.forms;

import com.calderex.debug.Debug;
import com.calderex.device.cdm.ModuleDenomination;
import com.calderex.device.cdm.ModuleIdentification;
import com.calderex.device.cdm.ModuleMapping;
import com.calderex.device.cdm.Note;
import com.calderex.jini.device.cdm.CashDispenserAttributes;
import com.calderex.jini.device.cdm.CashDispenserService;
import com.calderex.rcms.cash.CashCentral;
import com.calderex.rcms.cash.delegate.CdmRegistersDelegate;
import com.calderex.rcms.cash.delegate.JournalServiceDelegate;
import com.calderex.rcms.cash.device.delegate.CdmDelegate;
import com.calderex.rcms.cash.ui.UVVDialog;
import com.calderex.rcms.device.delegate.ConnectionLostException;
import com.calderex.rcms.device.delegate.DeviceDelegateException;
import com.calderex.rcms.msf.Job;
import com.calderex.rcms.msf.OpenException;
import com.calderex.rcms.ui.CalderexButton;
import com.calderex.rcms.ui.CalderexCheckBox;
import com.calderex.rcms.ui.CalderexEditField;
import com.calderex.rcms.ui.CalderexHeaderLabel;
import com.calderex.rcms.ui.CalderexInfoPanel;
import com.calderex.rcms.ui.CalderexLabel;
import com.calderex.rcms.ui.CalderexOptionPane;
import com.calderex.rcms.ui.CalderexPanel;
import com.calderex.ui.EditField;
import com.calderex.ui.UiUtils;
import com.calderex.util.Denominations;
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
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.SortedMap;
import java.util.TreeMap;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.SwingConstants;

/**
 * Leert ein CDM.
 *
 */
public class CdmEmptyForm extends CashForm
{
    /**
     * Bundle for every label, dialog text and journal text in this form; a key missing from it
     * makes getString throw MissingResourceException.
     */
    private ResourceBundle res = ResourceBundle.getBundle("com.calderex.rcms.cash.forms.Res");

    /**
     * Builds the static layout and then runs init; an exception from either is printed and
     * swallowed, so construction itself never fails.
     */
    public CdmEmptyForm()
    {
        try
        {
            jbInit();
            init();
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Hides the dispensed and new-stock column headings; createResultFields makes them visible
     * again once emptying has started.
     */
    protected void init()
    {
        super.init();

        dispensedLabel.setVisible(false);
        newStockLabel.setVisible(false);
    }

    /**
     * Places the fixed parts on the form: header in row 1, CDM name in row 2, content panel in row
     * 3, empty button in row 4 and info panel from row 5. A grid width of 0 is
     * GridBagConstraints.REMAINDER, so those parts span the rest of their row. Column headings sit
     * in row 0 of the content panel, in the columns 0 to 8 that createForm and createResultFields
     * fill.
     */
    private void jbInit() throws Exception
    {
        calderexHeaderLabel1.setMnemonicText( res.getString("CdmEmptyForm.calderexHeaderLabel1"));
        setLayout(gridBagLayout1);
        contentPanel.setLayout(gridBagLayout2);
        cdmNameLabel.setMnemonicText( res.getString("CdmEmptyForm.cdmNameLabel"));
        cdmNameEditField.setEnabled(false);
        cdmNameEditField.setColumns(17);
        modulLabel.setMnemonicText( res.getString("CdmEmptyForm.modulLabel"));
        noteLabel.setMnemonicText( res.getString("CdmEmptyForm.noteLabel"));
        currencyLabel.setMnemonicText( res.getString("CdmEmptyForm.currencyLabel"));
        stockLabel.setMnemonicText( res.getString("CdmEmptyForm.stockLabel"));
        countLabel.setMnemonicText( res.getString("CdmEmptyForm.countLabel"));
        amountLabel.setMnemonicText( res.getString("CdmEmptyForm.amountLabel"));
        completeLabel.setMnemonicText( res.getString("CdmEmptyForm.completeLabel"));
        // Stays disabled until setEmptyButtonEnabledState finds a ticked whole-load box or a
        // non-null amount sum.
        emptyButton.setEnabled(false);
        emptyButton.setMnemonicText( res.getString("CdmEmptyForm.emptyButton"));
        emptyButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                emptyButton_actionPerformed(e);
            }
        });
        dispensedLabel.setMnemonicText( res.getString("CdmEmptyForm.dispensedLabel"));
        newStockLabel.setMnemonicText( res.getString("CdmEmptyForm.newStockLabel"));

        this.add(calderexHeaderLabel1, new GridBagConstraints(0, 1, 0, 1, 0.0,0.0
                ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 8, 0), 0, 0));
        this.add(contentPanel, new GridBagConstraints(0, 3, 0, 1, 1.0, 1.0
                ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
        contentPanel.add(modulLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
                ,GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 0, 5, 5), 0, 0));
        this.add(calderexInfoPanel1, new GridBagConstraints(0, 5, 0, 2, 1.0, 0.0
                ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        this.add(cdmNameLabel, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 8, 5), 0, 0));
        this.add(cdmNameEditField, new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 8, 0), 0, 0));
        this.add(emptyButton, new GridBagConstraints(0, 4, 0, 1, 0.0,0.0
                ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(8, 0, 8, 0), 0, 0));
        contentPanel.add(noteLabel, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0
                ,GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 0, 5, 5), 0, 0));
        contentPanel.add(currencyLabel, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0
                ,GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 0, 5, 5), 0, 0));
        contentPanel.add(stockLabel, new GridBagConstraints(3, 0, 1, 1, 0.0, 0.0
                ,GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 0, 5, 5), 0, 0));
        contentPanel.add(countLabel, new GridBagConstraints(4, 0, 1, 1, 0.0, 0.0
                ,GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 0, 5, 5), 0, 0));
        contentPanel.add(amountLabel, new GridBagConstraints(5, 0, 1, 1, 0.0, 0.0
                ,GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 0, 5, 5), 0, 0));
        contentPanel.add(completeLabel, new GridBagConstraints(6, 0, 1, 1, 0.0, 0.0
                ,GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 0, 5, 5), 0, 0));
        // Filler placed beyond all used cells; its weights of 1.0 take all spare space, so the
        // module columns stay packed at the top left.
        contentPanel.add(calderexPanel1, new GridBagConstraints(102, 100, 1, 1, 1.0, 1.0
                ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
        // Result columns 7 and 8; init hides these headings, and their fields are only added by
        // createResultFields.
        contentPanel.add(dispensedLabel, new GridBagConstraints(7, 0, 1, 1, 0.0, 0.0
                ,GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 0, 5, 5), 0, 0));
        contentPanel.add(newStockLabel, new GridBagConstraints(8, 0, 1, 1, 0.0, 0.0
                ,GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 0, 5, 5), 0, 0));
    }
    CalderexHeaderLabel calderexHeaderLabel1 = new CalderexHeaderLabel();
    GridBagLayout gridBagLayout1 = new GridBagLayout();
    CalderexPanel contentPanel = new CalderexPanel();
    CalderexInfoPanel calderexInfoPanel1 = new CalderexInfoPanel();
    GridBagLayout gridBagLayout2 = new GridBagLayout();
    CalderexLabel cdmNameLabel = new CalderexLabel();
    CalderexEditField cdmNameEditField = new CalderexEditField();


	/**
	 * Always returns false; open is where the device is claimed and queried.
	 */
	public boolean isOpenInEventDispatchThread()
    {
        return false;
    }

    /**
     * Device access for claim, queries, dispensing and release; the claim taken in open is
     * released by close or at the end of dispense.
     */
    private CdmDelegate delegate = new CdmDelegate(false);
    private String cdmName;
    private CashDispenserService service;
    /**
     * Maps each ModuleIdentification to its Note; its iteration order sets the row order in both
     * createForm and createResultFields, so their rows line up.
     */
    private ModuleMapping moduleMapping;
    /**
     * Note counts per module; read in open and replaced by DispenseJob after every dispense, so
     * createForm shows the opening stock while afterDispense and updateNewStockFields see the
     * current one.
     */
    private ModuleDenomination stock;
    /**
     * Upper bound on the total notes in one dispense call; dispense splits dispenseDenom into
     * batches no larger than this.
     */
    private int maxBillsPerDispense;
    /**
     * Per-module components keyed by ModuleIdentification; as TreeMaps without a comparator they
     * iterate in key order and need comparable keys. stockFields hold stock amounts (count times
     * note value), not counts.
     */
    private SortedMap stockFields = new TreeMap();
    private SortedMap noteCountFields = new TreeMap();
    private SortedMap amountFields = new TreeMap();
    private SortedMap completeCheckBoxes = new TreeMap();

    /**
     * Claims the device before the queries that follow; if any step throws DeviceDelegateException
     * the claim is released before the error is rethrown as OpenException, so the claim does not
     * outlive a failed open.
     */
    public void open() throws OpenException
    {
        try
        {
            delegate.claim();
            // The service is kept for creating module denominations and for converting the stock
            // into a logical denomination later.
            service = delegate.getCdmService();
            cdmName = delegate.getCdmName();
            CashDispenserAttributes attributes = delegate.getCdmAttributes();
            moduleMapping = attributes.getModuleMapping();
            stock = attributes.getStock();
            maxBillsPerDispense = delegate.getMaxBillsPerDispense();
        }
        catch(DeviceDelegateException e)
        {
            delegate.release();
            throw new OpenException(e.getMessage());
        }
    }

    /**
     * Runs after a successful open, when cdmName, moduleMapping and stock are set, all of which
     * createForm needs.
     */
    public void afterOpen()
    {
        cdmNameEditField.setValue(cdmName);
        createForm();
    }

    /**
     * Releases the device claim as a Job through formContext, like the other device calls of this
     * form.
     */
    public void close()
    {
        formContext.processJob(new Job()
        {
            public void run()
            {
                delegate.release();
            }
        });
    }

    /**
     * Checks every module row before emptying. An amount with no note count means the amount is
     * not a whole multiple of the note value, because moduleAmountChanged clears the count then.
     * An amount above the stock amount is also refused. The first bad row gets focus and an error
     * text and false is returned; a field format error is logged and also yields false.
     */
    private boolean validateFields()
    {
        try
        {
        	ModuleIdentification moduleID;
            CalderexEditField amountField;
            Iterator it = amountFields.entrySet().iterator();
            while(it.hasNext())
            {
            	Map.Entry entry = (Map.Entry)it.next();
            	moduleID = (ModuleIdentification)entry.getKey();
                amountField = (CalderexEditField)entry.getValue();
            	EditField noteCountField = (CalderexEditField)noteCountFields.get(moduleID);
                BigDecimal amount = (BigDecimal)amountField.getValue();
                // Example: with notes of 50, amount 120 leaves the count null, so this row fails;
                // an empty or zero amount with no count passes.
                if(noteCountField.getValue() == null)
                {
                    if(amount != null && amount.signum() != 0)
                    {
                        UiUtils.requestFocusLater(amountField);
                        calderexInfoPanel1.setError(MessageFormat.format(res.getString("MixPanel.error.invalidModuleAmount"), new Object[] {moduleID.getLocalizedDescription()}));
                        return false;
                    }
                }
                CalderexEditField stockField = (CalderexEditField)stockFields.get(moduleID);
                // compareTo returns 1 only when the amount is larger; with a stock amount of 500,
                // 550 fails and 500 passes. Empty fields count as 0.
                if(getNumberFieldValue(amountField).compareTo(getNumberFieldValue(stockField)) == 1)
                {
                        UiUtils.requestFocusLater(amountField);
                        calderexInfoPanel1.setError(MessageFormat.format(res.getString("MixPanel.error.invalidModuleAmount"), new Object[] {moduleID.getLocalizedDescription()}));
                        return false;
                }
            }
            return true;
        }
        catch(EditField.InvalidFormatException e)
        {
            Debug.exception(e);
        }
        return false;
    }

    CalderexLabel modulLabel = new CalderexLabel();
    CalderexLabel noteLabel = new CalderexLabel();
    CalderexLabel currencyLabel = new CalderexLabel();
    CalderexLabel stockLabel = new CalderexLabel();
    CalderexLabel countLabel = new CalderexLabel();
    CalderexLabel amountLabel = new CalderexLabel();
    CalderexLabel completeLabel = new CalderexLabel();
    CalderexPanel calderexPanel1 = new CalderexPanel();
    CalderexButton emptyButton = new CalderexButton();
    CalderexLabel dispensedLabel = new CalderexLabel();
    CalderexLabel newStockLabel = new CalderexLabel();
    /**
     * Sum fields: note count and amount are created by createForm, dispensed and new stock by
     * createResultFields.
     */
    private CalderexEditField noteCountSumField;
    private CalderexEditField amountSumField;
    private CalderexEditField dispensedSumField;
    private CalderexEditField newStockSumField;
    /**
     * Set once BeforeEmptyJob has journaled the emptying header, so a repeated press of the empty
     * button does not write that header again.
     */
    private boolean firstJournalEntry;
    private JournalServiceDelegate journalServiceDelegate = new JournalServiceDelegate();
    private CdmRegistersDelegate cdmRegistersDelegate = new CdmRegistersDelegate();
    /**
     * Width passed to StringUtils.concat when a journal line joins a text with a formatted amount.
     */
    private static int AMOUNT_JOURNAL_WIDTH = 47;


    /**
     * Generiert die Felder fuer das Leerungsergebnis.
     */
    private void createResultFields()
    {
    	// Adds read-only dispensed and new-stock fields in columns 7 and 8, one row per
    	// moduleMapping entry starting at row 1, plus a sum row. The rows line up with those of
    	// createForm, and afterDispense and updateNewStockFields fill the fields. A second call
    	// would add a second set of components and replace the map entries.
    	dispensedLabel.setVisible(true);
    	newStockLabel.setVisible(true);

        int y = 1;
        Iterator entryIt = moduleMapping.entrySet().iterator();

        while(entryIt.hasNext())
        {
        	Map.Entry entry = (Map.Entry)entryIt.next();
        	ModuleIdentification moduleID = (ModuleIdentification)entry.getKey();

            // Ausgezahlt
            CalderexEditField dispensedField = new CalderexEditField();
            dispensedField.setType(3);
            dispensedField.setScale(0);
            dispensedField.setHorizontalAlignment(SwingConstants.RIGHT);
            dispensedField.setEnabled(false);
            dispensedField.setColumns(7);
            contentPanel.add(dispensedField, new GridBagConstraints(7, y, 1, 1, 0.0, 0.0
                    ,GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 5, 5), 2, 0));
            dispensedFields.put(moduleID, dispensedField);

            // ImBestand (neu)
            CalderexEditField newStockField = new CalderexEditField();
            newStockField.setType(3);
            newStockField.setScale(0);
            newStockField.setHorizontalAlignment(SwingConstants.RIGHT);
            newStockField.setEnabled(false);
            newStockField.setColumns(7);
            contentPanel.add(newStockField, new GridBagConstraints(8, y, 1, 1, 0.0, 0.0
                    ,GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 5, 5), 2, 0));
            newStockFields.put(moduleID, newStockField);

            // Leaves y one past the last module, so the sums land in the row below, the same row
            // createForm uses for its sums.
            ++y;
        }

        // Summenzeile
        dispensedSumField = new CalderexEditField();
        dispensedSumField.setType(3);
        dispensedSumField.setScale(0);
        dispensedSumField.setHorizontalAlignment(SwingConstants.RIGHT);
        dispensedSumField.setEnabled(false);
        dispensedSumField.setColumns(7);
        contentPanel.add(dispensedSumField, new GridBagConstraints(7, y, 1, 1, 0.0, 0.0
                ,GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 5, 5), 2, 0));

        newStockSumField = new CalderexEditField();
        newStockSumField.setType(3);
        newStockSumField.setScale(0);
        newStockSumField.setHorizontalAlignment(SwingConstants.RIGHT);
        newStockSumField.setEnabled(false);
        newStockSumField.setColumns(7);
        contentPanel.add(newStockSumField, new GridBagConstraints(8, y, 1, 1, 0.0, 0.0
                ,GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 5, 5), 2, 0));

        // Needed because the components are added after the form is shown; without it the new
        // fields would not be laid out.
        validate();
        repaint();
    }

    /**
     * Generiert das Leerungs-Forumal.
     */
    private void createForm()
    {
        // Builds one row per moduleMapping entry: description, note value, currency, stock amount,
        // editable note count and amount, and a whole-load check box, then a sum row. The count
        // and amount fields call noteCountChanged and moduleAmountChanged, which keep each other
        // and the sums current, while the check box fills the amount from the stock amount.
        Iterator entryIt = moduleMapping.entrySet().iterator();
        int y = 1;
        BigDecimal sum = new BigDecimal("0");

        while(entryIt.hasNext())
        {
        	Map.Entry entry = (Map.Entry)entryIt.next();
            final ModuleIdentification moduleID = (ModuleIdentification)entry.getKey();
        	Note note = (Note)entry.getValue();

            // Modulbezeichnung
            CalderexEditField noteField = new CalderexEditField();
            noteField.setType(0);
            noteField.setEnabled(false);
            noteField.setValue(moduleID.getLocalizedDescription());
            contentPanel.add(noteField, new GridBagConstraints(0, y, 1, 1, 0.0, 0.0
                    ,GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 5, 5), 2, 0));

            // Wert
        	CalderexEditField nominalField = new CalderexEditField();
            nominalField.setType(3);
            nominalField.setScale(0);
            nominalField.setHorizontalAlignment(SwingConstants.RIGHT);
            nominalField.setEnabled(false);
            contentPanel.add(nominalField, new GridBagConstraints(1, y, 1, 1, 0.0, 0.0
                    ,GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 5, 5), 2, 0));
            nominalField.setValue(note.getValue());

            // Waehrung
            CalderexEditField currencyField = new CalderexEditField();
            currencyField.setType(0);
            currencyField.setEnabled(false);
            contentPanel.add(currencyField, new GridBagConstraints(2, y, 1, 1, 0.0, 0.0
                    ,GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 5, 5), 2, 0));
            currencyField.setValue(note.getCurrency().getLocalizedDescription());

            // Im Bestand
            CalderexEditField stockField = new CalderexEditField();
            stockField.setType(3);
            stockField.setScale(0);
            stockField.setHorizontalAlignment(SwingConstants.RIGHT);
            stockField.setColumns(7);
            stockField.setEnabled(false);
            contentPanel.add(stockField, new GridBagConstraints(3, y, 1, 1, 0.0, 0.0
                    ,GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 5, 5), 2, 0));
            // Stock amount is the count times the note value; 12 notes of 20 give 240. Each row's
            // amount is added into sum for the total shown under the stock column.
            BigDecimal stockVal = new BigDecimal(stock.get(moduleID).toString()).multiply(note.getValue());
            sum = sum.add(stockVal);
            stockField.setValue(stockVal);
            stockFields.put(moduleID, stockField);

            // Anzahl
        	final CalderexEditField noteCountField = new CalderexEditField();
            noteCountField.setType(1);
            noteCountField.setHorizontalAlignment(SwingConstants.RIGHT);
            // At most 5 digits, no negatives and no grouping, so the value reaches
            // noteCountChanged as a plain Integer.
            noteCountField.setPrecision(5);
            noteCountField.setColumns(4);
            noteCountField.setNegativeAllowed(false);
            noteCountField.setGroupingUsed(Boolean.FALSE);
            // Clears any earlier error, then lets noteCountChanged update this row's amount and
            // the count sum.
            noteCountField.addPropertyChangeListener("value", new PropertyChangeListener()
            {
                public void propertyChange(PropertyChangeEvent e)
                {
                    calderexInfoPanel1.clear();
                    noteCountChanged(moduleID, (Integer)e.getNewValue());
                }
            });
            contentPanel.add(noteCountField, new GridBagConstraints(4, y, 1, 1, 0.0, 0.0
                    ,GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 5, 5), 2, 0));
            noteCountFields.put(moduleID, noteCountField);

            // Betrag
            final CalderexEditField amountField = new CalderexEditField();
            amountField.setType(3);
            amountField.setHorizontalAlignment(SwingConstants.RIGHT);
            amountField.setPrecision(9);
            amountField.setScale(0);
            amountField.setColumns(7);
            amountField.setNegativeAllowed(false);
            // Clears any earlier error, then lets moduleAmountChanged update this row's count and
            // the amount sum.
            amountField.addPropertyChangeListener("value", new PropertyChangeListener()
            {
                public void propertyChange(PropertyChangeEvent e)
                {
                    calderexInfoPanel1.clear();
                    moduleAmountChanged(moduleID, (BigDecimal)e.getNewValue());
                }
            });
            contentPanel.add(amountField, new GridBagConstraints(5, y, 1, 1, 0.0, 0.0
                    ,GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 5, 5), 2, 0));
            amountFields.put(moduleID, amountField);

            // Ganze Modulladung
            final CalderexCheckBox completeCheckBox = new CalderexCheckBox();
            contentPanel.add(completeCheckBox, new GridBagConstraints(6, y, 1, 1, 0.0, 0.0
                    ,GridBagConstraints.NORTH, GridBagConstraints.NONE, new Insets(0, 0, 5, 0), 0, 0));
            // A click copies or clears the amount through completeCheckBoxAction;
            // getDispenseAllModules later reads the same box to choose whole-load modules.
            completeCheckBox.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    completeCheckBoxAction(moduleID, completeCheckBox.isSelected());
                }
            });
            completeCheckBoxes.put(moduleID, completeCheckBox);

            ++y;
        }

        // Summenzeile
        noteCountSumField = new CalderexEditField();
        noteCountSumField.setType(1);
        noteCountSumField.setHorizontalAlignment(SwingConstants.RIGHT);
        noteCountSumField.setColumns(4);
        noteCountSumField.setGroupingUsed(Boolean.FALSE);
        noteCountSumField.setEnabled(false);
        contentPanel.add(noteCountSumField, new GridBagConstraints(4, y, 1, 1, 0.0, 0.0
                ,GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 10, 5), 2, 0));

        amountSumField = new CalderexEditField();
        amountSumField.setType(3);
        amountSumField.setHorizontalAlignment(SwingConstants.RIGHT);
        amountSumField.setScale(0);
        amountSumField.setColumns(7);
        amountSumField.setEnabled(false);
        // Each new amount sum written by calcAmount re-evaluates whether the empty button may be
        // pressed.
        amountSumField.addPropertyChangeListener("value", new PropertyChangeListener()
        {
            public void propertyChange(PropertyChangeEvent e)
            {
                setEmptyButtonEnabledState();
            }
        });
        contentPanel.add(amountSumField, new GridBagConstraints(5, y, 1, 1, 0.0, 0.0
                ,GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 5, 5), 2, 0));

        // Total stock amount, the sum of the stock amounts in the rows above.
        CalderexEditField sumField = new CalderexEditField();
        sumField.setType(3);
        sumField.setScale(0);
        sumField.setHorizontalAlignment(SwingConstants.RIGHT);
        sumField.setColumns(7);
        sumField.setEnabled(false);
        contentPanel.add(sumField, new GridBagConstraints(3, y, 1, 1, 0.0, 0.0
                ,GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 5, 5), 2, 0));
        sumField.setValue(sum);

        validate();
        repaint();
    }

    /**
     * Selecting copies the stock amount into the amount field, which then derives the note count.
     * A zero stock amount leaves the field empty, so only whole-load emptying applies to that
     * module. Deselecting clears the amount. The button state is re-evaluated afterwards because a
     * ticked box alone can enable it.
     */
    private void completeCheckBoxAction(ModuleIdentification moduleID, boolean selected)
    {
        try
        {
            CalderexEditField amountField = (CalderexEditField)amountFields.get(moduleID);
            CalderexEditField stockField = (CalderexEditField)stockFields.get(moduleID);
            if(selected)
            {
                BigDecimal stockVal = (BigDecimal)stockField.getValue();
                if(stockVal != null && stockVal.signum() == 0)
                    amountField.setValue(null);
                else
                    amountField.setValue(stockField.getValue());
            }
            else
                amountField.setValue(null);
            setEmptyButtonEnabledState();
        }
        catch(EditField.InvalidFormatException e)
        {
            Debug.exception(e);
        }
    }

    private void setEmptyButtonEnabledState()
    {
        try
        {
            // Enabled when a whole-load box is ticked or the amount sum is non-null; calcAmount
            // writes null for a zero sum, so zero amounts keep the button disabled unless a box is
            // ticked.
            emptyButton.setEnabled(getDispenseAllModules().length > 0 || amountSumField.getValue() != null);
        }
        catch(EditField.InvalidFormatException e)
        {
            Debug.exception(e);
        }
    }

    /**
     * True while noteCountChanged runs; moduleAmountChanged checks it, so an amount written from a
     * count does not write the count back.
     */
    private boolean noteCountHandler;

    /**
     * Turns a new count into the row amount: null or 0 clears the amount, otherwise amount = count
     * × note value, so 7 notes of 50 give 350. The amount is left alone when the change came from
     * moduleAmountChanged. The flag is reset in finally, so an exception cannot leave amount
     * updates blocked.
     */
    private void noteCountChanged(ModuleIdentification moduleID, Integer noteCnt)
    {
        noteCountHandler = true;
        try
        {
            if(!moduleAmountHandler)
            {
            	CalderexEditField amountField = (CalderexEditField)amountFields.get(moduleID);
                if(noteCnt == null || noteCnt.equals(new Integer(0)))
                    amountField.setValue(null);
                else
                {
                    Note note = (Note)moduleMapping.get(moduleID);
                    amountField.setValue(note.getValue().multiply(new BigDecimal(noteCnt.toString())));
                }
            }

            calcNoteCountSum();
        }
        finally
        {
            noteCountHandler = false;
        }
    }

    /**
     * Adds all non-null counts; a total of 0 is shown as an empty field rather than 0.
     */
    private void calcNoteCountSum()
    {
        try
        {
            int sum = 0;
            Iterator it = noteCountFields.values().iterator();
            while(it.hasNext())
            {
            	CalderexEditField field = (CalderexEditField)it.next();
                Integer val = (Integer)field.getValue();
                if(val != null)
                    sum += val.intValue();
            }
            noteCountSumField.setValue(sum == 0 ? (Integer)null : new Integer(sum));
        }
        catch(EditField.InvalidFormatException e)
        {
            Debug.exception(e);
        }
    }

    /**
     * Collects the modules whose whole-load box is ticked, in key order; an empty array means none
     * is ticked.
     */
    private ModuleIdentification[] getDispenseAllModules()
    {
        ArrayList moduleIDs = new ArrayList();
        Iterator it = completeCheckBoxes.entrySet().iterator();
        while(it.hasNext())
        {
        	Map.Entry entry = (Map.Entry)it.next();
            AbstractButton completeCheckBox = (AbstractButton)entry.getValue();
            if(completeCheckBox.isSelected())
                moduleIDs.add(entry.getKey());
        }
        return (ModuleIdentification[])moduleIDs.toArray(new ModuleIdentification[moduleIDs.size()]);
    }

    /**
     * True while moduleAmountChanged runs; noteCountChanged checks it, so a count derived from an
     * amount does not rewrite the amount.
     */
    private boolean moduleAmountHandler;

    /**
     * Derives the row count from a new amount by dividing by the note value and rounding down. The
     * count is kept only if count × note value gives the amount back. With notes of 50, 150 gives
     * 3. For 120 the division gives 2, and 2 × 50 = 100 ≠ 120, so the count is cleared and
     * validateFields later rejects the row. Null or zero clears the count; calcAmount then
     * refreshes the amount sum.
     */
    private void moduleAmountChanged(ModuleIdentification moduleID, BigDecimal amount)
    {
        moduleAmountHandler = true;
        try
        {
            if(!noteCountHandler)
            {
            	CalderexEditField noteCountField = (CalderexEditField)noteCountFields.get(moduleID);
                if(amount == null || amount.signum() == 0)
                    noteCountField.setValue(null);
                else
                {
                    Note note = (Note)moduleMapping.get(moduleID);
                    BigDecimal noteValue = note.getValue();
                    BigDecimal noteCount = amount.divide(noteValue, 0, BigDecimal.ROUND_DOWN);
                    if(noteCount.multiply(noteValue).compareTo(amount) != 0)
                        noteCountField.setValue(null);
                    else
                        noteCountField.setValue(new Integer(noteCount.intValue()));
                }
            }

            calcAmount();
        }
        finally
        {
            moduleAmountHandler = false;
        }
    }

    /**
     * Adds all non-null amounts; a total of 0 is written as null, so the empty button's listener
     * sees no amount.
     */
    private void calcAmount()
    {
        try
        {
            Iterator it = amountFields.values().iterator();
            BigDecimal sum = new BigDecimal("0");
            while(it.hasNext())
            {
            	CalderexEditField field = (CalderexEditField)it.next();
                BigDecimal val = (BigDecimal)field.getValue();
                if(val != null)
                    sum = sum.add(val);
            }
            amountSumField.setValue(sum.signum() == 0 ? null : sum);
        }
        catch(EditField.InvalidFormatException e)
        {
            Debug.exception(e);
        }
    }

    /**
     * Notes still to be dispensed per module; filled by emptyButton_actionPerformed from the
     * counts, lowered and capped by afterDispense, and read by dispense until it is empty.
     */
    private ModuleDenomination dispenseDenom;

    /**
     * Starts emptying. After validation the inputs are locked, every count above 0 goes into
     * dispenseDenom, and BeforeEmptyJob journals the start and asks for the dispense delay. Only
     * if that job succeeded are the result columns added and the button disabled. A positive delay
     * then shows the delay dialog; cancelling it journals the cancellation and closes the form
     * without dispensing. Otherwise dispense runs.
     */
    void emptyButton_actionPerformed(ActionEvent e)
    {
        if(validateFields())
        {
            try
            {
                // Locked before any device work, so the counts cannot change while dispenseDenom
                // is built and dispensed.
                disableInputFields();
                calderexInfoPanel1.clear();

                // Built fresh on each press; modules with an empty or zero count are left out, so
                // only whole-load emptying can reach them.
                dispenseDenom = service.createModuleDenomination();
                Iterator it = noteCountFields.entrySet().iterator();
                while(it.hasNext())
                {
                	Map.Entry entry = (Map.Entry)it.next();
                	ModuleIdentification moduleID = (ModuleIdentification)entry.getKey();
                	CalderexEditField field = (CalderexEditField)entry.getValue();
                    Integer val = (Integer)field.getValue();
                    if(val != null && val.intValue() > 0)
                        dispenseDenom.put(moduleID, val);
                }

                BeforeEmptyJob beforeEmptyJob = new BeforeEmptyJob();
                formContext.processJob(beforeEmptyJob);

                // When the job failed, its processed method shows the error and nothing is
                // dispensed.
                if(beforeEmptyJob.ok)
                {
                	emptyButton.setEnabled(false);
                    createResultFields();
                    // Shows the stock as read in open, before any notes have left the device.
                    updateNewStockFields();
                    if(beforeEmptyJob.delay > 0)
                    {
                        if(!UVVDialog.showDialog(this, beforeEmptyJob.delay))
                        {
                            formContext.processJob(new Job()
                            {
                                public void run()
                                {
                                    writeJournal(res.getString("CdmEmptyForm.jn.cancelled"), false);
                                }
                            });
                            formContext.close();
                            return;
                        }
                    }
                    dispense();
                }
            }
            catch(EditField.InvalidFormatException ex)
            {
                Debug.exception(ex);
            }
        }
    }

    private void disableInputFields()
    {
        disableComponents(noteCountFields);
        disableComponents(amountFields);
        disableComponents(completeCheckBoxes);
    }

    /**
     * Disables every component in the map; all values must be JComponents or the cast fails.
     */
    private void disableComponents(SortedMap compMap)
    {
        Iterator it = compMap.values().iterator();
        while(it.hasNext())
        {
        	JComponent comp = (JComponent)it.next();
            comp.setEnabled(false);
        }
    }

    /**
     * Sends dispenseDenom in batches until it is empty or a step fails. Each batch takes modules
     * in iteration order and fills up to maxBillsPerDispense notes in total. With a limit of 40
     * and A=30, B=25, the first batch is A=30, B=10; afterDispense leaves B=15, which becomes the
     * second batch. Then each ticked module is emptied with dispenseAllStep, and the device claim
     * is released as a Job at the end.
     */
    private void dispense()
    {
        ModuleDenomination moduleDenom;

        boolean jobFailed = false;
        while(!jobFailed && !dispenseDenom.isEmpty())
        {
            int remainingCnt = 0;
            // Each batch is a new denomination; dispenseDenom itself only changes in
            // afterDispense.
            moduleDenom = service.createModuleDenomination();
            Iterator it = dispenseDenom.entrySet().iterator();
            while(it.hasNext())
            {
            	Map.Entry entry = (Map.Entry)it.next();
                int cnt = ((Integer)entry.getValue()).intValue();
                int moduleCnt = Math.min(maxBillsPerDispense - remainingCnt, cnt);
                remainingCnt += moduleCnt;
                // Once the limit is used up moduleCnt becomes 0 and the loop stops; the remaining
                // modules wait for the next round.
                if(moduleCnt <= 0)
                    break;
                moduleDenom.put(entry.getKey(), new Integer(moduleCnt));
            }
            jobFailed = !dispenseStep(moduleDenom);
        }

        // Whole-load emptying comes after the counted notes, so it takes what remains in those
        // modules; a failed or declined batch skips it.
        if(!jobFailed)
        {
        	ModuleIdentification[] moduleIDs = getDispenseAllModules();
            for(int i = 0; i < moduleIDs.length && !jobFailed; ++i)
                jobFailed = !dispenseAllStep(moduleIDs[i]);
        }

        formContext.processJob(new Job()
        {
            public void run()
            {
                delegate.release();
            }
        });
    }

    /**
     * Empties one module with DispenseAllJob, repeating while the device reports the module as not
     * complete or while the operator chooses to retry after an error. Each positive amount is
     * added to the module's dispensed field and to the dispensed sum, and the operator must
     * confirm to go on. Returns false on a lost connection or a declined prompt, and true when the
     * module is done or no notes came out.
     */
    private boolean dispenseAllStep(ModuleIdentification moduleID)
    {
        boolean repeat;
        do
        {
        	repeat = false;
        	DispenseAllJob job = new DispenseAllJob(moduleID);
            formContext.processJob(job);
            if(job.ex != null)
            {
                if(job.ex instanceof ConnectionLostException)
                {
                    JOptionPane.showMessageDialog(this, job.ex.getMessage(), res.getString("CdmEmptyForm.title.cdmError")
                            ,JOptionPane.INFORMATION_MESSAGE);
                    return false;
                }
                // Any other device error offers a retry of the same module; answering no ends with
                // false.
                int result = CalderexOptionPane.showConfirmDialog(this, job.ex.getMessage() + "\n"
                        + res.getString("CdmEmptyForm.confirm.retry"), res.getString("CdmEmptyForm.title.cdmError")
                        ,JOptionPane.YES_NO_OPTION);
                if(result != JOptionPane.YES_OPTION)
                    return false;
                repeat = true;
            }
            else if(job.amount != null)
            {
            	CalderexEditField dispensedField = (CalderexEditField)dispensedFields.get(moduleID);
                dispensedField.setValue(getNumberFieldValue(dispensedField).add(job.amount));
                dispensedSumField.setValue(getNumberFieldValue(dispensedSumField).add(job.amount));
                int result = CalderexOptionPane.showConfirmDialog(this, MessageFormat.format(
                		res.getString("CdmEmptyForm.msg.additionalOutpayment")
                        ,new Object[]{FormatUtils.formatAmount(job.amount), moduleMapping.get(moduleID).getCurrency().getCode(), moduleID.getLocalizedDescription()})
                        + "\n" + res.getString("CdmEmptyForm.confirm.continue")
                        ,res.getString("CdmEmptyForm.title.cdmEmpty"), JOptionPane.YES_NO_OPTION);
                if(result != JOptionPane.YES_OPTION)
                    return false;
                if(!job.result.isComplete())
                    repeat = true;
            }
        }
        while(repeat);
        return true;
    }

    /**
     * Runs one batch with DispenseJob and repeats the same batch when the operator retries after
     * an error; a lost connection returns false after a message. On success afterDispense books
     * what came out. If notes are still outstanding, the operator sees the batch amount and the
     * denomination text and must confirm to continue. Returns false on a declined retry or
     * continue.
     */
    private boolean dispenseStep(ModuleDenomination moduleDenom)
    {
        boolean repeat;
        do
        {
        	repeat = false;
            DispenseJob job = new DispenseJob(moduleDenom);
            formContext.processJob(job);

            if(job.ex != null)
            {
                if(job.ex instanceof ConnectionLostException)
                {
                    JOptionPane.showMessageDialog(this, job.ex.getMessage(), res.getString("CdmEmptyForm.title.cdmError")
                            ,JOptionPane.INFORMATION_MESSAGE);
                    return false;
                }
                int result = CalderexOptionPane.showConfirmDialog(this, job.ex.getMessage() + "\n"
                        + res.getString("CdmEmptyForm.confirm.retry"), res.getString("CdmEmptyForm.title.cdmError")
                        ,JOptionPane.YES_NO_OPTION);
                if(result != JOptionPane.YES_OPTION)
                    return false;
                repeat = true;
            }
            else
            {
                // Books the module denomination the device reports rather than the batch
                // requested, so a short dispense leaves the rest in dispenseDenom for the next
                // round.
                afterDispense(job.dispenseResult.getModuleDenomination());
                if(!dispenseDenom.isEmpty())
                {
                    int result = CalderexOptionPane.showConfirmDialog(this, MessageFormat.format(
                    		res.getString("CdmEmptyForm.msg.dispenseResult")
                            ,new Object[]{FormatUtils.formatAmount(Denominations.amount(job.dispenseResult.getDenomination())), CashCentral.getInstance().getCurrency()})
                            + (job.denomMsg == null ? "" : "\n" + job.denomMsg) + "\n"
        	    			+ res.getString("CdmEmptyForm.confirm.continue"), res.getString("CdmEmptyForm.title.cdmEmpty")
                            ,JOptionPane.YES_NO_OPTION);
                    if(result != JOptionPane.YES_OPTION)
                        return false;
                }
            }
        }
        while(repeat);
        return true;
    }

    /**
     * Result fields per module, filled by createResultFields; they stay empty until emptying
     * starts, so afterDispense and updateNewStockFields rely on that method having run.
     */
    private SortedMap dispensedFields = new TreeMap();
    private SortedMap newStockFields = new TreeMap();

    /**
     * Shows each module's stock amount from the current stock as count times note value, or an
     * empty field when the module has no stock entry. The sum is not added from the fields: the
     * service converts the module stock into a logical denomination and Denominations.amount
     * prices it.
     */
    private void updateNewStockFields()
    {
    	Iterator it = newStockFields.entrySet().iterator();
        while(it.hasNext())
        {
        	Map.Entry entry = (Map.Entry)it.next();
            ModuleIdentification moduleID = (ModuleIdentification)entry.getKey();
            CalderexEditField field = (CalderexEditField)entry.getValue();
            Integer stockCnt = (Integer)stock.get(moduleID);
            if(stockCnt == null)
                field.setValue(null);
            else
            {
                Note note = (Note)moduleMapping.get(moduleID);
                field.setValue(new BigDecimal((double)stockCnt.intValue()).multiply(note.getValue()));
            }
        }

        com.calderex.device.cdm.Denomination logicalStock = service.convertToLogicalDenomination(moduleMapping, stock);
        newStockSumField.setValue(Denominations.amount(logicalStock));
    }

    /**
     * Books one dispense result. Each dispensed module's outstanding count is lowered and dropped
     * at 0; 25 wanted and 10 dispensed leaves 15, and the dispensed field grows by 10 × note
     * value. Remaining counts are then capped at the refreshed stock and modules with zero stock
     * are dropped, so dispense does not keep asking for notes the device no longer holds. Finally
     * the new-stock fields and the dispensed sum are refreshed.
     */
    private void afterDispense(ModuleDenomination moduleDenom)
    {
        Iterator it = moduleDenom.entrySet().iterator();
        while(it.hasNext())
        {
            Map.Entry entry = (Map.Entry)it.next();
            ModuleIdentification moduleID = (ModuleIdentification)entry.getKey();
            int remainingNoteCount = dispenseDenom.get(moduleID).intValue();
            int dispensedNoteCount = ((Integer)entry.getValue()).intValue();
            if(remainingNoteCount - dispensedNoteCount > 0)
                dispenseDenom.put(moduleID, new Integer(remainingNoteCount - dispensedNoteCount));
            else
                dispenseDenom.remove(moduleID);

            CalderexEditField field = (CalderexEditField)dispensedFields.get(moduleID);
            Note note = (Note)moduleMapping.get(moduleID);
            field.setValue(getNumberFieldValue(field).add(new BigDecimal((double)dispensedNoteCount).multiply(note.getValue())));
        }

        it = dispenseDenom.entrySet().iterator();
        while(it.hasNext())
        {
        	ModuleIdentification moduleID = (ModuleIdentification)((Map.Entry)it.next()).getKey();
            // Reads the stock DispenseJob has just re-read; 15 outstanding with only 6 in stock
            // lowers the request to 6, and 0 in stock removes the module through the iterator.
            int stockCnt = stock.get(moduleID).intValue();
            if(stockCnt == 0)
                it.remove();
            else if(dispenseDenom.get(moduleID).intValue() > stockCnt)
                dispenseDenom.put(moduleID, new Integer(stockCnt));
        }

        updateNewStockFields();
        
        // The sum is rebuilt from all dispensed fields, so it also covers amounts dispenseAllStep
        // added earlier.
        BigDecimal dispensedSum = new BigDecimal("0");
        it = moduleMapping.entrySet().iterator();
        while(it.hasNext())
        {
        	Map.Entry entry = (Map.Entry)it.next();
        	ModuleIdentification moduleID = (ModuleIdentification)entry.getKey();
        	Note note = (Note)entry.getValue();
            CalderexEditField dispensedField = (CalderexEditField)dispensedFields.get(moduleID);
            dispensedSum = dispensedSum.add(getNumberFieldValue(dispensedField));
        }
        dispensedSumField.setValue(dispensedSum);
    }

    /**
     * Reads a BigDecimal field, giving 0 when it is empty or unparsable; the format error is
     * logged, not rethrown.
     */
    private BigDecimal getNumberFieldValue(CalderexEditField field)
    {
        try
        {
            BigDecimal val = (BigDecimal)field.getValue();
            return val == null ? new BigDecimal("0") : val;
        }
        catch(EditField.InvalidFormatException e)
        {
            Debug.exception(e);
            return new BigDecimal("0");
        }
    }

    private void writeJournal(String txt, boolean important)
    {
        journalServiceDelegate.writeJournal(txt, important);
    }


/*
 * --------- Jobs --------------------------------------------------------------------------------------------
 */


    private class BeforeEmptyJob extends Job
    {
        /**
         * Outputs read after processJob: delay from the device, ok set only when run finished
         * without error, and ex for processed to show.
         */
        private long delay;
        private boolean ok;
        private DeviceDelegateException ex;

        /**
         * Shows the error that run stored, if any, in the info panel.
         */
        public void processed()
        {
            if(ex != null)
                calderexInfoPanel1.setError(ex.getMessage());
        }

        /**
         * Journals the start of emptying once per form, with the CDM name and the total amount,
         * then asks the delegate for the delay needed for dispenseDenom. An empty dispenseDenom,
         * where only whole-load modules are chosen, keeps the delay at 0. A device error is
         * journaled and kept in ex, and ok stays false.
         */
        public void run()
        {
            try
            {
                if(!firstJournalEntry)
                {
                    writeJournal(MessageFormat.format(res.getString("CdmEmptyForm.jn.cdmEmpty")
                            ,new Object[]{cdmName}) + "\n"
                            + StringUtils.concat(res.getString("CdmEmptyForm.jn.amount")
                            ,FormatUtils.formatAmount(getNumberFieldValue(amountSumField)), AMOUNT_JOURNAL_WIDTH), true);
                    firstJournalEntry = true;
                }
                if(!dispenseDenom.isEmpty())
                {
                    delay = delegate.determineDispenseDelay(dispenseDenom);
                    // The journal shows delay divided by 1000, so 30000 appears as 30.
                    if(delay > 0)
                        writeJournal(MessageFormat.format(res.getString("CdmEmptyForm.jn.delay"), new Object[]{new Long(delay/1000)}), false);
                }
                ok = true;
            }
            catch(DeviceDelegateException e)
            {
                writeJournal(res.getString("CdmEmptyForm.jn.error") + " " + e.getMessage(), false);
                ex = e;
                return;
            }
        }
    }

    /**
     * Empties one module through dispenseAll. When notes came out, it prices them as note count ×
     * note value (40 notes of 20 give 800), updates the CDM registers with that amount and
     * journals it with any device error text. A thrown DeviceDelegateException is kept in ex for
     * dispenseAllStep and journaled. With no notes and no error nothing is journaled and amount
     * stays null.
     */
    private class DispenseAllJob extends Job
    {
        private ModuleIdentification module;
        private DeviceDelegateException ex;
        private CdmDelegate.DispenseAllResult result;
        private BigDecimal amount;
        private String msg;

        private DispenseAllJob(ModuleIdentification module)
        {
            this.module = module;
        }

        public void run()
        {
            try
            {
            	result = delegate.dispenseAll(module);
                if(result.getNoteCount() > 0)
                {
                    amount = moduleMapping.get(module).getValue().multiply(new BigDecimal((double)result.getNoteCount()));
                    msg = MessageFormat.format(res.getString("CdmEmptyForm.jn.additionalOutpayment")
                    		,new Object[]{module.getLocalizedDescription(), FormatUtils.formatAmount(amount)});
                    cdmRegistersDelegate.updateRegisters(cdmName, 4, amount);
                    if(result.getErrorMessage() != null)
                        msg += "\n" + res.getString("CdmEmptyForm.jn.error") + " " + result.getErrorMessage();
                }
            }
            catch(DeviceDelegateException e)
            {
                ex = e;
                msg = (msg == null ? "" : msg) + res.getString("CdmEmptyForm.jn.error") + " " + e.getMessage();
            }
            if(msg != null)
                journalServiceDelegate.writeJournal(msg, false);
        }
    }

    /**
     * Dispenses one batch. The journal text always starts with the dispense text, and on success
     * with the total amount. A positive amount also updates the registers and builds denomMsg,
     * such as "3x50 2x20" for the dispensed modules, which dispenseStep also shows.
     * Device-reported errors and thrown exceptions are appended, and the journal is written in
     * every case.
     */
    private class DispenseJob extends Job
    {
        private ModuleDenomination denom;
        private DeviceDelegateException ex;
        private String denomMsg;
        private CdmDelegate.DispenseResult dispenseResult;

        private DispenseJob(ModuleDenomination denom)
        {
            this.denom = denom;
        }

        public void run()
        {
        	String msg = res.getString("CdmEmptyForm.jn.cdmDispense");
            try
            {
            	dispenseResult = delegate.dispense(null, denom, false, true);
                // Replaces the shared stock right after each dispense; afterDispense caps the
                // outstanding counts at it and updateNewStockFields shows it.
                stock = delegate.getStock();
                BigDecimal amount = Denominations.amount(dispenseResult.getDenomination());
                msg = StringUtils.concat(msg, FormatUtils.formatAmount(amount), AMOUNT_JOURNAL_WIDTH);
                if(amount.signum() == 1)
                {
                    cdmRegistersDelegate.updateRegisters(cdmName, 4, amount);
                    denomMsg = res.getString("CdmEmptyForm.jn.denomination") + " ";
                    Iterator it = dispenseResult.getModuleDenomination().entrySet().iterator();
                    while(it.hasNext())
                    {
                    	Map.Entry entry = (Map.Entry)it.next();
                        ModuleIdentification moduleID = (ModuleIdentification)entry.getKey();
                        denomMsg += entry.getValue() + "x" + ((Note)moduleMapping.get(moduleID)).getValue().longValue() + " ";
                    }
                    msg += "\n" + denomMsg;
                }
                if(dispenseResult.getErrorMessage() != null)
                    msg += "\n" + res.getString("CdmEmptyForm.jn.error") + " " + dispenseResult.getErrorMessage();
            }
            catch(DeviceDelegateException e)
            {
                ex = e;
                msg += "\n" + res.getString("CdmEmptyForm.jn.error") + " " + e.getMessage();
            }

            journalServiceDelegate.writeJournal(msg, false);
        }
    }
}
