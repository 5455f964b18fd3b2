/*
 * Builds the fixed layout of a cash query printout from one CashQueryData: thirty-two rows of
 * label, count and formatted amount. The constructor computes three running balances once, and
 * getValueAt serves them on the subtotal rows alongside figures read live from the data object.
 * The stored balances are never recomputed after construction. Labels are fetched by key through
 * factory.res. Rows 15 and 21 have no case, so every cell in them is empty and they act as
 * spacers.
 */
package com.calderex.rcms.cash.printout.standard;

import com.calderex.rcms.cash.dto.CashQueryData;
import com.calderex.util.FormatUtils;

import java.math.BigDecimal;

import javax.swing.table.AbstractTableModel;

class QueryCashReportModel extends AbstractTableModel {
	String[] cols;
	private final DefaultXMLReportFactory factory;
	private final CashQueryData data;

	/**
	 * These running balances are shown on rows 6, 11 and 14 and are computed only in the
	 * constructor.
	 */
	BigDecimal interimSum1, interimSum2, totalSum;

	QueryCashReportModel(DefaultXMLReportFactory fact, CashQueryData data) {
		factory = fact;
		this.data = data;
		cols = new String[] { "description", "count", "sum" };
		// Every sum read here must be non-null, because BigDecimal add and subtract reject null.
		// For example, initial 100, online in 50, offline in 0, fee 5, auxiliary register in 0 and
		// exchange in 20 give an interim sum 1 of 175.
		interimSum1 = this.data.getInitialAmount()
				.add(this.data.getOnlineInSum())
				.add(this.data.getOfflineInSum())
				.add(this.data.getFeeSum())
				.add(this.data.getAuxiliaryRegisterInSum())
				.add(this.data.getExchangeInSum());
		// Outflows are taken off the first subtotal: with online out 30, offline out 10, auxiliary
		// register out 0 and exchange out 15, the 175 becomes 120.
		interimSum2 = interimSum1.subtract(this.data.getOnlineOutSum())
				.subtract(this.data.getOfflineOutSum())
				.subtract(this.data.getAuxiliaryRegisterOutSum())
				.subtract(this.data.getExchangeOutSum());
		// The other-skontro movements are applied with the opposite signs to the rows above, with
		// out added and in subtracted, so 120 plus 40 minus 25 gives a total of 135.
		totalSum = interimSum2.add(this.data.getCdmOutSumOtherSkontro())
				.subtract(this.data.getCdmInSumOtherSkontro());
	}

	public int getRowCount() {
		// The row count is fixed to cover rows 0 to 31 whatever the data holds; rows without a
		// case below render as empty strings.
		return 32;
	}

	public String getColumnName(int col) {
		return cols[col];
	}

	public int getColumnCount() {
		return cols.length;
	}

	public Object getValueAt(int row, int col) {
		// In each case column 0 is the label, column 1 is the count as text, and any other column
		// is the amount passed through FormatUtils.formatAmount; with three columns, index 2 is
		// the amount.
		switch (row) {
		case 0:
			if (col == 0)
				return factory.res.getString("QueryCashPrintout.initialAmount");
			// Balance rows carry no count, so the count cell is blank.
			if (col == 1)
				return "";
			return FormatUtils.formatAmount(data.getInitialAmount());
		case 1:
			if (col == 0)
				return factory.res.getString("QueryCashPrintout.onlineIn");
			// Appending "" turns the count into text, so counts reach the report as strings like
			// the formatted amounts.
			if (col == 1)
				return data.getOnlineInCount() + "";
			return FormatUtils.formatAmount(data.getOnlineInSum());
		case 2:
			if (col == 0)
				return factory.res.getString("QueryCashPrintout.offlineIn");
			if (col == 1)
				return data.getOfflineInCount() + "";
			return FormatUtils.formatAmount(data.getOfflineInSum());
		case 3:
			if (col == 0)
				return factory.res.getString("QueryCashPrintout.fee");
			if (col == 1)
				return data.getFeeCount() + "";
			return FormatUtils.formatAmount(data.getFeeSum());
		case 4:
			if (col == 0)
				return factory.res.getString("QueryCashPrintout.memoryIn");
			if (col == 1)
				return data.getAuxiliaryRegisterInCount() + "";
			return FormatUtils.formatAmount(data.getAuxiliaryRegisterInSum());
		case 5:
			if (col == 0)
				return factory.res.getString("QueryCashPrintout.exchangeIn");
			if (col == 1)
				return data.getExchangeInCount() + "";
			return FormatUtils.formatAmount(data.getExchangeInSum());
		case 6:
			if (col == 0)
				return factory.res.getString("QueryCashPrintout.interimSum1");
			if (col == 1)
				return "";
			return FormatUtils.formatAmount(interimSum1);
		case 7:
			if (col == 0)
				return factory.res.getString("QueryCashPrintout.onlineOut");
			if (col == 1)
				return data.getOnlineOutCount() + "";
			return FormatUtils.formatAmount(data.getOnlineOutSum());
		case 8:
			if (col == 0)
				return factory.res.getString("QueryCashPrintout.offlineOut");
			if (col == 1)
				return data.getOfflineOutCount() + "";
			return FormatUtils.formatAmount(data.getOfflineOutSum());
		case 9:
			if (col == 0)
				return factory.res.getString("QueryCashPrintout.memoryOut");
			if (col == 1)
				return data.getAuxiliaryRegisterOutCount() + "";
			return FormatUtils.formatAmount(data.getAuxiliaryRegisterOutSum());
		case 10:
			if (col == 0)
				return factory.res.getString("QueryCashPrintout.exchangeOut");
			if (col == 1)
				return data.getExchangeOutCount() + "";
			return FormatUtils.formatAmount(data.getExchangeOutSum());
		case 11:
			if (col == 0)
				return factory.res.getString("QueryCashPrintout.interimSum2");
			if (col == 1)
				return "";
			return FormatUtils.formatAmount(interimSum2);
		case 12:
			if (col == 0)
				return factory.res
						.getString("QueryCashPrintout.cdmOutOtherSkontro");
			if (col == 1)
				return data.getCdmOutCountOtherSkontro() + "";
			return FormatUtils.formatAmount(data.getCdmOutSumOtherSkontro());
		case 13:
			if (col == 0)
				return factory.res
						.getString("QueryCashPrintout.cdmInOtherSkontro");
			if (col == 1)
				return data.getCdmInCountOtherSkontro() + "";
			return FormatUtils.formatAmount(data.getCdmInSumOtherSkontro());
		// The final balance comes after applying the two other-skontro rows 12 and 13.
		case 14:
			if (col == 0)
				return factory.res.getString("QueryCashPrintout.totalSum");
			if (col == 1)
				return "";
			return FormatUtils.formatAmount(totalSum);
		// This heading row introduces the cash-skontro and cashless figures that follow; it has a
		// label, and every other cell is empty.
		case 16:
			if (col == 0)
				return factory.res
						.getString("QueryCashPrintout.additionalInfo");
			return "";
		case 17:
			if (col == 0)
				return factory.res.getString("QueryCashPrintout.cdmOutCashSkontro");
			if (col == 1)
				return data.getCdmOutCountCashSkontro() + "";
			return FormatUtils.formatAmount(data.getCdmOutSumCashSkontro());
		case 18:
			if (col == 0)
				return factory.res.getString("QueryCashPrintout.cdmInCashSkontro");
			if (col == 1)
				return data.getCdmInCountCashSkontro() + "";
			return FormatUtils.formatAmount(data.getCdmInSumCashSkontro());
		case 19:
			if (col == 0)
				return factory.res
						.getString("QueryCashPrintout.onlineCashless");
			if (col == 1)
				return data.getOnlineCountCashless() + "";
			return FormatUtils.formatAmount(data.getOnlineSumCashless());
		case 20:
			if (col == 0)
				return factory.res
						.getString("QueryCashPrintout.offlineCashless");
			if (col == 1)
				return data.getOfflineCountCashless() + "";
			return FormatUtils.formatAmount(data.getOfflineSumCashless());
		// This heading row introduces the exchange totals in rows 23 to 31 and again carries only
		// a label.
		case 22:
			if (col == 0)
				return factory.res
						.getString("QueryCashPrintout.exchangeTotals");
			return "";
		case 23:
			if (col == 0)
				return factory.res.getString("QueryCashPrintout.currencyBuying");
			if (col == 1)
				return data.getCurrencyBuyingCount() + "";
			return FormatUtils.formatAmount(data.getCurrencyBuyingSum());
		case 24:
			if (col == 0)
				return factory.res.getString("QueryCashPrintout.currencySelling");
			if (col == 1)
				return data.getCurrencySellingCount() + "";
			return FormatUtils.formatAmount(data.getCurrencySellingSum());
		case 25:
			if (col == 0)
				return factory.res.getString("QueryCashPrintout.bullionBuying");
			if (col == 1)
				return data.getBullionBuyingCount() + "";
			return FormatUtils.formatAmount(data.getBullionBuyingSum());
		case 26:
			if (col == 0)
				return factory.res.getString("QueryCashPrintout.bullionSelling");
			if (col == 1)
				return data.getBullionSellingCount() + "";
			return FormatUtils.formatAmount(data.getBullionSellingSum());
		case 27:
			if (col == 0)
				return factory.res
						.getString("QueryCashPrintout.travelerChequeBuying");
			if (col == 1)
				return data.getTravelerChequeBuyingCount() + "";
			return FormatUtils.formatAmount(data.getTravelerChequeBuyingSum());
		case 28:
			if (col == 0)
				return factory.res
						.getString("QueryCashPrintout.travelerChequeSelling");
			if (col == 1)
				return data.getTravelerChequeSellingCount() + "";
			return FormatUtils.formatAmount(data.getTravelerChequeSellingSum());
		case 29:
			if (col == 0)
				return factory.res.getString("QueryCashPrintout.exchangeFee");
			if (col == 1)
				return data.getExchangeFeeCount() + "";
			return FormatUtils.formatAmount(data.getExchangeFeeSum());
		case 30:
			if (col == 0)
				return factory.res.getString("QueryCashPrintout.inputVat");
			if (col == 1)
				return data.getInputVatCount() + "";
			return FormatUtils.formatAmount(data.getInputVatSum());
		case 31:
			if (col == 0)
				return factory.res.getString("QueryCashPrintout.vat");
			if (col == 1)
				return data.getVatCount() + "";
			return FormatUtils.formatAmount(data.getVatSum());
		// Reached for spacer rows 15 and 21 and for any index outside 0 to 31.
		default:
			return "";
		}
	}
}
