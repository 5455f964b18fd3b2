/*
 * Builds the print layout for a traveler cheque transaction receipt. The constructor stores the
 * DTO, the two optional host messages and the order flag, then calls init. init adds PrintField
 * entries row by row and finally copies them into the printFields array inherited from
 * ListPrintout. Labels come from a resource bundle, dates from the default-locale date format, and
 * amounts from one shared NumberFormat whose fraction digits are switched between 2 and 6 as
 * fields are added. Right-hand amount fields pass 1 as their fourth argument, where labels pass 0.
 */
package com.calderex.rcms.cash.printout.standard;

import com.calderex.rcms.cash.printout.ListPrintout;
import com.calderex.rcms.cash.printout.PrintField;
import com.calderex.rcms.domain.dto.TravelerChequeTransactionDTO;

import java.text.DateFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.ResourceBundle;

public class TravelerChequeTransactionPrintout extends ListPrintout {
	
	/**
	 * Looked up once per instance in the default locale. A key missing from the bundle makes
	 * getString throw MissingResourceException during init, so no printout object is produced.
	 */
	private ResourceBundle res = ResourceBundle.getBundle("com.calderex.rcms.cash.printout.standard.Res");

	private TravelerChequeTransactionDTO dto;
	
	/**
	 * Printed through toString on its own 70-wide row near the bottom of the layout; null leaves
	 * that row empty.
	 */
	private Object exchangeTransactionHostMessage;

	private Object transactionHostMessage;
	
	/**
	 * Selects the order heading only when the DTO is not a buying transaction, because the buying
	 * check is tested first.
	 */
	private boolean order;
	
	private boolean repeat;

	/**
	 * Shared by every amount field, so the fraction-digit setters must run before each format call
	 * that needs that precision.
	 */
	private NumberFormat nf;
	
	/**
	 * Collects fields during init; only the copy made into printFields at the end is used
	 * afterwards.
	 */
	private ArrayList fields = new ArrayList();

	private Long lastSkontroID = null;
	
	/**
	 * init runs last because it reads every field set here. dto must be non-null, and its
	 * acquisition time and amounts must be set, since init calls longValue and format on them
	 * without checks.
	 */
	public TravelerChequeTransactionPrintout(TravelerChequeTransactionDTO dto, Object exchangeTransactionHostMessage, Object transactionHostMessage, boolean order, boolean repeat) {
		this.dto = dto;
		this.exchangeTransactionHostMessage = exchangeTransactionHostMessage;
		this.transactionHostMessage = transactionHostMessage;
		this.order = order;
		this.repeat = repeat;
		init();
	}
	
	/**
	 * Lays rows out from row 2 down with the cursor y. y advances even when an optional row is
	 * skipped, so later fields keep fixed rows. For example, the terminal is always on row 4, the
	 * rate values on row 12 and the transaction amount on row 14, whether or not the valuta or the
	 * fee is present.
	 */
	private void init() {
		// Uses the default locale's grouping and decimal symbols; in an English locale 1234.5
		// formats as 1,234.50.
		nf = NumberFormat.getNumberInstance();
		nf.setGroupingUsed(true);
		nf.setMaximumFractionDigits(2);
		nf.setMinimumFractionDigits(2);

		DateFormat dateFormat = DateFormat.getDateInstance();
		
		maxRowsPerPage = 60;
		printoutName = "TravelerChequeTransaction";
		
		final int labelX = 37;
		final int valueX = 50;
		final int fullWidthX = 1;
		final int amountX = 72;
		int y = 2;
		
		fields.add(new PrintField("lblDate", labelX, y, 0, 30, res.getString("TravelerChequeTransactionPrintout.lblDate")));
		// The timestamp is taken as milliseconds since the epoch for java.util.Date.
		fields.add(new PrintField("date", valueX, y, 0, 30, dateFormat.format(new Date(dto.getAcquisitionTime().longValue()))));
		y++;

		if (dto.getValuta() != null) {
			fields.add(new PrintField("lblDateOfValue", labelX, y, 0, 30, res.getString("TravelerChequeTransactionPrintout.lblDateOfValue")));
			fields.add(new PrintField("dateOfValue", valueX, y, 0, 30, dateFormat.format(new Date(dto.getValuta().longValue()))));
		}
		y++;
		
		fields.add(new PrintField("lblTerminal", labelX, y, 0, 30, res.getString("TravelerChequeTransactionPrintout.lblTerminal")));
		// Joins the terminal name and journal number as "T1 / 42" when a journal number exists;
		// otherwise only the name is printed.
		if (dto.getJournalNr() != null) {
			fields.add(new PrintField("terminal", valueX, y, 0, 30, new StringBuffer().append(dto.getTerminalName()).append(" / ").append(dto.getJournalNr()).toString()));
		} else {
			fields.add(new PrintField("terminal", valueX, y, 0, 30, dto.getTerminalName()));
		}
		y++;

		// Heading precedence is buying, then order, then selling.
		if (dto.getBuying()) {
			fields.add(new PrintField("lblBuyingTravelerCheque", fullWidthX, y, 0, 60, res.getString("TravelerChequeTransactionPrintout.lblBuyingTravelerCheque")));
		} else if (order) {
			fields.add(new PrintField("lblOrderTravelerCheque", fullWidthX, y, 0, 60, res.getString("TravelerChequeTransactionPrintout.lblOrderTravelerCheque")));
		} else {
			fields.add(new PrintField("lblSellingTravelerCheque", fullWidthX, y, 0, 60, res.getString("TravelerChequeTransactionPrintout.lblSellingTravelerCheque")));
		}
		y++;
		
		if (dto.getCancelled()) {
			fields.add(new PrintField("lblCancellation", fullWidthX, y, 0, 60, res.getString("TravelerChequeTransactionPrintout.lblCancellation")));
		}
		y++;

		// The name shares row 7 with either the account number or, with no account, the cash
		// label.
		fields.add(new PrintField("name", fullWidthX, y, 0, 60, dto.getName()));

		if (dto.getAccountNr() != null) {
			fields.add(new PrintField("lblAccountNr", labelX, y, 0, 30, res.getString("TravelerChequeTransactionPrintout.lblAccountNr")));
			fields.add(new PrintField("accountNr", valueX, y, 0, 30, dto.getAccountNr()));
		} else {
			fields.add(new PrintField("lblCash", labelX, y, 0, 30, res.getString("TravelerChequeTransactionPrintout.lblCash")));
		}
		y++;
		// The second increment leaves row 8 empty.
		y++;

		// Code and description are joined by one space, for example "USD US Dollar".
		fields.add(new PrintField("currency", fullWidthX, y, 0, 60, new StringBuffer().append(dto.getCode()).append(" ").append(dto.getDescription()).toString()));

		fields.add(new PrintField("lblTravelerChequeAmount", labelX, y, 0, 30, res.getString("TravelerChequeTransactionPrintout.lblTravelerChequeAmount")));
		nf.setMaximumFractionDigits(2);
		nf.setMinimumFractionDigits(2);
		fields.add(new PrintField("TravelerChequeAmount", amountX, y, 1, 30, nf.format(dto.getForeignAmount())));
		y++;
		y++;

		if (dto.getSpecialRate()) {
			fields.add(new PrintField("lblSpecialRate", labelX, y, 0, 30, res.getString("TravelerChequeTransactionPrintout.lblSpecialRate")));
		} else {
			fields.add(new PrintField("lblRate", labelX, y, 0, 30, res.getString("TravelerChequeTransactionPrintout.lblRate")));
		}
		fields.add(new PrintField("lblAmount", amountX, y, 1, 30, res.getString("TravelerChequeTransactionPrintout.lblAmount")));
		y++;

		// The rate gets six fraction digits (1.2345 prints as 1.234500). The formatter is then set
		// back to two, so the amount, fee and transaction amount print with cents.
		nf.setMaximumFractionDigits(6);
		nf.setMinimumFractionDigits(6);
		fields.add(new PrintField("rate", labelX, y, 0, 30, nf.format(dto.getRate())));
		nf.setMaximumFractionDigits(2);
		nf.setMinimumFractionDigits(2);
		fields.add(new PrintField("amount", amountX, y, 1, 30, nf.format(dto.getAmount())));
		y++;

		// The fee row is printed only when a fee exists; the special-fee flag picks its label.
		if (dto.getFee() != null) {
			if (dto.getSpecialFee()) {
				fields.add(new PrintField("lblSpecialFee", labelX, y, 0, 30, res.getString("TravelerChequeTransactionPrintout.lblSpecialFee")));
			} else {
				fields.add(new PrintField("lblFee", labelX, y, 0, 30, res.getString("TravelerChequeTransactionPrintout.lblFee")));
			}
			fields.add(new PrintField("fee", amountX, y, 1, 30, nf.format(dto.getFee())));
		}
		y++;

		// Notice
		fields.add(new PrintField("lblNoticeLine1", fullWidthX, y, 0, 35, res.getString("ForeignCurrencyTransactionPrintout.lblNoticeLine1")));

		// Tx amount
		fields.add(new PrintField("lblTxAmount", labelX, y, 0, 30, res.getString("TravelerChequeTransactionPrintout.lblTxAmount")));
		// Shares row 14 with the first notice line, which starts at the full-width column.
		fields.add(new PrintField("txAmount", amountX, y, 1, 30, nf.format(dto.getTxAmount())));
		y++;
		
		// Notice
		fields.add(new PrintField("lblNoticeLine2", fullWidthX, y, 0, 35, res.getString("ForeignCurrencyTransactionPrintout.lblNoticeLine2")));
		y++;
		fields.add(new PrintField("lblNoticeLine3", fullWidthX, y, 0, 35, res.getString("ForeignCurrencyTransactionPrintout.lblNoticeLine3")));
		y++;
		fields.add(new PrintField("lblNoticeLine4", fullWidthX, y, 0, 35, res.getString("ForeignCurrencyTransactionPrintout.lblNoticeLine4")));
		y++;
		fields.add(new PrintField("lblNoticeLine5", fullWidthX, y, 0, 35, res.getString("ForeignCurrencyTransactionPrintout.lblNoticeLine5")));
		y++;
		fields.add(new PrintField("lblNoticeLine6", fullWidthX, y, 0, 35, res.getString("ForeignCurrencyTransactionPrintout.lblNoticeLine6")));
		y++;

		// Leaves row 20 empty before the host messages on rows 21 and 22.
		y++;
		
		if (exchangeTransactionHostMessage != null) {
			fields.add(new PrintField("exchangeTransactionHostMessage", fullWidthX, y, 0, 70, exchangeTransactionHostMessage.toString()));
		}
		y++;
		
		if (transactionHostMessage != null) {
			fields.add(new PrintField("transactionHostMessage", fullWidthX, y, 0, 70, transactionHostMessage.toString()));
		}
		y++;
				
		// toArray with a typed empty array returns a PrintField[], so the cast holds. Fields added
		// to the list after this copy would not reach printFields.
		printFields = (PrintField[]) fields.toArray(new PrintField[0]);
	}
	
}
