package com.calderex.rcms.cash.print;

import com.calderex.device.cdm.Denomination;
import com.calderex.device.cdm.ModuleDenomination;
import com.calderex.device.cdm.ModuleMapping;
import com.calderex.rcms.cash.dto.BullionRateData;
import com.calderex.rcms.cash.dto.CashQueryData;
import com.calderex.rcms.cash.dto.ExchangeListData;
import com.calderex.rcms.cash.dto.ExchangeQueryData;
import com.calderex.rcms.cash.dto.TravelerChequeAdviceItem;
import com.calderex.rcms.cash.dto.TravelerChequeInfo;
import com.calderex.rcms.cash.dto.TravelerChequeStockItemData;
import com.calderex.rcms.cash.printout.PrintoutFactory;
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

import java.awt.Component;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;

import javax.swing.table.TableModel;

public abstract class AbstractCashPrint implements CashPrint {

	
	/**
	 * The name of the property specifying printout factory class.
	 */
	public static final String PROPERTY_PRINTOUT_FACTORY = "printout.factory";

	/**
	 * Printout factory class used when none is specified in the property.
	 * 
	 */
	public static final String DEFAULT_PRINTOUT_FACTORY = "com.calderex.rcms.cash.printout.standard.DefaultPrintoutFactory"; 

	/**
	 * The printout factory.
	 */
	protected PrintoutFactory printoutFactory;
	
	/**
	 * Static, so one list is shared by every instance of every subclass. Nothing in this class
	 * ever removes entries, so it keeps growing for the whole application run.
	 */
	protected static ArrayList repeatablePrintCommands = new ArrayList();

	/**
	 * Forwards the command to the actual printing method.
	 */
	public void print ( PrintCommand printCommand, Component parent ) {
		
		// The command is recorded before printing, so it stays listed even if printing throws.
		// Every call adds an entry, so printing the same command twice lists it twice.
		if ( printCommand.isRepeatable() ) {
			repeatablePrintCommands.add(printCommand);
		}
		// A first print always passes showDialog false, so the default configuration is used
		// without asking the user.
		print ( printCommand, false, parent );
	}

	/**
	 * Throws the IllegalArgumentException when the command is not repeatable &mdash; invoke
	 * <code>isRepeatable()</code> to check if the command is repeatable.
	 */
	public void repeatPrint(PrintCommand printCommand, Component parent) throws IllegalArgumentException {
		
		if ( printCommand.isRepeatable() ) {
			// A repeat passes showDialog true, so the user gets the config dialog and can change
			// the options. The command is not added to the list again, so a repeat never
			// duplicates an entry.
			print ( printCommand, true, parent );
		} else {
			// Thrown without a message. Callers are expected to check isRepeatable() first.
			throw new IllegalArgumentException();
		}
	}

	public PrintCommand[] getRepeatablePrintCommands () {
		// Returns a new array holding the commands in the order they were issued. Changing the
		// array does not change the list.
		return (PrintCommand[]) repeatablePrintCommands.toArray(new PrintCommand[0]);
	}
	
	
	protected PrintoutFactory createPrintoutFactory() throws ClassNotFoundException, IllegalAccessException, InstantiationException {
		// The JVM system property is read on every call, so a change takes effect on the next
		// call.
		String printoutFactory = System.getProperty(PROPERTY_PRINTOUT_FACTORY);
		if (printoutFactory == null) {
			printoutFactory = DEFAULT_PRINTOUT_FACTORY;
		}
		// The named class must implement PrintoutFactory, or the cast throws ClassCastException.
		// It also needs an accessible no-argument constructor, or IllegalAccessException or
		// InstantiationException is thrown. An unknown name gives ClassNotFoundException. Each
		// call creates a new instance.
		return (PrintoutFactory) Class.forName(printoutFactory).newInstance();
	}

	
	
	/**
	 * Dispatches on the runtime type of the command. The first three checks are separate ifs, so
	 * each is tested on its own. From PrintPassbookLabelCommand on, the checks form one else-if
	 * chain and at most one of them runs. A command of none of these types prints nothing and
	 * raises no error.
	 */
	private void print ( PrintCommand printCommand, boolean showDialog, Component parent ) {
		if (printCommand instanceof PrintCashTransactionCommand ) {
			printCashTransaction (
					((PrintCashTransactionCommand) printCommand).getData(),
					parent,
					showDialog);
		}
		if (printCommand instanceof PrintPassbookCashTransactionCommand ) {
			printPassbookTransaction (
					((PrintPassbookCashTransactionCommand) printCommand).getData(),
					parent,
					showDialog);
		}
		if (printCommand instanceof PrintPassbookAddendumCommand ) {
			PrintPassbookAddendumCommand cmd = (PrintPassbookAddendumCommand) printCommand;
			printPassbookAddendum (
					cmd.getHostPrintData(),
					cmd.isMsr(),
					cmd.getPassbookBalance(),
					cmd.getPassbookLine(),
					cmd.getPassbookType(),
					parent,
					showDialog);
		}
		// This if starts a new chain, so a command already handled by one of the three checks
		// above is still tested against every branch below.
		if (printCommand instanceof PrintPassbookLabelCommand ) {
			PrintPassbookLabelCommand cmd = (PrintPassbookLabelCommand) printCommand;
			printPassbookLabel (
					cmd.getAccountNr(),
					cmd.getName(),
					cmd.getStreet(),
					cmd.getZipCode(),
					cmd.getCity(),
					cmd.getDateOfBirth(),
					cmd.getType(),
					parent,
					showDialog);
		} else if (printCommand instanceof PrintQueryCDMCommand) {
			PrintQueryCDMCommand cmd = (PrintQueryCDMCommand) printCommand;
			printQueryCDM(
					cmd.getCdmName(),
					cmd.getModuleIdentification(),
					cmd.getStock(),
					cmd.getLogicalStock(),
					cmd.getMapping(),
					cmd.getDto(),
					parent,
					showDialog);
		} else if (printCommand instanceof PrintQueryCashCommand) { 
			printQueryCash(
					((PrintQueryCashCommand)printCommand).getData(),
					parent,
					showDialog);
		} else if (printCommand instanceof PrintCashSettlementCommand) {
			printCashSettlement(
					((PrintCashSettlementCommand)printCommand).getDto(),
					parent,
					showDialog);
		} else if ( printCommand instanceof PrintMoneyLaunderingCommand ) {
			PrintMoneyLaunderingCommand cmd = (PrintMoneyLaunderingCommand) printCommand;
			printMoneyLaundering (
					cmd.getDto(),
					cmd.getCodes(),
					parent,
					showDialog);
		} else if ( printCommand instanceof PrintJournalCommand ) {
			PrintJournalCommand cmd = (PrintJournalCommand) printCommand;
			printJournal(
					cmd.getDto(), 
					cmd.getCriteria(),
					cmd.getTableModel(),
					parent,
					showDialog);
		} else if ( printCommand instanceof PrintCurrencyExchangeRateCommand ) {
			PrintCurrencyExchangeRateCommand cmd = (PrintCurrencyExchangeRateCommand) printCommand;
			printCurrencyExchangeRate ( cmd.getDto(), cmd.isDetails(), parent, showDialog );
		} else if ( printCommand instanceof PrintTravelerChequeExchangeRateCommand ) {
			PrintTravelerChequeExchangeRateCommand cmd = (PrintTravelerChequeExchangeRateCommand) printCommand;
			printTravelerChequeExchangeRate ( cmd.getDto(), cmd.isDetails(), parent, showDialog );
		} else if ( printCommand instanceof PrintBullionExchangeRateCommand ) {
			PrintBullionExchangeRateCommand cmd = (PrintBullionExchangeRateCommand) printCommand;
			printBullionExchangeRate ( cmd.getDto(), cmd.isDetails(), parent, showDialog );
		} else if ( printCommand instanceof PrintExchangeListCommand ) {
			printExchangeList ( 
				((PrintExchangeListCommand) printCommand).getData(),
				parent,
				showDialog );
		} else if ( printCommand instanceof PrintExchangeQueryCommand ) {
			PrintExchangeQueryCommand cmd = (PrintExchangeQueryCommand) printCommand;
			printExchangeQuery(
				cmd.getData(),
				cmd.getCriteria(),
				parent,
				showDialog );
		} else if ( printCommand instanceof PrintForeignCurrencyTransactionCommand ) {
			PrintForeignCurrencyTransactionCommand cmd = (PrintForeignCurrencyTransactionCommand)printCommand;
			printForeignCurrencyTransaction(
					cmd.getDTO(), 
					cmd.getExchangeTransactionHostMessage(),
					cmd.getTransactionHostMessage(),
					cmd.isOrder(),
					parent,
					showDialog);
		} else if ( printCommand instanceof PrintBullionTransactionCommand) {
			PrintBullionTransactionCommand cmd = (PrintBullionTransactionCommand)printCommand;
			printBullionTransaction(
					cmd.getDTO(), 
					cmd.getExchangeTransactionHostMessage(),
					cmd.getTransactionHostMessage(),
					cmd.isOrder(),
					parent,
					showDialog);
		} else if ( printCommand instanceof PrintTravelerChequeTransactionCommand) {
			PrintTravelerChequeTransactionCommand cmd = (PrintTravelerChequeTransactionCommand)printCommand;
			printTravelerChequeTransaction(
					cmd.getDTO(), 
					cmd.getExchangeTransactionHostMessage(),
					cmd.getTransactionHostMessage(),
					cmd.isOrder(),
					parent,
					showDialog);
		} else if ( printCommand instanceof PrintTravelerChequeStockCommand) {
			printTravelerChequeStock(
					((PrintTravelerChequeStockCommand) printCommand).getData(),
					parent,
					showDialog);
		} else if (printCommand instanceof PrintTravelerChequeAdviceCommand ) {
			PrintTravelerChequeAdviceCommand cmd =	(PrintTravelerChequeAdviceCommand) printCommand;
			printTravelerChequeAdvice(
					cmd.getChequeInfo(), 
					cmd.getTransaction(), 
					cmd.getAdviceItems(), 
					cmd.getJournalNr(),
					parent, 
					showDialog);
		}

	}
	
	
	
	/**
	 * The PrintCashTransactionCommand executor. The showDialog parameter specifies
	 * if the printout config dialog is shown. If it is <code>true</code> the user
	 * is presented with a config dialog and may set the printing options. If it is
	 * <code>false</code> than the printout is generated with a default configuration.
	 * The data printed are stored in the <code>data</code> parameter.
	 * 
	 * @see PrintCommand
	 * @see PrintCashTransactionCommand 
	 * 
	 * @param data the print data
	 * @param showDialog the flag specifying if the printout config dialog is shown to the user
	 * @param parent the <code>JFrame</code> on which the print is shown
	 */
	protected abstract void printCashTransaction(TransactionPrintData data, Component parent, boolean showDialog);


	/**
	 * The PrintPassbookCashTransactionCommand executor. The showDialog parameter specifies
	 * if the printout config dialog is shown. If it is <code>true</code> the user
	 * is presented with a config dialog and may set the printing options. If it is
	 * <code>false</code> than the printout is generated with a default configuration.
	 * The data printed are stored in the <code>data</code> parameter.
	 * 
	 * @see PrintCommand
	 * @see PrintPassbookCashTransactionCommand 
	 * 
	 * @param data the print data
	 * @param showDialog the flag specifying if the printout config dialog is shown to the user
	 * @param parent the <code>JFrame</code> on which the print is shown
	 */
	protected abstract void printPassbookTransaction ( PassbookPrintData data, Component parent, boolean showDialog );


	/**
	 * The PrintPassbookAddendumCommand executor. The showDialog parameter specifies
	 * if the printout config dialog is shown. If it is <code>true</code> the user
	 * is presented with a config dialog and may set the printing options. If it is
	 * <code>false</code> than the printout is generated with a default configuration.
	 * The data printed are stored in the other parameters.
	 * 
	 * @see PrintCommand
	 * @see PrintPassbookAddendumCommand
	 * 
	 * @param hostPrintData the print data
	 * @param msr shows whether passbook number was written to MSR
	 * @param passbookBalance the current balance of passbook
	 * @param passbookLine the current line of passbook
	 * @param type the passbook type
	 * @param showDialog the flag specifying if the printout config dialog is shown to the user
	 * @param parent the <code>JFrame</code> on which the print is shown
	 */
	protected abstract void printPassbookAddendum(
			Object hostPrintData,
			boolean msr,
			BigDecimal passbookBalance,
			Integer passbookLine,
			Integer type,
			Component parent,
			boolean showDialog);
	

	
	/**
	 * The PrintQueryCDMCommand executor. The showDialog parameter specifies
	 * if the printout config dialog is shown. If it is <code>true</code> the user
	 * is presented with a config dialog and may set the printing options. If it is
	 * <code>false</code> than the printout is generated with a default configuration.
	 * The data printed are stored in the other parameters.
	 * 
	 * @see PrintCommand
	 * @see PrintQueryCDMCommand
	 * 
	 * @param showDialog the flag specifying if the printout config dialog is shown to the user
	 * @param parent the <code>JFrame</code> on which the print is shown
	 */
	protected abstract void printQueryCDM(
			String cdmName,
			Iterator moduleIdentification,
			ModuleDenomination stock,
			Denomination logicalStock,
			ModuleMapping mapping,
			CdmSkontroRegisterDTO dto,
			Component parent,
			boolean showDialog);
	
	
	
	/**
	 * The PrintQueryCashCommand executor. The showDialog parameter specifies
	 * if the printout config dialog is shown. If it is <code>true</code> the user
	 * is presented with a config dialog and may set the printing options. If it is
	 * <code>false</code> than the printout is generated with a default configuration.
	 * The data printed are stored in the <code>data</code> parameter.
	 * 
	 * @see PrintCommand
	 * @see PrintQueryCashCommand
	 * 
	 * @param data the print data
	 * @param showDialog the flag specifying if the printout config dialog is shown to the user
	 * @param parent the <code>JFrame</code> on which the print is shown
	 */
	protected abstract void printQueryCash(CashQueryData data, Component parent, boolean showDialog);


	/**
	 * The PrintCashSettlementCommand executor. The showDialog parameter specifies
	 * if the printout config dialog is shown. If it is <code>true</code> the user
	 * is presented with a config dialog and may set the printing options. If it is
	 * <code>false</code> than the printout is generated with a default configuration.
	 * The data printed are stored in the <code>items</code> parameter.
	 * 
	 * @see PrintCommand
	 * @see PrintCashSettlementCommand
	 * 
	 * @param items the print data
	 * @param showDialog the flag specifying if the printout config dialog is shown to the user
	 * @param parent the <code>JFrame</code> on which the print is shown
	 */
	protected abstract void printCashSettlement(SettlementItemDTO[] items, Component parent, boolean showDialog);

	
	/**
	 * The PrintMoneyLaunderingCommand executor. The showDialog parameter specifies
	 * if the printout config dialog is shown. If it is <code>true</code> the user
	 * is presented with a config dialog and may set the printing options. If it is
	 * <code>false</code> than the printout is generated with a default configuration.
	 * The data printed are stored in the other parameters.
	 * 
	 * @see PrintCommand
	 * @see PrintMoneyLaunderingCommand
	 * 
	 * @param dto the print data
	 * @param codes the print data
	 * @param showDialog the flag specifying if the printout config dialog is shown to the user
	 * @param parent the <code>JFrame</code> on which the print is shown
	 */
	protected abstract void printMoneyLaundering(
			MoneyLaunderingRecordDTO dto, 
			MoneyLaunderingCodeDTO[] codes, 
			Component parent, 
			boolean showDialog);

	
	/**
	 * The PrintJournalCommand executor. The showDialog parameter specifies
	 * if the printout config dialog is shown. If it is <code>true</code> the user
	 * is presented with a config dialog and may set the printing options. If it is
	 * <code>false</code> than the printout is generated with a default configuration.
	 * The data printed are stored in the other parameters.
	 * 
	 * @see PrintCommand
	 * @see PrintJournalCommand
	 * 
	 * @param dtos the print data
	 * @param criteria the print data
	 * @param tableModel the print data
	 * @param showDialog the flag specifying if the printout config dialog is shown to the user
	 * @param parent the <code>JFrame</code> on which the print is shown
	 */
	protected abstract void printJournal(
			JournalEntryDTO[] dtos, 
			String[] criteria, 
			TableModel tableModel, 
			Component parent, 
			boolean showDialog);

	/**
	 * Executor for PrintPassbookLabelCommand. showDialog follows the same rule as the executors
	 * above: false on a first print, true on a repeat.
	 */
	protected abstract void printPassbookLabel(
			Long accountNr, 
			String name, 
			String street, 
			String zipCode, 
			String city, 
			Date dateOfBirth, 
			int type, 
			Component parent, 
			boolean showDialog);

	/**
	 * Executor for PrintCurrencyExchangeRateCommand. details is taken straight from the command's
	 * isDetails().
	 */
	protected abstract void printCurrencyExchangeRate(
			ForeignCurrencyDTO[] dtos, 
			boolean details, 
			Component parent, 
			boolean showDialog);

	/**
	 * Executor for PrintTravelerChequeExchangeRateCommand. details comes from the command's
	 * isDetails().
	 */
	protected abstract void printTravelerChequeExchangeRate(
			TravelerChequeDTO[] dtos, 
			boolean details, 
			Component parent, 
			boolean showDialog);

	/**
	 * Executor for PrintBullionExchangeRateCommand. details comes from the command's isDetails().
	 */
	protected abstract void printBullionExchangeRate(
			BullionRateData[] rates, 
			boolean details, 
			Component parent,
			boolean showDialog);

	/**
	 * Executor for PrintExchangeListCommand.
	 */
	protected abstract void printExchangeList(
			ExchangeListData[] data, 
			Component parent, 
			boolean showDialog);

	/**
	 * Executor for PrintExchangeQueryCommand. criteria comes from the command's getCriteria().
	 */
	protected abstract void printExchangeQuery(
			ExchangeQueryData data, 
			String[] criteria, 
			Component parent,	
			boolean showDialog);

	/**
	 * Executor for PrintForeignCurrencyTransactionCommand. Both host messages are passed as
	 * untyped objects straight from the command, and order comes from its isOrder().
	 */
	protected abstract void printForeignCurrencyTransaction(
			ForeignCurrencyTransactionDTO dto, 
			Object exchangeTransactionHostMessage, 
			Object transactionHostMessage, 
			boolean order, 
			Component parent,
			boolean showDialog);

	/**
	 * Executor for PrintBullionTransactionCommand. Its arguments map from the command the same way
	 * as for the foreign currency transaction executor.
	 */
	protected abstract void printBullionTransaction(
			BullionTransactionDTO dto, 
			Object exchangeTransactionHostMessage, 
			Object transactionHostMessage, 
			boolean order, 
			Component parent,
			boolean showDialog);

	/**
	 * Executor for PrintTravelerChequeTransactionCommand. Its arguments map from the command the
	 * same way as for the foreign currency transaction executor.
	 */
	protected abstract void printTravelerChequeTransaction(
			TravelerChequeTransactionDTO dto, 
			Object exchangeTransactionHostMessage, 
			Object transactionHostMessage, 
			boolean order, 
			Component parent,
			boolean showDialog);

	/**
	 * Executor for PrintTravelerChequeStockCommand.
	 */
	protected abstract void printTravelerChequeStock(
			TravelerChequeStockItemData[] data, 
			Component parent, 
			boolean showDialog);

	/**
	 * Executor for PrintTravelerChequeAdviceCommand. journalNr is the command's getJournalNr().
	 */
	protected abstract void printTravelerChequeAdvice(
			TravelerChequeInfo chequeInfo, 
			TravelerChequeTransactionDTO transaction, 
			TravelerChequeAdviceItem[] adviceItems, 
			int journalNr,
			Component parent,
			boolean showDialog);
	
}
