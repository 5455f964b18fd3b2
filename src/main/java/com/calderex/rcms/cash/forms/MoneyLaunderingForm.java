/*
 * Builds a money-laundering record for a cash transaction and saves it through a background job.
 * open() fills a new record from the form parameters (account, amounts and code) and sets its id,
 * time, currency and default statuses. It also joins the labels of the amount kinds that are
 * present into one text, cut to fit two fields. afterOpen() then hands the record to the panel.
 * When the panel reports an insert or a cancel, moneyLaunderingSaved() queues an InsertJob, which
 * stores the event's record with the journal flag and closes the form once processed.
 */
package com.calderex.rcms.cash.forms;

import com.calderex.debug.Debug;
import com.calderex.rcms.cash.CashCentral;
import com.calderex.rcms.cash.delegate.MoneyLaunderingDelegate;
import com.calderex.rcms.cash.forms.events.MoneyLaunderingSaveEvent;
import com.calderex.rcms.cash.forms.events.MoneyLaunderingSaveListener;
import com.calderex.rcms.cash.print.CashPrint;
import com.calderex.rcms.cash.print.CashPrintFactory;
import com.calderex.rcms.cash.print.PrintMoneyLaunderingCommand;
import com.calderex.rcms.cash.ui.PrintSystemChooser;
import com.calderex.rcms.domain.dto.MoneyLaunderingRecordDTO;
import com.calderex.rcms.domain.dto.gen.MoneyLaunderingRecordDTOGen;
import com.calderex.rcms.domain.pk.MoneyLaunderingCodePK;
import com.calderex.rcms.msf.Job;
import com.calderex.rcms.msf.OpenException;
import com.calderex.rcms.ui.CalderexInfoPanel;
import com.calderex.util.UUIDFactory;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionListener;
import java.math.BigDecimal;
import java.util.Date;
import java.util.ResourceBundle;

public class MoneyLaunderingForm extends CashForm implements MoneyLaunderingSaveListener, ActionListener {
    static final String PARAM_INC_JOURNAL = "incJournal";
    static final String PARAM_DEBIT_AMOUNT = "debitAmount";
    static final String PARAM_CREDIT_AMOUNT = "creditAmount";
    static final String PARAM_EXCHANGE_BUYING_AMOUNT = "exchangeBuyingAmount";
    static final String PARAM_EXCHANGE_SELLING_AMOUNT = "exchangeSellingAmount";
    static final String PARAM_ACCOUNT_NR = "accountNr";
    static final String PARAM_ML_CODE = "mlCode";
    /**
     * Supplies the labels joined into the deal text and the message of the OpenException thrown by
     * open().
     */
    private ResourceBundle res = ResourceBundle.getBundle("com.calderex.rcms.cash.forms.Res"); //NOI18N
    private MoneyLaunderingDelegate delegate = new MoneyLaunderingDelegate();
    /**
     * Created once per form; open() fills it and afterOpen() passes it to the panel.
     */
    private MoneyLaunderingRecordDTO dto = new MoneyLaunderingRecordDTO();
    /**
     * Stap dit voorval in journal
     */
    private boolean incJournal;
    GridBagLayout gridBagLayout1 = new GridBagLayout();
    CalderexInfoPanel calderexInfoPanel1 = new CalderexInfoPanel();
    MoneyLaunderingPanel pnlMoneyLaundering = new MoneyLaunderingPanel();

    /**
     * Any exception from building the layout is only printed, so the form can come up partly
     * built.
     */
    public MoneyLaunderingForm() {
        try {
            jbInit();
            init();
        }
        catch(Exception e) {
            e.printStackTrace();
        }
    }

    public void open() throws OpenException {
        try {
            // Each call to open() gives the record a new id and the current time. Every parameter
            // is cast directly, so a missing incJournal flag or a value of the wrong type throws
            // here and leaves through the OpenException below.
            dto.setId(UUIDFactory.getFactory().getUUID());
            dto.setAcquisitionTime(new Long((new Date()).getTime()));
            dto.setCurrency(CashCentral.getInstance().getCurrency());
            dto.setIdentificationStatus(MoneyLaunderingRecordDTOGen.IDENTIFICATION_STATUS_IDENTIFIED);
            dto.setTransactionForStatus(MoneyLaunderingRecordDTOGen.TRANSACTION_FOR_STATUS_OWN_ACCOUNT);
            
            //Init van parameters
            incJournal = ((Boolean)parameters.getValue(PARAM_INC_JOURNAL)).booleanValue();
            dto.setAccountNr((Long)parameters.getValue(PARAM_ACCOUNT_NR));
            BigDecimal creditAmount = (BigDecimal)parameters.getValue(PARAM_CREDIT_AMOUNT);
            BigDecimal debitAmount = (BigDecimal)parameters.getValue(PARAM_DEBIT_AMOUNT);
            BigDecimal exchangeBuyingAmount = (BigDecimal)parameters.getValue(PARAM_EXCHANGE_BUYING_AMOUNT);
            BigDecimal exchangeSellingAmount = (BigDecimal)parameters.getValue(PARAM_EXCHANGE_SELLING_AMOUNT);
            Integer mlCode = (Integer)parameters.getValue(PARAM_ML_CODE);
            // Stays null until the first amount that is present; each later amount appends ", "
            // and its label, always in the order credit, debit, exchange buying, exchange selling.
            // For example, credit plus exchange selling gives the credit label, a comma and then
            // the selling label.
            String deal = null;

            if(creditAmount != null) {
                dto.setCreditAmount(creditAmount);
                deal = res.getString("MoneyLaunderingForm.transactionMsg.inPayments");
            }

            if(debitAmount != null) {
                dto.setDebitAmount(debitAmount);

                if(deal == null)
                    deal = res.getString("MoneyLaunderingForm.transactionMsg.outPayments");
                else
                    deal += ", " + res.getString("MoneyLaunderingForm.transactionMsg.outPayments");
            }

            if(exchangeBuyingAmount != null) {
                dto.setExchangeBuyingAmount(exchangeBuyingAmount);

                if(deal == null)
                    deal = res.getString("MoneyLaunderingForm.transactionMsg.exchangeBuying");
                else
                    deal += ", " + res.getString("MoneyLaunderingForm.transactionMsg.exchangeBuying");
            }

            if(exchangeSellingAmount != null) {
                dto.setExchangeSellingAmount(exchangeSellingAmount);

                if(deal == null)
                    deal = res.getString("MoneyLaunderingForm.transactionMsg.exchangeSelling");
                else
                    deal += ", " + res.getString("MoneyLaunderingForm.transactionMsg.exchangeSelling");
            }

            // The code parameter is wrapped as a key as it is, even when it is null.
            dto.setMoneyLaunderingCode(new MoneyLaunderingCodePK(mlCode));

            //Geef deml aan in welke velden de verrichting bestond
            int dealPrecision = MoneyLaunderingRecordDTOGen.FIELD_moneyLaunderingDeal.getPrecision();
            // If no amount was given, deal is still null and the length checks below throw, so
            // open() fails. The same text is cut separately to each field's precision: with a
            // precision of 20, a 35-character text keeps only its first 20 characters.
            int transactionTypePrecision = MoneyLaunderingRecordDTOGen.FIELD_transactionType.getPrecision();

            //het veld moneyLaunderingDeal
            if(deal.length() > dealPrecision)
                dto.setMoneyLaunderingDeal(deal.substring(0, dealPrecision));
            else
                dto.setMoneyLaunderingDeal(deal);

            //het veld transactionType
            if(deal.length() > transactionTypePrecision)
                dto.setTransactionType(deal.substring(0, transactionTypePrecision));
            else
                dto.setTransactionType(deal);

        }
        catch(Exception e) {
            // The original exception is only logged; the OpenException carries just the localized
            // message.
            Debug.exception(e);
            throw new OpenException(res.getString("MoneyLaunderingForm.error.open"));
        }
    }

    /**
     * This method is called after the form is realized and displayed
     * so it is a good time to call methods that depend on this
     */
    public void afterOpen() {
        // Relies on open() having filled the record first.
        pnlMoneyLaundering.setDTO(dto);
    }

    protected void init() {
        super.init();
    }

    private void jbInit() throws Exception {
        this.setLayout(gridBagLayout1);

        // With the exit button off, the form is closed by InsertJob.processed() after a save.
        buttonBar.setExitButtonEnabled(false);
        calderexInfoPanel1.setMinimumSize(new Dimension(0, 60));
        // Registering here lets the panel's insert and cancel events reach moneyLaunderingSaved().
        pnlMoneyLaundering.addMoneyLaunderingSaveListener(this);
        //add mode
        pnlMoneyLaundering.setMode(1);

        // The panel sits in row 1, spans five columns and takes all extra space; the info panel in
        // row 2 stretches only horizontally and keeps a minimum height of 60.
        this.add(pnlMoneyLaundering, new GridBagConstraints(0, 1, 5, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(5, 0, 5, 0), 0, 0));
        this.add(calderexInfoPanel1, new GridBagConstraints(0, 2, 1, 1, 1.0, 0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 5, 0), 0, 0));
    }

    public void moneyLaunderingSaved(MoneyLaunderingSaveEvent event) {
        //add mode
        if(event.getMode() == MoneyLaunderingSaveEvent.MODE_INSERT) {
            // Only the insert branch clears the info panel. The cancelled branch also stores the
            // event's record, so the form closes after either event.
            calderexInfoPanel1.clear();
            //Save dto in emerg. process
            formContext.processJob(new InsertJob(event.getDto()));
        }
        else if(event.getMode() == MoneyLaunderingSaveEvent.MODE_CANCELLED) {
            //Save dto in emerg. process
            formContext.processJob(new InsertJob(event.getDto()));
        }
    }

    /**
     * Print the entered money laundering record on a cash print
     */
    public void print() {
        // A null mode or "laserPrint" uses the factory's default printer; any other value lets the
        // user pick one, and a null choice prints nothing.
        String mode = System.getProperty("print.mode");
        CashPrint print;

        if(mode != null && !mode.equals("laserPrint")) {
            PrintSystemChooser dlg = new PrintSystemChooser(this);
            dlg.show();
            print = dlg.getResult();
        }
        else
            print = CashPrintFactory.createCashPrintFactory().getCashPrintImpl();

        if(print != null) {
            // Prints the panel's print data together with the money-laundering codes from the
            // offline parameters.
            print.print(new PrintMoneyLaunderingCommand(pnlMoneyLaundering.getPrintDTO(), CashCentral.getInstance().getOfflineParams().getMoneyLaunderingCodes()), this);
        }
    }

    /**
     * Job om dto te saven als emergency task
     */
    private class InsertJob extends Job {
        /**
         * Holds the record taken from the save event, which hides the form's own dto inside this
         * job.
         */
        MoneyLaunderingRecordDTO dto;

        public InsertJob(MoneyLaunderingRecordDTO dto) {
            this.dto = dto;
        }

        /**
         * Nadat er aan de database gevraagd is om de record te saven
         * wordt hier formContext.close() aangeroepen.
         */
        public void processed() {
            // Runs after the job has been processed, so the form is closed only once the insert
            // has been requested.
            formContext.close();
        }

        public void run() {
            // Uses the journal flag that open() read from the parameters.
            delegate.insertEmergency(dto, incJournal);
        }
    }
}
