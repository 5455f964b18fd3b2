/*
 * Runs teller printouts and passbook magnetic-stripe reads and writes on one printer device. Every
 * print method follows the same pattern: it journals the action, claims the printer delegate, has
 * the printout factory build the printout, and hands it to doPrint. doPrint runs the device work
 * on a background thread behind a wait dialog that has a cancel button, then rethrows any stored
 * device error on the calling thread. On a device error the user is asked whether to repeat; yes
 * clears the pending command batch and calls the same method again, and finally releases the
 * delegate. The cancel flag, the commands batch and jobWaitDialog are instance state shared
 * between the calling thread and the running job; msrWrite and msrRead follow the same pattern
 * with their own job threads.
 */
package com.calderex.rcms.cash.print;

import com.calderex.device.DeviceCommand;
import com.calderex.device.cdm.Denomination;
import com.calderex.device.cdm.ModuleDenomination;
import com.calderex.device.cdm.ModuleMapping;
import com.calderex.device.printer.control.passbook.MSRFormat;
import com.calderex.device.printer.control.passbook.MSRReadResult;
import com.calderex.rcms.cash.delegate.JournalServiceDelegate;
import com.calderex.rcms.cash.device.delegate.PrinterDelegate;
import com.calderex.rcms.cash.dto.BullionRateData;
import com.calderex.rcms.cash.dto.CashQueryData;
import com.calderex.rcms.cash.dto.ExchangeListData;
import com.calderex.rcms.cash.dto.ExchangeQueryData;
import com.calderex.rcms.cash.dto.TravelerChequeAdviceItem;
import com.calderex.rcms.cash.dto.TravelerChequeInfo;
import com.calderex.rcms.cash.dto.TravelerChequeStockItemData;
import com.calderex.rcms.cash.print.config.PassbookPrintoutConfigException;
import com.calderex.rcms.cash.print.config.TransactionPrintoutConfigException;
import com.calderex.rcms.cash.printout.ListPrintout;
import com.calderex.rcms.cash.printout.MSRPassbookFormat;
import com.calderex.rcms.cash.printout.Printout;
import com.calderex.rcms.device.delegate.DeviceDelegateException;
import com.calderex.rcms.domain.dto.BullionTransactionDTO;
import com.calderex.rcms.domain.dto.CdmSkontroRegisterDTO;
import com.calderex.rcms.domain.dto.ForeignCurrencyDTO;
import com.calderex.rcms.domain.dto.ForeignCurrencyTransactionDTO;
import com.calderex.rcms.domain.dto.JournalEntryDTO;
import com.calderex.rcms.domain.dto.MoneyLaunderingCodeDTO;
import com.calderex.rcms.domain.dto.MoneyLaunderingRecordDTO;
import com.calderex.rcms.domain.dto.SettlementItemDTO;
import com.calderex.rcms.domain.dto.TravelerChequeDTO;
import com.calderex.rcms.domain.dto.TravelerChequeTransactionDTO;
import com.calderex.rcms.msf.WaitDialog;
import com.calderex.rcms.ui.CalderexButton;
import com.calderex.rcms.ui.CalderexOptionPane;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.ResourceBundle;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.table.TableModel;

/**
 * Konkrete Implementation für Drucker, erweitert um MSR.
 *
 * @see AbstractCashPrint
 */
public class DrubeansPrint extends AbstractCashPrint implements CashMSR {

    /**
     * Supplies every journal text, prompt and error message used below, looked up by key.
     */
    private ResourceBundle res = ResourceBundle.getBundle("com.calderex.rcms.cash.print.Res");

    /**
     * Printer device access: claim/release around each job, command factories, capability queries
     * and execute.
     */
    private PrinterDelegate delegate;

    /**
     * Wait dialog of the most recent job; insert(Component, String) also uses it as the parent of
     * the insert prompt once it has been set.
     */
    WaitDialog jobWaitDialog;
    /**
     * Outer cancel flag. It is cleared at the start of doPrint, msrWrite and msrRead, and set by
     * any job's cancel(). preparePrint, insert, executeCommand and execute all check it, so after
     * a cancel the remaining device steps become no-ops.
     */
    private boolean cancel;

	
	/**
	 * Pending DeviceCommand batch built by addCommand and sent in one execute call; it is cleared
	 * after each successful send and before each retry.
	 */
	private ArrayList commands;
	
    /**
     * Runs a PrintJob's run() directly on this thread, so the PrintJob itself is never started as
     * a thread, and then posts the completion handler to the Swing event thread.
     */
    class JobThread extends Thread {
        DrubeansPrint outer = DrubeansPrint.this;
        private Runnable job;
        
        /**
         * The thread starts itself from the constructor, so creating it with new is enough to
         * launch the job.
         */
        private JobThread(Runnable job) {
            this.job = job;
            start();
        }
        
        public void run() {
            job.run();
            // Posted only after job.run() returns normally, so the completion handler sees a
            // finished job with ex set or null.
            SwingUtilities.invokeLater(new DrubeansPrintJobDone(this));
        }
        
    }
    
    /**
     * Builds and sends the device commands for one printout; a DeviceDelegateException is stored
     * in ex instead of being thrown, and processed() rethrows it on the caller's thread.
     */
    protected class PrintJob extends Thread {
        Object printout;
        String message;
        Component component;
        DeviceDelegateException ex;
        /**
         * Job-local cancel flag, checked once at the start of run(); cancel() also sets the outer
         * flag, which stops later device steps.
         */
        private boolean cancel;
        /**
         * When true, preparePrint sends a reset before the insert prompt; passbook printouts pass
         * false for MSR passbooks.
         */
        private boolean resetRequired;
        
        PrintJob(Object printout, String message, Component component, boolean resetRequired) {
            this.printout = printout;
            this.message = message;
            this.component = component;
            this.resetRequired = resetRequired;
        }
        
        /**
         * Rethrows the device error captured by run(); it returns normally when run() finished
         * without one or was cancelled before it started.
         */
        protected void processed() throws DeviceDelegateException {
            if (ex != null) {
                throw ex;
            }
        }
        
        /**
         * Synchronized on the job, while preparePrint locks the outer instance, so cancelling does
         * not wait for a running preparePrint.
         */
        private synchronized void cancel() {
            cancel = true;
            DrubeansPrint.this.cancel = true;
        }
        
        /**
         * Errors from any step end the whole job; for a list printout the pages already sent stay
         * printed and the remaining pages are skipped.
         */
        public void run() {
			try {
				if (!cancel) {
					// A ListPrintout is printed one page per insert: each page gets its own
					// prepare, positioning, print and eject, and is sent as its own batch.
					if (printout instanceof ListPrintout) {
						ListPrintout listPrintout = (ListPrintout)printout;
						String[] pages = listPrintout.getTextPages();
						for (int i = 0; i < pages.length; i++) {
							// Reset and insert prompt run again for every page; with resetRequired
							// true the printer is reset before each page.
							preparePrint(message, component, resetRequired);
							setCpi(listPrintout.getCpi());
							setLpi(listPrintout.getLpi());
							// Devices that support absolute moves jump to the start Y position;
							// others get line breaks from getTextForStartPos, computed from the
							// same start position and lpi.
							if (delegate.isCapAbsMove()) {
								addCommand(absMoveY(listPrintout.getStartYPos()));
							}
							else {
								addCommand(print(getTextForStartPos(listPrintout)));
							}
							addCommand(print(pages[i]));
							addCommand(eject());
							// The acknowledge command is added only between pages; for 3 pages it
							// follows pages 1 and 2 but not page 3.
							if ((i + 1 < pages.length) && (delegate.isCapAcknowledge())) {
								addCommand(delegate.createAcknowledgeCommand());
							}
				        	// The whole page batch goes out in one execute call; clearCommands
				        	// runs only after it succeeds, so a failed batch stays in commands
				        	// until the caller's retry clears it.
				        	execute((DeviceCommand[])commands.toArray(new DeviceCommand[0]));
				        	clearCommands();
				        	// Without device acknowledge, the job waits between pages by polling
				        	// once a second until the device reports the passbook slot empty. The
				        	// wait is skipped when empty detection is not supported, and device
				        	// errors while polling end the wait without failing the job.
				        	if ((i + 1 < pages.length) && (!delegate.isCapAcknowledge())) {
				        		try {
									while(delegate.isPassbookEmptySupported() && !delegate.isPassbookEmpty()) {
										try {Thread.sleep(1000);}
										catch(InterruptedException e) {}
									}
				        		}
				        		catch(DeviceDelegateException e) {
				        		}
				        	}
						}
					}
					else {
						// Non-list printouts get exactly one prepare, positioning, print and eject
						// sequence in a single batch.
						preparePrint(message, component, resetRequired);
						if (printout instanceof Printout) {
							// Pitch errors here are only shown as a warning and printing
							// continues, whereas in the list branch the same errors abort the job.
							try {
								setCpi(((Printout)printout).getCpi());
								setLpi(((Printout)printout).getLpi());
							}
							catch(DeviceDelegateException e) {
								showWarning(component, e.getMessage());
							}
							if (delegate.isCapAbsMove()) {
								addCommand(absMoveY(((Printout)printout).getStartYPos()));
							}
							else {
								addCommand(print(getTextForStartPos((Printout)printout)));
							}
						}
						// A plain object that is not a Printout is printed via its toString(),
						// without cpi, lpi or start-position handling.
						addCommand(print(printout));
						addCommand(eject());
			        	execute((DeviceCommand[])commands.toArray(new DeviceCommand[0]));
			        	clearCommands();						
					}
				}
			}
			catch(DeviceDelegateException e) {
				// Stored for processed(); the Swing side sees the error only after the job has
				// finished.
				ex = e;
			}
        }
        
    }
    
    /**
     * Writes formatted data to a passbook magnetic stripe on its own thread and posts the
     * completion handler whether the write succeeds, fails or is cancelled.
     */
    protected class MSRWriteJob extends Thread {
        DrubeansPrint outer = DrubeansPrint.this;
        String data;
        MSRPassbookFormat msrPassbookFormat;
        String message;
        Component component;
        DeviceDelegateException ex;
        private boolean cancel;
        
        MSRWriteJob(String data, MSRPassbookFormat msrPassbookFormat, String message, Component component) {
            this.data = data;
            this.msrPassbookFormat = msrPassbookFormat;
            this.message = message;
            this.component = component;
            // Started from the constructor, so the job is already running when the caller builds
            // its wait dialog.
            start();
        }
        
        protected void processed() throws DeviceDelegateException {
            if (ex != null) {
                throw ex;
            }
        }
        
        /**
         * Also interrupts the thread, so a blocking device call or sleep can end early; errors
         * that follow a cancel are discarded in run().
         */
        private synchronized void cancel() {
            cancel = true;
            DrubeansPrint.this.cancel = true;
            interrupt();
        }
        
        public void run() {
			try {
				// The flag is checked before and after preparePrint, because the operator can
				// cancel while the insert prompt is waiting.
				if (!cancel) {
					preparePrint(message, component, true);
					if (!cancel) {
			        	delegate.msrWrite(data, (MSRFormat)msrPassbookFormat.getFormat(), msrPassbookFormat.getStripPosition());
					}
				}
			}
			catch(DeviceDelegateException e) {
				// A device error caused by the cancel itself is not reported, so processed()
				// returns normally after a cancel.
				if (!cancel) {
					ex = e;
				}
			}
			finally {
		        // In finally, so the completion handler is posted even on an unchecked exception.
		        SwingUtilities.invokeLater(new DrubeansPrintMSRWriteDone(this));
			}
        }
        
    }
    
    /**
     * Reads a passbook magnetic stripe on its own thread, ejects the passbook, and keeps the raw
     * result for processed().
     */
    protected class MSRReadJob extends Thread {
        DrubeansPrint outer = DrubeansPrint.this;
        MSRPassbookFormat msrPassbookFormat;
        MSRReadResult msrReadResult;
        String message;
        Component component;
        DeviceDelegateException ex;
        private boolean cancel;
        
        MSRReadJob(MSRPassbookFormat msrPassbookFormat, String message, Component component) {
            this.msrPassbookFormat = msrPassbookFormat;
            this.message = message;
            this.component = component;
            start();
        }
        
        /**
         * Returns null when the job was cancelled before or during the read, because msrReadResult
         * is then never assigned.
         */
        protected MSRReadResult processed() throws DeviceDelegateException {
            if (ex != null) {
                throw ex;
            }
            return msrReadResult;
        }
        
        private synchronized void cancel() {
            cancel = true;
            DrubeansPrint.this.cancel = true;
            interrupt();
        }
        
        public void run() {
			try {
				if (!cancel) {
					preparePrint(message, component, true);
					if (!cancel) {
			        	// The eject goes through executeCommand, so it is skipped if a cancel
			        	// arrived during the read, while the result is kept.
			        	msrReadResult = delegate.msrRead((MSRFormat)msrPassbookFormat.getFormat(), msrPassbookFormat.getStripPosition());
			        	executeCommand(eject());
					}
				}
			}
			catch(DeviceDelegateException e) {
				if (!cancel) {
					ex = e;
				}
			}
			finally {
		        SwingUtilities.invokeLater(new DrubeansPrintMSRReadDone(this));
			}
        }
        
    }

    /**
     * The printout factory and printer delegate are created per instance; the commands list must
     * exist before any job calls addCommand.
     */
    public DrubeansPrint() throws ClassNotFoundException, IllegalAccessException, InstantiationException {
        super();
        printoutFactory = createPrintoutFactory();
        delegate = new PrinterDelegate();
		commands = new ArrayList();
    }

    //------------------------------ Interface
    protected void printCashTransaction(TransactionPrintData cashTransactionPrintoutData, Component cmp, boolean guiEnabled) {
        // Prints the cash transaction receipt on inserted paper with a printer reset. A repeat
        // refused by the user or a printout configuration error is journaled as cancelled.
        Object printout = null;
        try {
            writeJournal(res.getString("DrubeansPrint.printCashTransaction"), false);
            delegate.claim();
            printout = printoutFactory.createCashTransactionPrintout(cashTransactionPrintoutData, guiEnabled);
            doPrint(printout, res.getString("DrubeansPrint.MESSAGE_PAPER_INSERT"), cmp);
        }
        catch (DeviceDelegateException e) {
            // The user answers the repeat question; yes retries with the same arguments by
            // recursion, so each further failure asks again and nests one call deeper.
            if (showError(cmp, e.getMessage()) == JOptionPane.YES_OPTION) {
                // Drops the batch left by the failed execute so that it is not sent again ahead of
                // the retry's commands.
                clearCommands();
                printCashTransaction(cashTransactionPrintoutData, cmp, guiEnabled);
            }
            else {
                writeJournal(res.getString("error.printCancelled"), false);
            }
        }
        catch (TransactionPrintoutConfigException e) {
            // A configuration error is not retryable, so only a fatal message is shown.
            showFatalError(cmp, res.getString("error.configuration"));
            writeJournal(res.getString("error.printCancelled"), false);
        }
        finally {
            // Runs once per call, after any nested retry has already done its own claim and
            // release.
            delegate.release();
        }
    }

    /**
     * Cash query printout; unlike the transaction print, a refused repeat is not journaled as
     * cancelled.
     */
    protected void printQueryCash(CashQueryData queryCashData, Component cmp, boolean guiEnabled) {
        try {
            writeJournal(res.getString("DrubeansPrint.printQueryCash"), false);
            delegate.claim();
            Object printout = printoutFactory.createQueryCashPrintout(queryCashData, guiEnabled);
            doPrint(printout, res.getString("DrubeansPrint.MESSAGE_PAPER_INSERT"), cmp);
        }
        catch (DeviceDelegateException e) {
            if (showError(cmp, e.getMessage()) == JOptionPane.YES_OPTION) {
                clearCommands();
                printQueryCash(queryCashData, cmp, guiEnabled);
            }
        }
        finally {
            delegate.release();
        }
    }

    /**
     * CDM box query printout built from the given iterator and denomination data; a retry passes
     * the same iterator on to the factory again.
     */
    protected void printQueryCDM(String boxName, Iterator iter, ModuleDenomination md, Denomination deno, ModuleMapping mm,
                                 CdmSkontroRegisterDTO cdmSkontroRegisterDTO, Component cmp, boolean guiEnabled) {
        try {
            writeJournal(res.getString("DrubeansPrint.printQueryCdm"), false);
            delegate.claim();
            Object printout = printoutFactory.createQueryCDMPrintout(boxName, iter, md, deno, mm, cdmSkontroRegisterDTO, guiEnabled);
            doPrint(printout, res.getString("DrubeansPrint.MESSAGE_PAPER_INSERT"), cmp);
        }
        catch (DeviceDelegateException e) {
            if (showError(cmp, e.getMessage()) == JOptionPane.YES_OPTION) {
                clearCommands();
                printQueryCDM(boxName, iter, md, deno, mm, cdmSkontroRegisterDTO, cmp, guiEnabled);
            }
        }
        finally {
            delegate.release();
        }
    }

    /**
     * Settlement printout on inserted paper; a refused repeat writes no cancel entry.
     */
    protected void printCashSettlement(SettlementItemDTO[] settlementItemDTOs, Component cmp, boolean guiEnabled) {
        try {
            writeJournal(res.getString("DrubeansPrint.printCashSettlement"), false);
            delegate.claim();
            Object printout = printoutFactory.createCashSettlementPrintout(settlementItemDTOs, guiEnabled);
            doPrint(printout, res.getString("DrubeansPrint.MESSAGE_PAPER_INSERT"), cmp);
        }
        catch (DeviceDelegateException e) {
            if (showError(cmp, e.getMessage()) == JOptionPane.YES_OPTION) {
                clearCommands();
                printCashSettlement(settlementItemDTOs, cmp, guiEnabled);
            }
        }
        finally {
            delegate.release();
        }
    }

    /**
     * Passes true as the journal's second argument, unlike most print methods here.
     */
    protected void printMoneyLaundering(MoneyLaunderingRecordDTO mlrDTO, MoneyLaunderingCodeDTO[] mlcDTOList, Component cmp, boolean guiEnabled) {
        try {
            writeJournal(res.getString("DrubeansPrint.printMoneyLaundering"), true);
            delegate.claim();
            Object printout = printoutFactory.createMoneyLaunderingPrintout(mlrDTO, mlcDTOList, guiEnabled);
            doPrint(printout, res.getString("DrubeansPrint.MESSAGE_PAPER_INSERT"), cmp);
        }
        catch (DeviceDelegateException e) {
            if (showError(cmp, e.getMessage()) == JOptionPane.YES_OPTION) {
                clearCommands();
                printMoneyLaundering(mlrDTO, mlcDTOList, cmp, guiEnabled);
            }
        }
        finally {
            delegate.release();
        }
    }

    /**
     * Journal listing printout; also journals with true as the second argument, and a refused
     * repeat writes no cancel entry.
     */
    protected void printJournal(JournalEntryDTO[] journalEntryDTOList, String[] headerArray, TableModel tableModel, Component cmp, boolean isCopy) {
        try {
            writeJournal(res.getString("DrubeansPrint.printJournal"), true);
            delegate.claim();
            Object printout = printoutFactory.createJournalPrintout(journalEntryDTOList, headerArray, tableModel, isCopy);
            doPrint(printout, res.getString("DrubeansPrint.MESSAGE_PAPER_INSERT"), cmp);
        }
        catch (DeviceDelegateException e) {
            if (showError(cmp, e.getMessage()) == JOptionPane.YES_OPTION) {
                clearCommands();
                printJournal(journalEntryDTOList, headerArray, tableModel, cmp, isCopy);
            }
        }
        finally {
            delegate.release();
        }
    }

    /**
     * Passbook addendum: the passbook insert prompt is shown, and the printer reset is skipped
     * when msr is true.
     */
    protected void printPassbookAddendum(Object addendum, boolean msr, BigDecimal balance,
                                         Integer lineAfter, Integer lineBefore, Component cmp, boolean guiEnabled) {
        try {
            writeJournal(res.getString("DrubeansPrint.printPassbookAddendum"), false);
            delegate.claim();
            Object printout = printoutFactory.createPassbookAddendumPrintout(addendum, msr, balance, lineAfter, lineBefore, guiEnabled);
            doPrint(printout, res.getString("DrubeansPrint.MESSAGE_PASSBOOK_INSERT"), cmp, !msr);
        }
        catch (DeviceDelegateException e) {
            if (showError(cmp, e.getMessage()) == JOptionPane.YES_OPTION) {
                clearCommands();
                printPassbookAddendum(addendum, msr, balance, lineAfter, lineBefore, cmp, guiEnabled);
            }
            else {
                writeJournal(res.getString("error.printCancelled"), false);
            }
        }
        catch (PassbookNotConfiguredException e) {
            // Raised when no passbook layout is configured for the type; the fatal message is
            // shown and the print is journaled as cancelled.
            showFatalError(cmp, res.getString("error.passbookNotConfigured"));
            writeJournal(res.getString("error.printCancelled"), false);
        }
        catch (PassbookPrintoutConfigException e) {
            showFatalError(cmp, res.getString("error.configuration"));
            writeJournal(res.getString("error.printCancelled"), false);
        }
        finally {
            delegate.release();
        }
    }

    /**
     * Passbook transaction line; as with the addendum, MSR passbooks are printed without a reset.
     */
    protected void printPassbookTransaction(PassbookPrintData passbookPrintData, Component cmp, boolean guiEnabled) {
        try {
            writeJournal(res.getString("DrubeansPrint.printPassbookTransaction"), false);
            delegate.claim();
            Object printout = printoutFactory.createPassbookTransactionPrintout(passbookPrintData, guiEnabled);
            // The reset flag is the negation of the print data's MSR flag.
            doPrint(printout, res.getString("DrubeansPrint.MESSAGE_PASSBOOK_INSERT"), cmp, !passbookPrintData.isMsr());
    	}
        catch (DeviceDelegateException e) {
            if (showError(cmp, e.getMessage()) == JOptionPane.YES_OPTION) {
                clearCommands();
                printPassbookTransaction(passbookPrintData, cmp, guiEnabled);
            }
            else {
                writeJournal(res.getString("error.printCancelled"), false);
            }
        }
        catch (PassbookNotConfiguredException e) {
            showFatalError(cmp, res.getString("error.passbookNotConfigured"));
            writeJournal(res.getString("error.printCancelled"), false);
        }
        catch (PassbookPrintoutConfigException e) {
            showFatalError(cmp, res.getString("error.configuration"));
            writeJournal(res.getString("error.printCancelled"), false);
        }
        finally {
            delegate.release();
        }
    }

    /**
     * Passbook label printout; it uses the passbook insert prompt but always resets the printer
     * first.
     */
    protected void printPassbookLabel(Long accountNumber, String branchSortingCode, String passbookNumber, String accountClass,
                                      String errorMessage, Date creationDate, int totalBlocked,
                                      Component cmp, boolean guiEnabled) {
        try {
            writeJournal(res.getString("DrubeansPrint.printPassbookLabel"), false);
            delegate.claim();
            Object printout = printoutFactory.createPassbookLabelPrintout(accountNumber, branchSortingCode, passbookNumber, accountClass, errorMessage, creationDate, totalBlocked, guiEnabled);
            doPrint(printout, res.getString("DrubeansPrint.MESSAGE_PASSBOOK_INSERT"), cmp);
    	}
        catch (DeviceDelegateException e) {
            if (showError(cmp, e.getMessage()) == JOptionPane.YES_OPTION) {
                clearCommands();
                printPassbookLabel(accountNumber, branchSortingCode, passbookNumber, accountClass, errorMessage, creationDate, totalBlocked, cmp, guiEnabled);
            }
            else {
                writeJournal(res.getString("error.printCancelled"), false);
            }
        }
        finally {
            delegate.release();
        }
    }

    /**
     * Foreign currency rate report, optionally with inverted rates.
     */
    protected void printCurrencyExchangeRate(ForeignCurrencyDTO[] foreignCurrencyArray, boolean printInvertedExchangeRate, Component cmp, boolean guiEnabled) {
        try {
            writeJournal(res.getString("DrubeansPrint.printCurrencyExchangeRate"), false);
            delegate.claim();
            Object printout = printoutFactory.createCurrencyExchangeRateReport(foreignCurrencyArray, printInvertedExchangeRate, guiEnabled);
            doPrint(printout, res.getString("DrubeansPrint.MESSAGE_PAPER_INSERT"), cmp);
    	}
        catch (DeviceDelegateException e) {
            if (showError(cmp, e.getMessage()) == JOptionPane.YES_OPTION) {
                clearCommands();
                printCurrencyExchangeRate(foreignCurrencyArray, printInvertedExchangeRate, cmp, guiEnabled);
            }
            else {
                writeJournal(res.getString("error.printCancelled"), false);
            }
        }
        finally {
            delegate.release();
        }
    }

    /**
     * Traveler cheque rate report on inserted paper.
     */
    protected void printTravelerChequeExchangeRate(TravelerChequeDTO[] travelerChequeArray, boolean printInvertedExchangeRate, Component cmp, boolean guiEnabled) {
        try {
            writeJournal(res.getString("DrubeansPrint.printTravelerChequeExchangeRate"), false);
            delegate.claim();
            Object printout = printoutFactory.createTravelerChequeExchangeRateReport(travelerChequeArray, printInvertedExchangeRate, guiEnabled);
            doPrint(printout, res.getString("DrubeansPrint.MESSAGE_PAPER_INSERT"), cmp);
    	}
        catch (DeviceDelegateException e) {
            if (showError(cmp, e.getMessage()) == JOptionPane.YES_OPTION) {
                clearCommands();
                printTravelerChequeExchangeRate(travelerChequeArray, printInvertedExchangeRate, cmp, guiEnabled);
            }
            else {
                writeJournal(res.getString("error.printCancelled"), false);
            }
        }
        finally {
            delegate.release();
        }
    }

    /**
     * Bullion rate report on inserted paper.
     */
    protected void printBullionExchangeRate(BullionRateData[] bullionRateDataArray, boolean printInvertedExchangeRate, Component cmp, boolean guiEnabled) {
        try {
            writeJournal(res.getString("DrubeansPrint.printBullionExchangeRate"), false);
            delegate.claim();
            Object printout = printoutFactory.createBullionExchangeRateReport(bullionRateDataArray, printInvertedExchangeRate, guiEnabled);
            doPrint(printout, res.getString("DrubeansPrint.MESSAGE_PAPER_INSERT"), cmp);
    	}
        catch (DeviceDelegateException e) {
            if (showError(cmp, e.getMessage()) == JOptionPane.YES_OPTION) {
                clearCommands();
                printBullionExchangeRate(bullionRateDataArray, printInvertedExchangeRate, cmp, guiEnabled);
            }
            else {
                writeJournal(res.getString("error.printCancelled"), false);
            }
        }
        finally {
            delegate.release();
        }
    }

    /**
     * Exchange list report on inserted paper.
     */
    protected void printExchangeList(ExchangeListData[] exchangeListDataArray, Component cmp, boolean guiEnabled) {
        try {
            writeJournal(res.getString("DrubeansPrint.printExchangeList"), false);
            delegate.claim();
            Object printout = printoutFactory.createExchangeListReport(exchangeListDataArray, guiEnabled);
            doPrint(printout, res.getString("DrubeansPrint.MESSAGE_PAPER_INSERT"), cmp);
    	}
        catch (DeviceDelegateException e) {
            if (showError(cmp, e.getMessage()) == JOptionPane.YES_OPTION) {
                clearCommands();
                printExchangeList(exchangeListDataArray, cmp, guiEnabled);
            }
            else {
                writeJournal(res.getString("error.printCancelled"), false);
            }
        }
        finally {
            delegate.release();
        }
    }

    /**
     * Exchange query report, with currency descriptions passed to the factory.
     */
    protected void printExchangeQuery(ExchangeQueryData exchangeQueryData, String[] foreignCurrencyDescriptionArray, Component cmp, boolean guiEnabled) {
        try {
            writeJournal(res.getString("DrubeansPrint.printExchangeQuery"), false);
            delegate.claim();
            Object printout = printoutFactory.createExchangeQueryReport(exchangeQueryData, foreignCurrencyDescriptionArray, guiEnabled);
            doPrint(printout, res.getString("DrubeansPrint.MESSAGE_PAPER_INSERT"), cmp);
    	}
        catch (DeviceDelegateException e) {
            if (showError(cmp, e.getMessage()) == JOptionPane.YES_OPTION) {
                clearCommands();
                printExchangeQuery(exchangeQueryData, foreignCurrencyDescriptionArray, cmp, guiEnabled);
            }
            else {
                writeJournal(res.getString("error.printCancelled"), false);
            }
        }
        finally {
            delegate.release();
        }
    }

    /**
     * Foreign currency transaction receipt; teller- and customer-specific data are passed
     * untouched to the factory.
     */
    protected void printForeignCurrencyTransaction(ForeignCurrencyTransactionDTO foreignCurrencyTransactionDTO,
                                                   Object tellerSpecificData, Object customerSpecificData, boolean useInvertedCurrencyExchangeRate,
                                                   Component cmp, boolean guiEnabled) {
        try {
            writeJournal(res.getString("DrubeansPrint.printForeignCurrencyTransaction"), false);
            delegate.claim();
            Object printout = printoutFactory.createForeignCurrencyTransactionReport(foreignCurrencyTransactionDTO,
                              tellerSpecificData, customerSpecificData, useInvertedCurrencyExchangeRate, guiEnabled);
            doPrint(printout, res.getString("DrubeansPrint.MESSAGE_PAPER_INSERT"), cmp);
    	}
        catch (DeviceDelegateException e) {
            if (showError(cmp, e.getMessage()) == JOptionPane.YES_OPTION) {
                clearCommands();
                printForeignCurrencyTransaction(foreignCurrencyTransactionDTO, tellerSpecificData, customerSpecificData,
                                                useInvertedCurrencyExchangeRate, cmp, guiEnabled);
            }
            else {
                writeJournal(res.getString("error.printCancelled"), false);
            }
        }
        finally {
            delegate.release();
        }
    }


    /**
     * Bullion transaction receipt, using the same retry and journal flow as the foreign currency
     * receipt.
     */
    protected void printBullionTransaction(BullionTransactionDTO bullionTransactionDTO,
            Object tellerSpecificData, Object customerSpecificData, boolean useInvertedCurrencyExchangeRate,
            Component cmp, boolean guiEnabled) {
    	try {
    		writeJournal(res.getString("DrubeansPrint.printBullionTransaction"), false);
    		delegate.claim();
            Object printout = printoutFactory.createBullionTransactionReport(bullionTransactionDTO,
          		  tellerSpecificData, customerSpecificData, useInvertedCurrencyExchangeRate, guiEnabled);
            doPrint(printout, res.getString("DrubeansPrint.MESSAGE_PAPER_INSERT"), cmp);
   	}
    	catch (DeviceDelegateException e) {
    		if (showError(cmp, e.getMessage()) == JOptionPane.YES_OPTION) {
    			clearCommands();
    			printBullionTransaction(bullionTransactionDTO, tellerSpecificData, customerSpecificData,
    					useInvertedCurrencyExchangeRate, cmp, guiEnabled);
    		}
    		else {
    			writeJournal(res.getString("error.printCancelled"), false);
    		}
    	}
    	finally {
    		delegate.release();
    	}
    }
    
    /**
     * Traveler cheque transaction receipt.
     */
    protected void printTravelerChequeTransaction(TravelerChequeTransactionDTO travelerChequeTransactionDTO,
            Object tellerSpecificData, Object customerSpecificData, boolean useInvertedCurrencyExchangeRate,
            Component cmp, boolean guiEnabled) {
    	try {
    		writeJournal(res.getString("DrubeansPrint.printTravelerChequeTransaction"), false);
    		delegate.claim();
            Object printout = printoutFactory.createTravelerChequeTransactionReport(travelerChequeTransactionDTO,
           		  tellerSpecificData, customerSpecificData, useInvertedCurrencyExchangeRate, guiEnabled);
            doPrint(printout, res.getString("DrubeansPrint.MESSAGE_PAPER_INSERT"), cmp);
       	}
    	catch (DeviceDelegateException e) {
    		if (showError(cmp, e.getMessage()) == JOptionPane.YES_OPTION) {
    			clearCommands();
    			printTravelerChequeTransaction(travelerChequeTransactionDTO, tellerSpecificData, customerSpecificData,
    					useInvertedCurrencyExchangeRate, cmp, guiEnabled);
    		}
    		else {
    			writeJournal(res.getString("error.printCancelled"), false);
    		}
    	}
    	finally {
    		delegate.release();
    	}
        
    }

    /**
     * Traveler cheque stock report; it journals with true as the second argument.
     */
    protected void printTravelerChequeStock(TravelerChequeStockItemData[] travelerChequeStockItemDataArray,
                                            Component cmp, boolean guiEnabled) {
    	try {
    		writeJournal(res.getString("DrubeansPrint.printTravelerChequeStock"), true);
    		delegate.claim();
            Object printout = printoutFactory.createTravelerChequeStockReport(travelerChequeStockItemDataArray, guiEnabled);
            doPrint(printout, res.getString("DrubeansPrint.MESSAGE_PAPER_INSERT"), cmp);
       	}
    	catch (DeviceDelegateException e) {
    		if (showError(cmp, e.getMessage()) == JOptionPane.YES_OPTION) {
    			clearCommands();
    			printTravelerChequeStock(travelerChequeStockItemDataArray, cmp, guiEnabled);
    		}
    		else {
    			writeJournal(res.getString("error.printCancelled"), false);
    		}
    	}
    	finally {
    		delegate.release();
    	}
    }

    /**
     * Traveler cheque advice report for the given items and customer count.
     */
    protected void printTravelerChequeAdvice(TravelerChequeInfo travelerChequeInfo,
                                             TravelerChequeTransactionDTO travelerChequeTransactionDTO,
                                             TravelerChequeAdviceItem[] travelerChequeAdviceItemArray,
                                             int customerCount, Component cmp, boolean guiEnabled) {
    	try {
    		writeJournal(res.getString("DrubeansPrint.printTravelerChequeAdvice"), false);
    		delegate.claim();
            Object printout = printoutFactory.createTravelerChequeAdviceReport(travelerChequeInfo, travelerChequeTransactionDTO, travelerChequeAdviceItemArray, customerCount, guiEnabled);
            doPrint(printout, res.getString("DrubeansPrint.MESSAGE_PAPER_INSERT"), cmp);
       	}
    	catch (DeviceDelegateException e) {
    		if (showError(cmp, e.getMessage()) == JOptionPane.YES_OPTION) {
    			clearCommands();
    			printTravelerChequeAdvice(travelerChequeInfo, travelerChequeTransactionDTO, travelerChequeAdviceItemArray, customerCount, cmp, guiEnabled);
    		}
    		else {
    			writeJournal(res.getString("error.printCancelled"), false);
    		}
    	}
    	finally {
    		delegate.release();
    	}
       
    }

    /**
     * Synchronized on this instance. It optionally resets the printer, then prompts for insertion.
     * Without empty detection the operator is prompted exactly once; with it, the operator is
     * prompted only while the device reports the slot empty, and the prompt repeats until
     * something is inserted or the job is cancelled.
     */
    private synchronized void preparePrint(String message, Component cmp, boolean resetRequired) throws DeviceDelegateException {
		if (resetRequired) {
	        executeCommand(reset());
		}
		// With empty detection and a passbook already inserted, this condition is false and no
		// prompt appears.
		if (!cancel && (!isPassbookEmptySupported() || isPassbookEmpty())) {
			executeCommand(insert(cmp, message));
		}
		// Loops because each prompt returns as soon as the operator confirms the message, which
		// may happen before the passbook is in place.
		while(!cancel && isPassbookEmptySupported() && isPassbookEmpty()) {
			executeCommand(insert(cmp, message));
		}
    }
    
    /**
     * Paper printouts always reset the printer first.
     */
    private void doPrint(Object printout, final String message, Component cmp) throws DeviceDelegateException {
    	doPrint(printout, message, cmp, true);
    }
    
    private void doPrint(Object printout, String message, Component cmp, boolean resetRequired) throws DeviceDelegateException {
        // Clears any cancel from the previous job; this must happen before the job starts, since
        // the job checks the flag.
        cancel = false;
        // The dialog is assigned before the job thread starts, so the insert prompts use it as
        // their parent.
        jobWaitDialog = new WaitDialog(JOptionPane.getFrameForComponent(cmp), true);
        final PrintJob job = new PrintJob(printout, message, cmp, resetRequired);
        CalderexButton cmdCancel = new CalderexButton();
        // Cancelling stops the job, closes the dialog at once and journals the cancel; the job
        // thread may still be finishing a device call.
        cmdCancel.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
                job.cancel();
                jobWaitDialog.dispose();
                writeJournal(res.getString("error.printCancelled"), false);
			}
		});
        cmdCancel.setMnemonicText(res.getString("DrubeansPrint.cmdCancel"));
        
        jobWaitDialog.getContentPane().add(cmdCancel, 
		        new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
		                GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
        // Starts the background thread, which runs the PrintJob.
        new JobThread(job);
        jobWaitDialog.setLocationRelativeTo(cmp);
        jobWaitDialog.pack();
        jobWaitDialog.show();
        // Read after show() returns; it rethrows the job's device error so that the calling print
        // method's repeat handling applies.
        job.processed();
    }

    /**
     * Shows the insert message as a dialog and returns the insert command. It returns null when
     * cancelled, which addCommand drops and executeCommand does not send.
     */
    private DeviceCommand insert(Component cmp, String message) throws DeviceDelegateException {
        if (!cancel) {
	        // Before the first job jobWaitDialog is null, so the caller's component is used as the
	        // parent instead.
	        if (jobWaitDialog == null) {
		        JOptionPane.showMessageDialog(cmp,  message, "S1 Enterprise Teller", JOptionPane.INFORMATION_MESSAGE);
	        }
	        else {
		        JOptionPane.showMessageDialog(jobWaitDialog,  message, "S1 Enterprise Teller", JOptionPane.INFORMATION_MESSAGE);
	        }
	        return delegate.createInsertCommand(false);
        }
        return null;
    }

    private DeviceCommand insert() throws DeviceDelegateException {
        return delegate.createInsertCommand(false);
    }

    /**
     * Printouts send their formatted text; any other object is sent as its toString().
     */
    private DeviceCommand print(Object printout) throws DeviceDelegateException {
    	if (printout instanceof Printout) {
    		return delegate.createPrintCommand(((Printout)printout).getText());
    	}
    	else {
        	return delegate.createPrintCommand(printout.toString());
    	}
    }

    /**
     * Absolute move to horizontal position zero and the given vertical position.
     */
    private DeviceCommand absMoveY(BigDecimal startYPos) throws DeviceDelegateException {
        return delegate.createAbsMoveCommand(new BigDecimal(0.0), startYPos);
    }

    private DeviceCommand eject() throws DeviceDelegateException {
        return delegate.createEjectCommand();
    }

    private DeviceCommand reset() throws DeviceDelegateException {
        return delegate.createResetCommand();
    }
    
    /**
     * Characters per inch, passed straight to the device.
     */
    private void setCpi(BigDecimal cpi) throws DeviceDelegateException {
    	delegate.setCpi(cpi);
    }
    
    /**
     * Lines per inch, passed straight to the device.
     */
    private void setLpi(BigDecimal lpi) throws DeviceDelegateException {
    	
    	delegate.setLpi(lpi);
    }
    
    /**
     * Builds CRLF pairs to feed the paper to the start position on devices without absolute moves.
     * The line height is 1/lpi, rounded to 3 places with rounding mode 4
     * (BigDecimal.ROUND_HALF_UP).
     */
    private String getTextForStartPos(Printout printout) {
    	StringBuffer posBuffer = new StringBuffer();
    	BigDecimal lpi = new BigDecimal(1.0).divide(printout.getLpi(),3, 4);
    	BigDecimal startPos = printout.getStartYPos();
    	BigDecimal aktPos = new BigDecimal(0.0);
    	int count = 0;
    	aktPos.add(lpi);
    	// Appends one CRLF per line until the position reaches the start. Example: lpi 6 gives
    	// 0.167, and a start of 1.0 is reached after 0, 0.167, 0.334, 0.501, 0.668 and 0.835, so
    	// six CRLFs; a start of 0 or less gives an empty string.
    	while(aktPos.compareTo(startPos)==-1) {
    		posBuffer.append("\r\n");
    		aktPos=aktPos.add(lpi);
    		count++;
    	}
    	return posBuffer.toString();
    }
    
    /**
     * Yes/no error dialog whose text is the print-system title, the device message and the repeat
     * question; callers compare the answer with JOptionPane.YES_OPTION.
     */
    private int showError(Component cmp, String msg) {
        int res = CalderexOptionPane.showConfirmDialog(cmp,
                this.res.getString("DrubeansPrint.printSystem") + "\n\n" + msg + "\n\n" +
                this.res.getString("DrubeansPrint.QUESTION_PRINT_REPEAT"), "S1 Enterprise Teller",
                JOptionPane.YES_NO_OPTION, JOptionPane.ERROR_MESSAGE);
        return res;
    }

    /**
     * Information-only error dialog ending with the will-be-cancelled text; used for configuration
     * errors that a repeat cannot resolve.
     */
    private void showFatalError(Component cmp, String msg) {
        JOptionPane.showMessageDialog(cmp,
                res.getString("DrubeansPrint.printSystem") + "\n\n" + msg + "\n\n" +
                res.getString("error.printWillCancelled"), "S1 Enterprise Teller", JOptionPane.ERROR_MESSAGE);
    }

    /**
     * Non-blocking for the job's result: the caller continues printing after the user closes it.
     */
    private void showWarning(Component cmp, String msg) {
        JOptionPane.showMessageDialog(cmp, msg, "S1 Enterprise Teller", JOptionPane.WARNING_MESSAGE);
    }
    
    /**
     * Ignores null, so a cancelled insert never enters the batch.
     */
    private void addCommand(DeviceCommand deviceCommand) {
    	if (deviceCommand != null) {
    		commands.add(deviceCommand);
    	}
    }
    
    /**
     * Sends a single command immediately, outside the commands batch; it does nothing after a
     * cancel.
     */
    private void executeCommand(DeviceCommand deviceCommand) throws DeviceDelegateException {
    	if (!cancel) {
    		delegate.execute(new DeviceCommand[] { deviceCommand });
    	}
    }
    
    /**
     * Sends the whole batch in one call, and nothing at all once cancel is set.
     */
    private void execute(DeviceCommand[] deviceCommandArray) throws DeviceDelegateException {
    	if (!cancel) {
    		delegate.execute(deviceCommandArray);
    	}
    }
    
    /**
     * Clears the shared batch; the callers are the job after each send and the repeat handlers
     * before each retry.
     */
    private void clearCommands() {
    	commands.clear();
    }

    /**
     * Writes the stripe of the passbook type named in the command, using the same wait-dialog,
     * cancel and repeat flow as doPrint but with MSRWriteJob.
     */
    public void msrWrite(final WriteMSRCommand writeMsrCommand, Component cmp) {
 		try {
    		// A missing format raises PassbookNotConfiguredException, handled below like a
    		// configuration error.
    		MSRPassbookFormat msrPassbookFormat = printoutFactory.getMSRPassbookFormat(writeMsrCommand.getPassbookType());
    		if (msrPassbookFormat == null) {
    			throw new PassbookNotConfiguredException(writeMsrCommand.getPassbookType());
    		}
            String message = res.getString("DrubeansPrint.MESSAGE_PASSBOOK_INSERT");
            delegate.claim();
            // Cleared after the claim and before the job starts, so a cancel left from an earlier
            // job does not stop this one.
            cancel = false;
            // Stripe content is built from the account number, the old balance and line, the
            // transaction amount, the debit flag and the host data.
            String data = msrPassbookFormat.formatWriteData(writeMsrCommand.getAccountNr(), writeMsrCommand.getOldPassbookBalance(),
            		writeMsrCommand.getOldPassbookLine(), writeMsrCommand.getCashTransactionAmount(), writeMsrCommand.isDebit(),
            		writeMsrCommand.getHostPrintData());
    		// The job starts here, before its wait dialog exists.
    		final MSRWriteJob job = new MSRWriteJob(data, msrPassbookFormat, message, cmp);
    		jobWaitDialog = new WaitDialog(JOptionPane.getFrameForComponent(cmp), true);
            CalderexButton cmdCancel = new CalderexButton();
            // The cancel button only stops the job and does not close the dialog here.
            cmdCancel.addActionListener(new ActionListener() {
    			public void actionPerformed(ActionEvent e) {
                    job.cancel();
    			}
    		});
            cmdCancel.setMnemonicText(res.getString("DrubeansPrint.cmdCancel"));
            jobWaitDialog.getContentPane().add(cmdCancel, 
    		        new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
    		                GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
    		jobWaitDialog.setLocationRelativeTo(cmp);
    		jobWaitDialog.pack();
    		jobWaitDialog.show();
    		// Rethrows the write error stored by the job; nothing is thrown after a cancel.
    		job.processed();
    	}
        catch (DeviceDelegateException e) {
            // Yes retries the whole write, including a new format lookup and freshly formatted
            // data.
            if (showError(cmp, e.getMessage()) == JOptionPane.YES_OPTION) {
                clearCommands();
                msrWrite(writeMsrCommand, cmp);
            }
        }
        catch (PassbookNotConfiguredException e) {
            showFatalError(cmp, res.getString("error.passbookNotConfigured"));
        }
        catch (PassbookPrintoutConfigException e) {
            showFatalError(cmp, res.getString("error.configuration"));
        }
        finally {
            delegate.release();
        }
    }
    
    /**
     * Reads and parses the stripe of the given passbook type. It returns null after a cancel,
     * after a refused repeat and after a configuration error.
     */
    public PassbookReadMSRResult msrRead(final ReadMSRCommand readMsrCommand, Component cmp) {
     
		try {
    		MSRPassbookFormat msrPassbookFormat = printoutFactory.getMSRPassbookFormat(readMsrCommand.getPassbookType());
    		if (msrPassbookFormat == null) {
    			throw new PassbookNotConfiguredException(readMsrCommand.getPassbookType());
    		}
            String message = res.getString("DrubeansPrint.MESSAGE_PASSBOOK_INSERT");
            delegate.claim();
            cancel = false;
    		final MSRReadJob job = new MSRReadJob(msrPassbookFormat, message, cmp);
    		jobWaitDialog = new WaitDialog(JOptionPane.getFrameForComponent(cmp), true);
            CalderexButton cmdCancel = new CalderexButton();
            cmdCancel.addActionListener(new ActionListener() {
    			public void actionPerformed(ActionEvent e) {
                    job.cancel();
    			}
    		});
            cmdCancel.setMnemonicText(res.getString("DrubeansPrint.cmdCancel"));
            jobWaitDialog.getContentPane().add(cmdCancel, 
    		        new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
    		                GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
    		jobWaitDialog.setLocationRelativeTo(cmp);
    		jobWaitDialog.pack();
    		jobWaitDialog.show();
    		// processed() rethrows a stored read error; a null result means the read was
    		// cancelled.
    		MSRReadResult readResult = job.processed();
    		if (readResult != null) {
    			// Raw stripe data is parsed by the passbook format into the result returned to the
    			// caller.
    			return msrPassbookFormat.getPassbookReadMSRResult(readResult.getData());
    		}
    	}
        catch (DeviceDelegateException e) {
            if (showError(cmp, e.getMessage()) == JOptionPane.YES_OPTION) {
                clearCommands();
                // The retry's result is returned directly, so nested repeats pass their result up
                // through each call.
                return msrRead(readMsrCommand, cmp);
            }
        }
        catch (PassbookNotConfiguredException e) {
            showFatalError(cmp, res.getString("error.passbookNotConfigured"));
        }
        catch (PassbookPrintoutConfigException e) {
            showFatalError(cmp, res.getString("error.configuration"));
        }
        finally {
            delegate.release();
        }
		// Reached on every path that did not return a parsed result.
		return null;
    }

    /**
     * @return true, wenn die Hardware EmptyPassbook unterstützt
     * @throws DeviceDelegateException
     */
    private boolean isPassbookEmptySupported() throws DeviceDelegateException {
    	return delegate.isPassbookEmptySupported();
    }

    /**
     * @return liest die Hardware und kommt true zurück, wenn das Passbook leer ist
     * @throws DeviceDelegateException
     */
    private boolean isPassbookEmpty()  throws DeviceDelegateException  {
    	return delegate.isPassbookEmpty();
    }

    /**
	 * Schreibt Text in Journal (Protokoll) des Drucksystems.
	 * @param logEntry
	 * @param logoutput
	 */
	private void writeJournal(String logEntry, boolean logoutput) {
		// This local shadows the printer delegate field; a new journal service delegate is created
		// for each entry.
		JournalServiceDelegate delegate;
		// Any exception is swallowed, so a journal failure never interrupts or fails the print
		// that called it.
		try {
			delegate = new JournalServiceDelegate();
			delegate.writeJournal(logEntry,logoutput);			
		} catch (Exception e) {
		}
		
	}

}
