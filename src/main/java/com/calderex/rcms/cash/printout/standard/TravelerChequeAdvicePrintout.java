/*
 * Lays out a traveler cheque advice as positioned print fields. The header shows the issuer
 * description and currency, the advice text, the sale date and the reference. Then come the
 * customer's name and address, one table row per advice item with cheques sold, and the foreign
 * total. The printout closes with either a rate, amount, fee and total block or a refund line. A
 * non-null, non-zero transaction amount decides both the reference number and which closing block
 * prints. init runs once from the constructor and shares one NumberFormat whose fraction digits
 * are reset before each kind of value, so the order of those setter calls matters.
 */
package com.calderex.rcms.cash.printout.standard;

import com.calderex.rcms.cash.dto.TravelerChequeAdviceItem;
import com.calderex.rcms.cash.dto.TravelerChequeInfo;
import com.calderex.rcms.cash.printout.ListPrintout;
import com.calderex.rcms.cash.printout.PrintField;
import com.calderex.rcms.domain.dto.TravelerChequeTransactionDTO;

import java.math.BigDecimal;
import java.text.DateFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.ResourceBundle;

public class TravelerChequeAdvicePrintout extends ListPrintout {
    private ResourceBundle res = ResourceBundle.getBundle("com.calderex.rcms.cash.printout.standard.Res");
    
    private TravelerChequeInfo chequeInfo;
    private TravelerChequeTransactionDTO transaction;
	private TravelerChequeAdviceItem[] adviceItems;
    private boolean repeat;
    /**
     * The fraction digits of this shared formatter switch between 0, 2 and 6 as init moves through
     * the sections.
     */
    private NumberFormat nf;

    private ArrayList fields = new ArrayList();
	
	private String terminal;
	private String terminalLast;
    private String code;
    private int journalNr;
    
    private Long exchangeSkontro = null;
    
    public TravelerChequeAdvicePrintout(TravelerChequeInfo chequeInfo, TravelerChequeTransactionDTO transaction, TravelerChequeAdviceItem[] adviceItems, int journalNr, boolean repeat) {
        this.chequeInfo = chequeInfo;
		this.transaction = transaction;
		this.adviceItems = adviceItems;
        this.journalNr = journalNr;
        this.repeat = repeat;
        init();
    }
    
    private void init() {
        // Grouping separators stay on for every number formatted below.
        nf = NumberFormat.getNumberInstance();
        nf.setGroupingUsed(true);
        nf.setMaximumFractionDigits(2);
        nf.setMinimumFractionDigits(2);
        
        // This format is date-only in the default locale, so the sale date line carries no time.
        DateFormat dateFormat = DateFormat.getDateInstance();
        
        maxRowsPerPage = 60;
        printoutName = "TravelerChequeAdvice";
        
        // Spaltenpositionen
        int col0 = 1;
        // col0 to col2 place the header labels and values.
        int col1 = 21;
        int col2 = 33;

        // col4 to col8 are the cheque table columns; the totals below also reuse col7 for labels
        // and col8 for values.
        int col4 = 16;
        int col5 = 29;
        int col6 = 37;
        int col7 = 50;
        int col8 = 70;
        
        // Each row++ moves down one line; a doubled row++ leaves a blank line between sections.
        int row = 1;

		
        // Kopfzeile
		fields.add(new PrintField("lblSellingAdvice", col0, row, 0, 20, res.getString("TravelerChequeAdvicePrintout.lblSellingAdvice")));
		fields.add(new PrintField("lblEmitter", col1, row, 0, 12, res.getString("TravelerChequeAdvicePrintout.lblEmitter")));
		fields.add(new PrintField("description", col2, row, 0, 40, chequeInfo.getDescription()));
        row++;

		fields.add(new PrintField("lblSellingAdviceUnderline", col0, row, 0, 20, res.getString("TravelerChequeAdvicePrintout.lblSellingAdviceUnderline")));
		fields.add(new PrintField("lblCurrency", col1, row, 0, 12, res.getString("TravelerChequeAdvicePrintout.lblCurrency")));
		fields.add(new PrintField("currency", col2, row, 0, 40, chequeInfo.getCurrency()));
        row++;
        row++;

		fields.add(new PrintField("lblAdvice", col0, row, 0, 20, res.getString("TravelerChequeAdvicePrintout.lblAdvice")));
		fields.add(new PrintField("advice", col1, row, 0, 52, chequeInfo.getAdvice()));
        row++;

		fields.add(new PrintField("lblSellingDate", col0, row, 0, 20, res.getString("TravelerChequeAdvicePrintout.lblSellingDate")));
		// acquisitionTime is read as epoch milliseconds and must not be null.
		fields.add(new PrintField("date", col1, row, 0, 52,  dateFormat.format(new Date(transaction.getAcquisitionTime().longValue()))));
        row++;

        fields.add(new PrintField("lblReference", col0, row, 0, 20, res.getString("TravelerChequeAdvicePrintout.lblReference")));
        // With a non-zero transaction amount the transaction's own journal number is used,
        // otherwise the journalNr passed to the constructor; e.g. terminal T1 with journalNr 42
        // prints T1/42.
        if (transaction.getTxAmount() != null && transaction.getTxAmount().signum() != 0) {
		    fields.add(new PrintField("reference", col1, row, 0, 52, transaction.getTerminalName()+"/"+transaction.getJournalNr()));
        } else {
            fields.add(new PrintField("reference", col1, row, 0, 52, transaction.getTerminalName()+"/"+journalNr));
        }
        row++;
        row++;
		
        // Kundendaten
        fields.add(new PrintField("lblCustomer", col0, row, 0, 36, res.getString("TravelerChequeAdvicePrintout.lblCustomer")));
        row++;
		
		fields.add(new PrintField("lblCustomerUnderline", col0, row, 0, 36, res.getString("TravelerChequeAdvicePrintout.lblCustomerUnderline")));
        row++;

        fields.add(new PrintField("name",col0, row, 0, 36, transaction.getName()));
        row++;
        fields.add(new PrintField("street", col0, row, 0, 36, transaction.getStreet()));
        row++;
        fields.add(new PrintField("city", col0, row, 0, 36, transaction.getCity()));
        row++;
        row++;
		
		// Spaltenüberschriften
        fields.add(new PrintField("lblChequeNumber", col0, row, 0, 13, res.getString("TravelerChequeAdvicePrintout.lblChequeNumber")));
        fields.add(new PrintField("lblFrom",col4, row, 1, 10, res.getString("TravelerChequeAdvicePrintout.lblFrom")));
        fields.add(new PrintField("lblTo", col5, row, 1, 10, res.getString("TravelerChequeAdvicePrintout.lblTo")));
        fields.add(new PrintField("lblCount", col6, row, 1, 9, res.getString("TravelerChequeAdvicePrintout.lblCount")));
        fields.add(new PrintField("lblDenomination", col7, row, 1, 13, res.getString("TravelerChequeAdvicePrintout.lblDenomination")));
        fields.add(new PrintField("lblAmount", col8, row, 1, 20, res.getString("TravelerChequeAdvicePrintout.lblAmount")));
        row++;
        fields.add(new PrintField("lblUnderline", col0, row, 0, 69, "---------------------------------------------------------------------"));
        row++;

			
		// Daten zum verkauften Reisescheck
		for (int i=0; i<adviceItems.length; i++) {
			// Items with a selling count of zero or less get no row, so the table can have fewer
			// rows than adviceItems.
			if (adviceItems[i].getSellingCount() > 0) {
				fields.add(new PrintField("chequeNumber", col0, row, 0, 13, adviceItems[i].getStockItem().getIssue()));
				// The first number is the stock item's numberFrom plus its own selling count. The
				// last number adds the advice selling count minus one, e.g. numberFrom 1000, stock
				// count 5 and advice count 3 give 1005 to 1007.
				fields.add(new PrintField("from", col4, row, 1, 10, new Integer(adviceItems[i].getStockItem().getNumberFrom() + adviceItems[i].getStockItem().getSellingCount())));
				fields.add(new PrintField("to", col5, row, 1, 10, new Integer(adviceItems[i].getStockItem().getNumberFrom() + adviceItems[i].getStockItem().getSellingCount() + adviceItems[i].getSellingCount() - 1)));
				fields.add(new PrintField("count", col6, row, 1, 9, new Integer(adviceItems[i].getSellingCount())));
				// Zero digits apply to the denomination and the line amount. The amount is scaled
				// to two places first, e.g. 50 times 3 becomes 150.00 and prints as 150.
				nf.setMaximumFractionDigits(0);
				nf.setMinimumFractionDigits(0);
				fields.add(new PrintField("denomination", col7, row, 1, 13, nf.format(adviceItems[i].getStockItem().getDenomination())));
				fields.add(new PrintField("amount", col8, row, 1, 20, nf.format(adviceItems[i].getStockItem().getDenomination().multiply(new BigDecimal(new Integer(adviceItems[i].getSellingCount()).doubleValue())).setScale(2, BigDecimal.ROUND_HALF_UP))));
				row++;
			}
		}
        fields.add(new PrintField("lblUnderlineAmount", col8, row, 1, 34, "----------------------------------"));
		row++;
        fields.add(new PrintField("lblForeignTotalAmount", col7, row, 1, 13, res.getString("TravelerChequeAdvicePrintout.lblForeignTotalAmount")));
        // These are set again after the loop because, if no item passed the filter, nf would still
        // hold the two digits set in init.
        nf.setMaximumFractionDigits(0);
        nf.setMinimumFractionDigits(0);
        fields.add(new PrintField("foreignTotalAmount", col8, row, 1, 20, nf.format(transaction.getForeignAmount())));
		row++;
		
		// The same non-zero transaction amount test as for the reference picks the closing block.
		if (transaction.getTxAmount() != null && transaction.getTxAmount().signum() != 0) {
            fields.add(new PrintField("lblUnderlineAmount", col8, row, 1, 34, "----------------------------------"));
            row++;
            fields.add(new PrintField("lblRate", col7, row, 1, 15, res.getString("TravelerChequeAdvicePrintout.lblRate")));
            // The rate gets six digits, e.g. 1.234567; amount, fee and total then go back to two.
            nf.setMaximumFractionDigits(6);
            nf.setMinimumFractionDigits(6);
            fields.add(new PrintField("rate", col8, row, 1, 20, nf.format(transaction.getRate())));
            row++;
            fields.add(new PrintField("lblAmount2", col7, row, 1, 15, res.getString("TravelerChequeAdvicePrintout.lblAmount2")));
            nf.setMaximumFractionDigits(2);
            nf.setMinimumFractionDigits(2);
            fields.add(new PrintField("amount", col8, row, 1, 20, nf.format(transaction.getAmount())));
            row++;
            fields.add(new PrintField("lblFee", col7, row, 1, 15, res.getString("TravelerChequeAdvicePrintout.lblFee")));
            nf.setMaximumFractionDigits(2);
            nf.setMinimumFractionDigits(2);
			// A null fee leaves the label without a value, but the row still advances, so the
			// total keeps its own line.
			if (transaction.getFee() != null) {
			    fields.add(new PrintField("fee", col8, row, 1, 20, nf.format(transaction.getFee())));
			}
            row++;
            fields.add(new PrintField("lblTotal", col7, row, 1, 15, res.getString("TravelerChequeAdvicePrintout.lblTotal")));
            // This uses the two fraction digits still in effect from the fee step.
            fields.add(new PrintField("txAmount", col8, row, 1, 20, nf.format(transaction.getTxAmount())));
    		row++;
            fields.add(new PrintField("lblUnderlineTotal", col8, row, 1, 34, "==================================="));
    		row++;
		} else {
            fields.add(new PrintField("lblUnderlineTotal", col8, row, 1, 34, "==================================="));
    		row++;
            fields.add(new PrintField("lblRefund", col8, row, 1, 34, res.getString("TravelerChequeAdvicePrintout.lblRefund")));
    		row++;
        }

        // The list is copied into the inherited printFields array as it stands at this point.
        printFields = (PrintField[]) fields.toArray(new PrintField[0]);
    }
        
}
