package com.calderex.rcms.cash.print;

import java.math.BigDecimal;

/**
 * Holds the data for writing the passbook magnetic stripe. Every value is stored as passed, with
 * no null checks and no default applied to passbookType.
 */
public class WriteMSRCommand {
	public final static int DEFAULT_PASSBOOK_TYPE = 0;

	private Long accountNr;
	private BigDecimal oldPassbookBalance;
	private Integer oldPassbookLine;
	private BigDecimal cashTransactionAmount;
	private boolean debit;
	private Object hostPrintData;
	private Integer passbookType;

	/**
	 * An object of this class represents a command to write the 
	 * passbook data onto the magnetic stripe of the passbook. 
	 * 
	 * @param accountNr is the account number of the passbook
	 * @param oldPassbookBalance is the balance which is currently stored on the magnetic stripe of the passbook
	 * @param oldPassbookLine is the last printed line of the passbook
	 * @param cashTransactionAmount is the amount of the transaction.
	 * @param debit indicates if the account should be debited or credited.
	 * @param hostPrintData contains additional print data from the host.
	 * @param passbookType indicates the type of passbook to be written.
	 */
	public WriteMSRCommand(Long accountNr, BigDecimal oldPassbookBalance, Integer oldPassbookLine, BigDecimal cashTransactionAmount, boolean debit, Object hostPrintData, Integer passbookType) {
		this.accountNr = accountNr;
		this.oldPassbookBalance = oldPassbookBalance;
		this.oldPassbookLine = oldPassbookLine;
		// Amount and debit flag are kept apart, and nothing here applies the amount to
		// oldPassbookBalance.
		this.cashTransactionAmount = cashTransactionAmount;
		this.debit = debit;
		this.hostPrintData = hostPrintData;
		this.passbookType = passbookType;
	}

	public Long getAccountNr() {
		return accountNr;
	}

	public Object getHostPrintData() {
		return hostPrintData;
	}

	public BigDecimal getOldPassbookBalance() {
		return oldPassbookBalance;
	}

	public Integer getOldPassbookLine() {
		return oldPassbookLine;
	}

	public BigDecimal getCashTransactionAmount() {
		return cashTransactionAmount;
	}

	public boolean isDebit() {
		return debit;
	}

	/**
	 * Returns the ID of the type of passbook.
	 * 
	 * @return the ID of the type of passbook.
	 */
	public Integer getPassbookType() {
		return passbookType;
	}
}
