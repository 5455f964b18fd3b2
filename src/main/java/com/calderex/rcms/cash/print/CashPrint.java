package com.calderex.rcms.cash.print;

import java.awt.Component;

/**
 * Provides functionality of printing and handling print commands. Each command
 * is executed in {@link CashPrint#print(PrintCommand, Component) print(printCommand, parent)}.
 * The print command object encapsulates all data needed for printing.
 * 
 * @see CashMSR
 */
public interface CashPrint {
	
	/**
	 * Generates printout based on the <code>printCommand</code> object. 
	 * 
	 * @param printCommand the print command to execute
	 * @param parent the frame in which new windows will be opened
	 */
	public abstract void print(PrintCommand printCommand, Component parent);

	/**
	 * Generates printout based on the <code>printCommand</code> object. The command
	 * must be repeatable &mdash; if it is not then the <code>IllegalArgumentException</code>
	 * is thrown. To check if the print command is repeatable invoke its <code>isRepeatable()</code>
	 * method.
	 * 
	 * @param printCommand the repeatable print command to execute
	 * @param parent the frame in which new windows will be opened
	 * 
	 * @throws IllegalArgumentException when the command is not repeatable
	 * @see PrintCommand#isRepeatable()
	 */
	public abstract void repeatPrint(PrintCommand printCommand, Component parent) throws IllegalArgumentException;

	/**
	 * Returns the repeatable <code>PrintCommand</code> objects that were issued during
	 * application run.
	 * 
	 * @return array of repeatable <code>PrintCommand</code> objects issued by application
	 */
	public PrintCommand[] getRepeatablePrintCommands();

	
}
