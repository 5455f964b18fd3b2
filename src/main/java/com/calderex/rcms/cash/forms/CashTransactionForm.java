/*
 * Runs the cash booking and deposit screen: it picks a transaction definition, lets the user fill
 * it in, then validates, posts, prints and follows up on it. open() chooses one of three entry
 * styles from the form parameters and calls reset(), which shows the account-number page, the code
 * page or the editor page. Resolving a code or an account number sets transaction, and
 * showEditor() builds a new editor for it and switches to the content page. okButtonPressed()
 * checks permissions and validity, may first send the user through a signature form that
 * activate() later resumes, applies money-laundering thresholds, and posts through a background
 * Job before printing and resetting. Every page change calls createOptions(), which rebuilds the
 * option and fee buttons from the current page and transaction.
 */
package com.calderex.rcms.cash.forms;

import com.calderex.debug.Debug;
import com.calderex.domain.ValidationException;
import com.calderex.rcms.cash.CashCentral;
import com.calderex.rcms.cash.delegate.CashTransactionServiceDelegate;
import com.calderex.rcms.cash.dto.HostQueryResult;
import com.calderex.rcms.cash.print.CashMSR;
import com.calderex.rcms.cash.print.CashPrint;
import com.calderex.rcms.cash.print.CashPrintFactory;
import com.calderex.rcms.cash.print.PassbookPrintData;
import com.calderex.rcms.cash.print.PassbookReadMSRResult;
import com.calderex.rcms.cash.print.PrintCashTransactionCommand;
import com.calderex.rcms.cash.print.PrintPassbookCashTransactionCommand;
import com.calderex.rcms.cash.print.ReadMSRCommand;
import com.calderex.rcms.cash.print.TransactionPrintData;
import com.calderex.rcms.cash.print.WriteMSRCommand;
import com.calderex.rcms.cash.remote.HostRandomSupervisorException;
import com.calderex.rcms.cash.remote.HostTxRejectedException;
import com.calderex.rcms.cash.transaction.TransactionConfig;
import com.calderex.rcms.cash.transaction.TransactionConfigException;
import com.calderex.rcms.cash.ui.AddingMachineDialog;
import com.calderex.rcms.cash.ui.CashInOutCounterDialog;
import com.calderex.rcms.device.delegate.DeviceDelegateException;
import com.calderex.rcms.domain.dto.CashTransactionDTO;
import com.calderex.rcms.domain.dto.gen.AccountNrShortcutDTOGen;
import com.calderex.rcms.domain.dto.gen.CashTransactionDTOGen;
import com.calderex.rcms.domain.dto.gen.CmsConfigDTOGen;
import com.calderex.rcms.domain.exception.CashTransactionValidationException;
import com.calderex.rcms.msf.Form;
import com.calderex.rcms.msf.Job;
import com.calderex.rcms.msf.OpenException;
import com.calderex.rcms.msf.ParameterHashtable;
import com.calderex.rcms.ui.CalderexButton;
import com.calderex.rcms.ui.CalderexCheckBox;
import com.calderex.rcms.ui.CalderexEditField;
import com.calderex.rcms.ui.CalderexHeaderLabel;
import com.calderex.rcms.ui.CalderexLabel;
import com.calderex.rcms.ui.CalderexPanel;
import com.calderex.rcms.ui.CalderexRadioButton;
import com.calderex.rcms.ui.CalderexScrollPane;
import com.calderex.rcms.user.PermissionDeniedException;
import com.calderex.rcms.user.UserManager;
import com.calderex.ui.EditField;
import com.calderex.ui.UiUtils;

import java.awt.CardLayout;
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
import java.text.Collator;
import java.text.MessageFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.Set;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;

/**
 * Buchungs-/Einzahlungsformular
 */
public class CashTransactionForm extends TransactionForm implements ActionListener
{
    public static String ACTION_SPECIAL_DENOM = "specialDenom";
    public static String ACTION_CDM_DEPOSIT = "cdmDeposit";
    public static String ACTION_MONEY_LAUNDERING = "cashTransactionMoneyLaundering";
    /**
     * Keys read from the form parameters in open(). A transaction type forces the form style, the
     * style key chooses between account-number and code entry, and editTx supplies a
     * CashTransactionDTO to load after reset.
     */
    public static String PARAM_TRANSACTION_TYPE = "transactionType";
    public static String PARAM_STYLE = "style";
    public static String PARAM_EDIT_TX = "editTx";
    /**
     * Values for style. Each one selects which card reset() shows first: account-number entry,
     * code entry, or the editor directly.
     */
    public static String STYLE_ACCOUNT_NUMBER = "accountNumber";
    public static String STYLE_CODE = "transactionCode";
    public static String STYLE_FORM = "form";
    
    /**
     * Card names under which jbInit() registers the three pages in cardPanel. showPage() switches
     * among them and records the choice in currentPage.
     */
    private static String PAGE_ACCOUNT_NR = "accountNr";
    private static String PAGE_CODE = "code";
    private static String PAGE_CONTENT = "content";
    /**
     * Starts as code entry. open() overwrites it on each opening from its parameters.
     */
    private String style = STYLE_CODE;
    /**
     * Stays null until the first showPage(). createOptions() compares it with the page names, so a
     * page has to be shown before options are built.
     */
    private String currentPage;
    
    private ResourceBundle res = ResourceBundle.getBundle("com.calderex.rcms.cash.forms.Res");
    GridBagLayout gridBagLayout1 = new GridBagLayout();
    CalderexPanel cardPanel = new CalderexPanel();
    InfoPanel infoPanel = new InfoPanel(this);
    CalderexPanel optionsPanel = new CalderexPanel();
    Border border2;

    GridBagLayout gridBagLayout3 = new GridBagLayout();
    Border border3;

    private ArrayList menuChangeListeners = new ArrayList();
    private HashMap options = new HashMap();
    private CashTransactionServiceDelegate delegate = new CashTransactionServiceDelegate();
    private CashCentral cashCentral = CashCentral.getInstance();

    private boolean calculator;
    private boolean resetOnActivate;
    /**
     * Set only while accountNrAction() writes a resolved shortcut back into the field, so that the
     * value listener's accountNrChanged() ignores that change and does not start the lookup again.
     */
    private boolean settingAccountNr;
    /**
     * Loaded once in init(). If loading fails, the exception is only logged and this stays null.
     */
    private TransactionConfig config;
    /**
     * The transaction definition now being edited. codeAction(), accountNrEntered(), editTx() and
     * open() set it, and showEditor(), hostQuery() and createOptions() read it.
     */
    private TransactionConfig.Transaction transaction;
    /**
     * Replaced with a new instance on each showEditor(). It is null before the first editor is
     * shown.
     */
    private GenericCashTransactionEditor editor;
    /**
     * Account type that accountNrEntered() resolved from the entered account number. It is null
     * when the number is unknown.
     */
    private Integer accountTypeId;
    GridBagLayout gridBagLayout4 = new GridBagLayout();
    CardLayout cardLayout1 = new CardLayout();
    CalderexPanel accountNrPanel = new CalderexPanel();
    GridBagLayout gridBagLayout5 = new GridBagLayout();
    CalderexLabel accountNrLabel = new CalderexLabel();
    CalderexEditField accountNrEditField = new CalderexEditField();
    CalderexPanel calderexPanel1 = new CalderexPanel();
    CalderexPanel calderexPanel2 = new CalderexPanel();
    GridBagLayout gridBagLayout6 = new GridBagLayout();
    CalderexButton okButton = new CalderexButton();
    CalderexButton hostQueryButton = new CalderexButton();
    CalderexScrollPane contentScrollPane = new CalderexScrollPane();
    GridBagLayout gridBagLayout7 = new GridBagLayout();
    CalderexPanel contentPanel = new CalderexPanel();
    GridBagLayout gridBagLayout8 = new GridBagLayout();
    CalderexPanel codePanel = new CalderexPanel();
    GridBagLayout gridBagLayout9 = new GridBagLayout();
    CalderexLabel codeLabel = new CalderexLabel();
    CalderexEditField codeEditField = new CalderexEditField();
    CalderexPanel calderexPanel3 = new CalderexPanel();
    CalderexHeaderLabel titleLabel = new CalderexHeaderLabel();
    
    /**
     * jbInit() has to run before init(), because init() attaches listeners to components that
     * jbInit() has already laid out. Any exception is only printed, so the form can come up partly
     * initialised.
     */
    public CashTransactionForm()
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
     * Wires the buttons and entry fields to their handlers after calling the superclass setup. The
     * two amount helper buttons start enabled here, and showPage() and showEditor() later switch
     * them per page and transaction.
     */
    protected void init()
    {
    	super.init();
        buttonBar.setCashInOutButtonEnabled(true);
        buttonBar.setAddingMachineButtonEnabled(true);

        try
        {
            config = TransactionConfig.getInstance();
        }
        catch(TransactionConfigException e)
        {
            Debug.exception(e);
        }
        
        contentScrollPane.setBorder(null);
        
        okButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                okButtonPressed(false);
            }
        });
        
        hostQueryButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                hostQuery();
            }
        });
        // Clicking the host query button does not take focus away from the editor field the user
        // is typing in.
        hostQueryButton.setRequestFocusEnabled(false);
        
        // The precision comes from the DTO's account number field. accountNrChanged() compares the
        // typed length with it to decide when to submit on its own.
        accountNrEditField.setPrecision(CashTransactionDTOGen.FIELD_accountNr.getPrecision());  
        // Fires on every value change, including programmatic ones. That is why accountNrAction()
        // guards its own write with settingAccountNr.
        accountNrEditField.addPropertyChangeListener("value", new PropertyChangeListener()
        {
            public void propertyChange(PropertyChangeEvent evt)
            {
                accountNrChanged();
            }
        });
        accountNrEditField.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                accountNrAction();
            }
        });

        codeEditField.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                codeAction();
            }
        });
        codeEditField.addPropertyChangeListener("value", new PropertyChangeListener()
        {
            public void propertyChange(PropertyChangeEvent evt)
            {
                codeChanged();
            }
        });
                
    }
    
    /**
     * Asks the host to fill editor fields from the values entered so far, but only when both the
     * application server and the host report online. A null result is reported the same way as an
     * offline host.
     */
    private void hostQuery()
    {
        if(cashCentral.isAppServerOnline() && cashCentral.isHostOnline())
        {
            try
            {
                // A one-element array lets the anonymous Job hand its result back, because a local
                // captured by an inner class must be final.
                final HostQueryResult[] result = new HostQueryResult[1];
                // Read before the job starts, on the calling thread. A validation failure here
                // skips the query and focuses the faulty field through
                // handleValidationException().
                final Map fieldValues = editor.getFieldValues(false);
                formContext.processJob(new Job()
                {
                    public void run()
                    {
                        result[0] = delegate.hostQuery(transaction.getType(), fieldValues);
                    }
                });
                
                // result[0] is read as soon as processJob() returns, so this relies on the job
                // having completed by then.
                if(result[0] != null)
                {
                    editor.setValues(result[0].getFields());
                    if(result[0].getMessage() != null)
                    {
                        displayHostMessage(result[0].getMessage());
                    }
                }
                else
                {
                    calderexInfoPanel.setError(res.getString("error.hostNotAvailable"));
                }
            }
            catch(GenericCashTransactionEditor.ValidationException e)
            {
                handleValidationException(e);
            }
            catch(TransactionConfigException e)
            {
                Debug.exception(e);
                calderexInfoPanel.setError(res.getString("CashTransactionForm.error.txConfig"));
            }
        }
        else
        {
            calderexInfoPanel.setError(res.getString("error.hostNotAvailable"));
        }
    }

    /**
     * Takes a counted cash total from the counter dialog into the amount field and writes the
     * dialog's journal text first. Cancelling the dialog (a null result) changes nothing.
     */
    protected void cashInOut()
    {
        CashInOutCounterDialog.CashInOutResult result = CashInOutCounterDialog.showDialog(
            getRootPane(),
            cashCentral.getOfflineParams().getCashInOutTemplates(cashCentral.getCurrency()),
            cashCentral.getCurrency());
            
        if(result != null)
        {
            BigDecimal totalAmount = result.getTotalAmount();
            // Only a positive total is applied. A zero total, for example when nothing was
            // counted, leaves the amount and the journal untouched.
            if(totalAmount.signum() == 1)
            {
                // For amount fields configured as negative by default the sign flips, so a counted
                // 150.00 is entered as -150.00.
                if(transaction.getField(CashTransactionDTOGen.FIELD_amount.getName()).isNegativeDefault())
                {
                    totalAmount = totalAmount.negate();
                }
    
                writeJournal(result.getJournalText(), true);
                editor.setValue(CashTransactionDTOGen.FIELD_amount.getName(), totalAmount);
                final CalderexEditField editField = (CalderexEditField) editor.getEditor(CashTransactionDTOGen.FIELD_amount.getName());
                // Deferred so that it runs after the editor has handled the new value. It removes
                // any selection and puts the caret after the last character.
                SwingUtilities.invokeLater(new Runnable()
                {
                    public void run()
                    {
                        editField.setSelectionStart(0);
                        editField.setSelectionEnd(0);
                        if(editField.getText().length() > 0) editField.setCaretPosition(editField.getText().length());
                    }
                });
            }
        }
    }

    /**
     * Same flow as cashInOut() but with the adding machine dialog, and with no sign test: zero and
     * negative totals are applied too. A negative-default field turns a total of -20.00 into
     * 20.00.
     */
    protected void addingMachine()
    {
        AddingMachineDialog.AddingMachineResult result = AddingMachineDialog.showDialog(getRootPane());
        if(result != null)
        {
            BigDecimal totalAmount = result.getTotalAmount();
            if(transaction.getField(CashTransactionDTOGen.FIELD_amount.getName()).isNegativeDefault())
            {
                totalAmount = totalAmount.negate();
            }
            
            writeJournal(result.getJournalText(), true);
            editor.setValue(CashTransactionDTOGen.FIELD_amount.getName(), totalAmount);
        }
    }

    /**
     * Switches the visible card, records it in currentPage and rebuilds the options, because
     * createOptions() depends on which page is showing.
     */
    private void showPage(String page)
    {
        ((CardLayout) cardPanel.getLayout()).show(cardPanel, page);
        // The two entry pages always disable the amount helper buttons. The content page keeps
        // whatever showEditor() decided from the amount field's configuration.
        if (page.equals(PAGE_ACCOUNT_NR) || page.equals(PAGE_CODE))
        {
            buttonBar.setCashInOutButtonEnabled(false);
            buttonBar.setAddingMachineButtonEnabled(false);
        }
        
        currentPage = page;
        createOptions();
    }

    /**
     * Returns the form to its starting state for the current style. The title is cleared and the
     * entry field is emptied and focused. Form style rebuilds the editor for the already chosen
     * transaction instead.
     */
    protected void reset() throws TransactionConfigException
    {
        titleLabel.setMnemonicText(null);
        if(style.equals(STYLE_ACCOUNT_NUMBER))
        {
            showPage(PAGE_ACCOUNT_NR);
            accountNrEditField.setValue(null);
            UiUtils.requestFocusLater(accountNrEditField);
        }
        else if(style.equals(STYLE_CODE))
        {
            showPage(PAGE_CODE);
            codeEditField.setValue(null);
            UiUtils.requestFocusLater(codeEditField);
        }
        else if(style.equals(STYLE_FORM))
        {
            // showEditor() already shows the content page. The second showPage() runs
            // createOptions() once more, which puts non-carried options back to their configured
            // defaults.
            showEditor(null);
            showPage(PAGE_CONTENT);
        }
    }

    /**
     * Submits the account number on its own once the typed text fills the field's precision. With
     * a precision of 10, typing the tenth digit triggers accountNrAction() without pressing Enter.
     * Shorter input waits for Enter.
     */
    private void accountNrChanged()
    {
        if(!settingAccountNr)
        {
            calderexInfoPanel.clear();
            
            try
            {
                if(((Long) accountNrEditField.getValue()) != null && 
                   accountNrEditField.getText().length() == accountNrEditField.getPrecision())
                {
                    accountNrAction();
                }
            }
            catch (EditField.InvalidFormatException e)
            {
                Debug.exception(e);
            }
        }
    }

    /**
     * Any change to the code clears an earlier error message. The lookup itself happens only on
     * Enter, in codeAction().
     */
    private void codeChanged()
    {
        calderexInfoPanel.clear();
    }
    
    /**
     * Expands short numbers through the offline shortcut table, then always goes on to
     * accountNrEntered(). With a shortcut precision of 3, an input of 42 has 2 digits and is
     * looked up. If it maps to a full account number, that number replaces the field value. A
     * number longer than 3 digits is used as typed.
     */
    private void accountNrAction()
    {
        try
        {
            Long value = (Long) accountNrEditField.getValue();
            if(value != null)
            {
                int precision = AccountNrShortcutDTOGen.FIELD_shortcut.getPrecision();
                if(value.toString().length() <= precision)
                {
                    // The value is narrowed to int for the lookup. This is only reached when its
                    // digit count fits the shortcut precision.
                    AccountNrShortcutDTOGen shortcut = CashCentral.getInstance().getOfflineParams().getAccountNrShortcut(new Integer(value.intValue()));
                    if(shortcut != null)
                    {
                        try
                        {
                            // The finally block clears the flag even if setValue throws, so later
                            // edits are never silently ignored.
                            settingAccountNr = true;
                            accountNrEditField.setValue(shortcut.getAccountNr());
                        }
                        finally
                        {
                            settingAccountNr = false;
                        }
                    }
                }
        
                accountNrEntered();
            }
        }
        catch (EditField.InvalidFormatException e)
        {
            Debug.exception(e);
        }
    }

    /**
     * Resolves a typed transaction code. On success the editor opens with no account preset. On
     * failure an error shows and the code text is selected for retyping. An unknown code also
     * leaves transaction set to null.
     */
    private void codeAction()
    {
        try
        {
            String value = (String) codeEditField.getValue();
            if(value != null)
            {
                transaction = config.getTransactionByCode(value);
                if(transaction != null)
                {
                    showEditor(null);
                }
                else
                {
                    calderexInfoPanel.setError(res.getString("CashTransactionForm.error.noTxForCode"));
                    SwingUtilities.invokeLater(new Runnable()
                    {
                        public void run()
                        {
                            codeEditField.selectAll();
                        }
                    });
                }
            }
        }
        catch (EditField.InvalidFormatException e)
        {
            Debug.exception(e);
        }
        catch (TransactionConfigException e)
        {
            Debug.exception(e);
            calderexInfoPanel.setError(res.getString("CashTransactionForm.error.txConfig"));
        }
    }

    /**
     * Rebuilds the options for split mode, where createOptions() keeps only split-capable
     * transaction options and adds the global split options. It then returns focus to the entry
     * point that matches the style.
     */
    protected void startSplitTx()
    {
    	super.startSplitTx();
        createOptions();
        if(style.equals(STYLE_ACCOUNT_NUMBER))
        {
            accountNrEditField.requestFocus();
        }
        else if(style.equals(STYLE_CODE))
    	{
    	    codeEditField.requestFocus();
    	}
        else if(style.equals(STYLE_FORM))
        {
            // In form style no entry field exists, so the editor is told it is shown again. This
            // needs an editor already built by reset() or showEditor().
            editor.editorShown();
        }
    }

    /**
     * Loads an existing transaction into a freshly built editor for its type. A fee number is
     * mapped back to its option name before the values are set; fee number 2 becomes "fee-2".
     */
    protected void editTx(CashTransactionDTO dto)
    {
        transaction = config.getTransactionByType(dto.getType());
        try
        {
            showEditor(null);
            if(dto.getFeeNr() != null) selectOption("fee-" + dto.getFeeNr());
            HashMap map = new HashMap();
            // The DTO is dumped into a map of field names and values, and each entry goes to the
            // editor under the same name.
            dto.writeToMap(map);
            
            Iterator iter = map.entrySet().iterator();
            while(iter.hasNext())
            {
                Map.Entry entry = (Map.Entry) iter.next();
                String fieldName = (String) entry.getKey();
                Object value = entry.getValue();
                // When the debit flag is true, the amount is negated before it reaches the editor,
                // so a debit stored as 200.00 appears as -200.00.
                if(fieldName.equals(CashTransactionDTOGen.FIELD_amount.getName()) &&
                   ((Boolean) map.get(CashTransactionDTOGen.FIELD_debit.getName())).booleanValue())
                {
                    value = ((BigDecimal) value).negate();
                }
                editor.setValue(fieldName, value);
            }
        }
        catch(TransactionConfigException e)
        {
            Debug.exception(e);
            calderexInfoPanel.setError(res.getString("CashTransactionForm.error.txConfig"));
        }
    }
    
    /**
     * Re-entry of a split transaction needs two steps: the user must confirm, and the original
     * booking must be cancelled successfully. Only then is it loaded for editing. If either step
     * fails, the form stays as it is.
     */
    protected void editSplitTx(CashTransactionDTO dto)
    {
    	if(confirmEdit())
    	{
    	    if(CashTransactionCancellationForm.cancelCashTransaction(this, calderexInfoPanel, dto))
    	    {
    	        editTx(dto);
    	    }
    	}
    }
	
    /**
     * Builds a new editor for transaction, puts it into the content page and switches to that
     * page. A non-null accountNr is preset and locked. The memory editor is used only when the
     * configuration gives the auxiliary register field a value. Otherwise the generic editor is
     * used.
     */
    private void showEditor(Long accountNr) throws TransactionConfigException
    {
        titleLabel.setMnemonicText(transaction.getDesc());
        
        if(transaction.getField(CashTransactionDTOGen.FIELD_auxiliaryRegisterId.getName()) != null &&
           transaction.getField(CashTransactionDTOGen.FIELD_auxiliaryRegisterId.getName()).getValue() != null)
        {
            editor = new MemoryCashTransactionEditor();
        }
        else
        {
            editor = new GenericCashTransactionEditor();
        }
        
        TransactionConfig.Field field=transaction.getField(CashTransactionDTOGen.FIELD_amount.getName());
        
        // The amount helpers make sense only when the amount field can be seen and changed, so
        // both buttons follow that single test.
        buttonBar.setCashInOutButtonEnabled((field!=null) && field.isVisible() && field.isEditable());
        buttonBar.setAddingMachineButtonEnabled((field!=null) && field.isVisible() && field.isEditable());
        
        editor.setBorder(BorderFactory.createEmptyBorder(5, 0, 0, 0));
        editor.init(transaction);
        // Editor actions are re-posted with invokeLater so that the editor finishes its own event
        // handling before the shortcut resolution and the host query check run.
        editor.addActionListener(new ActionListener()
        {
            public void actionPerformed(final ActionEvent e)
            {
                SwingUtilities.invokeLater(new Runnable()
                {
                    public void run()
                    {
                        editorAction(e);
                    }
                });
            }
        });
        
        if(accountNr != null)
        {
            // The account number came from the account-number page and is disabled here, so it
            // can't drift from the transaction chosen for its account type.
            editor.setValue(CashTransactionDTOGen.FIELD_accountNr.getName(), accountNr);
            editor.setEnabled(CashTransactionDTOGen.FIELD_accountNr.getName(), false);
        }
        
        // The editor sits at cell (0,0) with no weight. The empty panel at (1,1) takes all the
        // extra space, which pins the editor to the top-left of the scroll view.
        contentPanel.removeAll();
        contentPanel.add(
            editor,
            new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
            GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));

        contentPanel.add(
            new CalderexPanel(),
            new GridBagConstraints(1, 1, 1, 1, 1.0, 1.0,
            GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
        
        // showPage() sets currentPage to the content page before createOptions() runs. The editor
        // is told it is shown only once it is in the layout.
        showPage(PAGE_CONTENT);
        createOptions();
        editor.editorShown();

        hostQueryButton.setVisible(transaction.isHostQuery());

        validate();
        repaint();
        
        // A preset account number was set by code and not typed into the editor, so the auto host
        // query check is run here for that field.
        if(accountNr != null)
        {
            checkHostQuery(CashTransactionDTOGen.FIELD_accountNr.getName());
        }
    }
    
    /**
     * Runs after each editor field action. The account number field is first passed through
     * shortcut resolution, and then the field name in the action command decides whether an
     * automatic host query starts.
     */
    private void editorAction(ActionEvent event)
    {
        if(event.getActionCommand().equals(CashTransactionDTOGen.FIELD_accountNr.getName()))
        {
            Long value = (Long) editor.getValue(CashTransactionDTOGen.FIELD_accountNr.getName());
            editor.setValue(CashTransactionDTOGen.FIELD_accountNr.getName(), resolveShortAccountNr(value));
        }
        checkHostQuery(event.getActionCommand());
    }
    
    /**
     * Starts a host query only when the field that just fired is one of the configured auto-host
     * fields and all of those fields have values. With auto fields accountNr and amount, entering
     * accountNr while amount is empty does nothing, and entering amount afterwards starts the
     * query. An empty configuration never queries.
     */
    private void checkHostQuery(String fieldName)
    {
        TransactionConfig.Field[] autoHostFields = transaction.getAutoHostFields();
        if(autoHostFields.length > 0)
        {
            boolean fieldFound = false;
            boolean allSet = true;
            for(int i = 0; i < autoHostFields.length; i++)
            {
                if(autoHostFields[i].getName().equals(fieldName)) fieldFound = true;
                if(editor.getValue(autoHostFields[i].getName()) == null) allSet = false;
            }
            
            if(fieldFound && allSet)
            {
                hostQuery();
            }
        }
    }
        
    /**
     * Maps the account number to an account type through the offline parameters, then to the
     * transaction configured for that type, and opens the editor with the number preset. An
     * unknown number and an account type with no transaction each show their own error and select
     * the field text for correction.
     */
    private void accountNrEntered()
    {
        try
        {
            Long accountNr = (Long) accountNrEditField.getValue();
            
            accountTypeId = CashCentral.getInstance().getOfflineParams().accountNrToAccountTypeId(accountNr);
            if(accountTypeId != null)
            {
                transaction = config.getTransactionByAccountType(accountTypeId);
                if(transaction != null)
                {
                    showEditor(accountNr);
                }
                else
                {
                    calderexInfoPanel.setError(res.getString("CashTransactionForm.error.noTxForAccountNr"));
                    SwingUtilities.invokeLater(new Runnable()
                    {
                        public void run()
                        {
                            accountNrEditField.selectAll();
                        }
                    });
                }
            }
            else
            {
                calderexInfoPanel.setError(res.getString("CashTransactionForm.error.invalidAccountNr"));
                SwingUtilities.invokeLater(new Runnable()
                {
                    public void run()
                    {
                        accountNrEditField.selectAll();
                    }
                });
            }
        }
        catch (EditField.InvalidFormatException e)
        {
            Debug.exception(e);
        }
        catch(TransactionConfigException e)
        {
            Debug.exception(e);
            calderexInfoPanel.setError(res.getString("CashTransactionForm.error.txConfig"));
        }
    }

    /**
     * Builds the static layout. Column 0 holds the card panel (rows 1–2), the options panel (row
     * 3) and the message panel (row 4). Column 1 holds the split panel and split button beside the
     * cards, then the fees panel and the info panel. The three cards are the account-number page,
     * the content page with title, scroll pane and buttons, and the code page.
     */
    private void jbInit() throws Exception
    {
        border2 = BorderFactory.createLineBorder(Color.gray,1);
        border3 = BorderFactory.createLineBorder(Color.gray,1);
        this.setLayout(gridBagLayout1);
        cardPanel.setLayout(cardLayout1);
        // Printing happens automatically after posting, so the button bar's print button stays off
        // for this form.
        buttonBar.setPrintButtonEnabled(false);
        optionsPanel.setBorder(border2);
        optionsPanel.setLayout(gridBagLayout3);
        feesPanel.setBorder(border3);
        feesPanel.setLayout(gridBagLayout4);
        accountNrPanel.setLayout(gridBagLayout5);
        accountNrLabel.setMnemonicText(res.getString("CashTransactionForm.accountNrLabel"));
        accountNrEditField.setGroupingUsed(Boolean.FALSE);
        accountNrEditField.setNavigateOnEnter(false);
        accountNrEditField.setNegativeAllowed(false);
        accountNrEditField.setColumns(8);
        accountNrEditField.setHorizontalAlignment(SwingConstants.RIGHT);
        accountNrEditField.setType(2);
        calderexPanel2.setLayout(gridBagLayout6);
        okButton.setMnemonicText(res.getString("okButton.text"));
        hostQueryButton.setMnemonicText(res.getString("CashTransactionForm.hostQueryButton"));
        contentPanel.setLayout(gridBagLayout8);
        codePanel.setLayout(gridBagLayout9);
        codeLabel.setMnemonicText(res.getString("CashTransactionForm.codeLabel"));
        codeEditField.setColumns(8);
        codeEditField.setHorizontalAlignment(SwingConstants.RIGHT);
        codeEditField.setType(0);
        codeEditField.setNavigateOnEnter(false);
        codeEditField.setNegativeAllowed(false);
        // A zero preferred size stops the largest card from dictating the form's size. The card
        // panel gets its space only from its fill weights.
        cardPanel.setPreferredSize(new Dimension(0, 0));
        this.add(cardPanel,  new GridBagConstraints(0, 1, 1, 2, 1.0, 1.0
            ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 5, 0), 0, 0));
        cardPanel.add(accountNrPanel, PAGE_ACCOUNT_NR);
        this.add(calderexInfoPanel, new GridBagConstraints(0, 4, 1, 1, 1.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
        this.add(infoPanel, new GridBagConstraints(1, 4, 1, 1, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 5, 0, 0), 0, 0));
        this.add(optionsPanel, new GridBagConstraints(0, 3, 1, 1, 1.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 5, 0), 0, 0));
        this.add(feesPanel, new GridBagConstraints(1, 3, 1, 1, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 5, 5, 0), 0, 0));
        this.add(splitTxPanel, new GridBagConstraints(1, 1, 1, 1, 0.0, 10.0
            ,GridBagConstraints.CENTER, GridBagConstraints.VERTICAL, new Insets(0, 5, 5, 0), 0, 0));
        this.add(splitTxButton, new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0
            ,GridBagConstraints.SOUTH, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 5, 0), 0, 0));
        accountNrPanel.add(accountNrLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 10), 0, 0));
        accountNrPanel.add(accountNrEditField, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        accountNrPanel.add(calderexPanel1, new GridBagConstraints(2, 1, 1, 1, 1.0, 1.0
            ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
        cardPanel.add(calderexPanel2, PAGE_CONTENT);
        calderexPanel2.add(okButton, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        calderexPanel2.add(hostQueryButton, new GridBagConstraints(1, 3, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
        // A gridwidth of 0 is GridBagConstraints.REMAINDER, so the scroll pane and the title span
        // the whole row above the two buttons.
        calderexPanel2.add(contentScrollPane, new GridBagConstraints(0, 2, 0, 1, 1.0, 1.0
            ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 5, 0), 0, 0));
        calderexPanel2.add(titleLabel, new GridBagConstraints(0, 1, 0, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        cardPanel.add(codePanel, PAGE_CODE);
        contentScrollPane.getViewport().add(contentPanel, null);
        codePanel.add(codeLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 10), 0, 0));
        codePanel.add(codeEditField, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        codePanel.add(calderexPanel3, new GridBagConstraints(2, 1, 1, 1, 1.0, 1.0
            ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
    }
    
    /**
     * Asks the offline parameters whether the account is exempt from the money-laundering checks.
     * A transaction without an account number is never exempt.
     */
    private boolean isMoneyLaunderingExclusion(CashTransactionDTO dto)
    {
        if(dto.getAccountNr() != null)
        {
            return cashCentral.getOfflineParams().isMoneyLaunderingExclusion(dto.getAccountNr());
        }
        else
        {
            return false;
        }        
    }
    
    /**
     * Journal text is the editor's message, followed on a new line by the bracketed list of
     * selected options when there is one, for example "…\n[Fee A - 2.50, Signature]".
     */
    private String createJournalMessage()
    {
        StringBuffer journalMessageBuffer = new StringBuffer(editor.getJournalMessage());
        
        // Optionen
        String optionsJournalLine = createOptionsJournalLine();
        if(optionsJournalLine != null)
        {
            journalMessageBuffer.append("\n").append(optionsJournalLine);
        }
        
        return journalMessageBuffer.toString();
    }
    
    /**
     * Checks user permissions for a booking with an amount. First comes the right to use the
     * transaction type, then the debit or credit limit for that amount. Each failure sets its own
     * error and returns false so the caller stops. Bookings without an amount skip both checks.
     */
    private boolean checkTxTypeLimits(CashTransactionDTO dto)
    {
        if(dto.getAmount() != null)
        {
            UserManager userManager = UserManager.get();
            
            try
            {
                userManager.checkTransactionTypePermission(dto.getType());
            }
            catch(PermissionDeniedException e)
            {
                calderexInfoPanel.setError(res.getString("CashTransactionForm.error.txTypePermission"));
                return false;
            }
            
            try
            {
                if(dto.getDebit())
                {
                    userManager.checkDebitLimitPermission(dto.getType(), dto.getAmount());
                }
                else
                {
                    userManager.checkCreditLimitPermission(dto.getType(), dto.getAmount());
                }
            }
            catch(PermissionDeniedException e)
            {
                calderexInfoPanel.setError(res.getString("CashTransactionForm.error.txTypeLimit"));
                return false;
            }
        }
        
        return true;
    }
    
    /**
     * Validates, posts, prints and follows up on the entered transaction. signatureChecked is true
     * only on a resume after the signature step. It then skips the limit, validation, random
     * supervisor and signature steps, which already ran on the first call.
     */
    private void okButtonPressed(boolean signatureChecked)
    {
        calderexInfoPanel.clear();
        
        try
        {
            // Field validation happens here. A failure goes to the catch at the end, which shows
            // the message and focuses the field.
            Map fields = editor.getFieldValues(true);
            CashTransactionDTO dto = new CashTransactionDTO();
            dto.readFromMap(fields);
            
            if(!signatureChecked)
            {
                if(!checkTxTypeLimits(dto)) return;
                
            	if(!validateCashTransaction(dto)) return;

            	// pruefen, ob require supervisor
            	randomSupervisor();
            	
                // The signature step applies only to debits with the signature option ticked while
                // the application server is online. If the form can't be opened, posting goes on
                // as if checked. Otherwise the form is remembered and activate() resumes with
                // okButtonPressed(true) or a reset.
                if(isOptionSelected("signature") && cashCentral.isAppServerOnline() && dto.getDebit())
                {
                    Form signatureCheckForm = createSignatureForm(dto.getAccountNr());
                    if(!formContext.open(signatureCheckForm))
                    {
                        okButtonPressed(true);
                    }
                    else
                    {
                        this.signatureForm = signatureCheckForm;
                    }
                    return;
                }
            }
            
            // A booking without an amount is marked here because the host fills in its amount
            // during posting. Its money-laundering threshold check therefore runs after posting.
            boolean isMoneyLaunderingExclusion = isMoneyLaunderingExclusion(dto);
            boolean isOnlineMoneyLaundring = dto.getAmount() == null;
            
            // Pre-posting threshold check. It is skipped in split mode, for exempt accounts and
            // when a code is already recorded. The limit must be exceeded strictly: compareTo ==
            // -1 means limit < amount. With a debit limit of 10000, an amount of 10000.00 passes
            // and 10000.01 triggers the check. && binds tighter than ||, so each side pairs one
            // direction with its own limit.
            if(!splitCounters.isOpen() && dto.getAmount() != null && !isMoneyLaunderingExclusion && moneyLaunderingCode == null)
            {
                BigDecimal debitLimit = cashCentral.getOfflineParams().getCmsConfig().getMoneyLaunderingLimitDebit();
                BigDecimal creditLimit = cashCentral.getOfflineParams().getCmsConfig().getMoneyLaunderingLimitCredit();
                
                if(dto.getDebit()									 && 
                   debitLimit  != null && 
                   debitLimit.compareTo(dto.getAmount()) == -1
                   ||
                   dto.getDebit() == false						 	 && 
                   creditLimit != null && 
                   creditLimit.compareTo(dto.getAmount()) == -1
                   ) 
                {
                	// The check may record a money-laundering code. If none is recorded
                	// afterwards, posting is abandoned before anything is sent.
                	moneyLaundring(true);
                	if (moneyLaunderingCode==null)
                	   return;
                }
            }
            
            Object passbookHostPrintData = null;
            // The job runs the delegate call and keeps any host exception. postCashTransaction()
            // rethrows it here on the form's thread so the catch blocks below can handle it.
            PostCashTransactionJob job = new PostCashTransactionJob(dto, createJournalMessage());
            formContext.processJob(job);
            try
            {
                CashTransactionServiceDelegate.PostResult result = job.postCashTransaction();
                if(result != null)
                {
                    // The host's version of the transaction replaces the local one. Printing, the
                    // post-posting checks and the calculator all use the values it returns.
                    dto = result.getCashTransaction();
                    passbookHostPrintData = result.getHostPrintData();
                    
                    if(result.getHostMessage() != null)
                    {
                        displayHostMessage(result.getHostMessage());
                    }
                }
            }
            catch(HostRandomSupervisorException e)
            {
                // After the supervisor step the whole press is repeated with signatureChecked
                // false, so limits, validation and the signature step run again before a new
                // posting.
                supervisor();
                okButtonPressed(false);
            	return;
            }
            catch(HostTxRejectedException e)
            {
                if(e.getMessage() != null)
                {
                    displayHostErrorMessage(e.getMessage());
                }
                else
                {
                    calderexInfoPanel.setError(res.getString("error.rejectedByHost"));
                }
            	return;
            }
            
            // Printing and all follow-up steps need an amount. A transaction that is still without
            // one after posting goes straight to reset().
            if(dto.getAmount() != null)
            {
                CashPrintFactory cashPrintFactory = CashPrintFactory.createCashPrintFactory();
                CashPrint cashPrint = cashPrintFactory.getCashPrintImpl(); 
                
                // A card write needs both the option to be ticked and a print implementation that
                // also supports CashMSR. Otherwise the write is skipped and the printout still
                // happens.
                if(isOptionSelected("msr") && cashPrint instanceof CashMSR)
                {
                    ((CashMSR) cashPrint).msrWrite(
                        new WriteMSRCommand(dto.getAccountNr(), dto.getPassbookBalance(), dto.getPassbookLine(), dto.getAmount(), dto.getDebit(), passbookHostPrintData, dto.getPassbookType()),
                        this);
                }
    
                // A passbook line chooses the passbook printout. Without one, a plain transaction
                // receipt prints.
                if(dto.getPassbookLine() == null)
                {
                    cashPrint.print(new PrintCashTransactionCommand(new TransactionPrintData(dto, passbookHostPrintData)), this);
                }
                else
                {
                    cashPrint.print(new PrintPassbookCashTransactionCommand(new PassbookPrintData(dto, passbookHostPrintData, isOptionSelected("msr"))), this);
                }

            	    // In split mode the transaction only goes to the split counters.
            	    // Money-laundering forms, the calculator, the cdm step and the form actions
            	    // are all left out for it.
            	    if (splitCounters.isOpen())
	               splitCounters.transactionProcessed(dto);
            	    else
            	    {
            	        // Post-posting threshold check for bookings that had no amount before
            	        // posting. It uses the amount returned by the host and the same strict
            	        // comparison as the pre-posting check.
            	        if(isOnlineMoneyLaundring && dto.getAmount() != null && !isMoneyLaunderingExclusion && moneyLaunderingCode == null)
            	        {
            	            BigDecimal debitLimit = cashCentral.getOfflineParams().getCmsConfig().getMoneyLaunderingLimitDebit();
            	            BigDecimal creditLimit = cashCentral.getOfflineParams().getCmsConfig().getMoneyLaunderingLimitCredit();
            	            
            	            
            	            if(dto.getDebit() && 
            	                debitLimit != null && 
            	                debitLimit.compareTo(dto.getAmount()) == -1
            	                ||
            	                dto.getDebit() == false && 
            	                creditLimit != null && 
            	                creditLimit.compareTo(dto.getAmount()) == -1
            	                ) 
            	            {
		                      moneyLaundring(false);
            	            }
            	        }
		            // Queues the money-laundering form when a code was recorded. This has to
		            // happen before processFormActions() so the form is in the list when the
		            // actions run.
		            checkMoneyLaunderingCode(dto.getDebit(), dto.getAmount(), dto.getAccountNr());
		            
	                BigDecimal amount = dto.getAmount();
	                boolean debit = dto.getDebit();
	    
	                // The fee moves the net amount against the booking. A 500.00 debit with a 5.00
	                // fee gives 495.00, and a 500.00 credit with a 5.00 fee gives 505.00.
	                if(dto.getFee() != null)
	                {
	                    amount = debit ? amount.subtract(dto.getFee()) : amount.add(dto.getFee());
	                }
	                
	                calculator(amount, debit);
	    	              
	                if (isCdm())
	                {		        
	                    // A device failure in the cdm step is caught and dropped. The posting
	                    // stands and the form still resets.
	                    try
	                    {	
	                        cdm(amount, dto.getDebit(), isCdmSpecial(), true);
	                    }
	                    catch (DeviceDelegateException dde)
	                    {
	                    }
	                }

                    // Forms
	                processFormActions();
            	    }
            }
            // Resets for the next transaction in every completed path, split mode included.
            reset();
            
            // When the configured supervisor duration equals "T", the second user's login ends
            // with each completed booking.
            if("T".equals(cashCentral.getOfflineParams().getCmsConfig().getSupervisorDuration()))
            {
                UserManager.get().logoutSecondUser();
            }
            
            // Kundenbestaetigung abgeschlossen, setzen auf false
            CashCentral.getInstance().setUserConfirm(false);
        }
        catch(GenericCashTransactionEditor.ValidationException e)
        {
            handleValidationException(e);
        }
        catch(TransactionConfigException e)
        {
            Debug.exception(e);
            calderexInfoPanel.setError(res.getString("CashTransactionForm.error.txConfig"));
        }
    }
    
    /**
     * Shows the exception's own message, or a generic invalid-input text when it has none, and
     * moves focus to the named field if there is one.
     */
    private void handleValidationException(GenericCashTransactionEditor.ValidationException e)
    {
        if(e.getMessage() != null)
        {
            calderexInfoPanel.setError(e.getMessage());
        }
        else
        {
            calderexInfoPanel.setError(res.getString("CashTransactionForm.error.invalidInput"));
        }
        
        if(e.getFieldName() != null) editor.focusField(e.getFieldName());
    }

    /**
     * Inserts the money-laundering form at the head of the forms list, so it comes before other
     * queued forms. The amount goes into the debit or credit slot by the debit flag. The code is
     * then cleared so the next transaction starts its checks afresh.
     */
    private void checkMoneyLaunderingCode(boolean debit, BigDecimal amount, Long accountNr)
    {
    	if (moneyLaunderingCode != null)
    	{
	        forms.add(0, createMoneyLaunderingForm(
	                    debit?amount:null, 
	                    !debit?amount:null, 
	                    null, 
	                    null, 
	                    moneyLaunderingCode,
			    accountNr)
	            );
		moneyLaunderingCode = null;
    	}
    }
		
    
    /**
     * Collects the texts of all ticked option and fee buttons, sorts them with the locale's
     * Collator and joins them as "[A, B, C]". Returns null when nothing is ticked, and the journal
     * then gets no options line. The local list hides the field of the same name.
     */
    private String createOptionsJournalLine()
    {
        ArrayList options = new ArrayList();
        Iterator iter = optionButtons.entrySet().iterator();
        while(iter.hasNext())
        {
            Map.Entry entry = (Map.Entry) iter.next();
            if(((AbstractButton) entry.getValue()).isSelected())
            {
                options.add(((AbstractButton) entry.getValue()).getText());
            }
        }

        if(!options.isEmpty())
        {
            Collections.sort(options, Collator.getInstance());
            
            StringBuffer optionsLine = new StringBuffer("[");
            for(int i = 0; i < options.size(); i++)
            {
                optionsLine.append(options.get(i));
                if(i < options.size() - 1) optionsLine.append(", ");
            }
            optionsLine.append("]");
            return optionsLine.toString();
        }
        else
        {
            return null;
        }
    }
    
    /**
     * Set while a signature form is open for a pending posting. activate() reads its result once
     * and clears it.
     */
    private Form signatureForm;
    /**
     * Declared after the methods, but field initialisers still run before the constructor calls
     * jbInit(), so the panel exists when jbInit() lays it out.
     */
    private CalderexPanel feesPanel = new CalderexPanel();

    /**
     * Builds the descriptor for the signature form: its class name plus the account number as its
     * only parameter. It is opened through formContext.
     */
    private Form createSignatureForm(Long accountNr)
    {
        Form form = new Form();
        ParameterHashtable params = new ParameterHashtable();
        params.put("accountNr", accountNr);
        form.setParameters(params);
        form.setClassName(SignatureCheckForm.class.getName());
        return form;
    }
    
    /**
     * Runs the DTO's own validation and then one form rule: a booking without an amount is
     * accepted only while the cash status is online. Errors of the two known cash types get their
     * own messages, and all others get the generic invalid-input text. Returns false after showing
     * the error and focusing the field.
     */
    private boolean validateCashTransaction(CashTransactionDTO dto)
    {
        try
        {
            dto.validate();
            
            if(dto.getAmount() == null && cashCentral.getCashStatus() != CashCentral.CASH_STATUS_ONLINE)
            {
                // Buchung ohne Betrag nur im Kassenstatus 1 erlaubt
                throw new ValidationException(null, CashTransactionDTOGen.FIELD_amount.getName(), ValidationException.ERR_CODE_MISSING_VALUE);
            }
            return true;
        }
        catch(ValidationException e)
        {
            if(e instanceof CashTransactionValidationException)
            {
                CashTransactionValidationException exception = (CashTransactionValidationException) e;
                if(exception.getErrorType() == CashTransactionValidationException.ERROR_BIG_FEE)
                {
                    calderexInfoPanel.setError(res.getString("Exception.CashTransaction.bigFee"));
                }
                else if(exception.getErrorType() == CashTransactionValidationException.ERROR_PASSBOOK_BALANCE_WITHOUT_LINE)
                {
                    calderexInfoPanel.setError(res.getString("Exception.CashTransaction.passbookBalanceWithoutLine"));
                }
                else
                {
                    calderexInfoPanel.setError(res.getString("CashTransactionForm.error.invalidInput"));
                }
            }
            else
            {
                calderexInfoPanel.setError(res.getString("CashTransactionForm.error.invalidInput"));
            }
            
            if(e.getFieldName() != null) editor.focusField(e.getFieldName());
            return false;
        }
    }
    
    /**
     * Shows terminal and skontro data, re-shows the split panel if split counting is running, and
     * picks the style. A transaction type parameter wins and forces form style, an unknown type
     * aborts the opening, and otherwise the style parameter chooses account number or falls back
     * to code. The local style hides the field.
     */
    public void open() throws OpenException
    {
        infoPanel.setTerminalName(cashCentral.getTerminalName());
        infoPanel.setSkontro(cashCentral.getSkontroId());
    	
    	if (splitCounters.isOpen())
    	   showSplitTxPanel();
        
        String txType = (String) parameters.getValue(PARAM_TRANSACTION_TYPE); 
        String style = (String) parameters.getValue(PARAM_STYLE);
        if(txType != null)
        {
            transaction = config.getTransactionByType(txType);
            if(transaction != null)
            {
            	this.style = STYLE_FORM;
            }
            else
            {
                throw new OpenException(MessageFormat.format(res.getString("CashTransactionForm.error.invalidTxType"), txType));
            }
        }
        else if(STYLE_ACCOUNT_NUMBER.equals(style))
        {
            this.style = STYLE_ACCOUNT_NUMBER;
        }
        else
        {
            this.style = STYLE_CODE;
        }
        
        try
        {
            reset();
            // The transaction to edit is loaded after reset(), so its values replace the freshly
            // reset editor.
            if(parameters.getValue(PARAM_EDIT_TX) != null)
            {
                editTx((CashTransactionDTO) parameters.getValue(PARAM_EDIT_TX));
            }
        }
        catch(TransactionConfigException e)
        {
            Debug.exception(e);
            throw new OpenException(res.getString("CashTransactionForm.error.txConfig"));
        }
    }        
    
    /**
     * Pads buttons by their position within a group of columnCount. With columnCount 3, positions
     * 0, 3, 6 get 2 pixels on top, positions 2, 5, 8 get 2 pixels below, and the rest get neither.
     */
    private Insets getOptionButtonInsets(int optionNr, int columnCount)
    {
        int columnNr = optionNr % columnCount;
        if(columnNr == columnCount - 1)
        {
            return new Insets(0, 5, 2, 5);
        }
        else if(columnNr == 0)
        {
            return new Insets(2, 5, 0, 5);
        }
        else
        {
            return new Insets(0, 5, 0, 5);
        }
    }
    
    /**
     * Options that stay available in split mode: every fee option, the signature option and the
     * msr option.
     */
    private boolean isSplitTxSupportedOption(TransactionConfig.Option option)
    {
        return	
        	(option.getName().startsWith("fee-")) ||
        	(option.getName().equals("signature")) ||
        	(option.getName().equals("msr"));
    }
    
    /**
     * Global options added while split counting is open. Each is included only if the
     * configuration defines it.
     */
    private TransactionConfig.Option[] getSplitTransactionOptions()
    {
        ArrayList result = new ArrayList();
        if(config.getGlobalOption("calculator") != null) result.add(config.getGlobalOption("calculator"));
        if(config.getGlobalOption("cdm") != null) result.add(config.getGlobalOption("cdm"));
        if(config.getGlobalOption("cdmSpecial") != null) result.add(config.getGlobalOption("cdmSpecial"));
        return (TransactionConfig.Option[]) result.toArray(new TransactionConfig.Option[0]);
    }
    
    /**
     * Rebuilds the option check boxes and fee radio buttons from scratch. The content page offers
     * the transaction's options, filtered to split-capable ones in split mode. The account-number
     * page offers only the global msr option, and split mode adds the global split options without
     * duplicates. Selection state is carried over only for those split options and for msr on the
     * content page.
     */
    private void createOptions()
    {
        // Transaction options belong to the editor, so they are used only on the content page. The
        // two entry pages treat the transaction as absent.
        TransactionConfig.Transaction editorTransaction = currentPage.equals(PAGE_CONTENT) ? transaction : null;
        boolean cdm = checkCdm();
        
        ArrayList allOptions = new ArrayList();
        
        if(editorTransaction != null)
        {
        	if (splitCounters.isOpen())
        	{
	            TransactionConfig.Option[] options = editorTransaction.getOptions();
	            for(int i = 0; i < options.length; i++)
	            {
	                if(isSplitTxSupportedOption(options[i])) allOptions.add(options[i]);
	            }
        	}
        	else
        	   allOptions.addAll(Arrays.asList(editorTransaction.getOptions()));
        }
        else if(currentPage.equals(PAGE_ACCOUNT_NR))
        {
            if(config.getGlobalOption("msr") != null) allOptions.add(config.getGlobalOption("msr"));
        }
        
        // Names already in the list, so that a split option the transaction also defines is not
        // added a second time.
        HashSet transactionOptionNames = new HashSet();
        for(int i = 0; i < allOptions.size(); i++)
        {
            transactionOptionNames.add(((TransactionConfig.Option) allOptions.get(i)).getName());
        }

        HashSet splitTransactionOptionNames = new HashSet();
        if(splitCounters.isOpen())
        {
        	TransactionConfig.Option[] options = getSplitTransactionOptions();
            for(int i = 0; i < options.length; i++)
            {
                splitTransactionOptionNames.add(options[i].getName());
                if(!transactionOptionNames.contains(options[i].getName())) allOptions.add(options[i]);
            }
        }
        
        NumberFormat numberFormat = NumberFormat.getInstance();
        numberFormat.setMinimumFractionDigits(2);
        numberFormat.setMaximumFractionDigits(2);

        // alte Buttons merken, um ihren Auswahlzustand zu uebernehmen
        HashMap oldOptionButtons = new HashMap(optionButtons);
        // The old buttons were copied above, so their states are still available after the shared
        // map is emptied.
        optionButtons.clear();
        
        optionsPanel.removeAll();
        feesPanel.removeAll();
        
        // Check boxes fill column by column in groups of three rows: gridx = rLine / 3 and gridy =
        // rLine % 3, so the fifth box (rLine 4) lands in column 1, row 1. Fee buttons stack one
        // per row.
        int columnCount = 3;
        int rLine = 0;
        int fLine = 0;
        CmsConfigDTOGen cmsConfig = cashCentral.getOfflineParams().getCmsConfig();
        for(int i = 0; i < allOptions.size(); i++)
        {
            TransactionConfig.Option option = (TransactionConfig.Option) allOptions.get(i);
            if(option.getName().startsWith("fee-"))
            {
                BigDecimal amount = null;
                // Only fee-1 to fee-3 have amounts in the configuration. A fee option without an
                // amount gets no button and so can't be chosen.
                if(option.getName().equals("fee-1"))
                {
                    amount = cmsConfig.getFee1Amount();
                }
                else if(option.getName().equals("fee-2"))
                {
                    amount = cmsConfig.getFee2Amount();
                }
                else if(option.getName().equals("fee-3"))
                {
                    amount = cmsConfig.getFee3Amount();
                }
                if(amount != null)
                {
                    CalderexRadioButton button = new CalderexRadioButton();
                    button.setSelected(option.isSelected());
                    // The label shows the fee with exactly two decimals in the default locale's
                    // number format, so an amount of 2.5 prints as "2.50".
                    button.setMnemonicText(option.getMnemonicDesc() +" - "+ numberFormat.format(amount));
                    feesPanel.add(button, new GridBagConstraints(0, fLine, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, getOptionButtonInsets(fLine, columnCount), 0, 0));
                    optionButtons.put(option.getName(), button);
                    fLine++;
                }
            }
            else
            {
                CalderexCheckBox checkBox = new CalderexCheckBox();
                checkBox.setMnemonicText(option.getMnemonicDesc());
                
                // If checkCdm() reports false, the cdm options are shown unticked and any earlier
                // state is dropped.
                if(("cdm".equals(option.getName()) || "cdmSpecial".equals(option.getName())) && !cdm)
                {
                    // cdm disablen, falls ohne cdm gebucht
                    checkBox.setSelected(false);
                }
                else
                {
                    checkBox.setSelected(option.isSelected());
                    
                    // Every other option reverts to its configured default on each rebuild. Only
                    // split-mode options and msr on the content page keep the user's earlier tick,
                    // so msr ticked on the account page is still ticked after switching to the
                    // editor.
                    AbstractButton oldButton = (AbstractButton) oldOptionButtons.get(option.getName());
                    if(oldButton != null && 
                       (splitTransactionOptionNames.contains(option.getName()) || (editorTransaction != null && option.getName().equals("msr"))))
                    {
                        checkBox.setSelected(oldButton.isSelected());
                    }
                }
                optionsPanel.add(checkBox, new GridBagConstraints(rLine / columnCount, rLine % columnCount, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                                                                  GridBagConstraints.NONE, getOptionButtonInsets(rLine, columnCount), 0, 0));
                optionButtons.put(option.getName(), checkBox);
                rLine++;
            }
        }
        
        Iterator iter = optionButtons.entrySet().iterator();
        while(iter.hasNext())
        {
            Map.Entry entry = (Map.Entry) iter.next();
            // Listeners are attached to every newly built button, since the old buttons and their
            // listeners were discarded above.
            registerOptionListener((AbstractButton) entry.getValue(), entry.getKey().toString());
        }
        
        // An empty filler far down and to the right takes the extra space, so the buttons stay
        // packed at the top-left.
        optionsPanel.add(new CalderexPanel(), new GridBagConstraints(100, 100, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
        // Both panels are shown or hidden together, based on whether any button at all was built.
        optionsPanel.setVisible(!optionButtons.isEmpty());
        feesPanel.setVisible(!optionButtons.isEmpty());
        validate();
        repaint();        
    }
    
    /**
     * Names of all fee options that have a button now, in the map's iteration order.
     */
    private String[] getFeeOptions()
    {
        ArrayList feeOptions = new ArrayList();
        Iterator iter = optionButtons.keySet().iterator();
        while(iter.hasNext())
        {
            String optionName = (String) iter.next();
            if(optionName.startsWith("fee-"))
            {
                feeOptions.add(optionName);
            }
        }
        
        return (String[]) feeOptions.toArray(new String[feeOptions.size()]);
    }
    
    /**
     * Fee options act as one radio group: selecting one unticks the others. The number after
     * "fee-" is parsed, so "fee-2" gives 2, and the matching configured amount goes to the editor.
     * Selecting msr reads a card at once.
     */
    protected void optionSelected(String option)
    {
    	super.optionSelected(option);
    	
        if(option.startsWith("fee-"))
        {
            String[] feeOptions = getFeeOptions();
            for(int i = 0; i < feeOptions.length; i++)
            {
                if(isOptionSelected(feeOptions[i]) && !feeOptions[i].equals(option))
                {
                    unselectOption(feeOptions[i]);
                }
            }
            
            // A name whose suffix is not a number throws NumberFormatException. Fee numbers above
            // 3 reach the editor with a null amount.
            int feeNr = Integer.parseInt(option.substring("fee-".length()));
            CmsConfigDTOGen cmsConfig = cashCentral.getOfflineParams().getCmsConfig();
            BigDecimal fee = null;
            
            if(option.equals("fee-1"))
            {
                fee = cmsConfig.getFee1Amount();
            }
            else if(option.equals("fee-2"))
            {
                fee = cmsConfig.getFee2Amount();
            }
            else if(option.equals("fee-3"))
            {
                fee = cmsConfig.getFee3Amount();
            }
            
            editor.standartFeeSelected(feeNr, fee);
        }
        else if(option.equals("msr"))
        {
            msrSelected();
        }
    }

    /**
     * Reads account data from a card when the print implementation supports it. On the content
     * page with an account number already filled in, nothing is read. On the account-number page
     * the read number is processed as if typed, and the passbook values are copied only if that
     * opened the editor. On the content page all three values go straight into the editor.
     */
    private void msrSelected()
    {
        if(currentPage.equals(PAGE_CONTENT) && editor.getValue(CashTransactionDTOGen.FIELD_accountNr.getName()) != null)
        {
            return;
        }
        
        CashPrintFactory cashPrintFactory = CashPrintFactory.createCashPrintFactory();
        CashPrint cashPrint = cashPrintFactory.getCashPrintImpl(); 
        
        if(cashPrint instanceof CashMSR)
        {
            PassbookReadMSRResult readResult = ((CashMSR) cashPrint).msrRead(new ReadMSRCommand(null), this);
            if(readResult != null)
            {
                if(currentPage.equals(PAGE_ACCOUNT_NR))
                {
                    accountNrEditField.setValue(readResult.getAccountNr());
                    accountNrEntered();
                    if(currentPage.equals(PAGE_CONTENT))
                    {
                        editor.setValue(CashTransactionDTOGen.FIELD_passbookLine.getName(), readResult.getPassbookLine());
                        editor.setValue(CashTransactionDTOGen.FIELD_passbookBalance.getName(), readResult.getPassbookBalance());
                    }
                }
                else if(currentPage.equals(PAGE_CONTENT))
                {
                    editor.setValue(CashTransactionDTOGen.FIELD_accountNr.getName(), readResult.getAccountNr());
                    editor.setValue(CashTransactionDTOGen.FIELD_passbookLine.getName(), readResult.getPassbookLine());
                    editor.setValue(CashTransactionDTOGen.FIELD_passbookBalance.getName(), readResult.getPassbookBalance());
                }
            }
        }
    }
    
    /**
     * Unticking a fee tells the editor to drop the standard fee. Other options need only the
     * superclass handling.
     */
    protected void optionUnselected(String option)
    {
    	super.optionUnselected(option);
    	
        if(option.startsWith("fee-"))
        {
            editor.standardFeeUnselected();
        }
    }
    
    /**
     * Resumes a posting that waited for the signature form. Only an explicit false result resets
     * the form. A true or null result continues with okButtonPressed(true). Without a pending
     * signature form, normal activation applies.
     */
    public void activate()
    {
        if(signatureForm != null)
        {
            Boolean result = (Boolean) signatureForm.getResult();
            signatureForm = null;
            
            if(result != null && !result.booleanValue())
            {
                try
                {
                    reset();
                }
                catch(TransactionConfigException e)
                {
                    Debug.exception(e);
                    calderexInfoPanel.setError(res.getString("CashTransactionForm.error.txConfig"));
                }
            }
            else
            {
                okButtonPressed(true);
            }
        }
        else
        {
            super.activate();
        }
    }
    
    
    /**
     * An action event carrying one money-laundering case: debit or credit amount, code and account
     * number. Its source is a fresh placeholder object, and incJournal always starts false.
     */
    static class MoneyLaunderingAction extends ActionEvent
    {
        BigDecimal debitAmount;
        BigDecimal creditAmount;
        Integer moneyLaunderingCode;
        Long accountNr;
        boolean incJournal;
        
        private MoneyLaunderingAction(BigDecimal debitAmount, BigDecimal creditAmount, Integer moneyLaunderingCode, Long accountNr, String command)
        {
            super(new Object(), ActionEvent.ACTION_FIRST, command);
            this.debitAmount = debitAmount;
            this.creditAmount = creditAmount;
            this.moneyLaunderingCode = moneyLaunderingCode;
            this.accountNr = accountNr;
            this.incJournal = false;
        }
    }
    
    /**
     * Runs the posting on the job thread and keeps either the delegate's result or one of its two
     * host exceptions. postCashTransaction() hands them back on the caller's thread. A rejection
     * is rethrown before a supervisor request, and if run() never executed, null is returned.
     */
    private class PostCashTransactionJob extends Job
    {
        private CashTransactionDTO cashTransaction;
        private String journalMessage;
        private HostTxRejectedException hostTxRejectedEx;
        private HostRandomSupervisorException hostRandomKsEx;
        private CashTransactionServiceDelegate.PostResult result;
        
        private PostCashTransactionJob(CashTransactionDTO cashTransaction, String journalMessage)
        {
            this.cashTransaction = cashTransaction;
            this.journalMessage = journalMessage;
        }
        
        public CashTransactionServiceDelegate.PostResult postCashTransaction() throws HostTxRejectedException, HostRandomSupervisorException
        {
            if(hostTxRejectedEx != null) throw hostTxRejectedEx;
            if(hostRandomKsEx != null) throw hostRandomKsEx;
            return result;
        }

        public void run()
        {
            try
            {
                result = delegate.postCashTransaction(cashTransaction, journalMessage);
            }
            catch(HostTxRejectedException e)
            {
                hostTxRejectedEx = e;
            }
            catch(HostRandomSupervisorException e)
            {
                hostRandomKsEx = e;
            }
        }
    }
}
